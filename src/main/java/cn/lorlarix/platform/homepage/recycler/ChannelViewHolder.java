/*
 * Binds one subscribed channel into a vertical list row and handles its clicks. onBindViewHolder
 * fills the cover image, name, summary and update badge, and hides the divider on the last row;
 * the summary comes from subtitle for SubListStudio entries and from the intro otherwise. onClick
 * sends studio entries to the studio feed page, and other channels through tracking, a count reset
 * and the channel feed page. setOnViewHolderListener must receive a ChannelListener, because it is
 * cast and later used for the tracking page name.
 */
package cn.lorlarix.platform.homepage.recycler;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.recycler.detail.listeners.ChannelListener;
import cn.lorlarix.platform.homepage.model.channel.MySubListResponse;
import cn.lorlarix.platform.homepage.ui.YlHomeFeedChannelFragment;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.Divider;
import cn.lorlarix.sdk.app.widget.RoundView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.StringUtil;
import cn.lorlarix.sdk.view.annotation.ViewInject;

public class ChannelViewHolder extends AbsViewHolder implements
        IViewHolder<MySubListResponse.SubChannels> {

    @ViewInject(R.id.yl_iv_image) ImageView image;
    @ViewInject(R.id.yl_tv_title) TextView title;
    @ViewInject(R.id.yl_tv_summary) TextView summary;
    @ViewInject(R.id.yl_rv_roundview) RoundView badge;
    @ViewInject(R.id.yl_divider) Divider divider;

    private ChannelListener            listener;
    private ImageOptions               imageOptions;

    public ChannelViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_home_feed_channel_item);
        imageOptions = YlImageOptions.createPictureBuilder().build();

        // Uses badge straight after super, so the injected views are expected to be set by the
        // time the super constructor returns.
        badge.setTextSize(DensityUtil.dip2px(11f));
        badge.setColor(Color.parseColor("#c93d38"));
        badge.setMinWidth(DensityUtil.dip2px(34f));
        badge.setMinHeight(DensityUtil.dip2px(13f));
    }

    @Override
    public void onClick(int position, MySubListResponse.SubChannels data) {
        // Studio entries skip tracking and the update-count reset, and open with no extras.
        if (data instanceof YlHomeFeedChannelFragment.SubListStudio) {
            PageIntent intent = new PageIntent("channel/studio/feed", data.getId());
            Sdk.page().gotoPage(intent, null);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("ChannelID", data.getId());
            Tracker.onControlEvent("ChannelCell", listener.getTrackerPageName(), bundle);

            // Clearing the count on the data object and then notifying the adapter redraws every
            // row, so this row's badge is hidden on rebind.
            data.setUpdateCount(0);
            PageIntent intent = new PageIntent("channel/feed", data.getId());
            intent.putExtra("channelId", data.getId());
            Sdk.page().gotoPage(intent, null);

            getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onLongClick(int position, MySubListResponse.SubChannels data) {
        return false;
    }

    @Override
    public void onBindViewHolder(MySubListResponse.SubChannels data) {
        Sdk.image().bind(image, data.getCover(), imageOptions);
        title.setText(data.getName());

        if (data instanceof YlHomeFeedChannelFragment.SubListStudio) {
            summary.setText(((YlHomeFeedChannelFragment.SubListStudio) data).subtitle);
        } else {
            summary.setText(data.getIntro());
        }

        int count = data.getUpdateCount();
        badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        badge.setText(StringUtil.formatCount(count, 999));

        // Compares against the adapter data count; for example, with 5 items position 4 is last
        // and its divider is hidden.
        boolean lastItem = getItemPosition() == getDataSet().getCount() - 1;
        divider.setVisibility(lastItem ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);
        // The cast throws ClassCastException if any other ViewHolderListener type is passed in.
        this.listener = (ChannelListener) listener;
    }
}
