/*
 * Validates a commodity form before publishing by running a fixed series of checks and reporting
 * the first one that fails. check walks Checker.values() in declaration order and stops at the
 * first failure, so declaration order is the priority in which problems are reported. Each checker
 * carries a user message and a form position. isLast recognises the Integer.MAX_VALUE position,
 * which only COMMODITY_INTRO_SET has.
 */
package cn.lorlarix.platform.commodity.presentation.ui;

import cn.lorlarix.platform.commodity.domain.model.Commodity;
import cn.lorlarix.platform.commodity.domain.model.CommodityIntro;
import cn.lorlarix.platform.commodity.domain.model.DeliverType;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.sdk.util.CheckerUtils;
import cn.lorlarix.sdk.util.NumberUtil;

import java.util.ArrayList;

public class CommodityFormChecker {
    /**
     * Returns null when every checker passes. For a commodity with a cover picture but a blank
     * title, HEAD_PIC passes and TITLE is returned without running the rest.
     */
    public static Checker check(Commodity data) {
        Checker[] checkers = Checker.values();
        Checker invalidChecker = null;
        for (Checker checker : checkers) {
            boolean isValid = checker.checkValid(data);
            if (!isValid) {
                invalidChecker = checker;
                break;
            }
        }
        return invalidChecker;
    }

    public static boolean isLast(int position) {
        return position == Integer.MAX_VALUE;
    }

    public enum Checker {
        HEAD_PIC("请上传封面图片", 0) {
            @Override
            public boolean checkValid(Commodity data) {
                return data.getHeadPictures().size() > 0;
            }
        },
        TITLE("请填写标题", 0) {
            @Override
            public boolean checkValid(Commodity data) {
                return !UtilStr.isEmptyAfterTrim(data.getTitle());
            }
        },
        SPECIFICATION("请填写规格", 0) {
            // This check and the following price and stock checks read only the first
            // specification entry.
            @Override
            public boolean checkValid(Commodity data) {
                return !UtilStr.isEmptyAfterTrim(data.getSpecifications().get(0).getDescription());
            }
        },
        PRICE_SET("请填写价格", 0) {
            @Override
            public boolean checkValid(Commodity data) {
                return !UtilStr.isEmptyAfterTrim(data.getSpecifications().get(0).getPrice());
            }
        },
        /**
         * The price must be above 0 and below 100000: "0.5" passes and "100000" fails. PRICE_SET
         * runs first, so an empty price is reported by that check instead.
         */
        PRICE_RANGE("价格不能小于0.01，且不要超过99999.99", 0) {
            @Override
            public boolean checkValid(Commodity data) {
                return UtilStr.toFloat(data.getSpecifications().get(0).getPrice()) > 00f && UtilStr.toFloat(data.getSpecifications().get(0).getPrice()) < 100000.00f;
            }
        },
        STOCK_SET("请填写库存", 0) {
            @Override
            public boolean checkValid(Commodity data) {
                // Integer.MIN_VALUE is the only value rejected here; range problems are left to
                // STOCK_RANGE.
                return data.getSpecifications().get(0).getLeft() != Integer.MIN_VALUE;
            }
        },
        STOCK_RANGE("库存必须大于0，且不要超过9999", 0) {
            @Override
            public boolean checkValid(Commodity data) {
                // Accepts 1 to 9999 inclusive, so 0 and 10000 both fail.
                return data.getSpecifications().get(0).getLeft() > 0 && data.getSpecifications().get(0).getLeft() < 10000;
            }
        },
        STOCK_SHOULD_INCREASE("库存不能减少", 0) {
            @Override
            public boolean checkValid(Commodity data) {
                return true;
            }
        },
        DELIVER_TYPE_SET("请至少选择1种配送或服务方式", 1) {
            @Override
            public boolean checkValid(Commodity data) {
                return !data.getDeliveryTypes().isEmpty();
            }
        },
        DELIVER_TEXT_SET("请补充配送或服务方式的具体信息", 1) {
            @Override
            public boolean checkValid(Commodity data) {
                // Any entry whose text is blank after trimming fails. An empty list passes, but
                // DELIVER_TYPE_SET, declared earlier, already rejects that case.
                boolean isDeliverTextSet = true;
                ArrayList<DeliverType> selectedDeliverType = data.getDeliveryTypes();
                for (int i = 0; i < selectedDeliverType.size(); i++) {
                    DeliverType deliverType = selectedDeliverType.get(i);
                    if (UtilStr.isEmptyAfterTrim(deliverType.getText())) {
                        isDeliverTextSet = false;
                        break;
                    }
                }
                return isDeliverTextSet;
            }
        },
        EXPRESS_FEE_SET("快递费不能小于0，且不要超过999.99", 1) {
            @Override
            public boolean checkValid(Commodity data) {
                boolean isDeliverExpressFeeValid = true;
                ArrayList<DeliverType> selectedDeliverType = data.getDeliveryTypes();
                for (int i = 0; i < selectedDeliverType.size(); i++) {
                    DeliverType deliverType = selectedDeliverType.get(i);
                    // Only entries whose type is "express" are checked, and the constant-first
                    // equals also copes with a null type.
                    if ("express".equals(deliverType.getType())) {
                        float expressPrice = UtilStr.toFloat(deliverType.getTextNumber());
                        // The fee fails if it is below 0, at or above 1000, or larger than what
                        // NumberUtil.get2ScaleNumber returns for the same text. 999.99 passes the
                        // first two tests; 1000 does not.
                        if (expressPrice < 00f || expressPrice >= 1000f || expressPrice > NumberUtil.get2ScaleNumber(deliverType.getTextNumber())) {
                            isDeliverExpressFeeValid = false;
                            break;
                        }
                    }
                }
                return isDeliverExpressFeeValid;
            }
        },
        COMMODITY_INTRO_SET("请添加商品图文介绍", Integer.MAX_VALUE) {
            @Override
            public boolean checkValid(Commodity data) {
                // Entries are filtered by CommodityIntro.filterEmptyDataSet before the emptiness
                // test, so a null or fully filtered list fails.
                return !CheckerUtils.isNullOrEmpty(CommodityIntro.filterEmptyDataSet(data.getCommodityIntros()));
            }
        },
        ;

        private String message;
        private int formPosition;

        Checker(String message, int formPosition) {
            this.message = message;
            this.formPosition = formPosition;
        }

        public String getMessage() {
            return message;
        }

        public int getFormPosition() {
            return formPosition;
        }

        /**
         * Every constant overrides this method, so the default false is never reached by the
         * constants declared above.
         */
        public boolean checkValid(Commodity data) {
            return false;
        }
    }
}
