/*
 * Lets the user choose a neighbour to share community content with. The share payload (id, title,
 * content, image, item type and URL) is read from the arguments. The group members are then loaded
 * page by page, using that same id as the group ID. Page 1 results are turned into section-header
 * rows, placeholder rows and user rows, and later pages add user rows only. Search results become
 * plain user rows. Confirming the dialog sends the payload as a rich private message and closes
 * the page. A local broadcast receiver, registered in onViewCreated and unregistered in onDestroy,
 * refreshes the list when follow or fan data changes.
 */
package cn.lorlarix.platform.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.group.GroupMemberListMemberV2;
import cn.lorlarix.platform.model.http.group.GroupMemberQueryMember;
import cn.lorlarix.platform.model.http.user.UserModel;
import cn.lorlarix.platform.ui.usercenter.userlist.UserListModel;
import cn.lorlarix.platform.ui.usercenter.userlist.YlUserListFragment;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.platform.util.chat.ChatUtil;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * 分享小区内容选择人
 */
public class YlChatSelectUserFragment extends YlUserListFragment {

    private String shareId;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;
    private String shareItemType;
    private String shareUrl;

    private BroadcastReceiver refreshReceiver;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("选择邻居");

        //本页接收到动态内容，用于分享
        Bundle arguments = getArguments();
        // The "id" argument is also returned by getTargetId as the group ID for member requests.
        shareId = arguments.getString("id");
        shareTitle = arguments.getString("title");
        shareContent = arguments.getString("content");
        shareImageUrl = arguments.getString("imageUrl");
        shareItemType = arguments.getString("itemType");
        shareUrl = arguments.getString("url");

        registerReceiver();
    }

    @Override
    public void onItemClick(int dataPosition, UserListModel item) {
        // Header and placeholder rows are built without an ID, so tapping them does nothing.
        if (TextUtils.isEmpty(item.getId())) {
            return;
        }
        final Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
        final String id = item.getId();
        // Colouring starts at offset 7, the length of the prefix "分享该内容到 " (six characters and a
        // space), so it covers the user's name.
        final CharSequence title = SpanBuilder.getInstance(
                "分享该内容到 " + item.getName())
                .color(Utils.getThemeColor(), 7, item.getName().length())
                .build();
        YlDialog.getInstance(getAttachedActivity())
                .setTitle(title)
                .setBottomButton(new CharSequence[]{"取消", "确定"})
                .setBottomButtonClickListener(null, new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View v) {
                        // The "itemType" argument must be a numeric string, because
                        // Integer.parseInt throws otherwise.
                        ChatUtil.sendRichMessage(id, shareId, shareTitle,
                                shareContent, shareImageUrl, shareUrl, Integer.parseInt(shareItemType), conversationType);
                        finish();
                        return false;
                    }
                })
                .show();

    }

    @Override
    public ArrayList<UserListModel> convert2UserListModel(HttpTaskMessage parent, int page) {
        ArrayList<UserListModel> list = new ArrayList<>();

        // The cast matches the response class from getResponseClass.
        GroupMemberListMemberV2.Response res = (GroupMemberListMemberV2.Response) parent.getResponseBody();
        ArrayList<GroupMemberListMemberV2.Response.UserPart> data = res.getData().getList();
        // An empty member list ends paging.
        if (Utils.isEmpty(data)) {
            setHasMore(false);
        } else {

            boolean hasAttention = false;
            boolean hasContact = false;
            String strContacts = "常用联系人";
            String strAttention = "我的关注";
            int titleSize =0;
            for (int i = 0; i < data.size(); i++) {
                GroupMemberListMemberV2.Response.UserPart userPart = data.get(i);
                // Section headers are built only for page 1, and later pages only add user rows.
                // If "我的关注" arrives before any "常用联系人" section, a contacts header and an
                // empty-state placeholder are inserted first; for sections [我的关注] that gives
                // header, placeholder, "我的关注" header and then its users. Every header and
                // placeholder increases titleSize.
                if(page<=1) {
                    if (userPart.getText().equals(strContacts)) {
                        hasContact = true;
                    } else if (userPart.getText().equals(strAttention)) {
                        hasAttention = true;
                        if(!hasContact){
                            UserListModel m = new UserListModel();
                            m.setViewType(1);
                            m.setName(strContacts);
                            list.add(m);
                            titleSize++;

                            //添加一个空白占位
                            UserListModel m2 = new UserListModel();
                            m2.setViewType(3);
                            m2.setName("还没有联系过人哦，快去和邻居打招呼");
                            list.add(m2);
                            titleSize++;
                        }
                    }
                    // 分组标题
                    UserListModel m = new UserListModel();
                    m.setViewType(1);
                    // The count suffix appears only for a positive count, for example "我的关注（5）";
                    // with zero, only the text is shown.
                    m.setName(userPart.getText() + (userPart.getCount()>0?"（"+userPart.getCount()+"）":""));
                    list.add(m);
                    titleSize++;
                }

                for (int j = 0; j < userPart.getUserList().size(); j++) {
                    // Each entry in a section's user list must be a UserModel, or this cast
                    // throws.
                    UserModel member = (UserModel) userPart.getUserList().get(j);
                    UserListModel model = new UserListModel();
                    model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                    model.setId(member.getId());
                    model.setName(member.getNickName());
                    if (!TextUtils.isEmpty(member.getCommName())) {
                        model.setContent("来自 " + member.getCommName());
                    }
                    model.setSex(Utils.string2Int(member.getSex()));
                    model.setHeadUrl(member.getPhotoUrl());
                    model.setCommunity(member.getCommName());
                    list.add(model);
                }
            }

            //添加一个底部
            if(page<=1 && !hasAttention){
                UserListModel m = new UserListModel();
                m.setViewType(1);
                m.setName(strAttention);
                list.add(m);
                titleSize++;

                //添加一个空白占位
                UserListModel m2 = new UserListModel();
                m2.setViewType(3);
                m2.setName("还没有关注过邻居哦");
                list.add(m2);
                titleSize++;
            }
            // Example: page 1 with 3 contacts and 17 followed users, page size 20. That gives 22
            // rows and titleSize 2, and 20 >= 20 keeps paging on.
            setHasMore((list.size()-titleSize) >= getPageSize());

        }

        return list;
    }

    @Override
    public ArrayList<UserListModel> convert2UserListModelForSearch(HttpTaskMessage parent) {
        // Search results have no headers, and unlike the paged list the community is not set on
        // each row.
        ArrayList<UserListModel> list = new ArrayList<UserListModel>();

        GroupMemberQueryMember.Response res = (GroupMemberQueryMember.Response) parent.getResponseBody();
        ArrayList<UserModel> data = res.getData().getList();
        if (!Utils.isEmpty(data)) {
            for (int i = 0; i < data.size(); i++) {
                UserModel member = data.get(i);
                UserListModel model = new UserListModel();
                model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                model.setId(member.getId());
                model.setName(member.getNickName());
                if (!TextUtils.isEmpty(member.getCommName())) {
                    model.setContent("来自 " + member.getCommName());
                }
                model.setSex(Utils.string2Int(member.getSex()));
                model.setHeadUrl(member.getPhotoUrl());

                list.add(model);
            }
        }
        return list;
    }

    @Override
    public HttpRequest onRequestList(int page, int count) {
        GroupMemberListMemberV2.Request request = new GroupMemberListMemberV2.Request();
        request.setGroupId(getTargetId());
        // The page size comes from getPageSize, not from the count argument, which is not used.
        request.setPageSize(getPageSize());
        request.setPageNum(page);
        return request;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return GroupMemberListMemberV2.Response.class;
    }

    @Override
    public int getHttpMethod() {
        return 1;
    }

    @Override
    public int getSearchMethodType() {
        return 1;
    }

    @Override
    public String getTargetId() {
        return getArguments().getString("id");
    }

    @Override
    public void showEmptyView() {
        if (isDoSearch()) {
            // While searching, the empty tip is rendered as HTML. Otherwise the empty view offers
            // a button that opens "community/persons".
            showBlankView(0, false, Html.fromHtml(getEmptyTip()), null, null, null, null, null);
        }else{
            showBlankView(0, false, "还没有认识的邻居", "邻居里面或许有些很有意思的人哦", "跟小区邻居打个招呼", new Runnable() {
                @Override
                public void run() {
                    YlPageManager.INSTANCE.openPage("community/persons", null);
                }
            }, null, null);
        }
    }

    @Override
    public void hideEmptyView() {
        hideBlankView();
    }


    private BroadcastReceiver getReceiverRefresh() {
        // Created once and reused, so the instance that was registered is also the one
        // unregistered; unregisterReceiver clears it.
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("lorlarix.action.broadcast.user.list.attention.fans.change")) {
                        //关注和粉丝数据发生变化，刷新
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
        // The default category is added, so only broadcasts that match both this action and this
        // category reach the receiver.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(getReceiverRefresh(), filter);
    }

    private void unregisterReceiver() {
        if (refreshReceiver != null) {
            // Uses the same local broadcast manager as registerReceiver.
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = null;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        super.onDestroy();
    }
}
