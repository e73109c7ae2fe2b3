/*
 * Lists the user's acquaintances in sections so one can be picked to receive content passed in
 * through the fragment arguments. onViewCreated stores that payload and registers for a refresh
 * broadcast. getRequestParams and getResType describe the list request, and convert2UserListModel
 * turns each page of the response into rows, adding section headers and hint rows on the first
 * page. Tapping a user row opens a confirm dialog. Its confirm button sends either an image
 * message or a rich card message through ChatUtil in a private conversation, then closes the page.
 */
package cn.lorlarix.platform.im.ui;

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
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.AcquaintanceListParams;
import cn.lorlarix.platform.im.model.AcquaintanceListResp;
import cn.lorlarix.platform.im.model.GroupMemberQueryMember;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.model.UserModel;
import cn.lorlarix.platform.user.ui.YlUserListFragment;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.http.HttpMethod;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.PageIntent;

import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** 选择邻居界面，供分享使用 */
public class YlChatSelectUserFragment extends YlUserListFragment<AcquaintanceListResp> {

    /**
     * Holds the same "id" argument that getTargetId returns, so the card id in a rich message is
     * also the group id of the list request.
     */
    private String targetId2; // 名片的 id
    private String shareTitle; // 名片 Title
    private String shareContent; // 名片 内容
    private String shareImageUrl; // 名片 头像
    /**
     * Kept as a string and parsed with Integer.parseInt only when a rich message is sent, so it
     * must then hold a decimal integer or the confirm click throws NumberFormatException.
     */
    private String itemType;
    private String shareUrl; // 名片 h5 页面URL
    private String cardName; // 名片标题
    /**
     * Read with Bundle.getInt, so it is 0 when the argument is absent; only the value 1 sends an
     * image message and every other value sends a rich message.
     */
    private int mediaType; //媒体类型
    private String thumbUrl; //媒体缩略图
    private String imagePath; //图片路径

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Set before super.onViewCreated, so the method is already in place while the base class
        // sets itself up.
        setHttpMethod(HttpMethod.POST);
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择邻居");
        Bundle bundle = getArguments();
        targetId2 = bundle.getString("id");
        shareTitle = bundle.getString("title");
        shareContent = bundle.getString("content");
        shareImageUrl = bundle.getString("imageUrl");
        itemType = bundle.getString("itemType");
        shareUrl = bundle.getString("url");
        cardName = bundle.getString("cardName");
        mediaType = bundle.getInt("mediaType");
        thumbUrl = bundle.getString("thumb");
        imagePath = bundle.getString("imagePath");

        // Pairs with unregisterReceiver in onDestroy; until then each matching broadcast reloads
        // the list.
        registerReceiver();
    }

    @Override
    protected void initEmptyView() {
        // Only the empty-state text and button are set; the button opens the "community/persons"
        // page so the user can find neighbours to share with.
        PageToolsParams tools = getPageTools().getParams(PageTool.STATE_EMPTY);
        tools.setTitle("还没有认识的邻居");
        tools.setContent("邻居里面或许有些很有意思的人哦");
        tools.setButton("跟小区邻居打个招呼", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageIntent pi = new PageIntent("community/persons");
                Sdk.page().gotoPage(pi, null);
            }
        });
    }

    @Override
    public void onItemClick(int dataPosition, final UserListModel item) {
        // Header and hint rows built in convert2UserListModel never get an id, so tapping them
        // returns here and only real user rows open the dialog.
        if (TextUtils.isEmpty(item.getId()))
            return;
        final Conversation.ConversationType conversationType = Conversation.ConversationType.PRIVATE;
        final String id = item.getId();
        // The highlight starts at offset 7, where the name begins after the seven-character prefix
        // "分享该内容到 " (six characters and a space).
        CharSequence title = SpanBuilder.getInstance("分享该内容到 " + item.getName()).color(Utils.getThemeColor(), 7, item.getName().length()).build();
        YlDialog.getInstance(getAttachedActivity())
                .setTitle(title)
                .setBottomButton(new CharSequence[]{"取消", "确定"})
                .setBottomButtonClickListener(null, new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        // Both branches send to the tapped user's id as a PRIVATE conversation.
                        if (mediaType == 1) {
                            String extra = ChatUtil.getImageMessageExtra(thumbUrl, imagePath);
                            ChatUtil.sendImageMessage(id, imagePath, thumbUrl, extra, conversationType);
                        } else {
                            // The rich message extra bundles the card id, card name, title,
                            // content, image and page URL together with the parsed item type.
                            String extra = ChatUtil.getRichMessageExtra(targetId2, cardName, shareTitle, shareContent, shareImageUrl, shareUrl, Integer.parseInt(itemType));
                            ChatUtil.sendRichMessage(id, shareTitle, shareContent, shareImageUrl, extra, conversationType);
                        }
                        // The page closes as soon as the send call returns.
                        finish();
                        return false;
                    }
                })
                .show();
    }

    /**
     * Builds the rows for one page: section headers (view type 1), hint rows (view type 3) and one
     * user row per member. extraDataCount counts every added header and hint, so only user rows
     * are compared with the page size. Example with page size 20 on page 1 and a single "我的关注"
     * section of 20 users: a contacts header and hint (2), the attention header (1) and 20 users
     * give 23 rows, minus 3 extra leaves 20, so hasMore stays true. An empty section list returns
     * an empty list and sets hasMore to false.
     */
    @Override
    public ArrayList<UserListModel> convert2UserListModel(AcquaintanceListResp parent, int page) {
        ArrayList<UserListModel> list = new ArrayList<UserListModel>();
        ArrayList<AcquaintanceListResp.UserPart> data = parent.getData().getList();
        if (Utils.isEmpty(data)) {
            setHasMore(false); // 没有更多
        } else {
            boolean hasAttention = false;
            boolean hasContact = false;
            String strContacts = "常用联系人";
            String strAttention = "我的关注";
            UserListModel model;
            int extraDataCount = 0; // 记录额外加入的数据，最后需要减去分页条数
            for (int i = 0; i < data.size(); i++) {
                AcquaintanceListResp.UserPart userPart = data.get(i);
                // Page numbers 0 and 1 both count as the first page; later pages add only user
                // rows, without headers.
                if (page <= 1) { // 只有第一页时才会添加 常用联系人和我的关注列表
                    if (userPart.getText().equals(strContacts)) {
                        hasContact = true;
                    } else if (userPart.getText().equals(strAttention)) {
                        hasAttention = true;
                        // When the attention section is reached and no contacts section has
                        // appeared before it, an empty contacts header and its hint row are
                        // inserted first, so both sections always show on page 1.
                        if (!hasContact) {
                            model = new UserListModel();
                            model.setViewType(1);
                            model.setName(strContacts);
                            list.add(model);
                            extraDataCount++;
                            model = new UserListModel();
                            model.setViewType(3);
                            model.setName("还没有联系过人哦，快去和邻居打招呼");
                            list.add(model);
                            extraDataCount++;
                        }
                    }
                    model = new UserListModel();
                    model.setViewType(1);
                    // A positive count is appended in full-width brackets, e.g. "常用联系人" with count
                    // 3 becomes "常用联系人（3）"; a count of 0 adds nothing.
                    model.setName(userPart.getText() + (userPart.getCount() > 0 ? ("（" + userPart.getCount() + "）") : ""));
                    list.add(model);
                    extraDataCount++;
                }
                for (int j = 0; j < userPart.getUserList().size(); j++) {
                    UserModel member = userPart.getUserList().get(j);
                    model = new UserListModel();
                    model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                    model.setId(member.getId());
                    model.setName(member.getNickName());
                    if (!TextUtils.isEmpty(member.getCommName())) {
                        model.setContent("来自 " + member.getCommName());
                    }
                    model.setSex(UtilStr.toInt(member.getSex()));
                    model.setHeadUrl(member.getPhotoUrl());
                    model.setCommunity(member.getCommName());
                    list.add(model);
                }
            }
            // If page 1 had no attention section, its header and hint row are appended after all
            // other rows.
            if (page <= 1 && !hasAttention) {
                model = new UserListModel();
                model.setViewType(1);
                model.setName(strAttention);
                list.add(model);
                extraDataCount++;
                model = new UserListModel();
                model.setViewType(3);
                model.setName("还没有关注过邻居哦");
                list.add(model);
                extraDataCount++;
            }
            // Header and hint rows are subtracted so a short page of users ends paging even when
            // headers push the row count past the page size.
            int count = list.size() - extraDataCount;
            setHasMore(count >= getPageSize()); // 是否有更多
        }
        return list;
    }

    @Override
    public ArrayList<UserListModel> convert2UserListModelForSearch(HttpTaskMessage parent) {
        ArrayList<UserListModel> list = new ArrayList<UserListModel>();
        GroupMemberQueryMember.Response res = (GroupMemberQueryMember.Response) parent.getResponseBody();
        ArrayList<UserModel> data = res.getData().getList();
        if (!Utils.isEmpty(data)) {
            UserListModel model;
            for (int i = 0; i < data.size(); i++) {
                final UserModel member = data.get(i);
                model = new UserListModel();
                model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                model.setId(member.getId());
                model.setName(member.getNickName());
                if (!TextUtils.isEmpty(member.getCommName())) {
                    model.setContent("来自 " + member.getCommName());
                }
                model.setSex(UtilStr.toInt(member.getSex()));
                model.setHeadUrl(member.getPhotoUrl());
                list.add(model);
            }
        }
        return list;
    }

    /**
     * Only the page number comes from the arguments; the page size is taken from getPageSize, and
     * the group id is the fragment's "id" argument via getTargetId.
     */
    @Override
    public RequestParams getRequestParams(int page, int count) {
        AcquaintanceListParams request = new AcquaintanceListParams();
        request.setGroupId(getTargetId());
        request.setPageSize(getPageSize());
        request.setPageNum(page);
        return request;
    }

    /**
     * Matches the AcquaintanceListResp type that convert2UserListModel receives.
     */
    @Override
    public Type getResType() {
        return AcquaintanceListResp.class;
    }

    @Override
    public int getSearchMethodType() {
        return 1;
    }

    @Override
    public String getTargetId() {
        return getArguments().getString("id");
    }

    //==============================================================
    //
    //  监听广播（刷新）
    //
    //==============================================================

    private BroadcastReceiver refreshReceiver;

    /**
     * Creates the receiver on first use; unregisterReceiver clears the field, so a later call
     * builds a new one.
     */
    private BroadcastReceiver getReceiverRefresh() {
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the attention and fans change action triggers onRefresh, which reloads
                    // the list.
                    if (intent.getAction().equals("lorlarix.action.broadcast.user.list.attention.fans.change")) {
                        onRefresh();
                    }
                }
            };
        }
        return refreshReceiver;
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("lorlarix.action.broadcast.user.list.attention.fans.change");
        intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(getReceiverRefresh(), intentFilter);
    }

    /**
     * The null check skips the broadcast manager when no receiver was ever created.
     */
    private void unregisterReceiver() {
        if (refreshReceiver != null) {
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(refreshReceiver);
        }
        refreshReceiver = null;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before super.onDestroy, while getAttachedActivity is still used
        // to reach the broadcast manager.
        unregisterReceiver();
        super.onDestroy();
    }

}
