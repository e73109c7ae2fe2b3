/*
 * Extends the common post bindings with the link post's attachment ViewStub; the lookup throws if
 * the id is missing or is not a ViewStub.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.view.View;
import android.view.ViewStub;

import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class FeedViewHolderPostLink_ViewBinding<T extends FeedViewHolderPostLink> extends FeedViewHolderPost_ViewBinding<T> {

    public FeedViewHolderPostLink_ViewBinding(T target, View source) {
        super(target, source);

        target.yl_vs_feed_attach_link = Utils.findRequiredViewAsType(source, R.id.yl_vs_feed_attach_link, "field 'yl_vs_feed_attach_link'", ViewStub.class);

    }
}
