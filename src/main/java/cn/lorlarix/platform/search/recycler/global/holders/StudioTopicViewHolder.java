/*
 * Uses the layout and binding inherited from TopicViewHolder and only changes the tap, which opens
 * the studio feed detail page with the item's ID passed as "topicId".
 */
package cn.lorlarix.platform.search.recycler.global.holders;

import android.content.Context;
import android.view.ViewGroup;

import cn.lorlarix.platform.search.model.SearchItemFeed;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.page.PageIntent;

public class StudioTopicViewHolder extends TopicViewHolder implements IViewHolder<SearchItemFeed> {
    public StudioTopicViewHolder(Context context, ViewGroup container) {
        super(context, container);
    }

    @Override
    public void onClick(int position, SearchItemFeed item) {
        PageIntent pi = new PageIntent("studio/feed/detail");
        pi.putExtra("topicId", item.getItemID());
        Sdk.page().gotoPage(pi, null);
    }
}
