/*
 * Shows a paged list of one user's posts, fetched by POST with a request that carries the "userId"
 * argument, the page, the page size and a post type. onViewCreated sets the HTTP method and type
 * before the base setup runs, then fills the empty-state page differently for the logged-in user
 * and for anyone else. Each successful page stores the server's counts and appends its posts to
 * the adapter's data set. On the first page it also broadcasts the total and scrolls to the top.
 * Item deletions and attention changes send the same local broadcast, and several public hooks
 * return fixed defaults that subclasses may override.
 */
package cn.lorlarix.platform.feed.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.slidingtab.TabItemListener;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.ShowUserPost;
import cn.lorlarix.platform.feed.recycler.FeedViewHolderCreator;
import cn.lorlarix.platform.feed.recycler.listeners.SimpleFeedPostListener;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.lang.reflect.Type;
import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_paging_no_titlebar)
public class YlUserTopicPublishFragment extends AbsFeedListFragment implements TabItemListener {

    /**
     * Post type sent with every request; replaced in onViewCreated by the "type" argument, which
     * Bundle.getInt reads as 0 when the key is absent.
     */
    private int type = 1;
    /**
     * Backing list of the adapter, created together with feedAdapter in getListAdapter;
     * onPagingSuccess appends to it, so the adapter must be built before any page arrives.
     */
    private DataSet<FeedItem> dataSet;
    private AbsAdapter<FeedItem> feedAdapter;
    /**
     * Total reported by the latest response; sent as the "count" extra on first-page loads and on
     * item deletion.
     */
    private int totalCount = 0;
    private int userPostCount = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The method and type are assigned before the base onViewCreated so they are already set
        // while it runs; getArguments() must be non-null here.
        setHttpMethod(this.getMethod());
        type = this.getArguments().getInt("type");
        super.onViewCreated(view, savedInstanceState);

        // 2: empty-data page
        PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
        // For the logged-in user the empty page offers a button that opens the post-item picker;
        // for others the title is built from the "sex" argument, with "TA" when that is null or
        // empty, and the content is cleared.
        if (isSelf()) {
            params.setTitle("你还没有发布过话题");
            params.setContent("远亲不如近邻, 近邻就是缘分.");
            params.setButton("先来个自我介绍~", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    YlPageManager.INSTANCE.openPage("feed/post/select/item", null, Anims.FADE_IN);
                }
            });
        } else {
            String sex = this.getArguments().getString("sex");
            if (TextUtils.isEmpty(sex)) {
                sex = "TA";
            }
            params.setTitle(sex + "还在酝酿第一声问候");
            params.setContent("");
        }
        // Applies the title, content and button set above to the empty-state page in one step.
        params.notifyDataSetChanged();
    }

    public HttpMethod getMethod() {
        return HttpMethod.POST;
    }

    @Override
    public AbsAdapter getListAdapter() {
        // Built once and reused on every later call, so the data set and listener are shared
        // across refreshes.
        if (feedAdapter == null) {
            dataSet = new DataSet<>();
            feedAdapter = new AbsAdapter<FeedItem>(getAttachedActivity(), dataSet, new FeedViewHolderCreator());
            feedAdapter.setViewHolderListener(new SimpleFeedPostListener(getPageName()) {

                @Override
                public boolean onAttentioned(boolean userAttention) {
                    // An attention change broadcasts count -1 and position 2, with isAdd carrying
                    // the new attention state.
                    YlUserTopicPublishFragment.this.sendRefreshBroadcast(-1, 2, userAttention);
                    return super.onAttentioned(userAttention);
                }

                @Override
                public void onDeleted(int position, FeedItem model) {
                    super.onDeleted(position, model);
                    // Broadcasts the total last received from the server; it is not reduced here
                    // for the deleted item.
                    YlUserTopicPublishFragment.this.sendRefreshBroadcast(YlUserTopicPublishFragment.this.totalCount, 0, false);
                }

                @Override
                public int isDetailScroll2Bottom() {
                    return YlUserTopicPublishFragment.this.getDetailScroll2BottomStatus();
                }

                @Override
                public boolean isReplyItems() {
                    return YlUserTopicPublishFragment.this.getReplyMode();
                }
            });
        }


        return feedAdapter;
    }

    /**
     * Fixed defaults passed to the item listener; subclasses may return other values.
     */
    public int getDetailScroll2BottomStatus() {
        return 0;
    }

    public boolean getReplyMode() {
        return false;
    }


    @Override
    public RequestParams getRequestParams(int page, int pageSize) {
        // The request carries the "userId" argument, the paging window and the current type.
        ShowUserPost.Request data = new ShowUserPost.Request();
        data.setUserShowID(getArguments().getString("userId"));
        data.setPage(page);
        data.setCount(pageSize);
        data.setType(type);
        return data;
    }

    @Override
    public Type getResType() {
        return ShowUserPost.Response.class;
    }

    @Override
    protected int onPagingSuccess(int currentPage, Object res) {
        int preCount = 0;
        ShowUserPost.Response response = (ShowUserPost.Response) res;
        totalCount = response.getData().getTotalCount();
        userPostCount = response.getData().getUserPostCount();
        if (currentPage == 1) {
            // Only the first page broadcasts, with position -1 and isAdd false.
            sendRefreshBroadcast(totalCount, -1, false);
        }

        ArrayList<FeedItem> results = response.getData().getPosts();
        if (results != null && !results.isEmpty()) {
            dataSet.addDataSet(results);
            preCount = results.size();
        }
        if (currentPage == 1) {
            getRecyclerView().smoothScrollToPosition(0);
        }
        return preCount;
    }

    /**
     * Decides the empty-state text by comparing the "userId" argument with the current login user.
     */
    public boolean isSelf() {
        String uid = this.getArguments().getString("userId");
        return Utils.isCurrentLoginUser(uid);
    }

    @Override
    public void onAlphaChanged(float dragAlpha) {

    }

    @Override
    public void onSelected() {
        // Selecting this tab reloads the list from the start.
        onRefresh();
    }

    public void onPreShow() {

    }

    @Override
    public void onRefreshList() {
        onRefresh();
    }


    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {

    }


    /**
     * Sends the change through the app's local broadcast manager, so only receivers in the same
     * process registered for this action see it; extras are type from getBroadcastType, count,
     * position and isAdd.
     */
    public void sendRefreshBroadcast(int totalCount, int position, boolean isAdd) {

        Intent intent = new Intent("lorlarix.action.broadcast.user.topic.change");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("type", getBroadcastType());
        intent.putExtra("count", totalCount);
        intent.putExtra("position", position);
        intent.putExtra("isAdd", isAdd);// 是否是新增
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intent);
    }

    /**
     * Default value of the "type" extra in every broadcast.
     */
    public int getBroadcastType() {
        return 0;
    }


}
