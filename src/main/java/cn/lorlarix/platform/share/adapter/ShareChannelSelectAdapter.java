/*
 * Shows channels as checkable rows with an icon and a title, and keeps each row's checked state on
 * its Channel object. The caller's list is kept as passed, not copied. Changes made through
 * setChecked or clearCheck therefore land in that list, and getCheckedCount and
 * getSelectedChannels read them back from it. getView reuses row views through a tagged holder,
 * and only the last row shows the bottom divider.
 */
package cn.lorlarix.platform.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.post.model.PostChannelResult.Channel;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public final class ShareChannelSelectAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, which getCount and getItem treat as empty; the selection helpers and getView
     * need it non-null.
     */
    private List<Channel> channels;

    private ImageOptions imageOptions;

    public ShareChannelSelectAdapter(Context context, List<Channel> dateSet) {
        this.context = context;
        this.channels = dateSet;

        // Avatar-sized options, built once and shared by every row's icon load.
        imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(0)
                .setLoadingDrawableId(0)
                .build();
    }


    @Override
    public int getCount() {
        return channels != null ? channels.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return channels != null ? channels.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id only stays stable while the list order does.
        return i;
    }

    /**
     * Unselects every channel in place; rows on screen show the change only after the list is
     * redrawn.
     */
    public void clearCheck() {
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).setSelected(false);
        }
    }

    public int getCheckedCount() {
        int result = 0;
        for (int i = 0; i < channels.size(); i++) {
            if (channels.get(i).isSelected()) {
                result++;
            }
        }
        return result;
    }

    /**
     * Returns a new list holding the selected channels in list order; the Channel objects are
     * shared with the adapter's list.
     */
    public ArrayList<Channel> getSelectedChannels() {
        ArrayList<Channel> result = new ArrayList<>();
        for (int i = 0; i < channels.size(); i++) {
            Channel channel = channels.get(i);
            if (channel.isSelected()) {
                result.add(channel);
            }
        }
        return result;
    }

    /**
     * position must be within the list, otherwise List.get throws.
     */
    public boolean isChecked(int position) {
        return channels.get(position).isSelected();
    }


    public void setChecked(int position, boolean checked) {
        channels.get(position).setSelected(checked);
    }

    class ItemHolder {
        @BindView(R.id.yl_check_toggle)
        CheckBox yl_check_toggle;
        @BindView(R.id.yl_iv_icon)
        ImageView yl_iv_icon;
        @BindView(R.id.yl_tv_title)
        TextView yl_tv_title;
        @BindView(R.id.yl_divider)
        View yl_divider;
        @BindView(R.id.yl_divider_bottom)
        View yl_divider_bottom;

        /**
         * Set from the position at inflate time and not refreshed when the row is reused, which is
         * why getView reads channels.get(i) instead.
         */
        Channel channel;

        public ItemHolder(View view, Channel data) {
            channel = data;
            Sdk.view().inject(this, view);
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.yl_fragment_post_channel_item, viewGroup, false);
            // The holder is created once per inflated row and kept as the view tag, so recycled
            // rows skip the inflate and view lookups.
            holder = new ItemHolder(view, channels.get(i));
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }
        Channel data = channels.get(i);
        holder.yl_tv_title.setText(data.getName());
        holder.yl_check_toggle.setChecked(data.isSelected());
        // Clearing the icon when there is no cover keeps a recycled row from showing the previous
        // channel's image.
        if (data.getCover() != null) {
            Sdk.image().bind(holder.yl_iv_icon, data.getCover(), imageOptions, null);
        } else {
            holder.yl_iv_icon.setImageDrawable(null);
        }
        // For example, with 3 channels, row 2 hides yl_divider and shows yl_divider_bottom. Both
        // branches set both views because a recycled row keeps whatever state it had before.
        if (i == channels.size() - 1) {
            holder.yl_divider.setVisibility(View.GONE);
            holder.yl_divider_bottom.setVisibility(View.VISIBLE);
        } else {
            holder.yl_divider.setVisibility(View.VISIBLE);
            holder.yl_divider_bottom.setVisibility(View.GONE);
        }
        return view;
    }
}
