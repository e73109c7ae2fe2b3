/*
 * Wires the five text view fields of IncomeOrderListHolder to views found in a source view, and
 * clears them again. The constructor looks up each id with findRequiredViewAsType, which fails
 * with the quoted field name in its message when the id is absent or the view has another type.
 * unbind nulls every field and then drops the target, so a second unbind throws
 * IllegalStateException.
 */
package cn.lorlarix.platform.seller.income.holder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class IncomeOrderListHolder_ViewBinding<T extends IncomeOrderListHolder>
    implements Unbinder {
    protected T target;

    public IncomeOrderListHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mTextConfirmTime = Utils.findRequiredViewAsType(source, R.id.text_time, "field 'mTextConfirmTime'",
            TextView.class);
        target.mTextName = Utils.findRequiredViewAsType(source, R.id.text_name, "field 'mTextName'",
            TextView.class);
        target.mTextRemark = Utils.findRequiredViewAsType(source, R.id.text_remark, "field 'mTextRemark'",
            TextView.class);
        target.mTextPrice = Utils.findRequiredViewAsType(source, R.id.text_price, "field 'mTextPrice'",
            TextView.class);
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_title, "field 'mTextTitle'",
            TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTextConfirmTime = null;
        target.mTextName = null;
        target.mTextRemark = null;
        target.mTextPrice = null;
        target.mTextTitle = null;

        this.target = null;
    }
}
