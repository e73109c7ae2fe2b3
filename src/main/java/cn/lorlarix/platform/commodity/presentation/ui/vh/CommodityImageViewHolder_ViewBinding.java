/*
 * Connects CommodityImageViewHolder to its layout. It finds the image view and both buttons by id,
 * stores them in the holder's fields and routes clicks on the two buttons to onClickHandler. The
 * click targets are also kept in their own fields so unbind can detach the listeners after
 * clearing the holder's references. A second unbind throws IllegalStateException.
 */
package cn.lorlarix.platform.commodity.presentation.ui.vh;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.YlTextView;

public class CommodityImageViewHolder_ViewBinding<T extends CommodityImageViewHolder> implements Unbinder {
    protected T target;
    private View pickTextView;
    private View moreView;

    public CommodityImageViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.mImgPicture = Utils.findRequiredViewAsType(source, R.id.img_commodity_picture, "field 'mImgPicture'", ImageView.class);
        View view = Utils.findRequiredView(source, R.id.btn_pick_img_text, "field 'mBtnPickText' and method 'onClickHandler'");
        target.mBtnPickText = Utils.castView(view, R.id.btn_pick_img_text, "field 'mBtnPickText'", YlTextView.class);
        pickTextView = view;
        // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
        // reaches onClickHandler only once.
        pickTextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHandler(v);
            }
        });
        // The local view variable is reused for the second button; moreView captures it before any
        // later lookup could overwrite it.
        view = Utils.findRequiredView(source, R.id.btn_more, "field 'mBtnMore' and method 'onClickHandler'");
        target.mBtnMore = Utils.castView(view, R.id.btn_more, "field 'mBtnMore'", Button.class);
        moreView =view;
        moreView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickHandler(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mImgPicture = null;
        target.mBtnPickText = null;
        target.mBtnMore = null;

        pickTextView.setOnClickListener(null);
        pickTextView = null;
        moreView.setOnClickListener(null);
        moreView = null;

        this.target = null;
    }
}
