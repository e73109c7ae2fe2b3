/*
 * Shows the fans list of the user whose id is in the "userId" argument, on top of
 * YlUserListFragment's paging, and keeps the title as "粉丝" plus the count in brackets. The title
 * first comes from the "count" argument and is then updated from each non-empty page the server
 * returns. Each page's fans are mapped to UserListModel rows, and hasMore is set from whether the
 * page was full. A local broadcast receiver reloads the list when the fans-change action arrives.
 * It is registered in onViewCreated after any earlier receiver is removed, and it is unregistered
 * in onDestroy. Search is turned off.
 */
package cn.lorlarix.platform.user.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.user.model.FansListParams;
import cn.lorlarix.platform.user.model.FansListResp;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.model.UserModel;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * description:粉丝列表 传递参数 String userId : 用户ID int count : 粉丝总数
 */
public class YlUserFansFragment extends YlUserListFragment<FansListResp> {

    /**
     * Built on demand by getReceiverRefresh and set back to null by unregisterReceiver, so a
     * non-null value means a receiver is currently registered.
     */
    private BroadcastReceiver refreshReceiver;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // getInt gives 0 when "count" is missing, and the title then shows no number.
        int fansCount = getArguments().getInt("count");
        initTitle(fansCount);
        // onViewCreated can run again for the same fragment when its view is rebuilt. Removing the
        // old receiver first, which also nulls the field, keeps a single receiver registered.
        unregisterReceiver();
        registerReceiver();
    }

    private void initTitle(int fansCount) {
        // The bracket part appears only for a positive count. For example, 12 gives "粉丝 (12)",
        // while 0 gives "粉丝 " with a trailing space.
        setTitle("粉丝 " + ((fansCount > 0) ? ("(" + fansCount + ")") : ""));
    }

    @Override
    public void initEmptyView() {
        PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
        // The empty-state text depends on whether the target user is the logged-in user. The
        // content line is cleared in both cases.
        if (Utils.isCurrentLoginUser(getTargetId())) {
            params.setTitle("你还没有粉丝哦, 快来展示自己吧!");
            params.setContent("");
        } else {
            params.setTitle("TA还没有粉丝");
            params.setContent("");
        }
    }

    @Override
    public ArrayList<UserListModel> convert2UserListModel(FansListResp parent, int page) {
        ArrayList<UserListModel> list = new ArrayList<>();
        FansListResp.Data data = parent.getData();
        if (data != null && !Utils.isEmpty(data.getFansList())) {

            // Each non-empty page replaces the title count with the server's total, so the count
            // from the arguments is only shown until the first data arrives.
            initTitle(data.getCount());

            for (int i = 0; i < data.getFansList().size(); ++i) {
                UserModel member = data.getFansList().get(i);
                UserListModel model = new UserListModel();
                model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                model.setId(member.getId());
                model.setName(member.getNickName());
                if (!TextUtils.isEmpty(member.getCommName()))
                    model.setContent("来自 " + member.getCommName());
                model.setSex(UtilStr.toInt(member.getSex()));
                model.setHeadUrl(member.getPhotoUrl());
                if (member.getTags() != null)
                    model.setTags(member.getTags());
                list.add(model);
            }
            // More pages are requested only when this page was full. With getPageSize() at 20, a
            // page of 20 rows keeps paging on, and a page of 13 rows stops it.
            setHasMore(list.size() >= getPageSize());
        } else {
            // An empty response stops paging; only an empty first page drops the count from the
            // title.
            if (page == 1)
                initTitle(0);
            setHasMore(false);
        }
        return list;
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        FansListParams request = new FansListParams();
        request.setPageNum(page);
        // The request always asks for 20 per page and ignores the count parameter. This matches
        // getPageSize(), which the full-page check in convert2UserListModel relies on.
        request.setPageCount(20);
        request.setUserShowID(getTargetId());
        return request;
    }

    @Override
    public Type getResType() {
        return FansListResp.class;
    }

    @Override
    public boolean isShowSearch() {
        return false;
    }

    @Override
    public String getTargetId() {
        // The id comes from the "userId" argument, not from the "targetId" argument that the base
        // class reads.
        return getArguments().getString("userId");
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the base class tears down.
        unregisterReceiver();
        super.onDestroy();
    }

    private BroadcastReceiver getReceiverRefresh() {
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    // Only the fans-change action leads to onRefresh, which reloads from page 1
                    // and so also refreshes the title count.
                    if (action.equals("lorlarix.action.broadcast.user.list.attention.fans.change")) {// 刷新粉丝数量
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
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(getReceiverRefresh(), filter);
    }

    private void unregisterReceiver() {
        // The field is nulled even when nothing was registered, so the next registerReceiver
        // always builds a fresh receiver.
        if (refreshReceiver != null)
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(refreshReceiver);
        refreshReceiver = null;
    }
}
