/*
 * Pages through one user's published topics, with type fixed at 1. The base AbsFeedListFragment
 * drives loading: it asks onRequestList for each page's ShowUserPost request and reports back
 * through onRequestStart, onRequestSuccess and onRequestFinish. Those callbacks toggle the loading
 * view and fill the shared items list that the adapter displays. The title and empty text say "我"
 * when the "userId" argument matches the logged-in user; otherwise the "sex" argument picks her or
 * him. The first refresh is posted from onViewCreated.
 */
package cn.lorlarix.platform.ui.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.user.ShowUserPost;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.base.AbsFeedListFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史话题
 */
@ContentView(R.layout.yl_fragment_commons_feed_list)
public class YlUserCenterHistoryTopicListFragment extends AbsFeedListFragment {

    private OtherUserFeedAdapter adapter;
    private ArrayList<FeedItem> items;

    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    @ViewInject(R.id.yl_layout_feed_list_empty)
    private View emptyView;
    private ImageView emptyIconView;

    @Override
    public OtherUserFeedAdapter getListAdapter() {
        // Created lazily together with items, which onRequestStart and onRequestSuccess rely on.
        // The adapter's constructor reads items while it is still null; setDataSet then binds the
        // new list.
        if (adapter == null) {
            adapter = new OtherUserFeedAdapter(getAttachedActivity());
            items = new ArrayList<>();
            adapter.setDataSet(items);
        }

        return adapter;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String userId = getArguments().getString("userId");
        String title = "";
        String gender = "";
        // An empty or missing userId never counts as the logged-in user, so it falls through to
        // the other-user wording.
        if (!TextUtils.isEmpty(userId) && userId.equals(LoginUserPrefs.getInstance().getId())) {
            title = "我的发布";
            gender = "跟邻居们说点什么吧";
        } else {
            // "0" gives the her wording; any other value, including null, gives the him wording.
            gender = getArguments().getString("sex");
            if ("0".equals(gender)) {
                title = "她的发布";
                gender = "她还在酝酿第一声问候，敬请期待";
            } else {
                title = "他的发布";
                gender = "他还在酝酿第一声问候，敬请期待";
            }
        }

        setTitle(title);
        setListEmptyText(gender);
        // 默认状态
        loadingView.setVisibility(View.VISIBLE);

        emptyIconView = (ImageView) emptyView.findViewById(R.id.yl_iv_feed_list_empty);
        // Replaces the empty-state icon inside the shared list layout with this page's warning
        // icon.
        emptyIconView.setImageResource(R.drawable.icon_warn_1);

        // Posting defers onRefresh until after onViewCreated returns, when the setup above is
        // complete.
        view.post(new Runnable() { // 开始就加载
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public HttpRequest onRequestList(int page, int pageSize) {
        // Returns null when there are no arguments; otherwise every page asks for type 1, the
        // user's own posts.
        if (getArguments() == null) {
            return null;
        }

        ShowUserPost.Request request = new ShowUserPost.Request();
        request.setUserShowID(getArguments().getString("userId"));
        request.setPage(page);
        request.setCount(pageSize);
        request.setType(1);
        return request;
    }


    @Override
    public int getHttpMethod() {
        // Overrides the base class's HTTP method choice with the value 1.
        return 1;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return ShowUserPost.Response.class;
    }

    @Override
    public void onRequestStart(int page) {
        // The full-screen loader is only shown when the list is empty, so loading later pages does
        // not cover the list.
        if (items.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailed(int page, TaskException error) {
    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage taskMessage) {
        if (taskMessage.getResponseBody() == null) {
            return;
        }

        ShowUserPost.Response response = (ShowUserPost.Response) taskMessage.getResponseBody();
        int totalCount = response.getData().getTotalCount();

        List<FeedItem> pageItems = response.getData().getPosts();
        // Page count assumes 10 items per page: a totalCount of 23 gives ceil(2.3) = 3, and 0
        // gives 0. Unlike the follow-list page, no hidden-items footer is set here.
        setMaxPage((int) Math.ceil(totalCount / 10.0f));
        // Page 1 replaces the list and scrolls back to the top; later pages append.
        if (page == 1) {
            items.clear();
        }
        if (pageItems != null && !pageItems.isEmpty()) {
            items.addAll(pageItems);
        }

        adapter.notifyDataSetChanged();
        if (page == 1) {
            getRecyclerView().smoothScrollToPosition(0);
        }
    }

    @Override
    public void onRequestFinish(int page) {
        // Hides the loader when the base class reports the request as finished.
        loadingView.setVisibility(View.GONE);
    }

    public class OtherUserFeedAdapter extends AbsFeedAdapter {

        public OtherUserFeedAdapter(Context mContext) {
            super(mContext, YlUserCenterHistoryTopicListFragment.this.items,
                    YlUserCenterHistoryTopicListFragment.this.getPageName());
        }

    }
}
