/*
 * Extends the common post bindings with the group-share ViewStub, which the holder inflates in its
 * constructor; the lookup throws if the id is absent or is not a ViewStub.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.view.View;
import android.view.ViewStub;

import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class FeedViewHolderPostOldGroup_ViewBinding<T extends FeedViewHolderPostOldGroup> extends FeedViewHolderPost_ViewBinding<T> {

    public FeedViewHolderPostOldGroup_ViewBinding(T target, View source) {
        super(target, source);

        target.yl_vs_feed_attach_share_group = Utils.findRequiredViewAsType(source, R.id.yl_vs_feed_attach_share_group, "field 'yl_vs_feed_attach_share_group'", ViewStub.class);

    }
}
