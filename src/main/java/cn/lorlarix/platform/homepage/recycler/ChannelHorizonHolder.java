/*
 * Shows up to two subscribed channels side by side in one list row. Subclasses supply the channel
 * list and the tracking page name. Each bind puts the first two entries into two ItemButtonView
 * slots, hides a slot that has no channel, and hides the whole container when the list is null or
 * empty. A click on a slot logs a tracking event, clears that channel's update count, opens its
 * feed page and asks the adapter to redraw, so the badge is hidden on rebind.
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
import cn.lorlarix.platform.homepage.model.channel.MySubListResponse;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.Divider;
import cn.lorlarix.sdk.app.widget.RoundView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.StringUtil;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 频道条目，水平布局
 */
abstract public class ChannelHorizonHolder extends AttachmentViewHolder {

    /**
     * Static because it is passed to the super constructor, where instance fields cannot yet be
     * read.
     */
    private static int                 layoutId = R.layout.yl_widget_home_feed_channel_horizon_item;
    @ViewInject(R.id.yl_layout_container) private View container;
    @ViewInject(R.id.yl_divider) private Divider divider;

    private ImageOptions               imageOptions;
    private ItemButtonView             itemButton02;
    private ItemButtonView             itemButton01;

    public ChannelHorizonHolder(Context context, ViewGroup parent) {
        super(context, parent, layoutId);
        imageOptions = YlImageOptions.createPictureBuilder().build();

        itemButton02 = new ItemButtonView(itemView, R.id.yl_layout_btn02, R.id.yl_iv_image02,
                R.id.yl_rv_roundview02, R.id.yl_tv_title02);
        itemButton01 = new ItemButtonView(itemView, R.id.yl_layout_btn01, R.id.yl_iv_image01,
                R.id.yl_rv_roundview01, R.id.yl_tv_title01);
    }

    @Override
    public void onBindViewHolderAttachment(int position) {
        super.onBindViewHolderAttachment(position);

        ArrayList<MySubListResponse.SubChannels> dataSet = getDatas();
        if (dataSet != null && !dataSet.isEmpty()) {
            container.setVisibility(View.VISIBLE);
            // button 1
            MySubListResponse.SubChannels channel = dataSet.get(0);
            bindData(itemButton01, channel);
            // Stored on every bind, null included, so a recycled row never opens the channel it
            // showed before.
            itemButton01.setData(channel);

            // button 2
            channel = dataSet.size() > 1 ? dataSet.get(1) : null;
            bindData(itemButton02, channel);
            itemButton02.setData(channel);

            // The divider between the slots shows only when both are filled; for example, a list
            // of size 1 gives channel null and hides it.
            divider.setVisibility(channel == null || dataSet.get(0) == null ? View.GONE
                    : View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
    }

    private void bindData(ItemButtonView holder, MySubListResponse.SubChannels data) {
        if (data == null) {
            holder.buttonLayout.setVisibility(View.GONE);
        } else {
            holder.buttonLayout.setVisibility(View.VISIBLE);
            Sdk.image().bind(holder.image, data.getIcon(), imageOptions);
            holder.title.setText(data.getName());

            int count = data.getUpdateCount();
            // Zero or negative counts hide the badge, but its text is still set; 999 is the cap
            // passed to formatCount.
            holder.roundView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            holder.roundView.setText(StringUtil.formatCount(count, 999));
        }
    }

    abstract public ArrayList<MySubListResponse.SubChannels> getDatas();

    abstract public String getTrackerPageName();

    /**
     * Holds one slot's views and the channel it last bound; it is an inner class so its click
     * handler can call the outer holder's getTrackerPageName and getAdapter.
     */
    public class ItemButtonView {

        private MySubListResponse.SubChannels channel;

        public ItemButtonView(View itemView, int buttonLayoutId, int imageId, int roundId,
                int titleId) {
            buttonLayout = itemView.findViewById(buttonLayoutId);
            image = (ImageView) itemView.findViewById(imageId);
            roundView = (RoundView) itemView.findViewById(roundId);
            title = (TextView) itemView.findViewById(titleId);

            // Badge styling is applied once here rather than per bind, since it does not depend on
            // the channel.
            roundView.setTextSize(DensityUtil.dip2px(11f));
            roundView.setColor(Color.parseColor("#c93d38"));
            roundView.setMinHeight(DensityUtil.dip2px(13f));

            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // channel is null until setData runs and for an empty slot, so those clicks
                    // are ignored.
                    if (channel != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ChannelID", channel.getId());
                        Tracker.onControlEvent("ChannelCell", getTrackerPageName(), bundle);

                        // The count is cleared on the shared model object before navigating, so
                        // the notifyDataSetChanged below rebinds with count 0.
                        channel.setUpdateCount(0);
                        PageIntent intent = new PageIntent("channel/feed", channel.getId());
                        intent.putExtra("channelId", channel.getId());
                        Sdk.page().gotoPage(intent, null);

                        getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }

        private View      buttonLayout;
        private ImageView image;
        private RoundView roundView;
        private TextView  title;

        public void setData(MySubListResponse.SubChannels data) {
            channel = data;
        }
    }
}
