/*
 * Paging variant of the feed list fragment. Subclasses supply the adapter through
 * getFeedListAdapter, and the final getListAdapter routes every internal lookup to it. A tap is
 * first shifted past the adapter's header rows, then filtered. openPageFeedDetail starts the
 * detail page with the post id, the item and its data index. onFragmentResult matches the returned
 * index and post id to remove the item or update its flags and counts, then notifies
 * SyncFeedDataSet and the adapter.
 */
package cn.lorlarix.platform.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostActivityCardFeedItem;
import cn.lorlarix.platform.model.http.feed.PostFeedItem;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.homepage.SyncFeedDataSet;
import cn.lorlarix.platform.util.recycler.flexibledivider.HorizontalDividerItemDecoration;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 用于显示动态列表。
 */
public abstract class AbsFeedPagingFragment extends YlPagingFragment {
    /**
     * Request code used when opening the detail page and checked when its result returns.
     */
    public static final int REQUEST_CODE_DETAIL_PAGE = 100;

    public static final int REQUEST_CODE_GROUP_HOME_PAGE = 106;
    public static final int REQUEST_CODE_STUDIO_HOME_PAGE = 107;

    public static final int REQUEST_CODE_THANK = 108;

    /**
     * 12 dp converted to pixels once; used as the height of the transparent gap between rows.
     */
    private static final int DIVIDER_HEIGHT = DensityUtil.dip2px(12);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Color 0 makes the divider fully transparent, so only spacing is drawn.
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getAttachedActivity())
                .size(DIVIDER_HEIGHT)
                .color(0)
                .build();
        getRecyclerView().addItemDecoration(itemDecoration);
    }

    /**
     * 点击item打开页面
     *
     * @param view     item的视图
     * @param position item的position
     */
    @Override
    public void onItemClick(View view, int position) {

        // Converts the adapter position to a data index. For example, with one header, tapped
        // position 3 becomes index 2. That index is what openPageFeedDetail stores as
        // listPosition.
        position = position - getListAdapter().getHeaderCount();
        FeedItem item = getListAdapter().getItem(position);
        if (item == null) {
            return;
        }
        //创建活动不需要跳转
        if (item instanceof PostActivityCardFeedItem) {
            return;
        }

        // Items that are not activity cards are assumed to be PostFeedItem.
        PostFeedItem feedItem = (PostFeedItem) item;
        if (feedItem.getPostStyle() == 1) {
            return;
        }
        int itemType = feedItem.getItemType();
        //列表中item不需要点击的类型
        if (itemType == 12
                || itemType < 2) {
            return;
        }

        openPageFeedDetail(feedItem, position);

    }

    /**
     * 点击item进入详情页
     */
    public void openPageFeedDetail(PostFeedItem postFeedItem, int listPosition) {
        if (postFeedItem == null) {
            return;
        }
        PostFeedItem.PostInfo postInfo = postFeedItem.getPost();
        if (postInfo == null) {
            return;
        }
        //将新回复条数置为0
        postInfo.setNewReply(0);

        Bundle data = new Bundle();
        data.putString("postId", postInfo.getPostID());
        data.putParcelable("post", postFeedItem);
        data.putInt("listPosition", listPosition);

        YlPageManager.INSTANCE.openPageForResult("feed/detail", data, REQUEST_CODE_DETAIL_PAGE);
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // A result other than RESULT_OK exits before any update or empty-view check.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        //获取到的adapter
        AbsFeedAdapter feedAdapter = getFeedListAdapter();
        //处理从动态详情中返回的动态刷新
        if (requestCode == REQUEST_CODE_DETAIL_PAGE && data != null) {
            // This is the header-free index saved in openPageFeedDetail, so it goes straight to
            // getItem; a missing key reads as 0.
            int position = data.getInt("listPosition");
            if (position >= 0 && position < feedAdapter.getCount()) {
                FeedItem feedItem = feedAdapter.getItem(position);
                if (feedItem != null) {
                    if (feedItem instanceof PostFeedItem) {
                        PostFeedItem item = (PostFeedItem) feedItem;

                        PostFeedItem.PostInfo postInfo = item.getPost();
                        String postId = data.getString("postId");
                        // Updates only when the row still holds the same post id that was sent,
                        // e.g. not after the list was reloaded in the meantime.
                        if (!TextUtils.isEmpty(postInfo.getPostID()) && !TextUtils.isEmpty(postId)) {
                            if (postInfo.getPostID().equals(postId)) {
                                int isDisplay = data.getInt("isDisplay");
                                // isDisplay 0, or absent, removes the item; otherwise its praise,
                                // attention, content and counts are overwritten from the result.
                                if (isDisplay == 0) {
                                    feedAdapter.getDataSet().remove(feedItem);
                                } else {
                                    //信息刷新
                                    postInfo.setIsPraise(data.getInt("isPraise"));
                                    postInfo.setIsAttention(data.getInt("isAttention"));
                                    postInfo.setPostdr(data.getInt("postDr"));
                                    postInfo.setContent(data.getString("feedContent"));

                                    postInfo.setPraiseCount(data.getInt("praiseCount"));
                                    postInfo.setReplyCount(data.getInt("replyCount"));
                                    postInfo.setAttentionCount(data.getInt("attentionCount"));
                                }
                            }
                        }
                    }
                }
                // Notifies shared observers and redraws for any in-range item, matched or not.
                SyncFeedDataSet.getInstance().notifyDataChanged(feedItem);
                feedAdapter.notifyDataSetChanged();
            }
        }
        // After a removal empties the list, the empty view is shown.
        if (getListAdapter().getCount() == 0) {
            showEmptyView();
        }
    }

    /**
     * 获取Adapter
     */
    @Override
    public final AbsRecyclerAdapter<? extends FeedItem> getListAdapter() {

        // Final so that clicks, results and the base class all read the same subclass-supplied
        // AbsFeedAdapter.
        return getFeedListAdapter();
    }

    /**
     * 持有处理activity返回数据的listAdapter
     */
    public abstract AbsFeedAdapter getFeedListAdapter();
}
