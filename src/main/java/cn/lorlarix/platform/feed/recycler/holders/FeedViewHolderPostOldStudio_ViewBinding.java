/*
 * Extends the common post bindings with the studio-share ViewStub that the holder's constructor
 * inflates; the lookup throws if the id is absent or is not a ViewStub.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.view.View;
import android.view.ViewStub;

import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class FeedViewHolderPostOldStudio_ViewBinding<T extends FeedViewHolderPostOldStudio> extends FeedViewHolderPost_ViewBinding<T> {

    public FeedViewHolderPostOldStudio_ViewBinding(T target, View source) {
        super(target, source);

        target.yl_vs_feed_attach_share_studio = Utils.findRequiredViewAsType(source, R.id.yl_vs_feed_attach_share_studio, "field 'yl_vs_feed_attach_share_studio'", ViewStub.class);

    }
}
