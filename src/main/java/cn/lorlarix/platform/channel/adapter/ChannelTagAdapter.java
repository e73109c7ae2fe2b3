/*
 * Lays out tag pictures in rows of up to three cells whose sizes come from the screen width. A row
 * with more than two items shows three equal square cells. A row with one or two items shows one
 * double-width cell beside one single cell, and the first item's isWide flag says which side is
 * wide. Each image is tagged with its item, so a tap toggles that item's isCheck, rebinds the list
 * and notifies the optional OnItemChangeListener.
 */
package cn.lorlarix.platform.channel.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.channel.adapter.model.ChildChannelTagModel;
import cn.lorlarix.platform.commons.cardlist.AbsGroupCardAdapter;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

public class ChannelTagAdapter extends AbsGroupCardAdapter<ChildChannelTagModel> {

    private ImageOptions imageOptions;

    /**
     * wideWidth spans two cells plus the gap between them; narrowWidth equals cellSize, which is
     * also every cell's height.
     */
    private int wideWidth;
    private int narrowWidth;
    private int cellSize;

    private OnItemChangeListener itemChangeListener;

    public ChannelTagAdapter(Context mContext, IAdapterBinder binder) {
        super(mContext, binder, R.layout.yl_widget_channel_tag_item);
        imageOptions = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .build();

        int screenWidth = DensityUtil.getScreenWidth();
        // Three cells share the screen width minus 10dp padding on each side and two 9dp gaps.
        // Example: a 1080px screen at density 3 gives (1080 - 60 - 54) / 3 = 322px per cell.
        // Integer division drops any remainder.
        cellSize = (screenWidth - DensityUtil.dip2px(10) * 2 - DensityUtil.dip2px(9) * 2) / 3;
        narrowWidth = cellSize;
        // With the example above, 322 * 2 + 27 = 671px, so a wide cell lines up with two narrow
        // cells and their gap.
        wideWidth = cellSize * 2 + DensityUtil.dip2px(9);

    }

    @Override
    public void bindNormal(AbsViewHolder holder, ChildChannelTagModel data, int position) {
        // items must hold at least one entry, because the first item is read in every case.
        NormalHolder viewHolder = (NormalHolder) holder;
        // Rows with more than two items show three narrow cells.
        if (data.items.size() > 2) {
            viewHolder.image1.getLayoutParams().width = narrowWidth;
            viewHolder.image1.getLayoutParams().height = cellSize;

            viewHolder.image3.setVisibility(View.VISIBLE);
            viewHolder.check3.setVisibility(View.VISIBLE);

            // Because narrowWidth equals cellSize, image3 is resized only when a recycled holder
            // left it at another width.
            if (viewHolder.image3.getLayoutParams() != null
                    && viewHolder.image3.getLayoutParams().width != cellSize) {
                viewHolder.image3.getLayoutParams().width = narrowWidth;
                viewHolder.image3.getLayoutParams().height = cellSize;
            }

            Sdk.image().bind(viewHolder.image3, data.items.get(2).photoUrl, imageOptions);
            viewHolder.check3.setSelected(data.items.get(2).isCheck);

            if (viewHolder.image2.getLayoutParams().width != cellSize) {
                viewHolder.image2.getLayoutParams().width = narrowWidth;
                viewHolder.image2.getLayoutParams().height = cellSize;
            }
        } else {
            viewHolder.image3.setVisibility(View.GONE);
            viewHolder.check3.setVisibility(View.GONE);

            // isWide on the first item puts the wide cell on the left; otherwise the second cell
            // is wide. Both widths are set either way, because a recycled holder may carry the
            // opposite layout.
            if (data.items.get(0).isWide) {
                viewHolder.image1.getLayoutParams().width = wideWidth;
                viewHolder.image1.getLayoutParams().height = cellSize;

                viewHolder.image2.getLayoutParams().width = narrowWidth;
                viewHolder.image2.getLayoutParams().height = cellSize;
            } else {
                viewHolder.image1.getLayoutParams().width = narrowWidth;
                viewHolder.image1.getLayoutParams().height = cellSize;

                viewHolder.image2.getLayoutParams().width = wideWidth;
                viewHolder.image2.getLayoutParams().height = cellSize;
            }
        }

        // The first cell is always bound, tagged with its item and made clickable, whatever the
        // row size.
        Sdk.image().bind(viewHolder.image1, data.items.get(0).photoUrl, imageOptions);
        viewHolder.check1.setSelected(data.items.get(0).isCheck);
        viewHolder.image1.setTag(data.items.get(0));
        viewHolder.image1.setOnClickListener(this);

        // The last row can hold a single item; its second cell is then hidden.
        boolean hasSecond = data.items.size() > 1;
        viewHolder.image2.setVisibility(hasSecond ? View.VISIBLE : View.GONE);
        viewHolder.check2.setVisibility(hasSecond ? View.VISIBLE : View.GONE);
        if (hasSecond) {
            Sdk.image().bind(viewHolder.image2, data.items.get(1).photoUrl, imageOptions);
            viewHolder.check2.setSelected(data.items.get(1).isCheck);
            viewHolder.image2.setTag(data.items.get(1));
            viewHolder.image2.setOnClickListener(this);
        }

        // The third cell gets a tag and listener only in three-item rows; in shorter rows it is
        // hidden, so it cannot be tapped.
        if (data.items.size() > 2) {
            viewHolder.image3.setTag(data.items.get(2));
            viewHolder.image3.setOnClickListener(this);
        }
    }

    @Override
    public AbsViewHolder getNormalHolder(View view, AbsRecyclerAdapter adapter) {
        return new NormalHolder(view, adapter);
    }

    @Override
    public void onClick(View v) {
        // Only image views receive this listener, and every one is tagged with an Item, so the
        // cast holds; a null tag is ignored.
        ChildChannelTagModel.Item item = (ChildChannelTagModel.Item) v.getTag();
        if (item != null) {
            // Flipping isCheck in the shared item and rebinding is what moves the check mark; the
            // listener is told after the change is made.
            item.isCheck = !item.isCheck;
            notifyDataSetChanged();
            if (itemChangeListener != null) {
                itemChangeListener.onItemChange();
            }
        }
    }

    class NormalHolder extends AbsViewHolder {
        ImageView image1;
        ImageView image2;
        ImageView image3;

        View check1;
        View check2;
        View check3;

        public NormalHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            image1 = (ImageView) itemView.findViewById(R.id.yl_iv_1);
            image2 = (ImageView) itemView.findViewById(R.id.yl_iv_2);
            image3 = (ImageView) itemView.findViewById(R.id.yl_iv_3);
            check1 = itemView.findViewById(R.id.yl_iv_check_1);
            check2 = itemView.findViewById(R.id.yl_iv_check_2);
            check3 = itemView.findViewById(R.id.yl_iv_check_3);
            // New holders start with the second and third cells at single-cell size; bindNormal
            // later widens the cell that needs it.
            ViewGroup.LayoutParams layoutParams2 = image2.getLayoutParams();
            if (layoutParams2 != null) {
                layoutParams2.height = cellSize;
                layoutParams2.width = narrowWidth;
            }
            ViewGroup.LayoutParams layoutParams3 = image3.getLayoutParams();
            if (layoutParams3 != null) {
                layoutParams3.height = cellSize;
                layoutParams3.width = narrowWidth;
            }
        }
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one, and null turns
     * notification off.
     */
    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.itemChangeListener = onItemChangeListener;
    }

    public interface OnItemChangeListener {
        void onItemChange();
    }
}
