/*
 * Extends the common post bindings with the studio-topic ViewStub that the holder's constructor
 * inflates; the lookup throws if the id is missing or is not a ViewStub.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.view.View;
import android.view.ViewStub;

import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class FeedViewHolderPostOldStudioTopic_ViewBinding<T extends FeedViewHolderPostOldStudioTopic> extends FeedViewHolderPost_ViewBinding<T> {

    public FeedViewHolderPostOldStudioTopic_ViewBinding(T target, View source) {
        super(target, source);

        target.yl_vs_feed_attach_share_studio_topic = Utils.findRequiredViewAsType(source, R.id.yl_vs_feed_attach_share_studio_topic, "field 'yl_vs_feed_attach_share_studio_topic'", ViewStub.class);

    }
}
