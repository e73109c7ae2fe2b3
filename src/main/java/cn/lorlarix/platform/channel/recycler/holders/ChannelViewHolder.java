/*
 * Shows one subscribed channel as a row with a cover image, name, intro, an update-count badge and
 * a divider. The divider is hidden only on the last row of the data set. A click logs a
 * "ChannelCell" tracker event, sets the channel's update count to zero, opens that channel's feed
 * page, and notifies the adapter so the row is redrawn without its badge. The tracker page name
 * comes from the listener that setOnViewHolderListener stores by casting it to ChannelListener.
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
import cn.lorlarix.platform.channel.recycler.listeners.ChannelListener;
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

public class ChannelViewHolder extends AbsViewHolder implements IViewHolder<MySubListResponse.SubChannels> {

    /**
     * Set only through setOnViewHolderListener, and onClick reads the page name from it.
     */
    private ChannelListener channelListener;
    @BindView(R.id.yl_iv_image) ImageView yl_iv_image;
    @BindView(R.id.yl_tv_title) TextView yl_tv_title;
    @BindView(R.id.yl_tv_summary) TextView yl_tv_summary;
    @BindView(R.id.yl_rv_roundview) RoundView yl_rv_roundview;
    @BindView(R.id.yl_divider) Divider yl_divider;

    private ImageOptions imageOptions;

    public ChannelViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_home_feed_channel_item);
        imageOptions = YlImageOptions.createPictureBuilder().build();

        // The badge sizes are given in dp and converted with DensityUtil. A 34 dp minimum width is
        // applied here, which the two-button row does not set.
        yl_rv_roundview.setTextSize(DensityUtil.dip2px(11.0F));
        yl_rv_roundview.setColor(Color.parseColor("#c93d38"));
        yl_rv_roundview.setMinWidth(DensityUtil.dip2px(34.0F));
        yl_rv_roundview.setMinHeight(DensityUtil.dip2px(13.0F));
    }

    @Override
    public void onClick(int position, MySubListResponse.SubChannels data) {
        Bundle bundle = new Bundle();
        bundle.putString("ChannelID", data.getId());
        Tracker.onControlEvent("ChannelCell", channelListener.getTrackerPageName(), bundle);
        // The count is reset before notifyDataSetChanged, so the rebind reads 0 and hides the
        // badge.
        data.setUpdateCount(0);
        PageIntent pageIntent = new PageIntent("channel/feed", data.getId());
        pageIntent.putExtra("channelId", data.getId());
        Sdk.page().gotoPage(pageIntent, null);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public boolean onLongClick(int position, MySubListResponse.SubChannels data) {
        return false;
    }

    @Override
    public void onBindViewHolder(MySubListResponse.SubChannels data) {
        // Loads the channel's cover image, not its icon as the two-button row does.
        Sdk.image().bind(yl_iv_image, data.getCover(), imageOptions);
        yl_tv_title.setText(data.getName());
        yl_tv_summary.setText(data.getIntro());
        int count = data.getUpdateCount();
        // The badge is shown only for a positive count. The text is still set when the badge is
        // hidden, with 999 passed to formatCount as its limit.
        yl_rv_roundview.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        yl_rv_roundview.setText(StringUtil.formatCount(count, 999));
        // Example: with 5 items the last position is 4, so only the row at position 4 hides its
        // divider.
        boolean isLast = getItemPosition() == getDataSet().getCount() - 1;
        yl_divider.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);
        // Unlike ChannelTagItemHolder, this holder casts without a type check.
        this.channelListener = (ChannelListener) listener;
    }
}
