/*
 * Binds the views common to every post holder onto the target's fields and clears them again in
 * unbind. The constructor looks up each required view, throwing if an id is missing or has the
 * wrong type. It also attaches a debouncing click listener to the more button that calls
 * target.onClickFeedMore. Subclass bindings run this constructor first and then add their own
 * stubs. unbind works once: it nulls the fields, detaches the listener and drops the target, and a
 * second call throws.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.widget.FeedAttachImageView;
import cn.lorlarix.platform.feed.widget.FeedButtonBarView;
import cn.lorlarix.platform.feed.widget.FeedContentView;
import cn.lorlarix.platform.feed.widget.FeedCreatorView;
import cn.lorlarix.platform.feed.widget.FeedTitleView;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;

public class FeedViewHolderPost_ViewBinding<T extends FeedViewHolderPost> implements Unbinder {
    /**
     * Becomes null after unbind, which is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * Kept only so that unbind can remove the click listener installed on the more button.
     */
    private View feedMoreView;

    public FeedViewHolderPost_ViewBinding(T target, View source) {
        this.target = target;

        target.yl_view_divider_top = Utils.findRequiredView(source, R.id.yl_view_divider_top, "field 'yl_view_divider_top'");
        target.yl_layout_attach_group = Utils.findRequiredView(source, R.id.yl_layout_attach_group, "field 'yl_layout_attach_group'");
        target.yl_layout_feed_creator = Utils.findRequiredViewAsType(source, R.id.yl_layout_feed_creator, "field 'yl_layout_feed_creator'", FeedCreatorView.class);
        target.yl_layout_feed_list_item_title_divider = Utils.findRequiredView(source, R.id.yl_layout_feed_list_item_title_divider, "field 'yl_layout_feed_list_item_title_divider'");
        target.yl_layout_feed_content = Utils.findRequiredViewAsType(source, R.id.yl_layout_feed_content, "field 'yl_layout_feed_content'", FeedContentView.class);
        target.yl_layout_feed_button = Utils.findRequiredViewAsType(source, R.id.yl_layout_feed_button, "field 'yl_layout_feed_button'", FeedButtonBarView.class);
        target.yl_layout_feed_list_item_images = Utils.findRequiredViewAsType(source, R.id.yl_layout_feed_list_item_images, "field 'yl_layout_feed_list_item_images'", FeedAttachImageView.class);
        target.yl_layout_feed_title = Utils.findRequiredViewAsType(source, R.id.yl_layout_feed_title, "field 'yl_layout_feed_title'", FeedTitleView.class);
        View view;
        // The more view is looked up once and serves as both the typed field and the click source;
        // the description names the field and the method for the exception raised when the id is
        // missing.
        view = Utils.findRequiredView(source, R.id.yl_layout_feed_more, "field 'yl_layout_feed_more' and method 'onClickFeedMore'");
        // castView fails if the found view is not a HorizontalItemTextView.
        target.yl_layout_feed_more = Utils.castView(view, R.id.yl_layout_feed_more, "field 'yl_layout_feed_more'", HorizontalItemTextView.class);
        feedMoreView = view;
        // The debouncing listener ignores repeat taps that arrive in quick succession, so rapid
        // taps reach onClickFeedMore once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFeedMore(p0);
            }
        });
        target.yl_view_fuck_height = Utils.findRequiredView(source, R.id.yl_view_fuck_height, "field 'yl_view_fuck_height'");
        target.yl_tv_channel_content = Utils.findRequiredViewAsType(source, R.id.yl_tv_channel_content, "field 'yl_tv_channel_content'", TextView.class);
        target.yl_vs_feed_attach_latest_reply = Utils.findRequiredViewAsType(source, R.id.yl_vs_feed_attach_latest_reply, "field 'yl_vs_feed_attach_latest_reply'", ViewStub.class);
    }

    @Override
    public void unbind() {
        // Read into a local so that the check and every field clear use the same reference.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.yl_view_divider_top = null;
        target.yl_layout_attach_group = null;
        target.yl_layout_feed_creator = null;
        target.yl_layout_feed_list_item_title_divider = null;
        target.yl_layout_feed_content = null;
        target.yl_layout_feed_button = null;
        target.yl_layout_feed_list_item_images = null;
        target.yl_layout_feed_title = null;
        target.yl_layout_feed_more = null;
        target.yl_view_fuck_height = null;
        target.yl_tv_channel_content = null;
        target.yl_vs_feed_attach_latest_reply = null;

        // The anonymous listener captures the target, so removing it drops that reference along
        // with the fields cleared above.
        feedMoreView.setOnClickListener(null);
        feedMoreView = null;

        // Cleared last to mark the binding as spent, so any later unbind throws.
        this.target = null;
    }
}
