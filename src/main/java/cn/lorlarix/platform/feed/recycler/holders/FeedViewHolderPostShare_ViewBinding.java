/*
 * Extends the common post bindings with the share post's attachment ViewStub; the lookup throws if
 * the id is missing or is not a ViewStub.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.view.View;
import android.view.ViewStub;

import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class FeedViewHolderPostShare_ViewBinding<T extends FeedViewHolderPostShare> extends FeedViewHolderPost_ViewBinding<T> {
    public FeedViewHolderPostShare_ViewBinding(T target, View source) {
        super(target, source);

        target.yl_vs_feed_attach_share = Utils.findRequiredViewAsType(source, R.id.yl_vs_feed_attach_share, "field 'yl_vs_feed_attach_share'", ViewStub.class);

    }
}
