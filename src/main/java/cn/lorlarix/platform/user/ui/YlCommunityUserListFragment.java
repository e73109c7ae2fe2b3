/*
 * Community member list built on the shared user-list fragment, which is typed by the response it
 * receives. Paged requests carry the page size and, after the first page, the last seen id. Each
 * response becomes UserListModel rows, with the current user and a category header placed in front
 * on page 1 only. Search sends one keyword request with page size -1 and converts its results the
 * same way but without those extra rows. Tapping a row that has an id opens that member's profile.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.model.comm.CommInfoUsers;
import cn.lorlarix.platform.user.model.comm.CommInfoUsersParams;
import cn.lorlarix.platform.user.model.comm.CommInfoUsersResp;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.app.widget.tools.PageTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class YlCommunityUserListFragment extends YlUserListFragment<CommInfoUsersResp> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("小区成员");
        getPageTools().getParams(PageTool.STATE_EMPTY).setContent("小区还没有其他邻居");
    }

    @Override
    public boolean isThankList() {
        return true;
    }

    @Override
    public RequestParams getRequestParams(int page, int count) {
        CommInfoUsersParams request = new CommInfoUsersParams();
        request.setPageSize(getPageSize());
        // Page 1 sends no last id; later pages send the last id the base reports, so pages are
        // keyed by id rather than by page number.
        if (page > 1) {
            request.setLastId(getLastId());
        }
        return request;
    }

    @Override
    public Type getResType() {
        return CommInfoUsersResp.class;
    }

    @Override
    public ArrayList<UserListModel> convert2UserListModel(CommInfoUsersResp parent, int page) {
        ArrayList<UserListModel> list = new ArrayList<>();
        List<GroupMember> data = parent.getData().getUsers();
        // An empty member list ends paging and returns no rows, even on page 1, so neither the
        // self row nor the header is shown then.
        if (Utils.isEmpty(data)) {
            setHasMore(false);
        } else {
            int extraDataCount = 0;
            // The self row and header are added only on page 1, so they appear once at the top and
            // later pages hold members only.
            if (page == 1) {
                GroupMember selfInfo = parent.getData().getUser();
                UserListModel selfModel = new UserListModel();
                selfModel.setId(selfInfo.getId());
                selfModel.setName(selfInfo.getNickName());
                selfModel.setContent(UtilFormat.formatTagAndProfession(selfInfo.getTags(), null));
                selfModel.setSex(selfInfo.getSex());
                selfModel.setHeadUrl(selfInfo.getPhotoUrl());
                selfModel.setHasStudio(!TextUtils.isEmpty(selfInfo.getStudioId()));
                selfModel.setRank(selfInfo.getRank());
                selfModel.setGratitudePoint(selfInfo.getGratitudePoint());
                // Only the self row turns its divider off.
                selfModel.setShowDivider(false);
                // Each extra row is counted so the has-more check below can leave it out.
                extraDataCount++;
                list.add(selfModel);

                UserListModel category = new UserListModel();
                category.setName("热心邻居排行榜");
                // Type 4 makes the creator use the category holder for this header row.
                category.setViewType(4);
                extraDataCount++;
                list.add(category);
            }

            for (int i = 0; i < data.size(); i++) {
                GroupMember member = data.get(i);
                UserListModel model = new UserListModel();
                model.setId(member.getId());
                model.setName(member.getNickName());
                model.setContent(UtilFormat.formatTagAndProfession(member.getTags(), null));
                model.setSex(member.getSex());
                model.setHeadUrl(member.getPhotoUrl());
                model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                model.setRank(member.getRank());
                model.setGratitudePoint(member.getGratitudePoint());
                list.add(model);
            }
            // Only member rows are compared with the page size: with page size 20, page 1 with 20
            // members gives 22 − 2 = 20, which is not below 20, so more pages are expected; 15
            // members give 17 − 2 = 15, so paging stops.
            setHasMore(list.size() - extraDataCount < getPageSize() ? false : true);
        }
        return list;
    }

    @Override
    public ArrayList<UserListModel> convert2UserListModelForSearch(HttpTaskMessage parent) {
        ArrayList<UserListModel> list = new ArrayList<>();
        // The body is cast to the type that getSearchResponse names, so the two must stay in step.
        CommInfoUsers.Response res = (CommInfoUsers.Response) parent.getResponseBody();
        List<GroupMember> data = res.getData().getUsers();
        // Empty results give an empty list; search neither adds the self row nor changes the
        // has-more state.
        if (!Utils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                GroupMember member = data.get(i);
                UserListModel model = new UserListModel();
                model.setId(member.getId());
                model.setName(member.getNickName());
                model.setContent(UtilFormat.formatTagAndProfession(member.getTags(), null));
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
    public HttpRequest getSearchRequest(String searchKey) {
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
    public void onItemClick(int dataPosition, UserListModel item) {
        // Rows with an empty id open nothing; the header row built on page 1 is never given an id.
        if (!TextUtils.isEmpty(item.getId())) {
            Bundle bun = new Bundle();
            bun.putString("userId", item.getId());
            bun.putString("nickName", item.getName());
            YlPageManager.INSTANCE.openPage("person/profile", item.getId(), bun);
        }
    }

    @Override
    public void onSearchViewClick(View v) {
        super.onSearchViewClick(v);
    }
}
