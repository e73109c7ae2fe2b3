/*
 * Community member list built on YlUserListFragment: it supplies the CommInfoUsers requests and
 * turns their responses into UserListModel rows. The first page opens with the user's own profile
 * row and a ranking header row, followed by one row per returned member. Later pages ask for
 * members after the id of the last row already in the adapter. Search sends the keyword with a
 * page size of -1 and maps the members alone. Tapping a row with an id opens that user's profile,
 * and the empty view shows either a search tip or a no-neighbours message.
 */
package cn.lorlarix.platform.ui.usercenter;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.db.GroupMember;
import cn.lorlarix.platform.model.http.comm.CommInfoUsers;
import cn.lorlarix.platform.ui.usercenter.userlist.UserListModel;
import cn.lorlarix.platform.ui.usercenter.userlist.YlUserListFragment;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;
import java.util.List;

public class YlCommunityUserListFragment extends YlUserListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("小区成员");
    }

    @Override
    public void onItemClick(int dataPosition, UserListModel item) {
        // The ranking header row is built without setId, so it and any member lacking an id open
        // nothing.
        if(!TextUtils.isEmpty(item.getId())) {
            Bundle bun = new Bundle();
            bun.putString("userId", item.getId());
            bun.putString("nickName", item.getName());
            YlPageManager.INSTANCE.openPage("person/profile", item.getId(), bun);
        }
    }

    @Override
    public ArrayList<UserListModel> convert2UserListModel(HttpTaskMessage parent, int page) {
        ArrayList<UserListModel> list = new ArrayList<UserListModel>();

        CommInfoUsers.Response res = (CommInfoUsers.Response) parent.getResponseBody();
        List<GroupMember> data = res.getData().getUsers();

        // No members means no more pages; on page 1 this also leaves out the self and header rows,
        // so the list is empty.
        if(Utils.isEmpty(data)) {
            setHasMore(false);
        }
        else {
            // Counts the rows added ahead of the members so they are left out of the has-more
            // check.
            int extraDataCount = 0;
            if(page == 1) {
                // 自己信息
                GroupMember selfInfo = res.getData().getUser();
                UserListModel selfModel = new UserListModel();
                selfModel.setId(selfInfo.getId());
                selfModel.setName(selfInfo.getNickName());
                selfModel.setContent(Utils.formatTagAndProfession(selfInfo.getTags(), null));
                selfModel.setSex(selfInfo.getSex());
                selfModel.setHeadUrl(selfInfo.getPhotoUrl());
                selfModel.setHasStudio(!TextUtils.isEmpty(selfInfo.getStudioId()));
                selfModel.setRank(selfInfo.getRank());
                selfModel.setGratitudePoint(selfInfo.getGratitudePoint());
                // The user's own row leads the list and is drawn without a divider.
                selfModel.setShowDivider(false);
                list.add(selfModel);
                extraDataCount++;

                UserListModel category = new UserListModel();
                category.setName("热心邻居排行榜");
                // View type 4 marks the section header row, which carries only a name.
                category.setViewType(4);
                list.add(category);
                extraDataCount++;
            }

            for (int i = 0; i < data.size(); i++) {
                GroupMember member = data.get(i);
                UserListModel model = new UserListModel();
                model.setId(member.getId());
                model.setName(member.getNickName());
                model.setContent(Utils.formatTagAndProfession(member.getTags(), null));
                model.setSex(member.getSex());
                model.setHeadUrl(member.getPhotoUrl());
                model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                model.setRank(member.getRank());
                model.setGratitudePoint(member.getGratitudePoint());
                list.add(model);
            }

            // 实际请求到的记录条数过少， 则认为没有更多数据
            setHasMore(list.size() - extraDataCount >= getPageSize());
        }

        return list;
    }

    @Override
    public ArrayList<UserListModel> convert2UserListModelForSearch(HttpTaskMessage parent) {
        ArrayList<UserListModel> list = new ArrayList<UserListModel>();

        CommInfoUsers.Response res = (CommInfoUsers.Response) parent.getResponseBody();
        List<GroupMember> data = res.getData().getUsers();

        if(!Utils.isEmpty(data)) {

            for (int i = 0; i < data.size(); i++) {
                GroupMember member = data.get(i);
                UserListModel model = new UserListModel();
                model.setId(member.getId());
                model.setName(member.getNickName());
                model.setContent(Utils.formatTagAndProfession(member.getTags(), null));
                model.setSex(member.getSex());
                model.setHeadUrl(member.getPhotoUrl());
                model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                model.setRank(member.getRank());
                model.setGratitudePoint(member.getGratitudePoint());
                list.add(model);
            }

        }
        return list;
    }

    @Override
    public boolean isThankList() {
        return true;
    }

    @Override
    public HttpRequest onRequestList(int page, int count) {
        CommInfoUsers.Request request = new CommInfoUsers.Request();
        request.setPageSize(getPageSize());
        // Paging is keyed by the last loaded row's id, not by page number; page 1 sends no lastId
        // and the size always comes from getPageSize().
        if(page > 1) {
            request.setLastId(getListAdapter().getItem(getListAdapter().getCount() - 1).getId());
        }
        return request;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return CommInfoUsers.Response.class;
    }

    @Override
    public HttpRequest getSearchRequest(String searchKey) {
        // Search sends no lastId; its results are mapped without self or header rows and without
        // touching hasMore.
        CommInfoUsers.Request request = new CommInfoUsers.Request();
        request.setPageSize(-1);
        request.setKeyword(searchKey);
        return request;
    }

    @Override
    public Class getSearchResponse() {
        return CommInfoUsers.Response.class;
    }

    @Override
    public void showEmptyView() {
        if (isDoSearch()) {
            // During search, the tip from getEmptyTip is parsed as HTML before it is displayed.
            showBlankView(0, false, Html.fromHtml(getEmptyTip()), null, null, null, null, null);
        } else {
            showBlankView(0, false, "小区还没有其他邻居", null, null, null, null, null);
        }
    }

    @Override
    public void hideEmptyView() {
        hideBlankView();
    }
}
