package cn.lorlarix.platform.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTouch;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.OnInputClickListener;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.im.ChatAnim;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.adapter.ChatAdapter;
import cn.lorlarix.platform.im.model.chat.ChatImageMessage;
import cn.lorlarix.platform.im.model.chat.ChatMessage;
import cn.lorlarix.platform.im.model.chat.ChatUnreadMessage;
import cn.lorlarix.platform.im.widget.AbsInputActionBar;
import cn.lorlarix.platform.im.widget.ChatInputActionBar;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.TextImageSpan;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_chat)
public class YlChatFragment extends PageFragment implements KeyboardListenRelativeLayout.OnKeyboardStateChangedListener, AbsInputActionBar.OnBottomLayoutChange {

    @BindView(R.id.yl_layout_bar_bottom)
    ChatInputActionBar mChatInput;
    @BindView(R.id.yl_listview)
    RecyclerView yl_listview;
    @BindView(R.id.yl_tv_tip)
    TextView yl_tv_tip;
    @BindView(R.id.yl_layout_tip_setting)
    View yl_layout_tip_setting;
    @BindView(R.id.yl_layout_keyboard)
    KeyboardListenRelativeLayout yl_layout_keyboard;
    @BindView(R.id.yl_tv_unread_count)
    TextView yl_tv_unread_count;
    @BindView(R.id.yl_layout_unread_count)
    View yl_layout_unread_count;


    private ChatHelper chatHelper;
    private LinearLayoutManager layoutManager;
    private View headerView;
    private ChatAdapter adapter;
    private ChatMessage lastMessage;
    private ChatHelper.OnConnectListener connectListener;
    private OnInputClickListener inputClickListener;
    private String chatTitle, targetId;
    private Bundle trackBundle;
    private boolean canChat = true;
    private boolean pendingLastMsgSave = true;
    private boolean errorTarget = false;

    /**
     * 未读
     */
    private int unreadCount = 0;
    private boolean loadingOldMessages = false;
    private boolean hasMoreOldMessages = true;
    private int oldestMessageId = -1;

    private final ChatHelper.ChatCallback<ChatMessage> sendCallback = new ChatHelper.ChatCallback<ChatMessage>() {

        @Override
        public void onSuccess(ChatMessage message) {
            onAddMessage(message);
        }

        @Override
        public void onError() {
            ToastUtil.show("发送失败");
            notifyList();
        }
    };

    private final ChatHelper.OnReceiveMsgListener receiveListener = new ChatHelper.OnReceiveMsgListener() {
        @Override
        public void onReceiveMsg(final Message message) {
            final ChatMessage chatMessage = ChatUtil.getNewChatMessage(message.getContent());
            chatMessage.setMessage(message);

            getAttachedActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onAddMessage(chatMessage);
                }
            });
        }
    };

    private final ChatAdapter.OnChatAdapterListener adapterListener = new ChatAdapter.OnChatAdapterListener() {

        @Override
        public void onMessageReSend(ChatMessage msg) {

            if (msg != null && chatHelper != null) {
                adapter.getDataSet().remove(msg);
                chatHelper.reSendMessage(msg);
            }
        }

        @Override
        public void onHeaderClick(String userId) {
            if (!TextUtils.isEmpty(userId)) {
                onItemHeaderClick(userId);
            }
        }
    };

    private final RongIMClient.SendMessageCallback sendMessageCallback = new RongIMClient.SendMessageCallback() {
        @Override
        public void onSuccess(final Integer msgId) {
            YLLog.e("uri:", "发送成功：" + msgId);

            getAttachedActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (trackBundle == null) {
                        trackBundle = new Bundle();
                        trackBundle.putString("target_id", targetId);
                        trackBundle.putInt("type", getCurrentConversationType().getValue());
                    }
                    Tracker.onControlEvent("SendChat", getPageName(), trackBundle);

                    boolean hasDo = false;
                    for (int i = 0; i < adapter.getDataSet().size(); i++) {
                        Message message = adapter.getDataSet().get(i).getMessage();
                        if (message != null && message.getMessageId() == msgId) {
                            message.setSentStatus(Message.SentStatus.SENT);
                            adapter.getDataSet().get(i).setSendStatus(ChatMessage.SendStatus.sent);
                            hasDo = true;
                            break;
                        }
                    }

                    if (!hasDo) {
                        getData();

                    } else {
                        notifyList();
                    }
                }
            });
        }

        @Override
        public void onError(Integer msgId, final RongIMClient.ErrorCode errorCode) {
            YLLog.e("uri:", "发送失败了：" + msgId + "  errorCode:" + errorCode);

            ChatMessage chatMessage = null;
            for (int i = 0; i < adapter.getDataSet().size(); i++) {
                ChatMessage msg = adapter.getDataSet().get(i);
                Message message = msg.getMessage();
                if (message != null && message.getMessageId() == msgId) {
                    chatMessage = msg;
                    break;
                }
            }

            final ChatMessage finalChatMessage = chatMessage;
            Sdk.task().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (finalChatMessage == null) {
                        for (int i = 0; i < adapter.getDataSet().size(); i++) {
                            ChatMessage msg = adapter.getDataSet().get(i);
                            Message message = msg.getMessage();
                            if (message != null && message.getSentStatus() == Message.SentStatus.SENDING) {
                                message.setSentStatus(Message.SentStatus.FAILED);
                                adapter.getDataSet().get(i).setSendStatus(ChatMessage.SendStatus.failed);
                                break;
                            }
                        }

                    } else {
                        finalChatMessage.getMessage().setSentStatus(Message.SentStatus.FAILED);
                        finalChatMessage.setSendStatus(ChatMessage.SendStatus.failed);
                    }

                    notifyList();

                    if (errorCode == RongIMClient.ErrorCode.NOT_IN_CHATROOM
                            || errorCode == RongIMClient.ErrorCode.NOT_IN_DISCUSSION
                            || errorCode == RongIMClient.ErrorCode.NOT_IN_GROUP) {

                        ToastUtil.show(getCanNotChatTip(), Gravity.CENTER, -200);
                        setCanChat(false);

                    }
                }
            }, 300);

        }
    };

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            switch (newState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:

                    if (adapter == null || adapter.isEmpty()) {
                        return;
                    }

                    if (layoutManager.findFirstVisibleItemPosition() <= adapter.getHeaderCount()) {
                        if (!loadingOldMessages && hasMoreOldMessages) {
                            headerView.setVisibility(View.VISIBLE);
                            loadOldMessage(20, -1);

                        }

                    }

                    if (unreadCount > 0) {
                        int bottom = adapter.getCount() - layoutManager.findFirstVisibleItemPosition();
                        if (bottom >= unreadCount) {
                            unreadCount = 0;
                            initUnreadText();
                        }
                    }

                    break;
            }
        }
    };


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addTopMenu();

        Bundle bundle = getArguments();
        if (bundle != null) {
            chatTitle = bundle.getString("title");
            targetId = bundle.getString("targetID");
        }

        if (TextUtils.isEmpty(targetId)) {
            errorTarget = true;
            targetId = "targetIDIsNull";
            setCanChat(false);
            ToastUtil.show(getCanNotChatTip());
        }

        if (chatHelper == null) {
            chatHelper = ChatHelper.getInstance(targetId, getCurrentConversationType());
            chatHelper.cfgOnReceiveMessageListener(receiveListener);
            chatHelper.cfgSendMessageCallback(sendMessageCallback);
            sendCallback.setTargetId(getTargetId());
            chatHelper.cfgRegisterMessageInsertCallback(sendCallback);

        }

        if (inputClickListener == null) {
            inputClickListener = new OnInputClick();
        }

        yl_layout_keyboard.setOnKeyboardStateChangedListener(this);

        layoutManager = new LinearLayoutManager(getAttachedActivity());

        layoutManager.setSmoothScrollbarEnabled(true);
        yl_listview.setLayoutManager(layoutManager);
        yl_listview.setHasFixedSize(true);

        yl_tv_tip.setText(getTip());
        mChatInput.setCurrentFragment(YlChatFragment.this, savedInstanceState);
        mChatInput.setOnInputClickListener(inputClickListener);
        yl_layout_tip_setting.setVisibility(isShowTipSetting() ? View.VISIBLE : View.GONE);
        adapter = new ChatAdapter(this, new ArrayList<ChatMessage>(), layoutManager, targetId);
        initHeader();
        adapter.setOnChatAdapterListener(adapterListener);
        yl_listview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                adapter.setListHasTouch();

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mChatInput.hideBottomBar();

                }
                return false;
            }
        });

        View v = new View(getAttachedActivity());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(1, 40);
        v.setLayoutParams(lp);
        adapter.addFooterView(v);
        yl_listview.setOnScrollListener(scrollListener);


        yl_listview.setAdapter(adapter);

        connectListener = new ChatHelper.OnConnectListener() {
            int retryCount = 0;

            @Override
            public void onConnect(ConnectStatus status) {
                switch (status) {
                    case connected:
                        retryCount = 0;
                        init();
                        break;
                    case connecting:
                        setTitle("连接中...");
                        break;
                    case disconnected:
                        if (retryCount < 3) {
                            retryCount++;
                            ChatHelper.initToken(false);
                        } else {
                            setTitle("连接失败");
                        }
                        break;
                }
            }
        };

        ChatHelper.registerChatConnectListener(connectListener);

        if (!chatHelper.isConnected()) {
            ChatHelper.initToken(false);
        }

        init();

    }

    public void addTopMenu() {
        addMenuIcon(R.drawable.ic_groupchat_goto_manecard, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bun = new Bundle();
                bun.putString("userId", targetId);
                YlPageManager.INSTANCE.openPage("person/profile", targetId, bun);
            }
        });

    }

    public void init() {

        setTitle(getTitle());

        if (adapter.isEmpty()) {

            unreadCount = chatHelper.getUnreadCount(targetId, getCurrentConversationType());

            if (unreadCount < getNoNotifyMin()) {
                yl_layout_tip_setting.setVisibility(View.GONE);
            } else {
                yl_layout_tip_setting.setVisibility(View.VISIBLE);
            }

            getData();

            String text = chatHelper.getTextMessage();
            if (!TextUtils.isEmpty(text)) {
                chatHelper.clearTextMessage();
                mChatInput.setText(text);
            }
        }

        notifyList();
    }

    public int getNoNotifyMin() {
        return 20;
    }

    private void getData() {

        chatHelper.getMessageList(new ChatHelper.ChatCallbackList<ChatMessage>() {

            @Override
            public void onSuccess(ArrayList<ChatMessage> data) {

                if (data != null && data.size() > 0) {
                    oldestMessageId = data.get(0).getMessage().getMessageId();
                    adapter.setDataSet(data);
                    lastMessage = data.get(data.size() - 1);
                }

                checkShowTip();
                notifyList();

                initUnreadText();
                checkUnreadPosition();

            }

            @Override
            public void onError(TaskException e) {

                checkShowTip();

            }
        });
    }

    private void initUnreadText() {
        if (!errorTarget) {

            yl_tv_unread_count.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowUnreadView()) {

                        yl_tv_unread_count.setText(unreadCount + "条新消息");
                        yl_layout_unread_count.setVisibility(View.VISIBLE);

                    } else {
                        yl_layout_unread_count.setVisibility(View.INVISIBLE);
                    }
                }
            }, 200);


        }
    }

    private boolean isShowUnreadView() {
        boolean result = false;
        if (unreadCount > 0) {

            int count = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();

            if ((unreadCount - count) > 0) {
                result = true;
            }

        }

        return result;
    }

    @OnClick(R.id.yl_layout_unread_count)
    void onClickUnreadText(View view) {
        ChatAnim.getInstance().closeUnreadBar(yl_layout_unread_count);

        if (unreadCount > adapter.getCount()) {

            int pageSize = unreadCount - adapter.getCount() + 5;
            loadOldMessage(pageSize, 5);

        } else {
            layoutManager.smoothScrollToPosition(yl_listview, null, adapter
                    .getCount() - unreadCount - 1);
        }
    }

    @OnClick(R.id.yl_layout_tip_setting)
    void onClickTipSetting(View view) {
        yl_layout_tip_setting.setVisibility(View.GONE);
        openSetting();
    }

    public void openSetting() {
    }

    public boolean isShowTipSetting() {
        return false;
    }

    @Override
    public void onHomePressed() {
        mChatInput.hideBottomBarAndKeyboad();
        super.onHomePressed();
    }

    @Override
    public boolean onBackPressedPre() {

        chatHelper.clearUnRead();
        updateOtherUi(lastMessage);

        return super.onBackPressedPre();
    }


    @Override
    public void onPageResume() {
        super.onPageResume();
        mChatInput.cfgFocuse(true);

        if (chatHelper != null) {
            chatHelper.setNotifyForceShow(false);
        }

        chatHelper = ChatHelper.getInstance(targetId, getCurrentConversationType());
        chatHelper.cfgOnReceiveMessageListener(receiveListener);
        chatHelper.cfgSendMessageCallback(sendMessageCallback);
        sendCallback.setTargetId(getTargetId());
        chatHelper.cfgRegisterMessageInsertCallback(sendCallback);

        initNotification();
    }


    @Override
    public void onPagePause() {
        super.onPagePause();
        mChatInput.hideBottomBarAndKeyboad();
    }

    @Override
    public void onPause() {
        super.onPause();

        if (chatHelper != null) {
            chatHelper.setNotifyForceShow(true);
        }


    }

    public boolean isErrorTarget() {
        return errorTarget;
    }

    private void onAddMessage(ChatMessage chatMessage) {

        if (chatMessage == null || adapter == null) {
            return;
        }

        if (unreadCount > 0) {
            unreadCount++;
        }

        boolean isOnEnd = true;

        if (adapter.getCount() > 0) {
            int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
            if (lastVisibleItemPosition < (adapter.getCount() - 1)) {
                isOnEnd = false;
            }
        }

        lastMessage = chatMessage;

        checkIsEmpty();


        boolean hasProcess = false;

        for (int i = 0; i < adapter.getDataSet().size(); i++) {
            // 主要针对文件、图片这种，发送的时候先插入一条消息，成功之后再改变发送状态，而融云返回的消息也是一条新的，
            // virtualid可以和本地插入的消息作出关系
            if (UtilStr.equalNoNull(adapter.getDataSet().get(i).getVirtualId(), chatMessage.getVirtualId())) {
                adapter.getDataSet().get(i).setMessage(chatMessage.getMessage());

                hasProcess = true;
                break;
            }
        }

        if (!hasProcess) {
            adapter.getDataSet().add(chatMessage);
        }

        checkShowTip();

        if (isOnEnd) {
            notifyList();
        } else {
            adapter.notifyDataSetChanged();
        }

        checkLastMsg();

    }

    public void notifyList() {

        adapter.notifyDataSetChanged();

        layoutManager.scrollToPositionWithOffset(adapter.getCount(), 50);

    }

    private void loadOldMessage(int pageSize, final int offsetCount) {
        if (adapter == null || adapter.isEmpty()) {
            return;
        }

        loadingOldMessages = true;

        if (oldestMessageId == -1) {
            oldestMessageId = adapter.getDataSet().get(0).getMessage().getMessageId();
        }

        chatHelper.getOldMessageList(oldestMessageId, pageSize, new ChatHelper.ChatCallbackList<ChatMessage>() {

            @Override
            public void onSuccess(ArrayList<ChatMessage> list) {

                if (list != null && list.size() > 0) {

                    oldestMessageId = list.get(0).getMessage().getMessageId();

                    // number of items currently visible on screen
                    int lastInScreen = layoutManager.findLastVisibleItemPosition() - layoutManager.findFirstVisibleItemPosition();

                    adapter.getDataSet().addAll(0, list);
                    adapter.notifyDataSetChanged();

                    if (offsetCount >= 0) {
                        layoutManager.smoothScrollToPosition(yl_listview, null, offsetCount);
                    } else {
                        layoutManager.scrollToPosition(list.size() + lastInScreen);
                    }
                    checkUnreadPosition();
                } else {
                    hasMoreOldMessages = false;
                    headerView.setVisibility(View.GONE);
                }

                loadingOldMessages = false;

            }

            @Override
            public void onError(TaskException e) {
                hasMoreOldMessages = false;
                headerView.setVisibility(View.GONE);
                loadingOldMessages = false;
            }
        });

    }

    private void checkUnreadPosition() {
        yl_tv_unread_count.postDelayed(new Runnable() {
            @Override
            public void run() {


                if (isShowUnreadView() && adapter.getCount() >= unreadCount) {
                    int index = adapter.getCount() - unreadCount;

                    ChatUnreadMessage chatUnreadMessage = new ChatUnreadMessage();
                    adapter.getDataSet().add(index, chatUnreadMessage);
                    adapter.notifyDataSetChanged();
                }

            }
        }, 200);

    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == 1856) {

            boolean isStudio = data.getBoolean("isStudio", false);

            int itemType = data.getInt("itemType");

            int trackerType = 1;

            if (itemType == 15) {
                if (isStudio) {
                    trackerType = 2;
                } else {
                    trackerType = 3;
                }
            }
            int trackerShareType = 0;
            if (getCurrentConversationType() == Conversation.ConversationType.GROUP) {
                trackerShareType = 1;
            } else if (getCurrentConversationType() == Conversation.ConversationType.PRIVATE) {
                trackerShareType = 2;
            }

            Bundle bundleTracker = new Bundle();
            bundleTracker.putString("target_id", targetId);
            bundleTracker.putInt("Type", trackerType);
            bundleTracker.putInt("ShareType", trackerShareType);
            Tracker.onControlEvent("Namecard", getPageName(), bundleTracker);

            sendRichMessage(data.getString("id"), data.getString("title"),
                    data.getString("content"), data.getString("address"),
                    isStudio, data.getString("cardName"), data.getString("imageUrl"), itemType);

        } else if (mChatInput != null) {
            Intent in = new Intent();
            if (data != null) {
                in.putExtras(data);
            }

            mChatInput.onActivityResult(requestCode, resultCode, data);
        }

    }

    private void sendRichMessage(String id, String title, String content, String address,
                                 boolean isStudio, String cardTitle, String imageUrl, final int itemType) {
        if (TextUtils.isEmpty(title)) {
            title = "标题";
        }

        if (TextUtils.isEmpty(content)) {
            content = "简介";
        }


        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://www.app-host.example/error/def-img.png";
        }

        final RichContentMessage message = RichContentMessage.obtain(title, content, imageUrl);

        message.setExtra(ChatUtil.getRichProfileMessageExtra(id, title, content, address, isStudio, cardTitle, imageUrl, null, itemType));

        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                chatHelper.sendMessage(message);
            }
        }, 400);

    }

    private void initHeader() {
        View v = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_chat_row_widget_header, null);
        headerView = v.findViewById(R.id.yl_layout_header);
        headerView.setVisibility(View.GONE);
        adapter.addHeaderView(v);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {


        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handler = mChatInput.onKeyUp(keyCode, event);
            if (handler) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);

    }


    @Override
    public void onDestroy() {
        adapter.recycle();
        ChatHelper.unRegisterChatConnectListener(connectListener);
        chatHelper.recycle();

        super.onDestroy();
    }


    private void updateOtherUi(ChatMessage msg) {

        if (msg != null) {
            Message message = msg.getMessage();
            ChatUtil.sendUpdateConversationBroadcast(message.getTargetId(), message.getSenderUserId(), message.getConversationType());
        }

    }


    @Override
    public void onKeyboardInit() {

        if (mChatInput != null) {
            mChatInput.onKeyboardInit();
        }

    }

    @Override
    public void onKeyboardShow() {

        if (mChatInput != null) {
            mChatInput.onKeyboardShow();
        }
        notifyList();

    }

    @Override
    public void onKeyboardHide() {

        if (mChatInput != null) {
            mChatInput.onKeyboardHide();
        }
        notifyList();
    }

    @Override
    public void onKeyboardSizeChanged(int w, int h, int oldw, int oldh) {

        if (mChatInput != null) {
            mChatInput.onKeyboardSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public void onBottomShow(int type) {


    }

    @Override
    public void onBottomHide(int type) {

    }

    public void onItemHeaderClick(String userId) {
        Bundle bun = new Bundle();
        bun.putString("userId", userId);
        YlPageManager.INSTANCE.openPage("person/profile", userId, bun);
    }


    public ChatAdapter getAdapter() {
        return adapter;
    }

    public RecyclerView getListView() {
        return yl_listview;
    }

    public ChatHelper getChatHelper() {
        return chatHelper;
    }

    public Conversation.ConversationType getCurrentConversationType() {

        int type = getArguments().getInt("chat_conversation_type", 0);

        return ChatHelper.convertConversationType(type);
    }

    public String getTargetId() {
        return targetId;
    }

    private void checkIsEmpty() {
        if (adapter == null || adapter.isEmpty()) {
            ChatUtil.sendUpdateConversationListBroadcast();
        }

    }

    private void checkShowTip() {
        if (!adapter.isEmpty()) {
            yl_tv_tip.setVisibility(View.GONE);
        } else {
            yl_tv_tip.setVisibility(View.VISIBLE);
        }

    }

    private void checkLastMsg() {
        if (pendingLastMsgSave && lastMessage != null && lastMessage.getMessage() != null) {
            pendingLastMsgSave = false;
            ChatUtil.save(getAttachedActivity(), targetId);
        }

    }

    public String getTip() {
        return "没想好开场白的话，就发个笑脸吧～";
    }

    public String getTitle() {

        if (!chatHelper.isConnected()) {
            return "连接中...";
        }

        return TextUtils.isEmpty(chatTitle) ? "消息" : chatTitle;
    }

    public void setChatTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            chatTitle = title;
        }
    }

    public boolean isCanChat() {
        return canChat;
    }

    public void setCanChat(boolean canChat) {
        this.canChat = canChat;
    }

    public String getCanNotChatTip() {
        return "连接错误，请稍后再试";
    }

    @OnTouch(R.id.yl_view_touch_filter)
    boolean onViewFilterTouchEvent(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mChatInput.hideBottomBarAndKeyboad();

        }
        return false;
    }

    public void initNotification() {

        boolean isProcess = ChatHelper.getNotificationStatus(
                getCurrentConversationType(), targetId,
                new ChatHelper.ConversationNotificationStatusCallback() {
                    @Override
                    public void onSuccess(int status) {
                        boolean isNotify = (status == 0) ? true : false;
                        initSettingUI(isNotify);
                    }

                    @Override
                    public void onError() {
                        initSettingUI(false);
                    }
                });

        if (!isProcess) {
            initSettingUI(false);
        }


    }


    private void initSettingUI(boolean isNotify) {
        SpannableString nContent;
        if (!isNotify) {
            yl_layout_tip_setting.setVisibility(View.GONE);
            nContent = new SpannableString(getTitle() + "   ");
            TextImageSpan imageSpan = new TextImageSpan(getAttachedActivity(), R.drawable.ico_groupchat_close_notification_title, (int) getResources().getDimension(R.dimen.titlebar_title_text) - 10);
            nContent.setSpan(imageSpan, nContent.length() - 2, nContent.length() - 1, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            nContent = new SpannableString(getTitle());

        }

        setTitle(nContent);
    }

    class OnInputClick extends OnInputClickListener {

        private OnInputClick() {
        }

        @Override
        public boolean onSendPre(int type) {

            boolean b = true;

            if (!chatHelper.isConnected()) {
                ToastUtil.show("你的网络不稳定，请稍后..");
            } else if (!isCanChat()) {
                ToastUtil.show(getCanNotChatTip(), Gravity.CENTER, -200);
            } else {
                b = false;
            }

            return b;

        }

        @Override
        public void onSendText(String text) {

            TextMessage textMessage = TextMessage.obtain(text);
            chatHelper.sendMessage(textMessage);
        }

        @Override
        public void onSendPic(final ArrayList<String> uri) {

            if (uri == null) {
                return;
            }

            Sdk.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ArrayList<String> virtualIds = new ArrayList<String>();


                    for (int i = 0; i < uri.size(); i++) {
                        ChatImageMessage chatImageMessage = new ChatImageMessage();
                        chatImageMessage.setDirection(ChatMessage.Direction.send);
                        chatImageMessage.setVirtualId(ChatUtil.getVirtualId());

                        virtualIds.add(chatImageMessage.getVirtualId());

                        chatImageMessage.setLocalUri(Uri.parse("file://" + uri.get(i)));
                        chatImageMessage.setSenderUserId(Utils.getCurrentLoginUser());
                        chatImageMessage.setSentTime(System.currentTimeMillis());
                        chatImageMessage.setTargetId(targetId);
                        chatImageMessage.setSendStatus(ChatMessage.SendStatus.sending);
                        adapter.getDataSet().add(chatImageMessage);
                    }

                    notifyList();

                    ChatUtil.sendImage(uri, virtualIds, YlChatFragment.this, chatHelper);


                }
            }, 400);


        }

        @Override
        public void onSendTextAndImg(String text, ArrayList<String> uris) {

        }

        @Override
        public void onClickProfileItem() {
            PageIntent pageIntent = new PageIntent("chat/share/profile");
            pageIntent.putExtra("targetId", targetId);
            int type = getArguments().getInt("chat_conversation_type", 0);
            pageIntent.putExtra("conversationType", type);
            Sdk.page().openPageForResult(1856, pageIntent, null);
        }

        @Override
        public void onClickProfileGroupItem() {
            PageIntent pageIntent = new PageIntent("chat/share/profile/group");
            pageIntent.putExtra("targetId", targetId);
            int type = getArguments().getInt("chat_conversation_type", 1);
            pageIntent.putExtra("conversationType", type);
            Sdk.page().openPageForResult(1856, pageIntent, null);
        }

    }
}
