/*
 * Shows the community's members as a paged list for the generic user-list fragment. onRequestList
 * builds each page request, sending the id of the adapter's last item as a cursor after page one.
 * convert2UserListModel turns each response into rows. On page one it also places the current
 * user's own row and a ranking header first, then decides whether more pages remain. A tapped row
 * opens the profile page only when it carries an id.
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
import cn.lorlarix.platform.user.model.comm.CommInfoUsersParams;
import cn.lorlarix.platform.user.model.comm.CommInfoUsersResp;
import cn.lorlarix.sdk.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区成员的用户列表
 */
public class YlCommunityUserListFragmentRefactor extends YlUserListFragmentRefactor<CommInfoUsersResp> {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("小区成员");
    }

    @Override
    public void onItemClick(int position, UserListModel item) {

        // The ranking header row is built without an id, so this check keeps taps on it from
        // opening a profile.
        if (!TextUtils.isEmpty(item.getId())) {

            Bundle bun = new Bundle();
            bun.putString("userId", item.getId());
            bun.putString("nickName", item.getName());

            YlPageManager.INSTANCE.openPage("person/profile", item.getId(), bun);

        }

    }

    @Override
    public ArrayList<UserListModel> convert2UserListModel(CommInfoUsersResp parent, int page) {
        ArrayList<UserListModel> list = new ArrayList<UserListModel>();
        List<GroupMember> data = parent.getData().getUsers();
        // An empty member list ends paging and returns no rows, even on page one, so the self row
        // and header are not added either.
        if (Utils.isEmpty(data)) {
            setHasMore(false);
        } else {
            // Counts the rows added on top of the members, so the has-more check compares only
            // member rows against the page size.
            int extraDataCount = 0;
            if (page == 1) {

                // On page one the response must carry the current user, because its fields are
                // read without a null check.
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
                selfModel.setShowDivider(false);
                extraDataCount++;
                list.add(selfModel);

                UserListModel category = new UserListModel();
                category.setName("热心邻居排行榜");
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

            // With a page size of 20, a first page of 20 members gives 22 rows; 22 - 2 = 20 is not
            // below 20, so more pages are expected. A page of 15 members gives 15 < 20, which ends
            // paging.
            setHasMore(!(list.size() - extraDataCount < getPageSize()));
        }
        return list;
    }

    @Override
    public boolean isThankList() {
        return true;
    }

    @Override
    public RequestParams onRequestList(int page, int count) {

        CommInfoUsersParams request = new CommInfoUsersParams();
        // The count argument is ignored; the page size always comes from getPageSize().
        request.setPageSize(getPageSize());

        if (page > 1) {
            // Later pages continue from the last row's id. That row is always a member, because
            // the extra rows sit only at the top, but the adapter must not be empty here.
            request.setLastId(getListAdapter().getItem(getListAdapter().getCount() - 1).getId());
        }

        return request;
    }

    @Override
    public Class<CommInfoUsersResp> getResponseClass() {
        return CommInfoUsersResp.class;
    }

    @Override
    public void showEmptyView() {
        showBlankView(0, false, "小区还没有其他邻居", null, null, null, null, null);
    }

    @Override
    public void hideEmptyView() {
        hideBlankView();
    }

    @Override
    public void onSearchViewClick(View v) {
        super.onSearchViewClick(v);
    }

}
