/*
 * Shows one income order row: onBindViewHolder writes the confirm time, buyer name, specification
 * text, price string and subject of an IncomeListBean into five text views. The @BindView fields
 * are filled through IncomeOrderListHolder_ViewBinding, because onViewInit does nothing. The
 * holder callback is ignored.
 */
package cn.lorlarix.platform.seller.income.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.seller.income.model.IncomeListBean;
import cn.lorlarix.sdk.app.recycler.HolderCallback;
import cn.lorlarix.sdk.app.recycler.ItemViewHolder;

public class IncomeOrderListHolder extends ItemViewHolder<IncomeListBean> {

    private static int layoutRes = R.layout.yl_holder_income_order_list;

    @BindView(R.id.text_time)
    TextView mTextConfirmTime;
    @BindView(R.id.text_name)
    TextView mTextName;
    @BindView(R.id.text_remark)
    TextView mTextRemark;
    @BindView(R.id.text_price)
    TextView mTextPrice;
    @BindView(R.id.text_title)
    TextView mTextTitle;

    public IncomeOrderListHolder(Context context, ViewGroup parent) {
        super(context, parent, layoutRes);
    }

    @Override
    public void onBindViewHolder(IncomeListBean data) {
        mTextConfirmTime.setText("确认时间 " + data.getConfirmTime());
        mTextName.setText(data.getBuyerInfo().getName());
        mTextRemark.setText(data.getSpecificationStr());
        mTextPrice.setText(data.getTotalPriceStr());
        mTextTitle.setText(data.getSubject());
    }

    /**
     * The row registers no clicks, so it has no use for a callback.
     */
    @Override
    public void setHolderCallback(HolderCallback callback) {
    }

    @Override
    protected void onViewInit(View itemView) {

    }
}
