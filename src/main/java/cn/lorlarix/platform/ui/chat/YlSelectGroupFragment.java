/*
 * Lists the groups the logged-in user has joined and, after a confirm dialog, sends the content
 * from this fragment's arguments as a rich message to the chosen group, then pops back.
 * onViewCreated reads the arguments, shows the loading view, starts the first load with onRefresh
 * and registers a local broadcast receiver. The paging base then calls onRequestList and
 * onRequestSuccess, and onRequestFinish hides the loading view. The receiver reloads the list
 * whenever a group-update broadcast arrives, and onDestroy unregisters it.
 */
package cn.lorlarix.platform.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.group.GroupContractLbsCommid;
import cn.lorlarix.platform.model.http.group.GroupOtherJoinGroupList;
import cn.lorlarix.platform.ui.adapter.GroupListAdapterForRecycler;
import cn.lorlarix.platform.ui.base.AbsRecyclerPagingFragment;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.platform.util.chat.ChatUtil;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

/**
 * 选择将分享的群
 */
@ContentView(R.layout.yl_fragment_chat_select_conversation)
public class YlSelectGroupFragment extends AbsRecyclerPagingFragment {

    /**
     * loading progress view
     */
    private View mProgressView;

    private View mLayoutEmpty;

    private GroupListAdapterForRecycler mAdapter;

    /**
     * Id of the logged-in user, read from LoginUserPrefs; every list request sends it.
     */
    private String userId;

    /**
     * The share payload is read from the arguments and passed unchanged to
     * ChatUtil.sendRichMessage; itemType stays a string until it is parsed on send.
     */
    private String id;
    private String title;
    private String content;
    private String imageUrl;
    private String itemType;
    private String url;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择群组");
        setListEmptyText("还没有加入的群组");
        // The arguments must be present, because the bundle is used without a null check.
        Bundle bundle = getArguments();
        id = bundle.getString("id");
        title = bundle.getString("title");
        content = bundle.getString("content");
        imageUrl = bundle.getString("imageUrl");
        itemType = bundle.getString("itemType");
        url = bundle.getString("url");

        mLayoutEmpty = view.findViewById(R.id.yl_layout_feed_list_empty);
        mProgressView = view.findViewById(R.id.yl_layout_loading);
        mProgressView.setVisibility(View.VISIBLE);
        // userId has to be set before onRefresh, because onRequestList reads it to build the
        // request.
        userId = LoginUserPrefs.getInstance().getId();
        onRefresh();
        registerReceiver();
    }

    @Override
    public AbsRecyclerAdapter<GroupContractLbsCommid.Response.Item> getListAdapter() {
        if (mAdapter == null) {
            mAdapter = new GroupListAdapterForRecycler(getAttachedActivity());
        }
        return mAdapter;
    }

    @Override
    public HttpRequest onRequestList(int start, int size) {
        GroupOtherJoinGroupList.Request request = new GroupOtherJoinGroupList.Request();
        request.setUserId(userId);
        return request;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return GroupOtherJoinGroupList.Response.class;
    }

    @Override
    public void onRequestStart(int pageNo) {

    }

    @Override
    public void onRequestFailed(int pageNo, TaskException message) {

    }

    @Override
    public void onRequestSuccess(int pageNo, HttpTaskMessage msg) {
        GroupOtherJoinGroupList.Response response = (GroupOtherJoinGroupList.Response) msg.getResponseBody();
        GroupOtherJoinGroupList.Response.Group group = response.getData();
        // The response nests lists: each OtherGroup entry holds its own group list, and these are
        // flattened into one list with every item tagged by its parent's type. For example, two
        // entries with 2 and 3 items give a list of 5.
        if (group != null && group.getGroup() != null && group.getGroup().size() > 0) {
            ArrayList<GroupContractLbsCommid.Response.Item> listGroup = new ArrayList<>();
            for (int i = 0; i < group.getGroup().size(); i++) {
                ArrayList<GroupContractLbsCommid.Response.Item> itemList = (ArrayList<GroupContractLbsCommid.Response.Item>) ((GroupOtherJoinGroupList.Response.OtherGroup) group.getGroup().get(i)).getGroupList();
                if (itemList != null) {
                    for (int j = 0; j < itemList.size(); j++) {
                        GroupContractLbsCommid.Response.Item item = itemList.get(j);
                        item.setType(((GroupOtherJoinGroupList.Response.OtherGroup) group.getGroup().get(i)).getType());
                        listGroup.add(item);
                    }
                }
            }
            mAdapter.setDataSet(listGroup);
            // Marking the current page as the maximum stops the base class from asking for more
            // pages.
            setMaxPage(getCurrPage());
        }
        // This also runs when the response has no groups; in that case the adapter keeps its
        // previous data set.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFinish(int page) {
        mProgressView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyView() {
        int emptyIcon = R.drawable.blank_group_list;
        String title = "你竟然还没有加入过群组";
        String subTitle = "你附近的同好们可能已经聚在一起啦";
        String actionText = "逛逛附近群组";
        showBlankView(emptyIcon, false, title, subTitle, actionText, new Runnable() {
            @Override
            public void run() {
                YlPageManager.INSTANCE.openPage("around/group", null);
            }
        }, null, null);
    }

    @Override
    public void hideEmptyView() {
        hideBlankView();
    }

    @Override
    public void onItemClick(View v, int position) {
        super.onItemClick(v, position);
        if (Utils.isCanOnItemClick(mAdapter, position)) {
            GroupContractLbsCommid.Response.Item item = mAdapter.getItem(position);
            final String id = item.getGroupId();
            final Conversation.ConversationType conversationType = Conversation.ConversationType.GROUP;
            // Offset 7 is the length of "分享该内容到 ": six characters plus the space, so only the
            // group name is coloured.
            CharSequence message = SpanBuilder.getInstance("分享该内容到 " + item.getGroupName()).color(Utils.getThemeColor(), 7, item.getGroupName().length()).build();
            YlDialog.getInstance(getAttachedActivity()).setTitle(message).setBottomButton(new CharSequence[]{"取消", "确定"})
                    .setBottomButtonClickListener(null, new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            // The local id is the target group's id, while the this-qualified
                            // fields are the shared content; Integer.parseInt throws if itemType
                            // is null or not a number.
                            ChatUtil.sendRichMessage(id, YlSelectGroupFragment.this.id, YlSelectGroupFragment.this.title, YlSelectGroupFragment.this.content, YlSelectGroupFragment.this.imageUrl, url, Integer.parseInt(YlSelectGroupFragment.this.itemType), conversationType);
                            popToBack();
                            return false;
                        }
                    }).show();
        }
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the group-update action triggers a reload of the list.
            if (action.equals("lorlarix.action.broadcast.chat.group.item.update")) {
                onRefresh();
            }
        }

    };

    /**
     * 注册广播
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("lorlarix.action.broadcast.chat.group.item.update");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * 取消注册广播
     */
    private void unregisterReceiver() {
        // Setting the field to null afterwards makes a second call skip the unregister.
        if (mBroadcastReceiver != null) {
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(mBroadcastReceiver);
        }
        mBroadcastReceiver = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration made in onViewCreated.
        unregisterReceiver();
    }

}
