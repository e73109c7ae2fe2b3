/*
 * Shows a row of two subscribed-channel buttons built from the first two entries of the list that
 * the subclass returns from getDatas(). The whole row is hidden when that list is null or has
 * fewer than two entries. Each slot is an ItemButtonView that holds its own views and the channel
 * shown in it. onBindViewHolderAttachment first draws a slot with bindData and then stores that
 * same entry with setData, so a click acts on the channel on screen. A click logs a tracker event
 * under the subclass's page name, sets the channel's update count to zero, opens the channel feed
 * page, and tells the adapter to redraw.
 */
package cn.lorlarix.platform.channel.recycler.holders;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.model.MySubListResponse;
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

import java.util.ArrayList;

public abstract class ChannelHorizonHolder extends AttachmentViewHolder {

    /**
     * The layout resource is handed to the super constructor, which builds itemView from it; every
     * instance uses this same layout.
     */
    private static int layoutRes = R.layout.yl_widget_home_feed_channel_horizon_item;

    @BindView(R.id.yl_divider) Divider yl_divider;
    @BindView(R.id.yl_layout_container) View yl_layout_container;

    /**
     * Built once in the constructor and reused for both icons on every bind.
     */
    private ImageOptions imageOptions;

    private ItemButtonView secondItem;
    private ItemButtonView firstItem;

    public ChannelHorizonHolder(Context context, ViewGroup parent) {
        super(context, parent, layoutRes);
        imageOptions = YlImageOptions.createPictureBuilder().build();
        // itemView is only available after the super constructor has run, so both slots look up
        // their views here, after the super call.
        secondItem = new ItemButtonView(itemView, R.id.yl_layout_btn02,
                R.id.yl_iv_image02,
                R.id.yl_rv_roundview02,
                R.id.yl_tv_title02);
        firstItem = new ItemButtonView(itemView, R.id.yl_layout_btn01,
                R.id.yl_iv_image01,
                R.id.yl_rv_roundview01,
                R.id.yl_tv_title01);
    }

    @Override
    public void onBindViewHolderAttachment(int position) {
        super.onBindViewHolderAttachment(position);
        // The subclass supplies a fresh list on every bind, and the list may be null.
        ArrayList<MySubListResponse.SubChannels> dataSet = getDatas();
        // Only indexes 0 and 1 are used, so with five entries the last three are never shown. With
        // one entry, or a null list, the whole container is hidden and neither slot is touched.
        if (dataSet != null && dataSet.size() >= 2) {
            yl_layout_container.setVisibility(View.VISIBLE);
            MySubListResponse.SubChannels firstData = dataSet.get(0);
            // Draws the slot before storing the entry, so the click handler always sees the
            // channel that is displayed.
            bindData(firstItem, firstData);
            firstItem.setData(firstData);
            MySubListResponse.SubChannels secondData = dataSet.get(1);
            bindData(secondItem, secondData);
            secondItem.setData(secondData);
            // A null entry hides its own button in bindData, and the divider between the two
            // buttons is shown only when both entries are non-null.
            yl_divider.setVisibility(firstData == null || secondData == null ? View.GONE : View.VISIBLE);
        } else {
            yl_layout_container.setVisibility(View.GONE);
        }
    }

    /**
     * A null entry hides the slot's button. Otherwise the method loads the icon, the name and the
     * update badge into that slot's views.
     */
    private void bindData(ItemButtonView holder, MySubListResponse.SubChannels data) {
        if (data == null) {
            holder.buttonLayout.setVisibility(View.GONE);
        } else {
            holder.buttonLayout.setVisibility(View.VISIBLE);
            Sdk.image().bind(holder.imageView, data.getIcon(), imageOptions);
            holder.titleView.setText(data.getName());
            int count = data.getUpdateCount();
            // The badge is visible only when the count is positive, so a count of 0 hides it. The
            // text is set either way, with 999 passed to formatCount as its limit.
            holder.roundView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            holder.roundView.setText(StringUtil.formatCount(count, 999));
        }
    }

    /**
     * Called on every bind, and the result may be null or shorter than two entries.
     */
    public abstract ArrayList<MySubListResponse.SubChannels> getDatas();

    /**
     * Used as the page name of the tracker event fired when a slot is clicked.
     */
    public abstract String getTrackerPageName();

    /**
     * This is an inner class rather than a static one, so its click handler can call the outer
     * holder's getTrackerPageName() and getAdapter().
     */
    public class ItemButtonView {

        private View buttonLayout;
        private ImageView imageView;
        private RoundView roundView;
        private TextView titleView;

        /**
         * Stays null until setData is called, and clicks are ignored while it is null.
         */
        private MySubListResponse.SubChannels channel;

        public ItemButtonView(View itemView, int layout, int image, int round, int title) {
            this.buttonLayout = itemView.findViewById(layout);
            this.imageView = (ImageView) itemView.findViewById(image);
            this.roundView = (RoundView) itemView.findViewById(round);
            this.titleView = (TextView) itemView.findViewById(title);

            // Sizes are given in dp and converted to pixels with DensityUtil before being applied
            // to the badge.
            roundView.setTextSize(DensityUtil.dip2px(11.0F));
            roundView.setColor(Color.parseColor("#c93d38"));
            roundView.setMinHeight(DensityUtil.dip2px(13.0F));

            buttonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (channel != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("ChannelID", channel.getId());
                        Tracker.onControlEvent("ChannelCell", getTrackerPageName(), bundle);
                        // The count is zeroed before the adapter is notified, so the next bind
                        // reads 0 and hides this slot's badge.
                        channel.setUpdateCount(0);
                        PageIntent pageIntent = new PageIntent("channel/feed", channel.getId());
                        pageIntent.putExtra("channelId", channel.getId());
                        Sdk.page().gotoPage(pageIntent, null);
                        // Causes the adapter to rebind its rows, which redraws the badge from the
                        // updated count.
                        getAdapter().notifyDataSetChanged();
                    }
                }
            });
        }

        /**
         * Must be called after each bind so the click handler acts on the entry now shown, not on
         * one from an earlier position.
         */
        public void setData(MySubListResponse.SubChannels data) {
            channel = data;
        }
    }
}
