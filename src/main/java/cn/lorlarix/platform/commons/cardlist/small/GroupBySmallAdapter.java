/*
 * Binds ChildSmallModel items into TemplateCardSmall views in a group card list and handles taps
 * on each avatar. getNormalHolder builds a NormalHolder for each view. If onSummaryLayoutCallback
 * is set when the holder is created, the holder asks it for a summary layout, and bindNormal later
 * fills that layout through the same callback. Each avatar carries its adapter position as a tag,
 * so onClick can look up the tapped item and open a profile page.
 */
package cn.lorlarix.platform.commons.cardlist.small;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.adapter.model.ChildChannelModel;
import cn.lorlarix.platform.commons.cardlist.AbsGroupCardAdapter;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.ISummaryLayout;
import cn.lorlarix.sdk.app.widget.template.TemplateCardSmall;
import cn.lorlarix.sdk.image.ImageOptions;

/**
 * 按组处理的小卡
 *
 */
public class GroupBySmallAdapter extends AbsGroupCardAdapter<ChildSmallModel> {

    /**
     * One option set is shared by all avatars: it draws them circular and uses the same
     * placeholder while loading and on failure.
     */
    private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
            .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
            .setLoadingDrawableId(R.drawable.bg_avatar_placeholder).setCircular(true).build();

    public GroupBySmallAdapter(Context mContext, IAdapterBinder binder) {
        super(mContext, binder, R.layout.yl_widget_template_small_view);
    }

    @Override
    public void bindNormal(AbsRecyclerAdapter.AbsViewHolder holder, ChildSmallModel data, int position) {
        NormalHolder viewHolder = (NormalHolder) holder;

        viewHolder.card.setTitle(data.getTitle());
        viewHolder.card.setAvatar(data.getPhotoUrl(), avatarOptions);
        // A sex value of 0 picks the girl icon; any other value, such as 1 or -1, picks the boy
        // icon.
        viewHolder.card.setTitleIconSmall(data.getSex() == 0 ? R.drawable.ico_list_girl_large
                : R.drawable.ico_list_boy_large);
        viewHolder.card.setTitleIcon(data.isHasStudio() ? R.drawable.ic_studio_jiang : 0);

        viewHolder.card.setSummary(data.getSummary());
        // onClick reads this position tag back, and rebinding a recycled view overwrites it with
        // the new position.
        viewHolder.card.getAvatar().setOnClickListener(this);
        viewHolder.card.getAvatar().setTag(position);
        // summaryLayout stays null when no callback existed at holder creation, so those cards
        // skip this block.
        if (null != viewHolder.summaryLayout) {
            if (null != data.getSummaryData() && data.getSummaryData().isShow()) {
                viewHolder.summaryLayout.inflaterView().setVisibility(View.VISIBLE);
                onSummaryLayoutCallback.onBindSummaryLayout(viewHolder.summaryLayout, data.getSummaryData());
            } else {
                // INVISIBLE keeps the layout's space in the card, whereas GONE would remove it.
                viewHolder.summaryLayout.inflaterView().setVisibility(View.INVISIBLE);
            }
        }
    }


    @Override
    public AbsRecyclerAdapter.AbsViewHolder getNormalHolder(View view, AbsRecyclerAdapter adapter) {
        return new NormalHolder(view, adapter);
    }
    @Override
    public void onClick(View v) {
        int pos = (Integer) v.getTag();

        // The profile page opens only when the item at that position is a ChildChannelModel with a
        // non-empty id; otherwise the tap does nothing.
        if (getItem(pos) instanceof ChildChannelModel) {
            ChildChannelModel item = (ChildChannelModel) getItem(pos);
            if (!TextUtils.isEmpty(item.getId())) {
                Bundle bun = new Bundle();
                bun.putString("userId", item.getId());
                bun.putString("nickName", item.getTitle());
                YlPageManager.INSTANCE.openPage("person/profile", item.getId(), bun);
            }
        }
    }
    class NormalHolder extends AbsRecyclerAdapter.AbsViewHolder {
        private TemplateCardSmall card;
        ISummaryLayout summaryLayout;

        public NormalHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            // The item view is cast directly to TemplateCardSmall, so the root of the inflated
            // layout must be one.
            card = (TemplateCardSmall) itemView;
            if (null != onSummaryLayoutCallback) {
                summaryLayout = onSummaryLayoutCallback.getSummaryLayout(GroupBySmallAdapter.this.getContext());
                card.setSummaryLayout(summaryLayout);
            }
        }
    }
}
