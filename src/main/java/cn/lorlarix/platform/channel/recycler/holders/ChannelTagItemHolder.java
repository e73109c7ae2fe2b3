/*
 * Shows one related-channel tag as a line of text. A click logs a "RelatedChannel" event carrying
 * both the current channel id and the tag's id, then opens the feed page for the tag's channel.
 * Both the current channel id and the tracker page name come from a ChannelListener, which
 * setOnViewHolderListener keeps only when the listener passed in is of that type.
 */
package cn.lorlarix.platform.channel.recycler.holders;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.model.ChannelTag;
import cn.lorlarix.platform.channel.recycler.listeners.ChannelListener;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.page.PageIntent;

public class ChannelTagItemHolder extends AbsViewHolder implements IViewHolder<ChannelTag> {

    /**
     * Assigned only in setOnViewHolderListener, and only when the listener is a ChannelListener;
     * onClick reads it.
     */
    private ChannelListener channelListener;
    @BindView(R.id.yl_tv_text) TextView yl_tv_text;

    public ChannelTagItemHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_channel_text_item);
    }

    @Override
    public void onClick(int position, ChannelTag data) {
        Bundle bundle = new Bundle();
        // "ChannelID" holds the channel the user is viewing, and "related_ChannelID" holds the
        // tapped tag.
        bundle.putString("ChannelID", channelListener.getChannelId());
        bundle.putString("related_ChannelID", data.getId());
        Tracker.onControlEvent("RelatedChannel", channelListener.getTrackerPageName(), bundle);
        PageIntent pageIntent = new PageIntent("channel/feed", data.getId());
        pageIntent.putExtra("channelId", data.getId());
        Sdk.page().gotoPage(pageIntent, null);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(int position, ChannelTag data) {
        // Returning false leaves the long press unhandled by this holder.
        return false;
    }

    @Override
    public void onBindViewHolder(ChannelTag data) {
        yl_tv_text.setText(data.getName());
    }

    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);
        // Any other listener type is still passed to super but leaves channelListener unchanged.
        if (listener instanceof ChannelListener) {
            this.channelListener = (ChannelListener) listener;
        }
    }
}
