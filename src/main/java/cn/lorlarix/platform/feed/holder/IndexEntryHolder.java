/*
 * Shows a two-column grid of entries inside one row of an outer list, with a background image
 * behind the grid. Subclasses supply the entries and their collection through the abstract
 * getters. On each bind the holder copies the entries into its own list, which the inner adapter
 * shares. It then hides or shows the section and refreshes the adapter. The custom grid layout
 * manager adds up the heights of all rows, so the inner list is measured at its full height.
 */
package cn.lorlarix.platform.feed.holder;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.model.IndexEntry;
import cn.lorlarix.platform.feed.model.IndexEntryCollection;
import cn.lorlarix.platform.feed.widget.FeedEntryItemView;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.CheckerUtils;

import java.util.ArrayList;

public abstract class IndexEntryHolder extends AttachmentViewHolder {

    private GridLayoutManager layoutManager;
    private RecyclerView          recyclerView;
    /**
     * Package-private, so code in this package can reach the inner adapter; it reads from
     * entryList, the same list instance the holder refills.
     */
    IndexEntryAdapter entryAdapter;

    private View  entryLayout;

    private static int                   entryLayoutRes = R.layout.yl_widget_home_feed_entry;
    /**
     * Created once and never replaced, because the adapter keeps this reference; every update must
     * clear and refill it in place.
     */
    private        ArrayList<IndexEntry> entryList      = new ArrayList<>();
    private ImageView      collectionBgView;
    private ImageOptions   bgImageOptions;

    public IndexEntryHolder(Context context, ViewGroup parent) {
        super(context, parent, entryLayoutRes);
        // Two spans, so the entries fill two columns per row.
        layoutManager = new NoScrollLayoutManager(context, 2);

        recyclerView = (RecyclerView) itemView.findViewById(R.id.yl_listview);
        recyclerView.setLayoutManager(layoutManager);

        entryAdapter = new IndexEntryAdapter(getContext());
        // The adapter's constructor already took entryList, and this hands it the same instance
        // again, so holder and adapter stay on one list.
        entryAdapter.setDataSet(entryList);
        recyclerView.setAdapter(entryAdapter);
        entryLayout = itemView.findViewById(R.id.yl_layout_entry);
        collectionBgView=(ImageView)itemView.findViewById(R.id.index_entry_collection_bg);
        // A white drawable shows while the image loads and when it fails, and the image is cropped
        // to fill the view.
        bgImageOptions=new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.bg_white)
                .setFailureDrawableId(R.drawable.bg_white)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }

    @Override
    public void onBindViewHolderAttachment(int position) {
        super.onBindViewHolderAttachment(position);
        // getDatas must not return null, because ArrayList.addAll throws on a null argument.
        entryList.clear();
        entryList.addAll(getDatas());
        // With no entries, both the background and the entry layout are collapsed, so the row
        // takes no space.
        if (CheckerUtils.isNullOrEmpty(entryList)) {
            collectionBgView.setVisibility(View.GONE);
            entryLayout.setVisibility(View.GONE);
        } else {
            entryLayout.setVisibility(View.VISIBLE);
            collectionBgView.setVisibility(View.VISIBLE);
            // When getIndexEntryCollection returns null, an empty string is passed in place of its
            // background.
            Sdk.image().bind(collectionBgView, getIndexEntryCollection()==null?"":getIndexEntryCollection().getBackgroundIMG(), bgImageOptions);
        }
        // Runs in both branches, so the inner list drops its old items even when the section is
        // hidden.
        entryAdapter.notifyDataSetChanged();
    }

    public abstract ArrayList<IndexEntry> getDatas();

    public abstract String getTrackerPageName();

    public abstract IndexEntryCollection getIndexEntryCollection();

    /**
     * A non-static inner class, so its constructor can pass the enclosing holder's entryList to
     * the base adapter.
     */
    public final class IndexEntryAdapter extends AbsRecyclerAdapter<IndexEntry> {

        public IndexEntryAdapter(Context context) {
            super(context, entryList, R.layout.yl_widget_feed_entry_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new NormalCardViewHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, IndexEntry data, int position, int realPosition) {
            NormalCardViewHolder holder = (NormalCardViewHolder) viewHolder;
            // The view is tagged with its position, and setData also gets the position paired with
            // the last index; with four entries, the last one receives (3, 3).
            holder.entryItemView.setTag(position);
            int size = entryList.size();
            holder.entryItemView.setData(data, Pair.create(position, size - 1));
        }

        class NormalCardViewHolder extends AbsViewHolder {
            FeedEntryItemView entryItemView;

            public NormalCardViewHolder(View itemView, AbsRecyclerAdapter<IndexEntry> adapter) {
                super(itemView, adapter);
                // The item layout must contain a FeedEntryItemView with this id, or the cast fails
                // when the holder is created.
                entryItemView = (FeedEntryItemView) itemView.findViewById(R.id.yl_layout_entry);
            }
        }
    }


    /**
     * A grid layout manager whose measured height is the sum of its rows, taken from every child
     * it measures, so the list is as tall as its content.
     */
    public static class NoScrollLayoutManager extends GridLayoutManager {

        public NoScrollLayoutManager(Context context, int count) {
            super(context, count);
        }

        @Override
        public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            int height = 0;
            // The state's count, not the adapter's: the entries can change during the outer
            // list's layout, before this list has taken the change in.
            int childCount = state.getItemCount();
            for (int i = 0; i < childCount; i++) {
                View child = recycler.getViewForPosition(i);
                measureChild(child, widthSpec, heightSpec);
                // Only the first child of each row adds height, so every row counts as tall as its
                // first item; with 5 entries in 2 spans, items 0, 2 and 4 add three row heights.
                if (i % getSpanCount() == 0) {
                    int childMeasureHeight = child.getMeasuredHeight();
                    height += childMeasureHeight;
                }
            }

            // The width comes straight from the parent's spec, while the height ignores heightSpec
            // entirely.
            int widthSize = View.MeasureSpec.getSize(widthSpec);
            setMeasuredDimension(widthSize, height);
        }
    }

}
