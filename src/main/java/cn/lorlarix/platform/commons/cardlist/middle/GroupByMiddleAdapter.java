/*
 * Binds ChildMiddleModel rows into TemplateCardMiddleView cards inside the grouped card list. The
 * constructor hands the card layout to AbsGroupCardAdapter, getNormalHolder wraps each inflated
 * card in a HolderNormal, and bindNormal fills that card for each position. When
 * onSummaryLayoutCallback is set, each holder creates its own summary layout once. bindNormal
 * later feeds that layout the row's summary data through the same callback.
 */
package cn.lorlarix.platform.commons.cardlist.middle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.cardlist.AbsGroupCardAdapter;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.adapter.IAdapterGroupBinder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.ISummaryLayout;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;

/**
 * 组+行（中）
 */

public class GroupByMiddleAdapter extends AbsGroupCardAdapter<ChildMiddleModel> {

    /**
     * Shared by every row: avatar-sized, center-cropped and not circular, with the same
     * placeholder drawable while loading and on failure.
     */
    private ImageOptions imageOptions            = new YlImageOptions.Builder(ImageSize.AVATAR)
                                                                .setFailureDrawableId(R.drawable.bg_pic_placeholder)
                                                                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                                                                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                                                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                                                                .setCircular(false)
                                                                .build();

    public GroupByMiddleAdapter(Context mContext, IAdapterBinder binder) {
        super(mContext, binder, R.layout.yl_widget_template_middle_view);
    }

    @Override
    public void bindNormal(AbsViewHolder holder, ChildMiddleModel data, int position) {
        HolderNormal viewHolder = (HolderNormal) holder;
        boolean hasDivider = false;

        // The last row never gets a bottom divider. With 5 rows, position 4 fails this test and
        // hasDivider stays false.
        if (position < mBinder.getCount() - 1) {
            if (mBinder.isGroupBinder()) {
                // A child row gets a divider unless the next row is a child of view type 1. Group
                // rows always get one.
                if (((IAdapterGroupBinder)mBinder).isGroup(position) == false) {
                    // Looking at position + 1 is in range because the outer check keeps position
                    // below getCount() - 1.
                    hasDivider = ((IAdapterGroupBinder)mBinder).isGroup(position + 1)
                            || getRecyclerItemViewType(position + 1) != 1;
                } else {
                    hasDivider = true;
                }
            } else {
                // Without group information, every row except the last gets a divider.
                hasDivider = true;
            }
        }

        TemplateCardMiddleView card = viewHolder.card;
        card.setTitle(data.getTitle());
        // Every row shows the same tag drawable beside its summary text.
        card.setSummary(R.drawable.ic_find_groupchat_list_tag, data.getSummary());
        card.setSummaryAttach(data.getSummaryAttach());
        card.setSubSummary(data.getSubSummary());
        // Top dividers are always off, so rows are separated only by the bottom divider decided
        // above.
        card.setDividerTop(false);
        card.setDividerBottom(hasDivider);
        card.setImage(data.getPhotoUrl(), imageOptions);
        // summaryLayout is null when no callback existed at holder creation; in that case the
        // summary area is left as it is.
        if (viewHolder.summaryLayout != null) {
            if (data.getSummaryData() == null || !data.getSummaryData().isShow()) {
                // Hidden whenever the summary data is missing or reports isShow false.
                // ScoreSummaryData always reports false, so its rows land here.
                viewHolder.card.setSummaryLayoutVisible(View.INVISIBLE);
            } else {
                viewHolder.card.setSummaryLayoutVisible(View.VISIBLE);
                // The callback is reached only for shown summaries, so it never receives null
                // summary data.
                onSummaryLayoutCallback.onBindSummaryLayout(viewHolder.summaryLayout, data.getSummaryData());
            }
        }
    }

    @Override
    public AbsViewHolder getNormalHolder(View view, AbsRecyclerAdapter adapter) {
        return new HolderNormal(view, adapter);
    }

    /**
     * Casts the item view to TemplateCardMiddleView, so the layout given to the constructor must
     * inflate that view at its root.
     */
    class HolderNormal extends AbsViewHolder {
        TemplateCardMiddleView card;
        ISummaryLayout summaryLayout;

        public HolderNormal(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            this.card = (TemplateCardMiddleView) itemView;
            if (onSummaryLayoutCallback != null) {
                // The callback is read when the holder is created. Holders made before it was set
                // keep a null summaryLayout, and bindNormal skips their summary area.
                summaryLayout = onSummaryLayoutCallback.getSummaryLayout(GroupByMiddleAdapter.this.getContext());
                card.setSummaryLayout(summaryLayout);
            }
        }
    }
}
