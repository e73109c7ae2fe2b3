/*
 * Shows one settled payout row and opens its order list on tap. onViewInit looks up the time,
 * price and count views and registers the ly_item container for clicks, and onBindViewHolder fills
 * those views from an IncomeCollectionBean. On a tap, onItemClick reports a tracker event and
 * opens the orderList page with isPaid true and the help URL from the holder callback. When the
 * row's bean is found, it also passes the bean's count, total, loan id and payout remark.
 */
package cn.lorlarix.platform.seller.income.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.seller.income.model.IncomeCollectionBean;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.recycler.HolderCallback;
import cn.lorlarix.sdk.app.recycler.ItemViewHolder;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.page.PageIntent;

public class IncomeLoanListHolder extends ItemViewHolder<IncomeCollectionBean> {

    /**
     * setHolderCallback casts to this type, so passing any other HolderCallback fails there with a
     * ClassCastException.
     */
    public interface IncomeHelpHolderCallback extends HolderCallback {
        String getPageName();

        String getHelpUrl();
    }

    private static int layoutRes = R.layout.yl_holder_income_loan_list;

    TextView timeView;
    TextView priceView;
    TextView countView;

    private IncomeHelpHolderCallback helpCallback;

    public IncomeLoanListHolder(Context context, ViewGroup parent) {
        super(context, parent, layoutRes);
    }

    @Override
    public void onBindViewHolder(IncomeCollectionBean data) {
        timeView.setText("打款时间 " + data.getLoanTime());
        // Example: totalPrice 12.5 and orderNum 3 give "共12.5元" and "3笔订单".
        priceView.setText("共" + data.getTotalPrice() + "元");
        countView.setText(data.getOrderNum() + "笔订单");
    }

    @Override
    public void setHolderCallback(HolderCallback callback) {
        helpCallback = (IncomeHelpHolderCallback) callback;
    }

    @Override
    protected void onViewInit(View itemView) {
        timeView = (TextView) bindView(R.id.text_time);
        priceView = (TextView) bindView(R.id.text_price);
        countView = (TextView) bindView(R.id.text_count);

        registerClick(new int[]{R.id.ly_item});
    }

    @Override
    protected void onItemClick(View v) {
        switch (v.getId()) {
            case R.id.ly_item: {
                // Uses helpCallback, so setHolderCallback must have been given a callback before
                // the first click.
                Tracker.onControlEvent("myincome_done_detail", helpCallback.getPageName());
                // Reads the bean from the data set at the current position rather than taking the
                // bound argument; if none is found, the page opens with only isPaid and helpUrl.
                IncomeCollectionBean bean = getDataSet().getItem(getItemPosition());
                PageIntent intent = new PageIntent("myshop/income/orderList");
                intent.putExtra("isPaid", true);
                intent.putExtra("helpUrl", helpCallback.getHelpUrl());
                if (bean != null) {
                    intent.putExtra("order_count", bean.getOrderNum());
                    intent.putExtra("order_price", bean.getTotalPrice());
                    intent.putExtra("order_loan_id", bean.getLoanId());
                    intent.putExtra("order_remark", "已于" + bean.getLoanTime() + "打入您的支付宝账户");
                }
                Sdk.page().gotoPage(intent, null);
            }
            break;
        }
    }
}
