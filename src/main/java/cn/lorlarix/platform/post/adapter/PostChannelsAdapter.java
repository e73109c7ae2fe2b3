/*
 * Shows a read-only list of channels, each row with a name and a cover image loaded through the
 * SDK image loader. It keeps no selection state and no dividers. Rows are recycled through a
 * holder stored in each view's tag.
 */
package cn.lorlarix.platform.post.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.post.model.PostChannelResult;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.List;

public final class PostChannelsAdapter extends BaseAdapter {

    /**
     * Kept by reference, so the adapter sees any later edits the caller makes to the list.
     */
    private List<PostChannelResult.Channel> channels;
    private Context context;
    private ImageOptions imageOptions;

    public PostChannelsAdapter(Context context, List<PostChannelResult.Channel> dateSet) {
        this.context = context;
        this.channels = dateSet;

        this.imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(0).setLoadingDrawableId(0)
                .build();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for an index.
        return channels != null ? channels.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return channels != null ? channels.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ItemHolder itemHolder;
        // Inflates and binds a holder only for a new row; a reused row gets its holder back from
        // the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.yl_fragment_post_channels, viewGroup, false);
            itemHolder = new ItemHolder(view);
            view.setTag(itemHolder);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }

        PostChannelResult.Channel data = channels.get(i);
        itemHolder.yl_tv_title.setText(data.getName());
        // Clearing the drawable when there is no cover keeps a reused row from showing the
        // previous channel's image.
        if (data.getCover() != null) {
            Sdk.image().bind(itemHolder.yl_iv_icon, data.getCover(), imageOptions, null);
        } else {
            itemHolder.yl_iv_icon.setImageDrawable(null);
        }

        return view;
    }

    class ItemHolder {

        @BindView(R.id.yl_iv_icon)
        ImageView yl_iv_icon;
        @BindView(R.id.yl_tv_title)
        TextView yl_tv_title;

        public ItemHolder(View view) {
            Sdk.view().inject(this, view);
        }
    }

}
