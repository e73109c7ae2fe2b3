/*
 * A home tab page that lists chat conversations. Each row shows an avatar, a name, the latest
 * message and an unread count, and a tap opens a private or group chat. Conversations are fetched
 * through ChatHelper into one shared list, which the adapter and the click listener both read by
 * position. The fetch reruns whenever the page is shown or a local broadcast signals a change to
 * the list or read state. The receiver is registered in onViewCreated and unregistered in
 * onDestroyView, so it lives only as long as the view.
 */
package cn.lorlarix.platform.homepage.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.chat.ChatConversation;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.StringUtil;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;

/**
 * 邻居: 聊天会话列表, 点击进入单聊或群聊
 */
public class YlHomeNeighborFragment extends AbsHomeFragment {

    private ListView listView;
    private View emptyView;
    /**
     * Filled in place by requestConversations and never replaced, so the adapter and the click
     * listener always see current data through this one reference.
     */
    private final ArrayList<ChatConversation> conversations = new ArrayList<>();
    private ConversationAdapter adapter;

    /**
     * 会话列表有变化时重新读取
     */
    private final BroadcastReceiver conversationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the intent's action: any of the three registered actions triggers a full
            // reload.
            requestConversations();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yl_fragment_home_neighbor, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleThemeStyle();
        setTitle("邻居");
        setHomeIconVisible(View.GONE);

        listView = (ListView) view.findViewById(R.id.yl_listview);
        emptyView = view.findViewById(R.id.yl_layout_feed_list_empty);
        // The adapter reads the outer conversations list directly, so it needs no data passed in.
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the same list the adapter draws its rows from.
                openConversation(conversations.get(position));
            }
        });

        // One filter holds all three actions; an intent with any of them matches.
        IntentFilter filter = new IntentFilter("lorlarix.action.broadcast.chat.conversation.list.notify");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addAction("lorlarix.action.broadcast.readtips.notify.home");
        filter.addAction("lorlarix.action.broadcast.chat.conversation.readtips.notify");
        // Must be paired with the unregister in onDestroyView, or a recreated view would register
        // a second time.
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(conversationReceiver, filter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver when the view goes, so broadcasts no longer reach the old listView,
        // emptyView or adapter.
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(conversationReceiver);
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        // Reloads on every show, so the list is fresh even if no broadcast arrived while the page
        // was hidden.
        requestConversations();
    }

    @Override
    public String getPageName() {
        return "neighbor/home";
    }

    private void requestConversations() {
        ChatHelper.getConversationList(new ChatHelper.ChatCallbackList<ChatConversation>() {
            @Override
            public void onSuccess(ArrayList<ChatConversation> data) {
                // Clears first so a reload replaces rather than appends; null data leaves the list
                // empty and shows emptyView.
                conversations.clear();
                if (data != null) {
                    conversations.addAll(data);
                }
                // For example, 0 conversations returned makes emptyView VISIBLE, while 3 returned
                // makes it GONE.
                emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(TaskException e) {
                // On failure the old list stays on screen; emptyView appears only if nothing had
                // been loaded before.
                emptyView.setVisibility(conversations.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, this);
    }

    /**
     * 单聊打开 chat/private, 群聊打开 chat/group
     */
    private void openConversation(ChatConversation conversation) {
        String pageName;
        // Types 0 and 1 are the only handled kinds; any other type returns before a page is
        // opened.
        if (conversation.getType() == 0) {
            pageName = "chat/private";
        } else if (conversation.getType() == 1) {
            pageName = "chat/group";
        } else {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("targetID", conversation.getTargetId());
        bundle.putString("title", conversation.getName());
        // targetId goes both into the bundle and as openPage's second argument.
        YlPageManager.INSTANCE.openPage(pageName, conversation.getTargetId(), bundle);
    }

    private class ConversationAdapter extends BaseAdapter {

        private final ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .build();

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public ChatConversation getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position doubles as the id, so ids do not follow a conversation across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so every view below is set on each call, including hiding views;
            // otherwise a row would keep a previous conversation's content.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.yl_widget_home_neighbor_item, parent, false);
            }
            ChatConversation item = getItem(position);
            Conversation conversation = item.getConversation();
            Sdk.image().bind((ImageView) convertView.findViewById(R.id.yl_iv_avatar), item.getLogo(), avatarOptions);
            ((TextView) convertView.findViewById(R.id.yl_tv_title)).setText(item.getName());

            Message latest = conversation.getLatestMessage();
            // No latest message gives an empty preview, which also skips the sender prefix below.
            String text = latest == null ? "" : ChatUtil.getChatPushMessage(latest.getContent());
            // 群聊显示发言人
            if (item.getType() == 1 && conversation.getSenderUserName() != null && text.length() > 0) {
                // Only group conversations with a sender name and non-empty text get the prefix,
                // so sender "S" and text "hi" show "S: hi".
                text = conversation.getSenderUserName() + ": " + text;
            }
            ((TextView) convertView.findViewById(R.id.yl_tv_content)).setText(text);

            TextView unread = (TextView) convertView.findViewById(R.id.yl_tv_count);
            int count = conversation.getUnreadMessageCount();
            // A count of 0 or below hides the badge, yet the text is still set on the hidden view,
            // with 99 as formatCount's second argument.
            unread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            unread.setText(StringUtil.formatCount(count, 99));
            return convertView;
        }
    }
}
