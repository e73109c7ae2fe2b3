/*
 * Pages through one user's posts, replies or followed topics, chosen by the "type" argument (1, 2
 * or 3). The base AbsFeedListFragment drives loading: it asks onRequestList for each page's
 * ShowUserPost request, sends it through requestList, and reports back through onRequestStart,
 * onRequestSuccess and onRequestFinish. Those callbacks toggle the loading view and fill the
 * shared items list that the adapter displays. The title, the empty-list text and a footer note
 * depend on the type and on whether the user shown is the logged-in user. The first refresh is
 * posted from onViewCreated.
 */
package cn.lorlarix.platform.ui.usercenter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.user.ShowUserPost;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.base.AbsFeedListFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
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
public class YlUserCenterHistoryTopicFollowListFragment extends AbsFeedListFragment {

    private OtherUserFeedAdapter adapter;
    private ArrayList<FeedItem> items;

    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    @ViewInject(R.id.yl_layout_feed_list_empty)
    private View emptyView;
    private ImageView emptyIconView;

    // 1 发布, 2 回复, 3 关注
    private int type = 1;

    @Override
    public OtherUserFeedAdapter getListAdapter() {
        // Created lazily together with items. onRequestStart and onRequestSuccess use items, so
        // this must run before them. The adapter's constructor reads items while it is still null;
        // setDataSet then binds the new list.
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

        getArguments().getString("userId");
        String title = "我";
        String item = "的发布";
        String gender = "跟邻居们说点什么吧";

        // Only the wording changes with type: 2 gives "的回复" and 3 gives "的关注"; anything else keeps
        // "的发布".
        type = getArguments().getInt("type");
        if (type == 2) {
            item = "的回复";
        } else if (type == 3) {
            item = "的关注";
            gender = "小区太热闹，记得把喜欢的话题着重关注起来";
        }

        // For another user, the "sex" argument picks the pronoun: "0" means her, and any other
        // value, including null, means him. The empty text becomes the waiting message for every
        // type. For example, type 3 with sex "1" gives the title "他的关注".
        if (!isSelf()) {
            gender = getArguments().getString("sex");
            if ("0".equals(gender)) {
                title = "她";
                gender = "她还在酝酿第一声问候，敬请期待";
            } else {
                title = "他";
                gender = "他还在酝酿第一声问候，敬请期待";
            }
        }

        title += item;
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
        view.post(new Runnable() {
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

    /**
     * Returns null when there are no arguments; otherwise builds a request for the given page and
     * size, using this page's type.
     */
    @Override
    public HttpRequest onRequestList(int page, int pageSize) {
        Bundle bundle = getArguments();
        if (bundle == null) {
            return null;
        }

        ShowUserPost.Request request = new ShowUserPost.Request();
        request.setUserShowID(getArguments().getString("userId"));
        request.setPage(page);
        request.setCount(pageSize);
        request.setType(type);
        return request;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return ShowUserPost.Response.class;
    }

    @Override
    public void onRequestStart(int page) {
        // The full-screen loader is only shown when nothing is listed yet, so loading later pages
        // does not cover the list.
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
        // A user post count above totalCount means some items were held back. For another user's
        // posts or follows this sets a footer note; replies (type 2) get none.
        if (response.getData().getUserPostCount() > totalCount) {
            if (!isSelf()) {
                if (type == 1) {
                    setFooterEmptyMsg("--  对方发布在其他小区的话题已被隐藏  --");
                } else if (type == 3) {
                    setFooterEmptyMsg("--  对方对其他小区话题的关注已被隐藏  --");
                }
            }
        }

        List<FeedItem> pageItems = response.getData().getPosts();
        // Page count assumes 10 items per page, regardless of pageSize: a totalCount of 23 gives
        // ceil(2.3) = 3, and 0 gives 0.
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
    public void requestList(HttpRequest request, HttpTaskCallback callback) {
        // Wraps the base-built request in a POST message with the base callback and sends it
        // directly.
        HttpTaskMessage message = new HttpPostTaskMessage(request, getResponseClass());
        message.setCallback(callback);
        message.send();
    }

    @Override
    public void onRequestFinish(int page) {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Compares the "userId" argument with the logged-in user's id; the argument must be non-null
     * here.
     */
    private boolean isSelf() {
        String userId = getArguments().getString("userId");
        return userId.equals(LoginUserPrefs.getInstance().getId());
    }

    public class OtherUserFeedAdapter extends AbsFeedAdapter {

        public OtherUserFeedAdapter(Context mContext) {
            super(mContext, YlUserCenterHistoryTopicFollowListFragment.this.items,
                    YlUserCenterHistoryTopicFollowListFragment.this.getPageName());
        }
    }
}
