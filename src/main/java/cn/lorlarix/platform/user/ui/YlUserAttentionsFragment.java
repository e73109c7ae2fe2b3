/*
 * Shows the users that a given user follows, as a YlUserListFragment subclass. It supplies the
 * request params for a page, the response type, and the conversion of each response into
 * UserListModel rows. The title carries the follow count: first from the "count" argument, then
 * from each non-empty response. A local broadcast receiver for the follow/fans change action calls
 * onRefresh. It is registered in onViewCreated and unregistered in onDestroy.
 */
package cn.lorlarix.platform.user.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.user.model.FollowUserListParams;
import cn.lorlarix.platform.user.model.FollowUserListResp;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.model.UserModel;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.PageIntent;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 关注列表
 */
public class YlUserAttentionsFragment extends YlUserListFragment<FollowUserListResp> {

    /**
     * Created on first use by getReceiverRefresh; it is null whenever it is not registered.
     */
    private BroadcastReceiver refreshReceiver;

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Bundle.getInt returns 0 for a missing "count", which gives a title without a count.
        final int attentionCount = getArguments().getInt("count");

        initTitle(attentionCount);
        // Unregistering first means a repeat onViewCreated does not leave two receivers
        // registered.
        unregisterReceiver();
        registerReceiver();

    }

    private void initTitle(final int attentionCount) {
        // A count of 12 appends "(12)" to the title; zero or a negative count appends nothing.
        setTitle("关注的邻居" + (attentionCount > 0 ? "(" + attentionCount + ")" : ""));
    }

    @Override
    protected void initEmptyView() {
        final PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
        if (params != null) {
            // The empty view differs by whose list this is: the logged-in user's own list gets an
            // image, a hint and a button that opens the "around/studio" page, while anyone else's
            // gets only a title.
            if (Utils.isCurrentLoginUser(getTargetId())) {
                params.setImage(R.drawable.blank_studio_list);
                params.setTitle("还没有关注邻居");
                params.setContent("小匠邻居是一群多才多艺的人哦");
                params.setButton("关注小匠邻居", new View.OnClickListener() {
                    public void onClick(View v) {
                        PageIntent pi = new PageIntent("around/studio");
                        Sdk.page().gotoPage(pi, null);
                    }
                });
            } else {
                params.setTitle("TA还没有关注邻居");
                params.setContent("");
            }
        }
    }

    @Override
    public ArrayList<UserListModel> convert2UserListModel(FollowUserListResp parent, int page) {
        ArrayList<UserListModel> list = new ArrayList<UserListModel>();
        FollowUserListResp.Data data = parent.getData();
        if (data != null && !Utils.isEmpty(data.getFollowList())) {
            // The title follows the server's total from each non-empty page, not the number of
            // rows loaded so far.
            initTitle(data.getCount());
            for (int i = 0; i < data.getFollowList().size(); i++) {
                UserModel member = data.getFollowList().get(i);
                UserListModel model = new UserListModel();
                // A user counts as having a studio when the studio id is non-empty; the "来自" line
                // is set only when a community name exists.
                model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                model.setId(member.getId());
                model.setName(member.getNickName());
                if (!TextUtils.isEmpty(member.getCommName())) {
                    model.setContent("来自 " + member.getCommName());
                }
                model.setSex(UtilStr.toInt(member.getSex()));
                model.setHeadUrl(member.getPhotoUrl());
                if (member.getTags() != null) {
                    model.setTags(member.getTags());
                }
                list.add(model);
            }
            // A short page ends paging; e.g. if getPageSize() is 20 and 13 rows arrive, hasMore
            // becomes false.
            setHasMore(list.size() < getPageSize() ? false : true);
        } else {
            // An empty or missing list stops paging; only an empty first page resets the title
            // to no count.
            if (page == 1)
                initTitle(0);
            setHasMore(false);
        }
        return list;
    }

    @Override
    public boolean isShowSearch() {
        return false;
    }

    @Override
    public String getTargetId() {
        // The "userId" argument picks whose follow list is fetched, and it also decides the
        // empty-view text.
        return getArguments().getString("userId");
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        FollowUserListParams request = new FollowUserListParams();
        request.setPageNum(page);
        request.setPageCount(20); //每页固定加载20条
        // The target user's id goes into the request as userShowID.
        request.setUserShowID(getTargetId());
        return request;
    }

    @Override
    public Type getResType() {
        return FollowUserListResp.class;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the fragment's own teardown runs.
        unregisterReceiver();
        super.onDestroy();
    }

    /**
     * 获取广播接收器
     */
    private BroadcastReceiver getReceiverRefresh() {
        // The receiver is created lazily, so registerReceiver and unregisterReceiver deal with the
        // same instance until it is cleared.
        if (this.refreshReceiver == null) {
            this.refreshReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    // Any follow or fans change reloads the list through onRefresh.
                    if (intent.getAction().equals("lorlarix.action.broadcast.user.list.attention.fans.change")) {
                        onRefresh();
                    }
                }
            };
        }
        return refreshReceiver;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("lorlarix.action.broadcast.user.list.attention.fans.change");
        // An intent that carries no categories still matches a filter that lists CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // The app's local broadcast manager delivers only broadcasts sent inside this process.
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(getReceiverRefresh(), filter);
    }

    private void unregisterReceiver() {
        // The null check skips unregistering when nothing is registered, and clearing the field
        // means the next registration builds a fresh receiver.
        if (this.refreshReceiver != null)
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(refreshReceiver);
        this.refreshReceiver = null;
    }
}
