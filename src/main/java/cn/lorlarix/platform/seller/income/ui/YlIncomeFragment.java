/*
 * Shows the seller's income home page and routes to its order lists. On view creation it installs
 * a retry handler on the page tools and posts PostIncomeInfo. A successful reply stores the first
 * IncomeHomeBean in homeBean and refreshView fills the paid and unpaid cards; a failure shows the
 * error state instead. The click handler relies on homeBean having been set by that reply: the
 * unpaid card opens the orderList page directly, the paid card opens loanList, and the guide
 * button opens the cached tutorial URL.
 */
package cn.lorlarix.platform.seller.income.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.seller.income.api.PostIncomeInfo;
import cn.lorlarix.platform.seller.income.model.IncomeHomeBean;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_income)
public class YlIncomeFragment extends PageFragment {

    @BindView(R.id.ly_income_card)
    View mLyIncomeCard;
    @BindView(R.id.ly_unpaid_card)
    View mLyUnpaid;
    @BindView(R.id.text_unpaid)
    TextView mTextUnpaid;
    @BindView(R.id.img_unpaid_arrow)
    ImageView mImgUnpaid;
    @BindView(R.id.text_unpaid_remark)
    TextView mTextUnpaidRemark;
    @BindView(R.id.ly_empty)
    View mLyEmpty;
    @BindView(R.id.ly_paid_card)
    View mLyPaid;
    @BindView(R.id.text_paid)
    TextView mTextPaid;
    @BindView(R.id.img_paid_arrow)
    ImageView mImgPaid;
    @BindView(R.id.text_paid_remark)
    TextView mTextPaidRemark;

    private IncomeHomeBean homeBean;
    private String tutorialUrl;
    /**
     * Makes the next requestIncomeInfo call show the loading state; that call clears it, and a
     * retry sets it again.
     */
    private boolean firstLoad = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("我的收入");
        initView();
    }

    private void initView() {
        getPageTools().setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int type) {
                // state 3 is the error page shown on failure; a click retries the request
                if (type == 3) {
                    firstLoad = true;
                    requestIncomeInfo();
                }
                // Returns true only for type 3, so the page tool receives false for every other
                // state click.
                return type == 3;
            }
        });
        requestIncomeInfo();
    }

    private void requestIncomeInfo() {
        if (firstLoad) {
            getPageTools().show(PageTool.STATE_LOADING);
            firstLoad = false;
        }
        final PostIncomeInfo.Request params = new PostIncomeInfo.Request();
        Sdk.http().post(params, new Callback.CommonCallback<PostIncomeInfo.Response>() {
            @Override
            public void onSuccess(PostIncomeInfo.Response result) {
                // Only the first Data entry is read; if that entry has no IncomeHome, the error
                // state is shown instead of the cards.
                homeBean = result.getData().get(0).getIncomeHome();
                if (null != homeBean) {
                    refreshView();
                } else {
                    getPageTools().show(PageTool.STATE_ERROR);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getPageTools().show(PageTool.STATE_ERROR);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Hides only the loading state, so an error state shown by onError stays visible
                // for the retry click.
                getPageTools().hide(PageTool.STATE_LOADING);
            }
        });
    }

    private void refreshView() {
        if (homeBean != null) {
            // The help listener reads homeBean at the moment of the tap, so it uses the latest
            // reply; nothing happens when the help URL is null or empty.
            addMenuIcon(R.drawable.btn_earning_nvibar_help, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (homeBean.getHelpUrl() != null && !homeBean.getHelpUrl().isEmpty()) {
                        Sdk.protocol().openPage(homeBean.getHelpUrl());
                    }
                }
            });

            // Cached for the btn_guide click.
            tutorialUrl = homeBean.getTutorialUrl();

            // The empty layout and the income card are shown exclusively: when isEmpty is true,
            // only mLyEmpty is visible.
            mLyEmpty.setVisibility(homeBean.isEmpty() ? View.VISIBLE : View.GONE);
            mLyIncomeCard.setVisibility(homeBean.isEmpty() ? View.GONE : View.VISIBLE);
            mTextUnpaid.setText(homeBean.getUnPayedMoney());
            mTextUnpaidRemark.setText(homeBean.getUnPayedMoneyRemark());
            mTextPaid.setText(homeBean.getPayedMoney());
            mTextPaidRemark.setText(homeBean.getPayedMoneyRemark());
            // Example: "0.00" parses to 0.0 and hides the arrow, while "12.50" shows it; text that
            // is not a number throws NumberFormatException.
            if (Float.parseFloat(homeBean.getUnPayedMoney()) == 0) {
                mImgUnpaid.setVisibility(View.GONE);
            } else {
                mImgUnpaid.setVisibility(View.VISIBLE);
            }
            if (Float.parseFloat(homeBean.getPayedMoney()) == 0) {
                mImgPaid.setVisibility(View.GONE);
            } else {
                mImgPaid.setVisibility(View.VISIBLE);
            }
        }
    }

    @OnClick({R.id.ly_unpaid_card, R.id.ly_paid_card, R.id.btn_guide})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_unpaid_card: {
                // An amount at or below zero only shows a toast. A positive amount opens orderList
                // with isPaid false, the unpaid order count and amount, and a fixed payout remark;
                // this mirrors the paid path that IncomeLoanListHolder takes.
                if (Float.parseFloat(homeBean.getUnPayedMoney()) <= 0) {
                    ToastUtil.show("您本期没有待结算的订单哦");
                } else {
                    Tracker.onControlEvent("myincome_ready", getPageName());
                    PageIntent unpaidIntent = new PageIntent("myshop/income/orderList");
                    unpaidIntent.putExtra("isPaid", false);
                    unpaidIntent.putExtra("helpUrl", homeBean.getHelpUrl());
                    unpaidIntent.putExtra("order_count", homeBean.getUnPayedOrderNum());
                    unpaidIntent.putExtra("order_price", homeBean.getUnPayedMoney());
                    unpaidIntent.putExtra("order_remark", "已确认完成的订单，将于本周五打入您的支付宝");
                    Sdk.page().gotoPage(unpaidIntent, null);
                }
            }
            break;
            case R.id.ly_paid_card: {
                if (Float.parseFloat(homeBean.getPayedMoney()) <= 0) {
                    ToastUtil.show("您还没有已结算的订单哦");
                } else {
                    Tracker.onControlEvent("myincome_done", getPageName());
                    // The paid card goes one level up, to the list of payouts, whose rows then
                    // open orderList with isPaid true.
                    PageIntent intent = new PageIntent("myshop/income/loanList");
                    intent.putExtra("helpUrl", homeBean.getHelpUrl());
                    Sdk.page().gotoPage(intent, null);
                }
            }
            break;
            case R.id.btn_guide: {
                if (tutorialUrl != null && !tutorialUrl.isEmpty()) {
                    Sdk.protocol().openPage(tutorialUrl);
                }
            }
            break;
        }
    }
}
