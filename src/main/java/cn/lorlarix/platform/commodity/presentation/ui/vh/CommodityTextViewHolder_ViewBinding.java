/*
 * Connects CommodityTextViewHolder to its layout. It finds the more button and the intro EditText
 * by id, stores them in the holder and routes more-button clicks through a debouncing listener to
 * onClickHandler. unbind clears both fields and the click listener, and throws
 * IllegalStateException if called again.
 */
package cn.lorlarix.platform.commodity.presentation.ui.vh;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class CommodityTextViewHolder_ViewBinding<T extends CommodityTextViewHolder> implements Unbinder {
    protected T target;
    private View moreView;

    public CommodityTextViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        View view = Utils.findRequiredView(source, R.id.btn_more, "field 'mBtnMore' and method 'onClickHandler'");
        target.mBtnMore = Utils.castView(view, R.id.btn_more, "field 'mBtnMore'", TextView.class);
        moreView = view;
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHandler(v);
            }
        });
        target.mTextIntro = Utils.findRequiredViewAsType(source, R.id.text_intro_text, "field 'mTextIntro'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mBtnMore = null;
        target.mTextIntro = null;

        // Detaching the listener drops its reference to target, so the holder is no longer
        // reachable through the view after unbind.
        moreView.setOnClickListener(null);
        moreView = null;

        this.target = null;
    }
}
