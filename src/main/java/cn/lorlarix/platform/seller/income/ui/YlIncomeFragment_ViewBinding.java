/*
 * Binds YlIncomeFragment's view fields and click handler to a source view, and undoes that
 * binding. The constructor finds each required view and stores the two cards both in the
 * fragment's fields and in its own references. It gives both cards and the guide button
 * DebouncingOnClickListeners that forward to target.onClick; btn_guide has no field, only the
 * click. unbind nulls the fields, removes the three listeners and clears target, so a second call
 * throws IllegalStateException.
 */
package cn.lorlarix.platform.seller.income.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlIncomeFragment_ViewBinding<T extends YlIncomeFragment>
    implements Unbinder {
    protected T target;

    /**
     * Kept only so that unbind can detach the click listeners from these views.
     */
    private View unpaidCardView;
    private View paidCardView;
    private View guideButtonView;

    /**
     * target is final because the anonymous listeners below capture it.
     */
    public YlIncomeFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.mLyIncomeCard = Utils.findRequiredView(source, R.id.ly_income_card, "field 'mLyIncomeCard'");
        target.mLyEmpty = Utils.findRequiredView(source, R.id.ly_empty, "field 'mLyEmpty'");
        View view = Utils.findRequiredView(source, R.id.ly_unpaid_card, "field 'mLyUnpaid' and method 'onClick'");
        target.mLyUnpaid = view;
        this.unpaidCardView = view;
        // DebouncingOnClickListener drops a click that follows another one too quickly, so a
        // double tap opens a page only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ly_paid_card, "field 'mLyPaid' and method 'onClick'");
        target.mLyPaid = view;
        this.paidCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mTextUnpaid = Utils.findRequiredViewAsType(source, R.id.text_unpaid,
            "field 'mTextUnpaid'", TextView.class);
        target.mImgUnpaid = Utils.findRequiredViewAsType(source, R.id.img_unpaid_arrow,
            "field 'mImgUnpaid'", ImageView.class);
        target.mTextUnpaidRemark = Utils.findRequiredViewAsType(source, R.id.text_unpaid_remark,
            "field 'mTextUnpaidRemark'", TextView.class);
        target.mTextPaid = Utils.findRequiredViewAsType(source, R.id.text_paid,
            "field 'mTextPaid'", TextView.class);
        target.mImgPaid = Utils.findRequiredViewAsType(source, R.id.img_paid_arrow,
            "field 'mImgPaid'", ImageView.class);
        target.mTextPaidRemark = Utils.findRequiredViewAsType(source, R.id.text_paid_remark,
            "field 'mTextPaidRemark'", TextView.class);
        // The description names only the method, since no field holds this view; guideButtonView
        // keeps it for unbind.
        view = Utils.findRequiredView(source, R.id.btn_guide, "method 'onClick'");
        this.guideButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mLyIncomeCard = null;
        target.mLyEmpty = null;
        target.mLyUnpaid = null;
        target.mLyPaid = null;
        target.mTextUnpaid = null;
        target.mImgUnpaid = null;
        target.mTextUnpaidRemark = null;
        target.mTextPaid = null;
        target.mImgPaid = null;
        target.mTextPaidRemark = null;

        // The listeners capture target, so removing them stops the views from holding the fragment
        // after unbind.
        unpaidCardView.setOnClickListener(null);
        unpaidCardView = null;
        paidCardView.setOnClickListener(null);
        paidCardView = null;
        guideButtonView.setOnClickListener(null);
        guideButtonView = null;

        this.target = null;
    }
}
