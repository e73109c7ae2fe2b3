/*
 * Part of the local replacement server (see LocalServer): the neighbour shop (邻家小铺) - commodity
 * categories and the form template of each category, publishing and editing a commodity, the
 * seller's orders (tabs, lists, detail, remark, delivery, closing with a reason, the new-order dot),
 * the seller's income (summary, settled and pending orders, payouts) and the payment submit of a
 * buyer's order (alipay/wxpay).
 *
 * Seeded tables: "commodityCategories" {id, parentId, categoryName} (parentId "" for a
 * first-level one); "commodityTemplates" {categoryId (first level), deliveryTitle,
 * commodityDeliveryTypeList, commodityIntroTemplateList}; "orders" {orderID, sellerId, buyerID,
 * buyerNickname, buyerPhotoUrl, buyerCommunity, buyerPhoneNum, isOutside, commodityName,
 * commodityType, specification, unitPrice, orderCount, expressPrice, totalPrice, deliveryInfo,
 * address, leaveWord, orderStatus, orderTS, payTime, confirmTime, sellerRemark, loanId} (bought on the buyers' web pages); "orderLoans" {loanId, sellerId, loanTime} (payouts);
 * "orderTabs" {name, listType, statuses}; "orderCancelReasons" {reason}; "shopConfig" (one row:
 * categoryHelpUrl, incomeHelpUrl, incomeTutorialUrl).
 * Written here: "commodities" {id, userId, createTime, status, + the commodity as the form sends
 * it}, mirrored into the studio's "studioActivities" (the goods the studio pages list), and
 * "payments" {orderID, type, createTime}.
 * Order status as the app reads it: 0 unpaid, 1 delivered, 2 to evaluate, 3 cancelled, 4 closed,
 * 5-7 refunds, 8 finished, 9 to deliver.
 */
package cn.lorlarix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ShopHandlers implements LocalServer.Area {

    static final int CODE_NOT_LOGGED_IN = 4001;
    static final int CODE_NOT_FOUND = 4002;
    static final int CODE_REFUSED = 4003;

    static final int UN_PAY = 0;
    static final int PAYED = 1;
    static final int EVALUATE = 2;
    static final int FAILED = 4;
    static final int FINISHED = 8;
    static final int UN_DELIVERY = 9;

    private static final int PAGE_SIZE = 10;

    @Override
    public void register(LocalServer s) {
        registerCommodities(s);
        registerOrders(s);
        registerIncome(s);
        registerPay(s);
    }

    // ---------------------------------------------------------------- commodities

    private void registerCommodities(LocalServer s) {
        // GET categories -> {categoryList, secondCategoryList, categoryHelpUrl}
        s.on("lorlarixWeb/activity/activityModify/category", req -> {
            JSONArray first = new JSONArray();
            JSONArray second = new JSONArray();
            for (JSONObject c : req.store().table("commodityCategories")) {
                (empty(c.getString("parentId")) ? first : second).add(c);
            }
            JSONObject data = new JSONObject();
            data.put("categoryList", first);
            data.put("secondCategoryList", second);
            data.put("categoryHelpUrl", config(req).getString("categoryHelpUrl"));
            return Reply.ok(data);
        });

        // GET preView: subCategoryId -> {template} of its first-level category
        s.on("lorlarixWeb/commodity/preView", req -> {
            JSONObject sub = req.store().find("commodityCategories", "id", req.param("subCategoryId"));
            JSONObject template = sub == null ? null : req.store().find("commodityTemplates", "categoryId", sub.getString("parentId"));
            if (template == null) {
                return Reply.refuse(CODE_NOT_FOUND, "分类不存在");
            }
            JSONObject data = new JSONObject();
            data.put("template", template);
            return Reply.ok(data);
        });

        // POST saveOrUpdate: commodityMap (with id: edit the caller's own) -> {toastMessage, successUrl}
        s.on("lorlarixWeb/commodity/saveOrUpdate", req -> {
            String uid = req.userId();
            if (uid == null) {
                return Reply.refuse(CODE_NOT_LOGGED_IN, "请先登录");
            }
            JSONObject form = req.params().getJSONObject("commodityMap");
            String refused = commodityRefused(req, form);
            if (refused != null) {
                return Reply.refuse(CODE_REFUSED, refused);
            }
            JSONObject row;
            if (!empty(form.getString("id"))) {
                row = req.store().find("commodities", "id", form.getString("id"));
                if (row == null || !uid.equals(row.getString("userId"))) {
                    return Reply.refuse(CODE_NOT_FOUND, "商品不存在");
                }
                row.putAll(form);
            } else {
                row = new JSONObject();
                row.putAll(form);
                row.put("userId", uid);
                row.put("createTime", System.currentTimeMillis());
                req.store().insert("commodities", "id", row);
            }
            row.put("status", "auditing");
            mirrorToStudio(req, row);
            // back to the shop management page the seller publishes from
            JSONObject data = new JSONObject();
            data.put("toastMessage", "提交成功，请等待审核");
            data.put("successUrl", "lorlarix://pagehost/studio/manager");
            return Reply.ok(data);
        });

        // GET detail: commodityId -> {commodity}; the caller's own only
        s.on("lorlarixWeb/commodity/detail", req -> {
            JSONObject row = req.store().find("commodities", "id", req.param("commodityId"));
            if (row == null || !row.getString("userId").equals(req.userId())) {
                return Reply.refuse(CODE_NOT_FOUND, "商品不存在");
            }
            JSONObject data = new JSONObject();
            data.put("commodity", row);
            return Reply.ok(data);
        });
    }

    /** What the backend checks of a commodity form, or null when it is complete. */
    private static String commodityRefused(Req req, JSONObject form) {
        if (form == null || empty(form.getString("title"))) {
            return "请填写标题";
        }
        JSONArray specs = form.getJSONArray("specifications");
        if (specs == null || specs.isEmpty() || money(specs.getJSONObject(0).getString("price")) == null
                || money(specs.getJSONObject(0).getString("price")).signum() <= 0) {
            return "请填写价格";
        }
        JSONArray subs = form.getJSONArray("subCategoryIds");
        if (subs == null || subs.isEmpty() || req.store().find("commodityCategories", "id", subs.getString(0)) == null) {
            return "请选择商品分类";
        }
        return null;
    }

    /** The studio lists a seller's goods from "studioActivities" (same id as the commodity). */
    private static void mirrorToStudio(Req req, JSONObject commodity) {
        String id = commodity.getString("id");
        JSONObject a = req.store().find("studioActivities", "id", id);
        if (a == null) {
            a = new JSONObject();
            a.put("id", id);
            a.put("createTime", commodity.getLongValue("createTime"));
            req.store().table("studioActivities").add(a);
        }
        JSONObject studio = req.store().find("studios", "userId", commodity.getString("userId"));
        a.put("createUserId", commodity.getString("userId"));
        a.put("studioId", studio == null ? "" : studio.getString("id"));
        a.put("activityName", commodity.getString("title"));
        String intro = "";
        JSONArray bg = new JSONArray();
        for (Object o : array(commodity.get("commodityIntros"))) {
            JSONObject item = (JSONObject) o;
            if (intro.isEmpty() && "text".equals(item.getString("type"))) {
                intro = item.getString("content");
            }
        }
        for (Object o : array(commodity.get("headPictures"))) {
            bg.add(((JSONObject) o).getString("url"));
        }
        a.put("activityIntro", intro);
        a.put("bgImages", bg);
        a.put("detailUrl", req.baseUrl() + "/lorlarixEvent/statics/commodity/html/detail.html?id=" + id);
    }

    // ---------------------------------------------------------------- seller orders

    private void registerOrders(LocalServer s) {
        // POST head -> {headList [{name, listType}]}
        s.on("lorlarixWeb/order/head", req -> {
            JSONArray tabs = new JSONArray();
            for (JSONObject t : req.store().table("orderTabs")) {
                JSONObject tab = new JSONObject();
                tab.put("name", t.getString("name"));
                tab.put("listType", t.getString("listType"));
                tabs.add(tab);
            }
            JSONObject data = new JSONObject();
            data.put("headList", tabs);
            return Reply.ok(data);
        });

        // POST list: listType, lastOrderID -> {orderList} of the caller's orders in that tab, newest first
        s.on("lorlarixWeb/order/list", req -> {
            JSONObject tab = req.store().find("orderTabs", "listType", req.param("listType"));
            if (tab == null) {
                return Reply.refuse(CODE_NOT_FOUND, "没有这个订单分类");
            }
            List<Integer> statuses = tab.getJSONArray("statuses") == null ? null : tab.getJSONArray("statuses").toJavaList(Integer.class);
            List<JSONObject> orders = new ArrayList<>();
            for (JSONObject o : sellerOrders(req)) {
                if (statuses == null || statuses.contains(o.getIntValue("orderStatus"))) {
                    orders.add(o);
                }
            }
            String lastId = req.param("lastOrderID");
            int from = 0;
            for (int i = 0; !empty(lastId) && i < orders.size(); i++) {
                if (orders.get(i).getString("orderID").equals(lastId)) {
                    from = i + 1;
                }
            }
            JSONArray cards = new JSONArray();
            for (JSONObject o : orders.subList(from, Math.min(orders.size(), from + PAGE_SIZE))) {
                cards.add(card(o));
            }
            JSONObject data = new JSONObject();
            data.put("orderList", cards);
            return Reply.ok(data);
        });

        // POST detail: orderID -> {orderDetail {buyerInfo, orderInfo}}
        s.on("lorlarixWeb/order/detail", req -> {
            JSONObject o = sellerOrder(req, req.param("orderID"));
            if (o == null) {
                return Reply.refuse(CODE_NOT_FOUND, "订单不存在");
            }
            JSONObject buyer = new JSONObject();
            buyer.put("buyerID", o.getString("buyerID"));
            buyer.put("nickname", o.getString("buyerNickname"));
            buyer.put("buyerTelephone", o.getString("buyerPhoneNum"));
            buyer.put("communityName", o.getString("buyerCommunity"));
            buyer.put("outside", o.getIntValue("isOutside") == 1);
            JSONObject info = new JSONObject();
            info.put("orderID", o.getString("orderID"));
            info.put("orderName", o.getString("commodityName"));
            info.put("orderStatus", o.getIntValue("orderStatus"));
            info.put("commodityType", o.getIntValue("commodityType"));
            info.put("unitPriceInfo", o.getString("unitPrice") + "元");
            info.put("orderCount", o.getString("orderCount"));
            info.put("totalPrice", o.getString("totalPrice") + "元");
            info.put("expressPrice", money(o.getString("expressPrice")) == null ? "" : o.getString("expressPrice") + "元");
            info.put("deliveryInfo", o.getString("deliveryInfo"));
            info.put("address", o.getString("address"));
            info.put("leaveWord", o.getString("leaveWord"));
            info.put("orderTime", o.getLongValue("orderTS"));
            info.put("payTime", o.getLongValue("payTime"));
            JSONObject detail = new JSONObject();
            detail.put("buyerInfo", buyer);
            detail.put("orderInfo", info);
            JSONObject data = new JSONObject();
            data.put("orderDetail", detail);
            return Reply.ok(data);
        });

        // POST saveSellerRemark: orderID, sellerRemark -> {result}
        s.on("lorlarixWeb/order/saveSellerRemark", req -> {
            JSONObject o = sellerOrder(req, req.param("orderID"));
            if (o == null) {
                return Reply.refuse(CODE_NOT_FOUND, "订单不存在");
            }
            o.put("sellerRemark", req.param("sellerRemark", ""));
            return Reply.ok(result(true));
        });

        // POST confirmDeliver: orderID -> {result}; only an order waiting for delivery moves on
        s.on("lorlarixWeb/order/confirmDeliver", req -> {
            JSONObject o = sellerOrder(req, req.param("orderID"));
            if (o == null) {
                return Reply.refuse(CODE_NOT_FOUND, "订单不存在");
            }
            boolean waiting = o.getIntValue("orderStatus") == UN_DELIVERY;
            if (waiting) {
                o.put("orderStatus", PAYED);
                o.put("confirmTime", System.currentTimeMillis());
            }
            return Reply.ok(result(waiting));
        });

        // POST cancelReasonList -> {reasonList}
        s.on("lorlarixWeb/order/cancelReasonList", req -> {
            JSONArray reasons = new JSONArray();
            for (JSONObject r : req.store().table("orderCancelReasons")) {
                reasons.add(r.getString("reason"));
            }
            JSONObject data = new JSONObject();
            data.put("reasonList", reasons);
            return Reply.ok(data);
        });

        // POST cancel: orderID, cancelReason -> {result}; only an unpaid order can be closed
        s.on("lorlarixWeb/order/cancel", req -> {
            JSONObject o = sellerOrder(req, req.param("orderID"));
            if (o == null) {
                return Reply.refuse(CODE_NOT_FOUND, "订单不存在");
            }
            if (o.getIntValue("orderStatus") != UN_PAY) {
                return Reply.refuse(CODE_REFUSED, "只能关闭待付款的订单");
            }
            if (empty(req.param("cancelReason"))) {
                return Reply.refuse(CODE_REFUSED, "请选择关闭原因");
            }
            o.put("orderStatus", FAILED);
            o.put("cancelReason", req.param("cancelReason"));
            return Reply.ok(result(true));
        });

        // GET newOrderInfo -> {newOrderInfo}: the text of the seller's order dot, "" without orders to deliver
        s.on("lorlarixWeb/order/newOrderInfo", req -> {
            int waiting = 0;
            for (JSONObject o : sellerOrders(req)) {
                if (o.getIntValue("orderStatus") == UN_DELIVERY) {
                    waiting++;
                }
            }
            JSONObject data = new JSONObject();
            data.put("newOrderInfo", waiting == 0 ? "" : waiting + "笔新订单");
            return Reply.ok(data);
        });
    }

    private static JSONObject card(JSONObject o) {
        JSONObject c = new JSONObject();
        for (String key : new String[]{"orderID", "buyerID", "buyerNickname", "buyerPhotoUrl", "buyerCommunity",
                "buyerPhoneNum", "commodityName"}) {
            c.put(key, o.getString(key));
        }
        c.put("orderStatus", o.getIntValue("orderStatus"));
        c.put("commodityType", o.getIntValue("commodityType"));
        c.put("isOutside", o.getIntValue("isOutside"));
        c.put("orderTS", o.getLongValue("orderTS"));
        c.put("deliveryMethod", o.getString("deliveryInfo"));
        c.put("priceInfo", "共" + o.getString("orderCount") + "件 " + o.getString("totalPrice") + "元");
        c.put("orderRemark", o.getString("sellerRemark"));
        return c;
    }

    /** The caller's orders as a seller, newest first. */
    private static List<JSONObject> sellerOrders(Req req) {
        String uid = req.userId();
        List<JSONObject> orders = uid == null ? new ArrayList<JSONObject>() : req.store().findAll("orders", "sellerId", uid);
        orders.sort((a, b) -> Long.compare(b.getLongValue("orderTS"), a.getLongValue("orderTS")));
        return orders;
    }

    private static JSONObject sellerOrder(Req req, String orderId) {
        JSONObject o = req.store().find("orders", "orderID", orderId);
        return o != null && o.getString("sellerId").equals(req.userId()) ? o : null;
    }

    private static JSONObject result(boolean result) {
        JSONObject data = new JSONObject();
        data.put("result", result);
        return data;
    }

    // ---------------------------------------------------------------- income

    private void registerIncome(LocalServer s) {
        // POST index -> {incomeHome}: sums of the caller's delivered orders, settled (with a payout) or not
        s.on("lorlarixWeb/income/index", req -> {
            List<JSONObject> orders = sellerOrders(req);
            List<JSONObject> unpaid = incomeOrders(orders, false, null);
            List<JSONObject> paid = incomeOrders(orders, true, null);
            int loans = req.userId() == null ? 0 : req.store().findAll("orderLoans", "sellerId", req.userId()).size();
            JSONObject home = new JSONObject();
            home.put("unPayedMoney", sum(unpaid));
            home.put("unPayedOrderNum", String.valueOf(unpaid.size()));
            home.put("unPayedMoneyRemark", unpaid.size() + "笔订单待结算");
            home.put("payedMoney", sum(paid));
            home.put("payedMoneyRemark", "已打款" + loans + "次");
            home.put("helpUrl", config(req).getString("incomeHelpUrl"));
            home.put("tutorialUrl", config(req).getString("incomeTutorialUrl"));
            home.put("empty", orders.isEmpty());
            JSONObject data = new JSONObject();
            data.put("incomeHome", home);
            return Reply.ok(data);
        });

        // POST orderList: index, isPayed, loanId -> {orderList}, one page of settled or pending orders
        s.on("lorlarixWeb/income/orderList", req -> {
            boolean payed = Boolean.parseBoolean(req.param("isPayed", "false"));
            List<JSONObject> orders = incomeOrders(sellerOrders(req), payed, req.param("loanId"));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            JSONArray list = new JSONArray();
            for (JSONObject o : Store.page(orders, req.intParam("index", 1), PAGE_SIZE)) {
                JSONObject item = new JSONObject();
                item.put("subject", o.getString("commodityName"));
                item.put("confirmTime", day.format(new Date(o.getLongValue("confirmTime"))));
                item.put("specificationStr", o.getString("specification") + " x " + o.getString("orderCount"));
                item.put("totalPriceStr", o.getString("totalPrice") + "元");
                JSONObject buyer = new JSONObject();
                buyer.put("name", o.getString("buyerNickname"));
                item.put("buyerInfo", buyer);
                list.add(item);
            }
            JSONObject data = new JSONObject();
            data.put("orderList", list);
            return Reply.ok(data);
        });

        // POST loanList: index -> {loanLogList}, the caller's payouts, newest first, with their sums
        s.on("lorlarixWeb/income/loanList", req -> {
            List<JSONObject> loans = req.userId() == null ? new ArrayList<JSONObject>() : req.store().findAll("orderLoans", "sellerId", req.userId());
            loans.sort((a, b) -> b.getString("loanTime").compareTo(a.getString("loanTime")));
            List<JSONObject> orders = sellerOrders(req);
            JSONArray list = new JSONArray();
            for (JSONObject loan : Store.page(loans, req.intParam("index", 1), PAGE_SIZE)) {
                List<JSONObject> paid = incomeOrders(orders, true, loan.getString("loanId"));
                JSONObject item = new JSONObject();
                item.put("loanId", loan.getString("loanId"));
                item.put("loanTime", loan.getString("loanTime"));
                item.put("totalPrice", sum(paid));
                item.put("orderNum", String.valueOf(paid.size()));
                list.add(item);
            }
            JSONObject data = new JSONObject();
            data.put("loanLogList", list);
            return Reply.ok(data);
        });
    }

    /** Delivered (or later done) orders: settled ones carry the payout's loanId. */
    private static List<JSONObject> incomeOrders(List<JSONObject> orders, boolean payed, String loanId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject o : orders) {
            int status = o.getIntValue("orderStatus");
            boolean done = status == PAYED || status == EVALUATE || status == FINISHED;
            boolean settled = !empty(o.getString("loanId"));
            if (done && settled == payed && (empty(loanId) || loanId.equals(o.getString("loanId")))) {
                result.add(o);
            }
        }
        return result;
    }

    private static String sum(List<JSONObject> orders) {
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject o : orders) {
            BigDecimal price = money(o.getString("totalPrice"));
            if (price != null) {
                total = total.add(price);
            }
        }
        return total.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    // ---------------------------------------------------------------- payment

    private void registerPay(LocalServer s) {
        // POST (new_api) alipay/submit/v1: type, data {out_trade_no, ...} -> {orderInfo} to hand to the pay SDK
        s.on("alipay/submit/v1", req -> {
            JSONObject outer = JSON.parseObject(req.param("data", "{}"));
            String type = outer.getString("type");
            JSONObject fields = outer.getJSONObject("data");
            JSONObject order = fields == null ? null : req.store().find("orders", "orderID", fields.getString("out_trade_no"));
            if (order == null) {
                return Reply.refuse(CODE_NOT_FOUND, "订单不存在");
            }
            if (order.getIntValue("orderStatus") != UN_PAY) {
                return Reply.refuse(CODE_REFUSED, "订单已支付或已关闭");
            }
            String orderInfo;
            if ("alipay".equals(type)) {
                Map<String, String> pairs = new TreeMap<>();
                for (Map.Entry<String, Object> e : fields.entrySet()) {
                    pairs.put(e.getKey(), String.valueOf(e.getValue()));
                }
                pairs.put("subject", order.getString("commodityName"));
                pairs.put("total_fee", order.getString("totalPrice"));
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : pairs.entrySet()) {
                    sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append("=\"").append(e.getValue()).append('"');
                }
                // The sign here is a lowercase MD5 hex of the joined pairs, and no sign_type pair
                // is added. A real Alipay mobile order string is instead signed with the
                // merchant's RSA private key and names its sign_type.
                orderInfo = sb + "&sign=\"" + md5(sb.toString()) + '"';
            } else if ("wxpay".equals(type)) {
                JSONObject wx = new JSONObject(true);
                wx.put("appid", fields.getString("appid"));
                wx.put("mch_id", "local");
                wx.put("prepay_id", "wx" + req.store().newId());
                wx.put("nonce_str", md5(order.getString("orderID") + System.nanoTime()).substring(0, 16));
                wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                wx.put("package", "Sign=WXPay");
                // This sign is a lowercase MD5 of the JSON text itself, and mch_id above is always
                // the fixed text "local". WeChat Pay instead signs the sorted key=value pairs,
                // joined with '&' and followed by the merchant's API key, as an uppercase digest,
                // and it identifies a real merchant number.
                wx.put("sign", md5(wx.toJSONString()));
                orderInfo = wx.toJSONString();
            } else {
                return Reply.refuse(CODE_REFUSED, "不支持的支付方式");
            }
            JSONObject payment = new JSONObject();
            payment.put("orderID", order.getString("orderID"));
            payment.put("type", type);
            payment.put("createTime", System.currentTimeMillis());
            req.store().table("payments").add(payment);
            JSONObject data = new JSONObject();
            data.put("orderInfo", orderInfo);
            return Reply.ok(data);
        });
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject config(Req req) {
        List<JSONObject> rows = req.store().table("shopConfig");
        return rows.isEmpty() ? new JSONObject() : rows.get(0);
    }

    private static BigDecimal money(String text) {
        try {
            return empty(text) ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JSONArray array(Object value) {
        return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder();
        for (byte b : digest) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
