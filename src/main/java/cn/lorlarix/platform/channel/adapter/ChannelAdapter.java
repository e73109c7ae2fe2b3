/*
 * Shows a list of channels, each with an avatar, title, description, an optional extra description
 * and a follow button. Each bind stores the channel model on the button as its tag. A tap on the
 * button reads the model back from the tag and sends a follow or unfollow HTTP request, chosen by
 * the model's current isFollow value. A successful response writes the new isFollow value into
 * that same model and rebinds the list, so the button label follows the server result. The hosting
 * page shows a progress indicator while the request is running.
 */
package cn.lorlarix.platform.channel.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.adapter.model.ChildChannelModel;
import cn.lorlarix.platform.channel.model.ChannelFollowParams;
import cn.lorlarix.platform.channel.model.ChannelFollowResponse;
import cn.lorlarix.platform.channel.model.ChannelUnFollowParams;
import cn.lorlarix.platform.commons.cardlist.AbsGroupCardAdapter;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;

public class ChannelAdapter extends AbsGroupCardAdapter<ChildChannelModel> {

    /**
     * Loads avatar-sized images and uses the avatar placeholder both while loading and on failure;
     * it is built once in the constructor and shared by every bind.
     */
    private ImageOptions imageOptions;

    private int titleMargin = DensityUtil.dip2px(13);
    private int descriptionMargin = DensityUtil.dip2px(18);
    private int extraDescriptionMargin = DensityUtil.dip2px(23);
    private int attentionMargin = DensityUtil.dip2px(5);
    private int noMargin = DensityUtil.dip2px(0);
    private int avatarMargin = DensityUtil.dip2px(10);

    /**
     * The hosting page: it supplies the activity to the base adapter and shows or dismisses the
     * progress indicator around follow requests.
     */
    private PageFragment page;

    public ChannelAdapter(PageFragment page, IAdapterBinder binder) {
        super(page.getAttachedActivity(), binder, R.layout.yl_widget_channels_item);
        this.page = page;
        imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .build();

        // Header rows between groups use their own layout, separate from the channel item layout
        // passed to super.
        setGroupLayoutRes(R.layout.yl_widget_channel_item_header);
    }

    @Override
    public void bindNormal(AbsViewHolder holder, ChildChannelModel data, int position) {
        NormalHolder viewHolder = (NormalHolder) holder;
        viewHolder.title.setText(data.getTitle());
        viewHolder.description.setText(data.description);

        // Holders are recycled, so the extra-description view must be hidden or shown on every
        // bind; otherwise a row without extra text could keep another channel's text.
        if (TextUtils.isEmpty(data.desExtra)) {
            viewHolder.descriptionExtra.setVisibility(View.GONE);
        } else {
            viewHolder.descriptionExtra.setVisibility(View.VISIBLE);
            viewHolder.descriptionExtra.setText(data.desExtra);
        }

        Sdk.image().bind(viewHolder.avatar, data.photoUrl, imageOptions);

        RelativeLayout.LayoutParams avatarParams = (RelativeLayout.LayoutParams) viewHolder.avatar.getLayoutParams();
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) viewHolder.title.getLayoutParams();
        RelativeLayout.LayoutParams attentionParams = (RelativeLayout.LayoutParams) viewHolder.attention.getLayoutParams();

        // The tag carries the bound model, so onClick can tell which channel was tapped without
        // looking up a position.
        viewHolder.attention.setTag(data);
        // Only 0 counts as not followed (unselected, follow label); any other value is shown as
        // already followed.
        if (data.isFollow == 0) {
            viewHolder.attention.setSelected(false);
            viewHolder.attention.setText("关注");
        } else {
            viewHolder.attention.setSelected(true);
            viewHolder.attention.setText("已关注");
        }
        viewHolder.attention.setOnClickListener(this);
    }

    @Override
    public AbsViewHolder getNormalHolder(View view, AbsRecyclerAdapter adapter) {
        return new NormalHolder(view, adapter);
    }

    class NormalHolder extends AbsViewHolder {
        ImageView avatar;
        TextView title;
        TextView description;
        TextView descriptionExtra;
        TextView attention;

        public NormalHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            avatar = (ImageView) itemView.findViewById(R.id.yl_iv_head);
            title = (TextView) itemView.findViewById(R.id.yl_tv_title);
            description = (TextView) itemView.findViewById(R.id.yl_tv_description);
            descriptionExtra = (TextView) itemView.findViewById(R.id.yl_tv_description_extra);
            attention = (TextView) itemView.findViewById(R.id.yl_tv_attention);
        }
    }

    @Override
    public void onClick(View v) {
        // The base adapter's click handling runs first; this override only adds handling for the
        // follow button.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.yl_tv_attention: {
                // instanceof is false for null, so a button with no model tag is ignored.
                if (v.getTag() != null && v.getTag() instanceof ChildChannelModel) {
                    ChildChannelModel data = (ChildChannelModel) v.getTag();
                    // The flag is true when the channel is not yet followed, so the tap toggles:
                    // isFollow 0 sends a follow request, and 1 sends an unfollow request.
                    requestAttention(data, data.isFollow == 0);
                }
            }
            break;
        }
    }

    /**
     * 请求关注频道
     *
     * @param data       频道
     * @param isFollowed 是否关注
     */
    private void requestAttention(final ChildChannelModel data, final boolean isFollowed) {
        // An empty channel id makes the tap do nothing: no request is sent and no progress is
        // shown.
        if (!TextUtils.isEmpty(data.getId())) {
            page.showProgress(true);
            RequestParams params;
            // true builds follow params and false builds unfollow params; both carry only the
            // channel id.
            if (isFollowed) {
                params = new ChannelFollowParams();
                ((ChannelFollowParams) params).channelId = data.getId();
            } else {
                params = new ChannelUnFollowParams();
                ((ChannelUnFollowParams) params).channelId = data.getId();
            }
            Sdk.http().get(params, new Callback.CommonCallback<ChannelFollowResponse>() {
                @Override
                public void onSuccess(ChannelFollowResponse result) {
                    // The model is changed only after the server succeeds, and
                    // notifyDataSetChanged then rebinds the rows so the button shows the new
                    // state.
                    if (isFollowed) {
                        ToastUtil.show("关注成功");
                        data.isFollow = 1;
                    } else {
                        ToastUtil.show("取消成功");
                        data.isFollow = 0;
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // On failure the model is left unchanged, so the button keeps its previous
                    // state and only a toast is shown.
                    if (isFollowed) {
                        ToastUtil.show("关注失败");
                    } else {
                        ToastUtil.show("取消失败");
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                    // The progress indicator shown before the request is dismissed here rather
                    // than in onSuccess or onError, so both paths dismiss it.
                    page.dismissProgress();
                }
            });
        }
    }
}
