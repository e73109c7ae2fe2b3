/*
 * Backs a list where the user ticks channels: each row shows a channel's name, its cover image and
 * a checkbox. The selection is stored on the Channel objects themselves rather than in the
 * adapter. Callers change it with setChecked, read it back with getSelectedChannels, or reset it
 * with clearCheck. A row only reflects a change once getView runs for it again, because only
 * getView copies the selected state into the checkbox.
 */
package cn.lorlarix.platform.post.adapter;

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
import cn.lorlarix.platform.post.model.PostChannelResult;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.ArrayList;
import java.util.List;

public final class PostChannelSelectAdapter extends BaseAdapter {

    /**
     * Kept by reference, not copied, so selection changes made here show up in the caller's list
     * and the other way round.
     */
    private List<PostChannelResult.Channel> channels;
    private Context context;
    private ImageOptions imageOptions;

    public PostChannelSelectAdapter(Context context, List<PostChannelResult.Channel> dateSet) {
        this.context = context;
        this.channels = dateSet;

        // Built once and reused for every row's cover load.
        this.imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(0).setLoadingDrawableId(0)
                .build();
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows; clearCheck, getSelectedChannels, isChecked and
        // setChecked skip this check and need a non-null list.
        return channels != null ? channels.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return channels != null ? channels.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id follows the row, not the channel, when the list
        // changes.
        return i;
    }

    public void clearCheck() {
        for (int i = 0; i < channels.size(); i++) {
            channels.get(i).setSelected(false);
        }
    }

    /**
     * Returns a new list, in list order, holding the same Channel objects. For example, with A and
     * C selected out of A, B, C it returns A then C.
     */
    public ArrayList<PostChannelResult.Channel> getSelectedChannels() {
        ArrayList<PostChannelResult.Channel> result = new ArrayList<PostChannelResult.Channel>();
        for (int i = 0; i < channels.size(); i++) {
            PostChannelResult.Channel channel = channels.get(i);
            if (channel.isSelected()) {
                result.add(channel);
            }
        }
        return result;
    }

    public boolean isChecked(int position) {
        return channels.get(position).isSelected();
    }

    /**
     * Updates only the model; the checkbox redraws on the next getView for this row.
     */
    public void setChecked(int position, boolean value) {
        channels.get(position).setSelected(value);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemHolder itemHolder;
        // A holder is made only for a newly inflated row and kept in its tag, so a recycled row
        // skips the id lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.yl_fragment_post_channel_item, viewGroup, false);
            // The holder keeps the channel at inflation time, but the binding below always reads
            // channels.get(i), so a reused row still shows its current item.
            itemHolder = new ItemHolder(view, channels.get(i));
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }

        PostChannelResult.Channel data = channels.get(i);
        itemHolder.yl_tv_title.setText(data.getName());
        itemHolder.yl_check_toggle.setChecked(data.isSelected());
        // Clearing the drawable when there is no cover keeps a recycled row from showing the
        // previous channel's icon.
        if (data.getCover() != null) {
            Sdk.image().bind(itemHolder.yl_iv_icon, data.getCover(), imageOptions, null);
        } else {
            itemHolder.yl_iv_icon.setImageDrawable(null);
        }
        // Both dividers are set on every pass because views are reused. With 3 channels, rows 0
        // and 1 show the inner divider, and row 2 shows only the bottom one.
        if (i == (channels.size() - 1)) {
            itemHolder.yl_divider.setVisibility(View.GONE);
            itemHolder.yl_divider_bottom.setVisibility(View.VISIBLE);
        } else {
            itemHolder.yl_divider.setVisibility(View.VISIBLE);
            itemHolder.yl_divider_bottom.setVisibility(View.GONE);
        }

        return view;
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
         * Set only when the holder is built and not updated when the row is reused.
         */
        PostChannelResult.Channel channel;

        public ItemHolder(View view, PostChannelResult.Channel data) {
            this.channel = data;
            Sdk.view().inject(this, view);
        }
    }

}
