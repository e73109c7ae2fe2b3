/*
 * Binds the views of YlChannelFeedFragment on top of the paging base binding. The constructor
 * finds the create layout and the post text view, and it routes debounced clicks on the create
 * layout to onClickCreate. unbind runs the base unbind first, then clears both fields and the
 * click listener.
 */
package cn.lorlarix.platform.channel.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment_ViewBinding;

public class YlChannelFeedFragment_ViewBinding<T extends YlChannelFeedFragment> extends PagingFragment_ViewBinding<T> {
    private T target;

    private View createLayoutView;

    public YlChannelFeedFragment_ViewBinding(final T target, View source) {
        super(target, source);
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.yl_layout_create, "field 'yl_layout_create' and method 'onClickCreate'");
        target.yl_layout_create = view;
        // A separate reference to the create layout is kept so unbind can still remove its
        // listener after the target's field has been set to null.
        createLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickCreate(p0);
            }
        });
        target.yl_tv_post_text = Utils.findRequiredViewAsType(source, R.id.yl_tv_post_text, "field 'yl_tv_post_text'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        super.unbind();
        // On a second unbind the target is already null, so only the base unbind runs again.
        if (target == null) return;
        this.target = null;

        target.yl_layout_create = null;
        target.yl_tv_post_text = null;

        createLayoutView.setOnClickListener(null);
        createLayoutView = null;
    }
}
