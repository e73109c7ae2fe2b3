/*
 * Shows recommended channels, grouped by tag, in a list that mixes header rows, channel rows and
 * group rows. The model's getViewType picks the row kind: type 1 is a head row with only a title,
 * and any other type is a full channel row. Channel rows show an avatar, a title, an optional
 * description and a follow badge whose look depends on the model's status code. Group rows are
 * bound from a GroupModel title through onBindGroupViewHolder.
 */
package cn.lorlarix.platform.channel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.adapter.model.ChildChannelRecommendByTagModel;
import cn.lorlarix.platform.commons.cardlist.GroupModel;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;

public class ChannelRecommendByTagAdapter extends AbsRecyclerAdapter<ChildChannelRecommendByTagModel> {

    /**
     * Avatar-size image options with the avatar placeholder for loading and failure, shared by all
     * channel rows.
     */
    private ImageOptions imageOptions;

    public ChannelRecommendByTagAdapter(Context mContext, IAdapterBinder binder) {
        super(mContext, binder, R.layout.yl_widget_channels_recommend_by_tag, R.layout.yl_widget_channels_recommend_by_tag_group);
        imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .build();
        setGroupLayoutRes(R.layout.yl_widget_channels_recommend_by_tag_header);
    }

    /**
     * Binds a channel row; the holder must be a NormalHolder, which onCreateViewHolder guarantees
     * for any view type other than 1.
     */
    public void bindNormal(AbsViewHolder holder, ChildChannelRecommendByTagModel data, int position) {
        NormalHolder viewHolder = (NormalHolder) holder;
        viewHolder.title.setText(data.getTitle());
        viewHolder.description.setText(data.description);
        // The description is hidden when empty so the row closes up, and shown again otherwise
        // because a recycled holder may have hidden it.
        if (TextUtils.isEmpty(data.description)) {
            viewHolder.description.setVisibility(View.GONE);
        } else {
            viewHolder.description.setVisibility(View.VISIBLE);
        }

        Sdk.image().bind(viewHolder.avatar, data.photoUrl, imageOptions);

        // status picks the badge: 1 has no background and is unselected, 2 has the themed
        // background and is unselected, and 3 has the themed background and is selected. Any other
        // value hides the badge. Every branch sets visibility, because holders are reused between
        // rows.
        if (data.status == 1) {
            viewHolder.attention.setVisibility(View.VISIBLE);
            // Resource id 0 removes the background, so this badge is shown as plain text.
            viewHolder.attention.setBackgroundResource(0);
            viewHolder.attention.setText("默认关注");
            viewHolder.attention.setSelected(false);
        } else if (data.status == 2) {
            viewHolder.attention.setVisibility(View.VISIBLE);
            viewHolder.attention.setBackgroundResource(R.drawable.bg_shap_theme_white_select);
            viewHolder.attention.setText("已关注");
            viewHolder.attention.setSelected(false);
        } else if (data.status == 3) {
            viewHolder.attention.setVisibility(View.VISIBLE);
            viewHolder.attention.setBackgroundResource(R.drawable.bg_shap_theme_white_select);
            viewHolder.attention.setText("关注");
            viewHolder.attention.setSelected(true);
        } else {
            viewHolder.attention.setVisibility(View.GONE);
        }
    }

    /**
     * Head rows show only the title; the holder is a HeadHolder when the view type is 1.
     */
    public void bindHead(AbsViewHolder holder, ChildChannelRecommendByTagModel data, int position) {
        HeadHolder viewHolder = (HeadHolder) holder;
        viewHolder.title.setText(data.getTitle());
    }

    public void bindGroup(AbsViewHolder holder, ChildChannelRecommendByTagModel data, int position) {
        GroupHolder viewHolder = (GroupHolder) holder;
        viewHolder.title.setText(data.getTitle());
    }

    class NormalHolder extends AbsViewHolder {
        ImageView avatar;
        TextView title;
        TextView description;
        TextView attention;

        public NormalHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            avatar = (ImageView) itemView.findViewById(R.id.yl_iv_head);
            title = (TextView) itemView.findViewById(R.id.yl_tv_title);
            description = (TextView) itemView.findViewById(R.id.yl_tv_description);
            attention = (TextView) itemView.findViewById(R.id.yl_tv_attention);
        }
    }

    class HeadHolder extends AbsViewHolder {

        TextView title;

        public HeadHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            title = (TextView) itemView.findViewById(R.id.yl_tv_title);
        }
    }

    class GroupHolder extends AbsViewHolder {

        TextView title;

        public GroupHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            title = (TextView) itemView.findViewById(R.id.yl_tv_title);
        }
    }

    /**
     * The view type comes straight from the model at that position, so creating and binding a row
     * agree only if the model reports the same type both times.
     */
    @Override
    public int getRecyclerItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override
    public void onBindItemViewHolder(AbsViewHolder viewHolder, ChildChannelRecommendByTagModel data, int position, int realPosition) {
        // Type 1 rows are bound as heads and all other types as channel rows, which matches the
        // holder chosen in onCreateViewHolder.
        if (getRecyclerItemViewType(position) == 1) {
            bindHead(viewHolder, data, position);
        } else {
            bindNormal(viewHolder, data, position);
        }
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
        // Holder choice must match the binding above: type 1 gives a HeadHolder, and every other
        // type gives a NormalHolder.
        return viewType == 1 ? new HeadHolder(view, this) : new NormalHolder(view, this);
    }

    @Override
    public AbsViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType, View view) {
        return new GroupHolder(view, this);
    }

    /**
     * Group data is cast to GroupModel, so group entries must be GroupModel instances or this
     * throws ClassCastException.
     */
    @Override
    public void onBindGroupViewHolder(AbsViewHolder viewHolder, Object data, int position, int realPosition) {
        GroupHolder holder = (GroupHolder) viewHolder;
        GroupModel groupModel = (GroupModel) data;
        holder.title.setText(groupModel.getTitle());
    }
}
