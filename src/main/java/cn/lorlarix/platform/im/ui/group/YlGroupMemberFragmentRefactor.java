/*
 * Lists a group's members on top of the generic paged user-list fragment, in a single page with
 * search hidden. Before conversion, onPrepare2FilterData caches every member's group nickname, the
 * creator's included, under this group id. convert2UserListModel then builds a flat list: a
 * group-owner section label followed by the creator, then a members label followed by the members.
 * Placeholder GroupMember entries flagged with isSelect become label rows of view type 1 through
 * filterData. All real members go through initUserModel.
 */
package cn.lorlarix.platform.im.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.model.GroupMemberListParams;
import cn.lorlarix.platform.im.model.GroupMemberListResp;
import cn.lorlarix.platform.im.model.db.GroupMarkName;
import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.platform.im.task.ChatMemberCache;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.ui.YlUserListFragmentRefactor2;
import cn.lorlarix.sdk.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class YlGroupMemberFragmentRefactor extends YlUserListFragmentRefactor2<GroupMemberListResp> {

  protected String groupId;

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    // groupId and the no-more-pages flag are set before super.onViewCreated, so they are already
    // in place during the base class's own setup.
    groupId = getArguments().getString("groupId");
    setHasMore(false);

    super.onViewCreated(view, savedInstanceState);
    setTitle("群成员");
    setHomeIconVisible(View.VISIBLE);
    setHomeText("");
  }

  @Override
  public void onPrepare2FilterData(GroupMemberListResp response) {
    // 将群成员缓存到本地数据库
    ArrayList<GroupMember> data = response.getData().getMember().getMemberList();
    // Each member's group nickname is cached keyed by member id and this group id; a null nickname
    // is stored as it is.
    for (GroupMember member : data) {
      GroupMarkName markName = new GroupMarkName();
      markName.setMarkName(member.getGroupNickName());
      markName.setMemberId(member.getId());
      markName.setTargetID(groupId);
      ChatMemberCache.saveMarkName(markName);
    }
    // 缓存群主昵称到数据库
    GroupMember create = response.getData().getMember().getCreate();
    // The creator is cached separately, because the response carries the creator apart from
    // memberList.
    if (create != null) {
      GroupMarkName markName = new GroupMarkName();
      markName.setMarkName(create.getGroupNickName());
      markName.setMemberId(create.getId());
      markName.setTargetID(groupId);
      ChatMemberCache.saveMarkName(markName);
    }
  }



  @Override
  public ArrayList<UserListModel> convert2UserListModel(GroupMemberListResp response, int page) {
    ArrayList<UserListModel> list = new ArrayList<UserListModel>();
    ArrayList<GroupMember> data=new ArrayList<>();
    ArrayList<GroupMember> result=response.getData().getMember().getMemberList();
    // An empty or missing member list yields an empty result, even when a creator is present.
    if(!Utils.isEmpty(result)){
      GroupMember create=response.getData().getMember().getCreate();
      if(create!=null){
        // Profession 1 on the label placeholder makes filterData pick the owner icon for it.
        create.setGroupProfession(1);
        GroupMember member2=new GroupMember();
        member2.setNickName("群主");
        member2.setIsSelect(true);
        member2.setGroupProfession(1);
        data.add(member2);
        data.add(create);
      }
      if(!Utils.isEmpty(response.getData().getMember().getMemberList())) {
        GroupMember member1=new GroupMember();
        member1.setNickName("群成员");
        member1.setIsSelect(true);
        data.add(member1);
        data.addAll(result);
      }
      // Example: creator C with members A and B gives data = [owner label, C, member label, A, B],
      // so five rows, two of them labels.
      for(int i=0;i<data.size();i++){
        GroupMember member= data.get(i) ;
        //  子类处理定制化 的View
        if (!filterData(list,member)) {
          //  统一处理公共的View数据
          initUserModel(list, member);
        }
      }
    }
    return list;
  }



  protected  boolean filterData(ArrayList<UserListModel> list,GroupMember member) {
    // isSelect marks the label placeholders built in convert2UserListModel; for those, a label row
    // is added and true is returned so that initUserModel is skipped.
    if(member.getIsSelect()){
      UserListModel userModel=new UserListModel();
      userModel.setName(member.getNickName());
      userModel.setViewType(1);
      userModel.setHeadIcon(member.getGroupProfession()==1?R.drawable.ico_groupchat_ownner:R.drawable.ico_groupchat_member);
      list.add(userModel);
      return true;
    }else
      return false;
  }
/**
   * 初始化用户数据
   */
  private void initUserModel(ArrayList<UserListModel> list, GroupMember m) {
    UserListModel model = new UserListModel();
    model.setHasStudio(!TextUtils.isEmpty(m.getStudioId()));
    model.setId(m.getId());
    // The group nickname is preferred; the plain nickname is the fallback when it is empty.
    if (TextUtils.isEmpty(m.getGroupNickName())) {
      model.setName(m.getNickName());
    }else {
      model.setName(m.getGroupNickName());
    }
    // The "来自" line is set only when the member has a non-empty community name.
    if(!TextUtils.isEmpty(m.getCommName())){
      model.setContent("来自 "+m.getCommName());
    }
    model.setSex(m.getSex());
    model.setHeadUrl(m.getPhotoUrl());
    if (m.getTags() != null) {
      model.setTags(m.getTags());
    }
    list.add(model);
  }

  /**
   * 群成员列表 - 查询参数
   */
  @Override
  public RequestParams getRequestParams(int page, int pageSize) {
    GroupMemberListParams params = new GroupMemberListParams();
    params.setGroupId(groupId);
    // The page size comes from getPageSize(), and the page number is sent as a string.
    params.setPageSize(getPageSize());
    params.setPageNum(String.valueOf(page));
    return params;
  }

  /**
   * 群成员列表 - 类型
   */
  @Override
  public Type getResType() {
    // The type the base class uses to parse the member-list response.
    return GroupMemberListResp.class;
  }

  @Override
  public boolean isShowSearch() {
    return false;
  }


}
