/*
 * Base fragment for a list of feed posts that puts a transparent 12 dp gap between rows, opens a
 * detail page when a post row is tapped, and writes that page's result back onto the tapped row.
 * onItemClick filters out rows that must not open. openPageFeedDetail then packs the post id, the
 * item and its list position into a Bundle and starts "feed/detail" with REQUEST_CODE_DETAIL_PAGE.
 * onFragmentResult uses the returned listPosition and postId to find the same item, then either
 * removes it or copies fresh flags and counts into it. Finally it notifies the shared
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
public abstract class AbsFeedListFragment extends AbsRecyclerPagingFragment {
    /**
     * Request code passed by openPageFeedDetail and matched in onFragmentResult; only results
     * carrying this code are written back into the list.
     */
    public static final int REQUEST_CODE_DETAIL_PAGE = 100;

    public static final int REQUEST_CODE_GROUP_HOME_PAGE = 106;
    public static final int REQUEST_CODE_STUDIO_HOME_PAGE = 107;

    public static final int REQUEST_CODE_THANK = 108;

    /**
     * 12 dp converted to pixels once, when the class loads; protected so subclasses can reuse the
     * same row spacing.
     */
    protected static final int DIVIDER_HEIGHT = DensityUtil.dip2px(12);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Color 0 is fully transparent ARGB, so the decoration adds an empty gap of DIVIDER_HEIGHT
        // pixels rather than a visible line.
        HorizontalDividerItemDecoration itemDecoration = new HorizontalDividerItemDecoration.Builder(getAttachedActivity())
                .size(DIVIDER_HEIGHT)
                .color(0)
                .build();
        getRecyclerView().addItemDecoration(itemDecoration);
    }

    /**
     * Returns null here, so a subclass must override it: onItemClick dereferences it, and
     * onFragmentResult also casts it to AbsFeedAdapter.
     */
    @Override
    public AbsRecyclerAdapter<? extends FeedItem> getListAdapter() {
        return null;
    }

    /**
     * 点击item打开页面
     *
     * @param view     item的视图
     * @param position item的position
     */
    @Override
    public void onItemClick(View view, int position) {
        // The adapter position is used directly as the data index, with no header offset.
        FeedItem item = getListAdapter().getItem(position);
        if (item == null) {
            return;
        }
        //创建活动不需要跳转
        if (item instanceof PostActivityCardFeedItem) {
            return;
        }

        // Every item other than an activity card is assumed to be a PostFeedItem.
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

        openPageFeedDetail(feedItem,position);

    }

    /**
     * 点击item进入详情页
     */
    public void openPageFeedDetail(PostFeedItem postFeedItem, int listPosition) {
        if (postFeedItem == null) {
           return;
        }
        PostFeedItem.PostInfo postInfo = postFeedItem.getPost();
        if (postInfo == null){
            return;
        }
        //将新回复条数置为0
        postInfo.setNewReply(0);

        // onFragmentResult later reads listPosition and postId from the result data to find this
        // same row.
        Bundle data = new Bundle();
        data.putString("postId", postInfo.getPostID());
        data.putParcelable("post", postFeedItem);
        data.putInt("listPosition", listPosition);

        YlPageManager.INSTANCE.openPageForResult("feed/detail", data, REQUEST_CODE_DETAIL_PAGE);
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK returns early, which also skips the empty-view check at
        // the end.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        //获取到的adapter
        AbsFeedAdapter adapter = (AbsFeedAdapter) getListAdapter();
        //处理从动态详情中返回的动态刷新
        if (requestCode == REQUEST_CODE_DETAIL_PAGE && data != null) {
            // getInt yields 0 when the key is absent. The bounds check keeps getItem inside the
            // current list, which may have changed while the detail page was open.
            int position = data.getInt("listPosition");
            if (position >= 0 && position < adapter.getCount()) {
                FeedItem feedItem = adapter.getItem(position);
                if (feedItem != null) {
                    if (feedItem instanceof PostFeedItem) {
                        PostFeedItem item = (PostFeedItem) feedItem;
                        PostFeedItem.PostCreator creator = item.getCreator();

                        PostFeedItem.PostInfo postInfo = item.getPost();
                        String postId = data.getString("postId");
                        // Both ids must be non-empty and equal, so a position that now holds a
                        // different post is left untouched.
                        if (!TextUtils.isEmpty(postInfo.getPostID()) && !TextUtils.isEmpty(postId)) {
                            if (postInfo.getPostID().equals(postId)) {
                                int isDisplay = data.getInt("isDisplay");
                                // An isDisplay of 0, or no isDisplay key at all, removes the post;
                                // any other value refreshes its fields from the result.
                                if (isDisplay == 0){
                                    adapter.getDataSet().remove(feedItem);
                                }else{
                                    //信息刷新
                                    creator.setGratitudePoint(data.getInt("gratitudePoint"));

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
                // Runs for every in-range item, even when the ids did not match, so shared
                // listeners and the visible rows are both refreshed.
                SyncFeedDataSet.getInstance().notifyDataChanged(feedItem);
                adapter.notifyDataSetChanged();
            }
        }
        // For example, removing the only remaining post leaves a count of 0 and shows the empty
        // view.
        if (getListAdapter().getCount() == 0) {
            showEmptyView();
        }
    }
}
