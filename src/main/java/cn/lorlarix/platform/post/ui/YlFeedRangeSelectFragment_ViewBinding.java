/*
 * Connects the range fragment to its layout: two marker image views are assigned to the fragment's
 * fields, and three clickable layouts forward taps to its handlers. The layouts are kept so unbind
 * can detach their listeners, and unbind may run only once.
 */
package cn.lorlarix.platform.post.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlFeedRangeSelectFragment_ViewBinding<T extends YlFeedRangeSelectFragment> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the listeners set in the constructor.
     */
    private View privateLayout;
    private View publicLayout;
    private View lookOtherLayout;

    public YlFeedRangeSelectFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // Throws if the id is missing from the layout or the view is not an ImageView, so a layout
        // mismatch fails at bind time rather than on first use.
        target.yl_topic_post_range_private = Utils.findRequiredViewAsType(source, R.id.yl_topic_post_range_private, "field 'yl_topic_post_range_private'", ImageView.class);
        target.yl_topic_post_range_public = Utils.findRequiredViewAsType(source, R.id.yl_topic_post_range_public, "field 'yl_topic_post_range_public'", ImageView.class);

        View view;
        view = Utils.findRequiredView(source, R.id.yl_topic_post_private_ll, "method 'onPrivateClick'");
        privateLayout = view;
        // The debouncing listener ignores further clicks until it re-enables, so a quick double
        // tap does not run onPrivateClick, and with it setResult and finish, twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPrivateClick(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.yl_topic_post_public_ll, "method 'onNearbyCommunityClick'");
        publicLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNearbyCommunityClick(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.yl_topic_post_look_other, "method 'onNearbyCommunityDetailClick'");
        lookOtherLayout = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onNearbyCommunityDetailClick(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // A second call fails here because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.yl_topic_post_range_private = null;
        target.yl_topic_post_range_public = null;
        target = null;

        // The listeners capture the constructor's target parameter rather than the field, so they
        // must be removed for these views to stop calling into the fragment.
        privateLayout.setOnClickListener(null);
        privateLayout = null;
        publicLayout.setOnClickListener(null);
        publicLayout = null;
        lookOtherLayout.setOnClickListener(null);
        lookOtherLayout = null;
    }
}
