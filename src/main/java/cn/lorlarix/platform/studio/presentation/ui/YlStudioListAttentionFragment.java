/*
 * Shows a paged list of the studios a user follows, with that user taken from the "userId"
 * argument, and opens a studio's home page when a row is tapped. onRequestList builds each
 * request, and the onRequest* callbacks handle the result: the first page replaces the adapter's
 * data and later pages are appended. A title-bar menu text depends on the logged-in user's studio
 * id in LoginUserPrefs. With an id, it opens that studio; without one, it runs a server check and
 * then opens the studio introduction page. The id is read again on every resume, so the label and
 * the action follow changes made on other pages.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.AbsRecyclerPagingFragment;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.adapter.StudioNearbyAdapter;
import cn.lorlarix.platform.studio.model.GroupContractCheckCreateStudio;
import cn.lorlarix.platform.studio.model.StudioFollowStudios;
import cn.lorlarix.platform.studio.model.StudioNearStudio;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_studio_attention_list)
public class YlStudioListAttentionFragment extends AbsRecyclerPagingFragment {

    /**
     * Created lazily by getListAdapter. onRequestStart and onRequestSuccess use the field
     * directly, so they rely on onViewCreated having called getListAdapter before onRefresh.
     */
    private StudioNearbyAdapter listAdapter;
    /**
     * The user whose follows are listed. getShowUserId fills it from the "userId" argument the
     * first time it is empty.
     */
    private String showUserId;
    private View loadingView;
    private View emptyView;
    private MenuText menuTextView;

    /**
     * The logged-in user's own studio id, empty when there is none. It picks both the menu label
     * and what the menu click does.
     */
    private String studioId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("关注的工作室");

        // Called for its side effect: it fills showUserId so the check below sees the argument
        // value.
        getShowUserId();

        if (Utils.isCurrentLoginUser(showUserId)) {
            setListEmptyText("还没有关注过工作室，赶紧去逛逛附近的工作室");
        } else {
            setListEmptyText("还没有关注过工作室");
        }

        studioId = LoginUserPrefs.getInstance().getStudioId();
        // The click listener reads the studioId field at click time, so the refresh in
        // onPageResume also changes the action and not only the label.
        menuTextView = addMenuText(!TextUtils.isEmpty(studioId) ? "我的" : "创建", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(studioId)) {
                    Tracker.onControlEvent("MyStudio", getPageName());
                    Bundle bundle = new Bundle();
                    bundle.putString("studioId", studioId);
                    YlPageManager.INSTANCE.openPage("studio/home", bundle);
                } else {
                    requestCheckCanCreate();
                }
            }
        });

        loadingView = view.findViewById(R.id.yl_layout_loading);
        emptyView = view.findViewById(R.id.yl_layout_feed_list_empty);
        getListAdapter().setOnItemClickListener(new AbsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (Utils.isCanOnItemClick(getListAdapter(), position)) {
                    // Adapter positions count header rows, so the header count is subtracted to
                    // index the data set; with one header, position 1 maps to item 0.
                    position -= getListAdapter().getHeaderCount();
                    Bundle bundle = new Bundle();
                    StudioNearStudio.Response.StudioItem studio = getListAdapter().getItem(position);
                    bundle.putString("studioId", studio.getId());
                    bundle.putString("studioName", studio.getName());
                    YlPageManager.INSTANCE.openPage("studio/home", bundle);
                }
            }
        });

        // Starts the first page load as soon as the view and its listeners are set up.
        onRefresh();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        studioId = LoginUserPrefs.getInstance().getStudioId();
        if (!TextUtils.isEmpty(studioId)) {
            menuTextView.setText("我的");
        } else {
            menuTextView.setText("创建");
        }
        // Null check for the case where the adapter has not been created yet; otherwise the rows
        // redraw on return.
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public AbsRecyclerAdapter<StudioNearStudio.Response.StudioItem> getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new StudioNearbyAdapter(getAttachedActivity());
        }

        return listAdapter;
    }

    @Override
    public HttpRequest onRequestList(int page, int count) {
        StudioFollowStudios.Request request = new StudioFollowStudios.Request();

        // Cursor paging: for pages after the first, the id of the last loaded studio is sent as
        // lastStudioId. Page 1, or an empty list, sends no cursor.
        if (!getListAdapter().isEmpty() && page > 1) {
            request.setLastStudioId(getListAdapter().getItem(getListAdapter().getCount() - 1).getId());
        }
        request.setPageSize(count);
        request.setUserShowID(getShowUserId());

        return request;
    }

    private String getShowUserId() {
        if (TextUtils.isEmpty(showUserId)) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                showUserId = bundle.getString("userId");
            }
        }
        return showUserId;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return StudioFollowStudios.Response.class;
    }

    @Override
    public void onRequestStart(int page) {
        // The progress view is shown only while nothing is listed, so later pages load without
        // covering rows already shown.
        if (listAdapter.isEmpty()) {
            showProgress();
        }
    }

    @Override
    public void onRequestFailed(int page, TaskException e) {
        if (e != null) {
            ToastUtil.show(e.getMessage());
        }
    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage msg) {
        if (msg != null && msg.getResponseBody() != null) {
            StudioNearStudio.Response res = (StudioNearStudio.Response) msg.getResponseBody();
            StudioNearStudio.Response.Data dataRes = res.getData();
            if (dataRes != null) {
                // a full page means more may follow
                if (dataRes.getStudioList() != null
                        && dataRes.getStudioList().size() >= 10) {
                    // The threshold is a fixed 10, not the requested count. With 10 items, the max
                    // page is left open. With 7 items or a null list, the max page becomes the
                    // current page, which caps paging there.
                    setMaxPage(Integer.MAX_VALUE);
                } else {
                    setMaxPage(getCurrPage());
                }
                // Page 1 replaces the data set even when the list is null. Later pages append only
                // non-null lists.
                if (page <= 1) {
                    listAdapter.setDataSet(dataRes.getStudioList());
                } else if (dataRes.getStudioList() != null) {
                    listAdapter.getDataSet().addAll(dataRes.getStudioList());
                }
                getListAdapter().notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onRequestFinish(int page) {
        // Hides the progress view that onRequestStart may have shown.
        dismissProgress();
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        // INVISIBLE keeps the empty view's layout space, unlike GONE.
        emptyView.setVisibility(View.INVISIBLE);
    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    /**
     * Hides the keyboard and shows a progress view, then sends a GET check. Success opens the
     * introduction page, an error shows its message as a toast, and onFinished removes the
     * progress view.
     */
    private void requestCheckCanCreate() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        showProgress(true);

        GroupContractCheckCreateStudio.Request request = new GroupContractCheckCreateStudio.Request();
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupContractCheckCreateStudio.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onError(TaskException e, boolean isCallbackError) {
                super.onError(e, isCallbackError);
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                YlPageManager.INSTANCE.openPage("studio/introduction", null);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
        sendMessage(message);
    }
}
