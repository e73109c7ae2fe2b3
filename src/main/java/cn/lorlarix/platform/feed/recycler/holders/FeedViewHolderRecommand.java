/*
 * Shows a recommendation card in the feed: an optional title, up to three recommended entries and
 * an optional more bar, all read from the Recommend inside a PostChannelFeedItem. onBindViewHolder
 * stores the item in currentItem and sets each view's visibility and content. The click handlers
 * later read that same item, so a click always acts on the data bound last. A click on an entry
 * finds its position through itemViews and passes the entry's id, type and url to
 * AbsFeedAdapter.onClickAttachement, while the bar opens the more page through the SDK protocol.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.ItemMoreBarView;
import cn.lorlarix.platform.feed.adapter.AbsFeedAdapter;
import cn.lorlarix.platform.feed.model.More;
import cn.lorlarix.platform.feed.model.PostChannelFeedItem;
import cn.lorlarix.platform.feed.model.Recommend;
import cn.lorlarix.platform.feed.model.RecommendItem;
import cn.lorlarix.platform.feed.model.Title;
import cn.lorlarix.platform.feed.recycler.listeners.FeedPostListener;
import cn.lorlarix.platform.feed.ui.widget.FeedRecommendItemView;
import cn.lorlarix.platform.feed.widget.FeedTitleView;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.Divider;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.protocol.LorlarixURL;

import java.util.ArrayList;

public class FeedViewHolderRecommand extends AbsViewHolder implements IViewHolder<PostChannelFeedItem> {

    @BindView(R.id.yl_view_item1)
    FeedRecommendItemView yl_view_item1;
    @BindView(R.id.yl_view_item2)
    FeedRecommendItemView yl_view_item2;
    @BindView(R.id.yl_view_item3)
    FeedRecommendItemView yl_view_item3;
    @BindView(R.id.yl_divider_bottom)
    Divider yl_divider_bottom;
    @BindView(R.id.yl_layout_bottom_bar)
    ItemMoreBarView yl_layout_bottom_bar;
    @BindView(R.id.yl_layout_feed_title)
    FeedTitleView yl_layout_feed_title;

    /**
     * Set by setOnViewHolderListener only when the listener is a FeedPostListener; onClickItem
     * reads its tracker page name.
     */
    private FeedPostListener postListener;

    private PostChannelFeedItem currentItem;
    private ImageOptions imageOptions;
    /**
     * Fixed order of the three entry slots: slot i shows items.get(i) on bind, and a click on slot
     * i maps back to index i.
     */
    FeedRecommendItemView[] itemViews;

    public FeedViewHolderRecommand(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_feed_list_item_channel);

        imageOptions = YlImageOptions.createPictureBuilder()
                .build();
        // Captures the three field values as they stand after the super constructor; the array is
        // not refreshed if those fields change later.
        itemViews = new FeedRecommendItemView[]{yl_view_item1, yl_view_item2, yl_view_item3};
    }

    @OnClick({R.id.yl_view_item1, R.id.yl_view_item2, R.id.yl_view_item3})
    public void onClickItem(View view) {
        // Falls back to 0 when the clicked view matches no slot, so an unmatched view opens the
        // first entry.
        int index = 0;
        for (int i = 0; i < itemViews.length; i++) {
            View itemView = itemViews[i];
            if (view == itemView) {
                index = i;
            }
        }

        // Any failure is caught and only printed, such as a slot index past the end of the item
        // list or a missing listener, so the click then does nothing.
        try {
            RecommendItem item = currentItem.getRecommend().getItems().get(index);
            AbsFeedAdapter.onClickAttachement(item.getId(), item.getType(), item.getUrl(), postListener.getTrackerPageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.yl_layout_bottom_bar)
    public void onClickMore(View v) {
        Recommend recommend = currentItem.getRecommend();
        More more = recommend.getMore();
        // The native URL is tried first. When it yields no LorlarixURL, only the plain url is
        // opened.
        LorlarixURL url = LorlarixURL.newInstance(more.getNativeUrl());
        if (url != null) {
            Sdk.protocol().openPage(url, more.getUrl());
        } else {
            Sdk.protocol().openPage(more.getUrl());
        }
    }

    @Override
    public void onClick(int adapterPosition, PostChannelFeedItem data) {

    }

    @Override
    public boolean onLongClick(int adapterPosition, PostChannelFeedItem data) {
        return false;
    }

    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);
        if (listener instanceof FeedPostListener) {
            postListener = (FeedPostListener) listener;
        }

    }

    @Override
    public void onBindViewHolder(PostChannelFeedItem data) {
        currentItem = data;
        // Only postStyle 1 shows the title and the bar; any other value hides both, and the checks
        // below can hide them further but never show them when this is false.
        boolean isShowBar = data.getPostStyle() == 1;
        yl_layout_feed_title.setVisibility(isShowBar ? View.VISIBLE : View.GONE);
        yl_layout_bottom_bar.setVisibility(isShowBar ? View.VISIBLE : View.GONE);

        Recommend recommend = data.getRecommend();


        Title title = recommend.getTitle();
        // With no title, the title view is hidden.
        if (title != null) {
            yl_layout_feed_title.setContentText(title.getColor(), title.getContent(), title.getImages());
        } else {
            yl_layout_feed_title.setVisibility(View.GONE);
        }

        More more = recommend.getMore();
        // The bar and the bottom divider exclude each other: the bar needs isShowBar, a More and
        // non-empty content, and whenever the bar is hidden the divider is shown instead.
        if (isShowBar && more != null && !TextUtils.isEmpty(more.getContent())) {
            yl_layout_bottom_bar.setVisibility(View.VISIBLE);
            yl_divider_bottom.setVisibility(View.GONE);
            yl_layout_bottom_bar.setText(more.getContent());
            yl_layout_bottom_bar.setIcon(more.getImage(), imageOptions);
        } else {
            yl_layout_bottom_bar.setVisibility(View.GONE);
            yl_divider_bottom.setVisibility(View.VISIBLE);
        }

        ArrayList<RecommendItem> items = recommend.getItems();
        // A null list counts as size 0, which hides every slot.
        int size = 0;
        if (null != items) {
            size = items.size();
        }
        for (int i = 0; i < itemViews.length; i++) {
            FeedRecommendItemView itemView = itemViews[i];
            // Slots past the data are hidden, and only three slots exist, so any extra items are
            // ignored. With 2 items, slot 0 shows with a divider, slot 1 is the last one and gets
            // none, and slot 2 is hidden.
            if (i > size - 1) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                itemView.setVisibleBottomDivider(i != size - 1);
                RecommendItem item = items.get(i);
                itemView.setImage(item.getImage(), imageOptions);
                itemView.setText(item.getName(), item.getTip());

                // The card-level style type is applied to every entry, together with that entry's
                // own button text.
                itemView.setShowStyleType(recommend.getShowStyleType(),item.getBtnText());
            }
        }
    }
}
