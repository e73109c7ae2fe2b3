/*
 * Shows one related channel's name in the header's horizontal strip and opens that channel's feed
 * page when tapped. The owning adapter hands it a ChannelListener, and the tap handler reads the
 * current channel id and tracker page name from it to log the click before navigating. A listener
 * of any other type is ignored, and channelListener then stays null.
 */
package cn.lorlarix.platform.channel.recycler.detail.holders;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.model.ChannelTag;
import cn.lorlarix.platform.channel.recycler.detail.listeners.ChannelListener;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.view.annotation.ViewInject;

/**
 * 频道标签 Item Holder
 *
 */
public class ChannelTagItemHolder extends AbsViewHolder implements IViewHolder<ChannelTag> {

    @ViewInject(R.id.yl_tv_text)
    TextView titleText;
    private ChannelListener channelListener;

    public ChannelTagItemHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_channel_text_item);
    }

    @Override
    public void onClick(int position, ChannelTag data) {
        Bundle bundle = new Bundle();
        // This requires setOnViewHolderListener to have been given a ChannelListener. If it was
        // not, channelListener is null and this call throws.
        bundle.putString("ChannelID", channelListener.getChannelId());
        bundle.putString("related_ChannelID", data.getId());
        Tracker.onControlEvent("RelatedChannel", channelListener.getTrackerPageName(), bundle);

        // The tag's id is used both as the page argument and as the channelId extra for the feed
        // page.
        PageIntent intent = new PageIntent("channel/feed", data.getId());
        intent.putExtra("channelId", data.getId());
        Sdk.page().gotoPage(intent, null);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(int position, ChannelTag data) {
        return false;
    }

    @Override
    public void onBindViewHolder(ChannelTag data) {
        titleText.setText(data.getName());
    }

    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);
        // Only a ChannelListener is kept, and it is the one source of the ids and page name used
        // in onClick.
        if (listener instanceof ChannelListener) {
            channelListener = (ChannelListener) listener;
        }
    }
}
