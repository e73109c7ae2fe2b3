/*
 * Shows a group's member list by running the "group/member_list" task with the group id from the
 * fragment arguments, then turning the returned GroupMember list into rows for the inherited user
 * list. Members flagged as selected become section header rows, and the others become user rows.
 * Tapping a row opens the person profile page. After each load the maximum page is set to the
 * current page.
 */
package cn.lorlarix.platform.im.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.ui.YlUserListForTaskMessageFragment;
import cn.lorlarix.sdk.app.task.TaskMessage;

import java.util.ArrayList;

/**
 * 群成员列表
 */
public class YlGroupMemberFragment extends YlUserListForTaskMessageFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("群成员");
        setHomeIconVisible(View.VISIBLE);
        setHomeText("");
    }

    @Override
    public void onItemClick(int dataPosition, UserListModel item) {
        Bundle bun = new Bundle();
        bun.putString("userId", item.getId());
        bun.putString("nickName", item.getName());
        YlPageManager.INSTANCE.openPage("person/profile", item.getId(), bun);
    }

    @Override
    public ArrayList<UserListModel> convert2UserListModel(TaskMessage result) {
        ArrayList<UserListModel> list = new ArrayList<UserListModel>();
        Object obj = result.getOutParam("data");
        if (obj != null) {
            // The "data" out parameter is assumed to be an ArrayList of GroupMember; any other
            // type throws ClassCastException here.
            ArrayList<GroupMember> data = (ArrayList<GroupMember>) obj;
            if (!Utils.isEmpty(data)) {
                for (int i = 0; i < data.size(); i++) {
                    GroupMember member = data.get(i);
                    // A selected member acts as a section title: view type 1 with the nickname,
                    // and no id is set. Group profession 1 gets the owner icon, and any other
                    // value gets the member icon.
                    if (member.getIsSelect()) {
                        UserListModel m = new UserListModel();
                        m.setName(member.getNickName());
                        m.setViewType(1);// 标题
                        int id;
                        if (member.getGroupProfession() == 1) {
                            id = R.drawable.ico_groupchat_ownner;
                        } else {
                            id = R.drawable.ico_groupchat_member;
                        }
                        m.setHeadIcon(id);
                        list.add(m);
                    } else {
                        UserListModel model = new UserListModel();
                        model.setId(member.getId());
                        // The group nickname wins when it is non-empty, so a member with nickname
                        // "A" and group nickname "B" shows as "B".
                        if (TextUtils.isEmpty(member.getGroupNickName())) {
                            model.setName(member.getNickName());
                        } else {
                            model.setName(member.getGroupNickName());
                        }
                        // A member counts as having a studio whenever the studio id is non-empty.
                        model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                        if (!TextUtils.isEmpty(member.getCommName()))
                            model.setContent("来自 " + member.getCommName());
                        model.setSex(member.getSex());
                        model.setHeadUrl(member.getPhotoUrl());
                        // Tags are copied only when present, so a null leaves the model's default
                        // in place.
                        if (member.getTags() != null) {
                            model.setTags(member.getTags());
                        }
                        list.add(model);
                    }
                }
            }
        }
        return list;
    }

    @Override
    public Bundle getParameter(int page) {
        Bundle bundle = new Bundle();
        // The page number is not used, so every page request sends the same group id.
        bundle.putString("groupId", getTargetId());
        return bundle;
    }

    @Override
    public void initMaxPage(ArrayList<UserListModel> items) {
        setMaxPage(getCurrPage());
    }

    @Override
    public String getTaskName() {
        return "group/member_list";
    }

    @Override
    public String getTargetId() {
        // Requires the fragment to be created with arguments; without them, getArguments() returns
        // null and this throws.
        return getArguments().getString("groupId");
    }
}
