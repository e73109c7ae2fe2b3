/*
 * Shows the groups the logged-in user has joined as a list and, after the user confirms in a
 * dialog, shares a piece of content into the chosen group chat. The content arrives in the
 * fragment arguments. mediaType 1 sends an image message built from the thumbnail and the local
 * image path. Any other value sends a rich-media card built from the id, title, content, image
 * URL, link, card name and item type. onViewCreated reads those arguments and the user id, starts
 * the first load and registers a broadcast receiver whose update action reloads the list;
 * onDestroy unregisters it.
 */
package cn.lorlarix.platform.im.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.cardlist.middle.ChildMiddleModel;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.GroupContractLbsCommid;
import cn.lorlarix.platform.im.model.GroupOtherJoinGroupList;
import cn.lorlarix.platform.im.recycler.holders.GroupHolderItem;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.adapter.listener.OnItemClickListener;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.http.RequestParams;

import io.rong.imlib.model.Conversation;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * 选择要发送到的群组
 */

public class YlSelectGroupFragment extends PagingFragment {

    /**
     * Backing rows for the adapter; onPagingSuccess appends the flattened group rows here.
     */
    private DataSet<ChildMiddleModel> dataSet = new DataSet<>();
    /**
     * Created lazily by getListAdapter, so later calls reuse the same adapter and click listener.
     */
    private AbsAdapter<ChildMiddleModel> adapter;
    /**
     * Logged-in user id, read in onViewCreated before the first onRefresh so that getRequestParams
     * can put it in the request.
     */
    private String userId ;

    // 来源信息
    private String sourceId;
    private String sourceTitle;
    private String sourceContent;
    private String sourceImageUrl;
    private String sourceItemType;
    private String sourceUrl;
    private String sourceCardName;
    private String sourceThumb;
    private String sourceImagePath;
    private int mediaType; // mediaType=1，发送图片；

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // 设置标题
        setTitle("选择群组");
        // Empty state: an image, two texts and a button that opens the nearby-groups page.
        PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
        params.setImage(R.drawable.blank_group_list);
        params.setTitle("你竟然还没有加入过群组");
        params.setContent("还没有加入的群组");
        params.setButton("逛逛附近群组", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YlPageManager.INSTANCE.openPage("around/group",null);
            }
        });

        // getArguments() is dereferenced directly, so the fragment must be opened with a Bundle.
        // Missing string keys come back null. A missing "mediaType" reads as 0, which selects the
        // rich-media branch.
        Bundle sourceInfo = getArguments();
        sourceId = sourceInfo.getString("id");
        sourceTitle = sourceInfo.getString("title");
        sourceContent = sourceInfo.getString("content");
        sourceImageUrl = sourceInfo.getString("imageUrl");
        sourceItemType = sourceInfo.getString("itemType");
        sourceUrl = sourceInfo.getString("url");
        sourceCardName = sourceInfo.getString("cardName");
        mediaType = sourceInfo.getInt("mediaType");
        sourceThumb = sourceInfo.getString("thumb");
        sourceImagePath = sourceInfo.getString("imagePath");

        // Must be set before onRefresh below, because getRequestParams reads it.
        this.userId = LoginUserPrefs.getInstance().getId();

        onRefresh();

        //注册群组广播
        registerReceiver();
    }

    @Override
    public YlAdapter getListAdapter() {
        if (adapter == null) {
            adapter = new AbsAdapter<ChildMiddleModel>(getAttachedActivity(), dataSet, GroupHolderItem.class);
            adapter.setOnItemClickListener(new OnItemClickListener<ChildMiddleModel>() {
                @Override
                public boolean onItemClick(int i, ChildMiddleModel middleModel) {
                    return YlSelectGroupFragment.this.onItemClick(i, middleModel);
                }
            });
        }
        return adapter;
    }

    /**
     * Returns true as soon as the confirm dialog is shown. The message is sent only when the
     * second button (确定) is clicked; the cancel button has no listener. conversationType and
     * targetId are final so the dialog listener can capture them.
     */
    public boolean onItemClick(int i, final ChildMiddleModel middleModel) {


        final Conversation.ConversationType conversationType = Conversation.ConversationType.GROUP;
        final String targetId = middleModel.getId();
        String tipContent = "分享该内容到 " + middleModel.getTitle();
        // The span starts at 7 because the prefix "分享该内容到" is six characters plus a space, so
        // index 7 is the first character of the group name. The name's length is passed as the
        // third argument. For example, a two-character name gives a nine-character text with
        // highlighting from index 7.
        CharSequence title = SpanBuilder.getInstance(tipContent).color(Utils.getThemeColor(), 7, middleModel.getTitle().length()).build();
        YlDialog.getInstance(getAttachedActivity()).setTitle(title).setBottomButton(new CharSequence[]{"取消", "确定"}).setBottomButtonClickListener(null, new YlDialog.OnClickListener() {
            @Override
            public boolean onClick(View view) {
                if (mediaType == 1) {// 发送图片
                    String extra = ChatUtil.getImageMessageExtra(sourceThumb, sourceImagePath);
                    ChatUtil.sendImageMessage(targetId, sourceImagePath,sourceThumb, extra, conversationType);

                } else { // 发送富媒体
                    // sourceItemType must hold a decimal integer; Integer.parseInt throws
                    // NumberFormatException on null or non-numeric text.
                    String extra = ChatUtil.getRichMessageExtra(sourceId, sourceCardName, sourceTitle, sourceContent, sourceImageUrl, sourceUrl, Integer.parseInt(sourceItemType));
                    ChatUtil.sendRichMessage(targetId, sourceTitle, sourceContent, sourceImageUrl, extra, conversationType);
                }
                // After sending, the page pops itself so the user returns to where the share
                // started.
                popToBack();
                return false;
            }
        }).show();
        return true;
    }

    @Override
    public RequestParams getRequestParams(int i, int i1) {
        GroupOtherJoinGroupList.Request request = new GroupOtherJoinGroupList.Request();
        request.setUserId(userId);
        return request;
    }

    @Override
    public Type getResType() {
        return GroupOtherJoinGroupList.Response.class;
    }

    /**
     * Flattens a two-level response: each category in data.group has its own groupList, and every
     * item becomes one row whose view type is the category's type. For example, two categories
     * with 3 and 2 groups give 5 rows, added in category order, and 5 is returned. A null data
     * object or an empty category list adds nothing and returns 0.
     */
    @Override
    protected int onPagingSuccess(int i, Object object) {
        int size = 0;
        GroupOtherJoinGroupList.Response response = (GroupOtherJoinGroupList.Response) object;
        GroupOtherJoinGroupList.Response.Group group = response.getData();
        if (group != null) {
            if (group.getGroup() != null && group.getGroup().size() > 0) {
                ArrayList<ChildMiddleModel> dataItem = new ArrayList<>();
                for (int j = 0; j < group.getGroup().size(); j++) {
                    // The cast relies on getGroupList returning an ArrayList at runtime; a
                    // category whose list is null is skipped.
                    ArrayList<GroupContractLbsCommid.Response.Item> groupList = (ArrayList<GroupContractLbsCommid.Response.Item>) group.getGroup().get(j).getGroupList();
                    if (groupList != null) {
                        for (int k = 0; k < groupList.size(); k++) {
                            GroupContractLbsCommid.Response.Item item = groupList.get(k);
                            ChildMiddleModel child = new ChildMiddleModel();
                            child.setId(item.getGroupId());
                            child.setTitle(item.getGroupName());
                            child.setSummaryIcon(R.drawable.ic_find_groupchat_list_tag);
                            child.setSummary(UtilFormat.formatTagAndProfession(item.getTags(), null));
                            child.setPhotoUrl(item.getPhotoUrl());
                            // The member label is set only for a positive count, for example 12
                            // becomes "12人"; zero or a negative count leaves it null.
                            child.setSummaryAttach(item.getMemberNum() > 0 ? item.getMemberNum() + "人" : null);
                            child.setSubSummary(item.getGroupIntro());
                            child.setExtra(item.getCommName());
                            child.setViewType(group.getGroup().get(j).getType());
                            dataItem.add(child);
                        }
                    }
                }
                // The count of rows built from this response is what the paging base class
                // receives as the return value.
                size = dataItem.size();
                dataSet.addDataSet(dataItem);
            }
        }
        return size;
    }


    /**
     * Public wrapper so code outside the fragment can hide the blank view.
     */
    public void hideEmptyView() {
        hideBlankView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver nulls the field, so a second call does nothing.
        unregisterReceiver();
    }

    /**
     * Reacts only to the group item update action by reloading the list through onRefresh.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("lorlarix.action.broadcast.chat.group.item.update")) {
                onRefresh();
            }
        }
    };

    /**
     * 注册广播刷新列表
     */
    private void registerReceiver() {
        // Matches the update action with the default category and registers on the local broadcast
        // manager obtained from YlApplication.
        IntentFilter filter = new IntentFilter();
        filter.addAction("lorlarix.action.broadcast.chat.group.item.update");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(receiver, filter);
    }

    /**
     * 注销广播
     */
    private void unregisterReceiver() {
        // The null check together with the reset to null makes repeated calls harmless.
        if (receiver != null) {
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(receiver);
        }
        receiver = null;
    }


}
