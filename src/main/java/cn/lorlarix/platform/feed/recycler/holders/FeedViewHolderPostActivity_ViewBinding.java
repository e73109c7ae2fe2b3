/*
 * Adds the activity post's two attachment ViewStubs to the common post bindings made by the parent
 * constructor; each lookup throws if its id is absent or is not a ViewStub.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.view.View;
import android.view.ViewStub;

import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class FeedViewHolderPostActivity_ViewBinding<T extends FeedViewHolderPostActivity> extends FeedViewHolderPost_ViewBinding<T> {
    public FeedViewHolderPostActivity_ViewBinding(T target, View source) {
        super(target, source);

        target.yl_vs_feed_attach_activity = Utils.findRequiredViewAsType(source, R.id.yl_vs_feed_attach_activity, "field 'yl_vs_feed_attach_activity'", ViewStub.class);
        target.yl_vs_feed_attach_share = Utils.findRequiredViewAsType(source, R.id.yl_vs_feed_attach_share, "field 'yl_vs_feed_attach_share'", ViewStub.class);
    }
}
