/*
 * Manages a single RongIMClient session for the app. It fetches a chat token through the task
 * system, connects, registers a receive listener, and turns connection status changes into
 * OnConnectListener calls posted to the main thread. One static instance holds the client, the
 * current chat target (targetId and conversationType, overwritten by every getInstance call with
 * arguments) and the listener lists, so static helpers and instance methods share the same state.
 * Client work is posted to up to four lazily created HandlerThreads, and results come back through
 * mainHandler. Outgoing messages are inserted locally first and then sent; incoming ones go to the
 * current target's listener or become a system notification.
 */
package cn.lorlarix.platform.im;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.support.v7.app.NotificationCompat;
import android.text.TextUtils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.model.GroupMemberUserList;
import cn.lorlarix.platform.im.model.chat.ChatConversation;
import cn.lorlarix.platform.im.model.chat.ChatMessage;
import cn.lorlarix.platform.im.model.db.Group;
import cn.lorlarix.platform.im.task.ChatMemberCache;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.ConstantChat;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.StringUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.HandshakeMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.SuspendMessage;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天封装
 *
 */
public class ChatHelper implements Serializable {

    /**
     * Lets only one initToken run at a time. It is set at the start of a request and cleared
     * either in the token task's onFinished or right after connect() on the cached-token path.
     */
    private static boolean tokenRequesting = false;
    /**
     * Stays null until connect() gets a client back, and is nulled again by disConnect. Most
     * methods test it and either fail their callback or call checkRongClient to start a
     * connection.
     */
    private RongIMClient rongClient;
    /**
     * Created once by setOnReceiveMessageListener and handed to the client on every connect.
     * sendNotificationMsg also calls it directly, so locally inserted notices take the same
     * routing as received messages.
     */
    private RongIMClient.OnReceiveMessageListener receiveMessageListener;
    /**
     * This callback and the two below are created lazily and cached, so every connect, reconnect
     * and send reuses the same callback objects.
     */
    private RongIMClient.ConnectCallback connectCallback;
    private RongIMClient.SendMessageCallback sendMessageCallback;
    private RongIMClient.SendImageMessageCallback sendImageMessageCallback;
    /**
     * Observers of local message insertion. Success reaches only callbacks whose targetId equals
     * the message's target, while errors reach every registered callback.
     */
    private List<ChatCallback<ChatMessage>> messageInsertCallbacks;

    /**
     * Copy of the token read from LoginUserPrefs at the start of each connect().
     */
    private String chatToken = "";
    /**
     * Counts consecutive onTokenIncorrect reports. It is reset by a successful connect, a failed
     * token fetch and recycle(). Once it passes 3, the helper stops requesting new tokens.
     */
    private int tokenErrorCount;

    /**
     * 单例
     */
    private static ChatHelper instance;

    /**
     * 聊天对象的id
     */
    private String targetId;
    /**
     * Together with targetId, this selects the conversation used by the instance methods that take
     * no target, such as sendMessage(msg), getMessageList and the draft methods.
     */
    private Conversation.ConversationType conversationType;
    /**
     * When true, a message for the open conversation also produces a system notification, not only
     * the receiveMsgListener call.
     */
    private boolean notifyForceShow;

    /**
     * Number of messages getMessageList asks the client for.
     */
    public final int latestMessageCount = 20;
    /**
     * Every result meant for UI callers is posted through this handler onto the main looper.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Receives only messages whose target equals the current targetId.
     */
    private OnReceiveMsgListener receiveMsgListener;
    /**
     * Single slot that receives the final send outcome, keyed by message id, from both the plain
     * and the image send callbacks.
     */
    private RongIMClient.SendMessageCallback outerSendMessageCallback;

    private Preferences preferences;
    private NotificationManager notificationManager;
    /**
     * Each HandlerThread below is paired with the Handler on the next line. The check methods
     * create them on demand, and quitHandlerThreads stops all four during disConnect.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    private HandlerThread sendMessageThread;
    private Handler sendHandler;
    private HandlerThread conversationThread;
    private Handler conversationHandler;
    /**
     * Set from the connection status listener, the connect callback's error paths, connect() with
     * an empty token and disConnect. It only reports the last status seen.
     */
    private boolean connected = false;
    private HandlerThread notificationThread;
    private Handler notificationHandler;

    /**
     * Null whenever no listener is registered, because unRegisterChatConnectListener drops the
     * list when its last entry is removed.
     */
    private List<OnConnectListener> connectListeners;

    /**
     * Private, so instances exist only through getInstance. The notification manager and
     * preferences are looked up once here.
     */
    private ChatHelper() {
        notificationManager = (NotificationManager) Sdk.app().getSystemService(Context.NOTIFICATION_SERVICE);
        preferences = Preferences.getInstance();
        tokenErrorCount = 0;
        notifyForceShow = false;
    }

    /**
     * All diagnostic output goes through this one tag at error level.
     */
    private static void log(String text) {
        YLLog.e("ChatChatChatChat:", text);
    }


    /**
     * 获取单例
     *
     * @return
     */
    public static ChatHelper getInstance(String targetId, Conversation.ConversationType conversationType) {

        // Lazy creation without synchronization. Every call, even with null arguments, overwrites
        // the shared target, so the most recent caller's conversation applies to everyone holding
        // the singleton.
        if (instance == null) {
            instance = new ChatHelper();
        }
        // Makes sure the general worker thread and its handler exist before any method posts to
        // handler.
        instance.checkHandlerThread();
        instance.targetId = targetId;
        instance.conversationType = conversationType;

        return instance;
    }

    /**
     * Returns null before the first getInstance(String, ConversationType) call and again after
     * disConnect.
     */
    public static ChatHelper getInstance() {
        return instance;
    }

    /**
     * True only when both ids are non-empty and equal. For example, a null argument or an empty
     * current target always gives false.
     */
    public static boolean isCurrentTarget(String targetId) {
        return instance != null && !StringUtil.hasEmpty(targetId, instance.targetId) && targetId.equals(instance.targetId);
    }

    /**
     * The client must be initialized before message types and listeners are registered in
     * initOnMainProcess.
     */
    public static void init(Context sdk) {
        log("融云init！");
        RongIMClient.init(sdk);
        initOnMainProcess(sdk);
    }

    public static void initOnMainProcess(Context sdk) {

        log("initOnMainProcess1");

        String mCurrentProcessName = Utils.getCurProcessName(sdk);
        // A null process name is treated as the main process, so registration still happens when
        // the name cannot be found.
        if (mCurrentProcessName == null || mCurrentProcessName.equals(sdk.getPackageName())) {

            try {
                // Custom message types are registered before any connect so the client can decode
                // them. An AnnotationNotFoundException is only printed, which also skips the
                // status listener registration after it.
                RongIMClient.registerMessageType(HandshakeMessage.class);
                RongIMClient.registerMessageType(SuspendMessage.class);
                RongIMClient.registerMessageType(InformationNotificationMessage.class);
                RongIMClient.registerMessageType(RichContentMessage.class);
                RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {

                    @Override
                    public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {

                        log("setConnectionStatusListener:" + connectionStatus);

                        // Status stays null, and nothing is posted, only when the client reports a
                        // null status or the helper has not been created.
                        OnConnectListener.ConnectStatus status = null;

                        if (connectionStatus != null && instance != null) {

                            log("setConnectionStatusListener1");

                            // CONNECTED maps to connected, CONNECTING to connecting, and every
                            // other client status to disconnected.
                            if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                                instance.connected = true;
                                status = OnConnectListener.ConnectStatus.connected;
                            } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING)) {
                                instance.connected = false;
                                status = OnConnectListener.ConnectStatus.connecting;
                            } else {
                                instance.connected = false;
                                status = OnConnectListener.ConnectStatus.disconnected;
                            }

                            // NETWORK_UNAVAILABLE and DISCONNECTED fall through to the normal
                            // notification. Being kicked offline returns early, so connect
                            // listeners hear nothing for that event.
                            if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE)
                                    || connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)
                                    ) {
                                instance.connected = false;
                            } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                                // On the main thread this requests the logged-in user's info with
                                // an empty HttpTaskCallback; no listener is told of the status.
                                instance.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        final String uId = LoginUserPrefs.getInstance().getId();
                                        instance.getUserSimpleInfo(Sdk.app(), uId, new HttpTaskCallback() {
                                        });
                                    }
                                });
                                return;
                            }
                            // The status is copied into a final local so the posted Runnable can
                            // capture it, and listeners are always told on the main thread.
                            final OnConnectListener.ConnectStatus finalStatus = status;
                            instance.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyChatConnectListener(finalStatus);
                                }
                            });
                        }
                    }
                });
            } catch (AnnotationNotFoundException e) {
                e.printStackTrace();
            }
            // Creating the helper here means later status callbacks find instance non-null instead
            // of being dropped.
            if (instance == null) {
                getInstance(null, null);
            }

            log("initOnMainProcess2");
        }
    }


    /**
     * Synchronized, and also guarded by tokenRequesting. While a token request is in flight,
     * further calls return at once without queuing, so for example a second call during the fetch
     * does nothing.
     */
    public static synchronized void initToken(final boolean isRefresh) {

        if (!tokenRequesting) {
            tokenRequesting = true;

            String id = LoginUserPrefs.getInstance().getId();
            if (TextUtils.isEmpty(id)) {   //如果当前用户id为空 直接返回
                // No request was started, so the flag is cleared here; nothing else would clear
                // it.
                notifyChatConnectListener(OnConnectListener.ConnectStatus.disconnected);
                tokenRequesting = false;
                return;
            }


            // A forced refresh or a missing cached token goes through the "chat/get_token" task.
            // Otherwise the cached token is used to connect right away.
            if (isRefresh || TextUtils.isEmpty(LoginUserPrefs.getInstance().getChatToken())) {

                // Clearing the stored token first means a failed fetch leaves nothing stale, so
                // the next initToken(false) fetches again.
                LoginUserPrefs.getInstance().setChatToken("");
                TaskMessage message = new TaskMessage("chat/get_token");
                message.setCallback(new TaskCallback() {
                    @Override
                    public void onError(TaskException ex, boolean runOnMainThread) {
                        super.onError(ex, runOnMainThread);
                        if (instance != null) {
                            // A failed token fetch restarts the incorrect-token counter from zero.
                            instance.tokenErrorCount = 0;
                        }
                        notifyChatConnectListener(OnConnectListener.ConnectStatus.disconnected);
                        log("获取token失败");
                    }

                    @Override
                    public void onSuccess(TaskMessage taskMessage) {

                        super.onSuccess(taskMessage);
                        log("获取token成功");

                        // connect() reads the token from LoginUserPrefs, not from this task's
                        // result.
                        connect();
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // The flag is cleared in onFinished, so it is released whether the fetch
                        // succeeded or failed.
                        tokenRequesting = false;
                    }
                });
                message.send();
            } else {
                connect();
                // On this path connect() has already returned, so the flag can be released right
                // away.
                tokenRequesting = false;
            }
        }
    }


    public static void disConnect() {

        // Does nothing unless both the helper and a client exist, so a helper whose connect never
        // produced a client keeps its threads and instance.
        if (instance != null && instance.rongClient != null) {
            try {
                // Clearing the stored token forces the next initToken to fetch a fresh one.
                LoginUserPrefs.getInstance().setChatToken("");
                instance.rongClient.disconnect(false);
                instance.rongClient = null;
                instance.recycle();
                instance.connected = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs outside the try, so worker threads are stopped even if disconnect or recycle
            // throws.
            instance.quitHandlerThreads();
            // Dropping the singleton also discards connect listeners and insert callbacks; the
            // next getInstance builds a new helper with new threads.
            instance = null;
        }
    }

    /**
     * Creates the singleton if needed and connects with the token stored in LoginUserPrefs. An
     * empty token reports disconnected without contacting the server. An exception from the client
     * leaves rongClient unchanged and reports disconnected.
     */
    public static synchronized void connect() {

        // A null target is set here, because the helper may be created before any conversation is
        // opened.
        if (instance == null) {
            getInstance(null, null);
        }
        instance.chatToken = LoginUserPrefs.getInstance().getChatToken();
        if (TextUtils.isEmpty(instance.chatToken)) {
            instance.connected = false;
            notifyChatConnectListener(OnConnectListener.ConnectStatus.disconnected);
            log("融云connect:无有效的聊天TOKEN（token＝" + instance.chatToken + "）");
        } else {
            try {
                log("融云connect！");
                // The cached connect callback is shared with reconnect() in
                // getSendMessageCallback. The receive listener is registered only after the client
                // object is returned.
                instance.rongClient = RongIMClient.connect(instance.chatToken, instance.getConnectCallback());
                instance.setOnReceiveMessageListener();

            } catch (Exception e) {  //如果融云连接信息不清除异常
                e.printStackTrace();
                notifyChatConnectListener(OnConnectListener.ConnectStatus.disconnected);
            }
        }
    }

    /**
     * As a side effect, checkRongClient may start a token fetch or connect. The same listener can
     * be added twice and will then be told each status twice.
     */
    public static void registerChatConnectListener(OnConnectListener lis) {
        if (lis != null) {
            checkRongClient();

            if (instance.connectListeners == null) {
                instance.connectListeners = new ArrayList<>();
            }
            instance.connectListeners.add(lis);
        }
    }

    /**
     * Removes one occurrence and drops the list once it is empty, matching the null check in
     * notifyChatConnectListener.
     */
    public static void unRegisterChatConnectListener(OnConnectListener lis) {
        if (lis != null) {
            checkRongClient();
            if (instance.connectListeners != null) {
                instance.connectListeners.remove(lis);
                if (instance.connectListeners.size() == 0) {
                    instance.connectListeners = null;
                }
            }
        }
    }

    /**
     * Runs on the caller's thread. Connection callbacks post to the main thread before calling it,
     * but initToken and connect() call it directly.
     */
    private static void notifyChatConnectListener(OnConnectListener.ConnectStatus status) {

        if (instance != null && instance.connectListeners != null) {
            // A copy, because listeners may unregister themselves while they are told.
            for (OnConnectListener lis : new ArrayList<>(instance.connectListeners)) {
                lis.onConnect(status);
            }
        }
    }

    /**
     * 向会话中插入一条本地通知消息
     *
     * @param msg
     */
    public static void sendNotificationMsg(String msg, Conversation.ConversationType conversationType, String targetId) {

        // Silently does nothing without a client. The notice goes through sendMessage, so it is
        // inserted locally and then passed to the client's send call like any other message.
        if (instance != null && instance.rongClient != null) {
            final InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain(msg);
            ChatHelper.ChatCallback<ChatMessage> chatCallback = new ChatHelper.ChatCallback<ChatMessage>() {
                @Override
                public void onSuccess(ChatMessage data) {
                    if (data != null && data.getMessage() != null) {
                        // The reference comparison matches only the exact content object created
                        // above, so other insertions into the same target are ignored while this
                        // callback waits.
                        if (data.getMessage().getContent() == informationNotificationMessage) {
                            if (instance.receiveMessageListener != null) {
                                // Feeding the inserted message to the receive listener routes it
                                // like an incoming one. showNotification skips
                                // InformationNotificationMessage, so it never raises a system
                                // notification.
                                instance.receiveMessageListener.onReceived(data.getMessage(), 0);
                            }
                            instance.cfgUnregisterMessageInsertCallback(this);
                        }
                    }
                }

                @Override
                public void onError() {
                    // Insertion errors are sent to every registered callback, so any failed
                    // insertion ends this wait and unregisters it.
                    instance.cfgUnregisterMessageInsertCallback(this);
                }
            };
            chatCallback.setTargetId(targetId);
            instance.cfgRegisterMessageInsertCallback(chatCallback);
            instance.sendMessage(informationNotificationMessage, conversationType, targetId, ChatUtil.getVirtualId());
        }
    }

    public static void clearNotification() {
        if (instance != null && instance.notificationManager != null) {
            // The tag and id yield the same "1185" tag and id that showNotify posts with, so only
            // that notification is cancelled.
            String tag = "";
            int id = 1185;
            instance.notificationManager.cancel(tag + id, id);
        }
    }


    /**
     * An abstract class rather than an interface so it can carry the targetId that
     * onMessageInsertSuccess uses to filter deliveries.
     */
    public abstract static class ChatCallback<T> {
        private String targetId;

        public String getTargetId() {
            return targetId;
        }

        public void setTargetId(String targetId) {
            this.targetId = targetId;
        }

        public abstract void onSuccess(T data);

        public abstract void onError();
    }

    /**
     * Reads the conversation on the conversation thread, then replaces the wrapped conversation
     * and calls onSuccess on the main thread. If the client returns null, or is null when called,
     * the callback is never invoked; the callback must be non-null.
     */
    public static void refreshConversation(final ChatConversation chatConversation, final ChatCallback<ChatConversation> callback) {

        if (chatConversation != null) {
            checkRongClient();
            if (instance.rongClient != null) {
                instance.checkHandlerThreadConversation();
                instance.conversationHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Conversation.ConversationType type = chatConversation.getConversation().getConversationType();
                        String target = chatConversation.getTargetId();
                        final Conversation conversation = instance.rongClient.getConversation(type, target);
                        instance.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (conversation != null) {
                                    chatConversation.setConversation(conversation);
                                    callback.onSuccess(chatConversation);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    public interface ChatCallbackList<T> {
        public void onSuccess(ArrayList<T> data);

        public void onError(TaskException e);
    }

    /**
     * With a null callback nothing happens. With a callback but no page it gets onError(null) at
     * once. An empty or missing conversation list gives onSuccess(null), not an empty list. If the
     * client is still null when the task runs, the callback gets onError(null).
     */
    public static void getConversationList(final ChatCallbackList<ChatConversation> callback, final PageFragment page) {

        if (callback != null && page != null) {
            // checkRongClient may only start connecting, which is why the client is checked again
            // inside the posted task.
            checkRongClient();
            instance.checkHandlerThreadConversation();
            instance.conversationHandler.post(new Runnable() {
                @Override
                public void run() {

                    if (instance.rongClient != null) {

                        List<Conversation> list = instance.rongClient.getConversationList(ChatUtil.unreadConversationTypes);

                        if (list != null && !list.isEmpty()) {

                            ArrayList<String> idsMember = new ArrayList<>();     //存储要取得个人信息的用户id
                            ArrayList<String> idsGroup = new ArrayList<>();      //存储要取得群组信息的群id
                            final ArrayList<ChatConversation> result = new ArrayList<ChatConversation>();
                            for (int i = 0; i < list.size(); i++) {
                                Conversation conversation = list.get(i);
                                ChatConversation chatConversation = new ChatConversation();
                                chatConversation.setConversation(conversation);
                                chatConversation.setTargetId(conversation.getTargetId());

                                // Type codes 0, 1 and 100 match convertConversationType. Code 101
                                // is converted back to PRIVATE there.
                                if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                                    idsMember.add(conversation.getTargetId());
                                    chatConversation.setType(0);
                                } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                                    idsGroup.add(conversation.getTargetId());
                                    // For group, customer service and other conversations, the
                                    // sender of the last message is also looked up as a member.
                                    idsMember.add(conversation.getSenderUserId());
                                    chatConversation.setType(1);
                                } else if (conversation.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
                                    chatConversation.setType(100);
                                    idsMember.add(conversation.getSenderUserId());
                                } else {
                                    chatConversation.setType(101);
                                    idsMember.add(conversation.getSenderUserId());
                                }
                                result.add(chatConversation);
                            }

                            // Expects exactly two replies, one from the member lookup and one from
                            // the group lookup. For example, member success plus group error gives
                            // counts 1 and 1, and result is still delivered through onSuccess.
                            // Only two errors give onError, carrying the second exception.
                            ChatHelper.ChatCallbackList<ChatConversation> chatCallback = new ChatCallbackList<ChatConversation>() {

                                int successCount = 0;
                                int errorCount = 0;

                                @Override
                                public void onSuccess(ArrayList<ChatConversation> data) {
                                    successCount++;
                                    if (successCount + errorCount == 2) {
                                        ChatMemberCache cache = ChatMemberCache.getInstance();
                                        for (ChatConversation conversation : result) {
                                            // Display names from ChatMemberCache are filled in
                                            // only when the second reply is a success. If the
                                            // second reply is an error, result is posted without
                                            // this step.
                                            String senderName = cache.getMarkName(conversation.getConversation().getSenderUserId(), conversation.getTargetId());
                                            if (senderName != null) { //如果获取到显示名称
                                                conversation.getConversation().setSenderUserName(senderName);
                                            }
                                        }
                                        instance.mainHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                callback.onSuccess(result);
                                            }

                                        });
                                    }
                                }


                                @Override
                                public void onError(final TaskException e) {
                                    errorCount++;
                                    if (successCount + errorCount == 2) {
                                        instance.mainHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                // errorCount is read when the posted Runnable runs.
                                                // The completion count has already reached 2, so it
                                                // is settled by then.
                                                if (errorCount == 2) {
                                                    callback.onError(e);
                                                } else {
                                                    callback.onSuccess(result);
                                                }
                                            }

                                        });
                                    }
                                }

                            };

                            // Both lookups share one result list and one counting callback, so it
                            // does not matter which finishes first.
                            ChatUtil.requestMemberListFromDb(idsMember, result, page, chatCallback);

                            ChatUtil.requestGroupListFromDb(idsGroup, result, page, chatCallback);

                        } else {
                            instance.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(null);
                                }
                            });
                        }
                    } else {
                        instance.mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onError(null);
                            }
                        });
                    }

                }
            });

        } else if (callback != null) {
            // With a callback but no page, the error is reported synchronously on the caller's
            // thread.
            callback.onError(null);
        }
    }


    /**
     * 保存或更新群信息
     *
     * @param group
     */
    public static void requestSaveOrUpdateGroupDb(final List<Group> group, final PageFragment page, TaskCallback callback) {
        // group must be non-null, because it is copied into an ArrayList for the bundle under
        // "key_data". A null callback is replaced by a no-op TaskCallback.
        TaskMessage message = new TaskMessage("chat/db_save_group_list");
        Bundle bundle = message.getInParams();
        bundle.putParcelableArrayList("key_data", new ArrayList<Group>(group));
        message.setCallback(callback == null ? new TaskCallback() {

            @Override
            public void onFinished() {
                super.onFinished();

            }
        } : callback);
        message.send();
    }

    public static void removeConversation(Conversation.ConversationType conversationType, String targetId) {

        // Messages are cleared before the conversation entry is removed. Nothing happens for an
        // empty id or a missing client.
        if (!TextUtils.isEmpty(targetId)) {
            checkRongClient();
            if (instance.rongClient != null) {
                instance.rongClient.clearMessages(conversationType, targetId);
                instance.rongClient.removeConversation(conversationType, targetId);
            }
        }
    }


    public interface ConversationNotificationStatusCallback {
        public void onSuccess(int status);

        public void onError();
    }


    /**
     * status 0 means NOTIFY and any other value means DO_NOT_DISTURB. type 1 means GROUP and
     * anything else means PRIVATE. Returning true only means the request was issued, and the reply
     * is mapped back as NOTIFY to 0, anything else to 1.
     */
    public static boolean setConversationNotificationStatus(int status, int type, String targetId, final ConversationNotificationStatusCallback callBack) {

        checkRongClient();
        if (instance.rongClient == null) {
            return false;
        } else {

            Conversation.ConversationNotificationStatus conversationNotificationStatus;
            if (status == 0) {
                conversationNotificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
            } else {
                conversationNotificationStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
            }

            Conversation.ConversationType currType;
            if (type == 1) {
                currType = Conversation.ConversationType.GROUP;
            } else {
                currType = Conversation.ConversationType.PRIVATE;
            }

            instance.rongClient.setConversationNotificationStatus(currType, targetId, conversationNotificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                @Override
                public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                    if (callBack != null) {
                        callBack.onSuccess(conversationNotificationStatus == Conversation.ConversationNotificationStatus.NOTIFY ? 0 : 1);
                    }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    if (callBack != null) {
                        callBack.onError();
                    }
                }
            });
            return true;
        }
    }

    /**
     * @param type     Conversation.ConversationType.GROUP 为组   ，Conversation.ConversationType.PRIVATE 为单人
     * @param id
     * @param callBack
     */
    public static boolean getNotificationStatus(final Conversation.ConversationType type, final String id, final ConversationNotificationStatusCallback callBack) {
        // Returns false without a client. Otherwise it queries on the general worker thread, and
        // callBack must be non-null. Here DO_NOT_DISTURB maps to 1 and any other status to 0, the
        // reverse direction of setConversationNotificationStatus. onSuccess is posted to the main
        // thread, while onError runs on the client's callback thread.
        checkRongClient();
        if (instance.rongClient == null) {
            return false;
        } else {
            instance.checkHandlerThread();
            instance.handler.post(new Runnable() {
                @Override
                public void run() {
                    instance.rongClient.getConversationNotificationStatus(type, id, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                        @Override
                        public void onSuccess(final Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                            final int status = conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? 1 : 0;

                            instance.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callBack.onSuccess(status);
                                }
                            });

                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            callBack.onError();
                        }
                    });
                }
            });
        }

        return true;
    }


    /**
     * Returns false when data is empty, callback is null or no client exists. Otherwise the
     * Runnable's fields carry state across asynchronous replies so conversations can be queried
     * one after another.
     */
    public static boolean getNotificationStatus(final ArrayList<ChatConversation> data, final ChatCallback<Map<String, Conversation.ConversationNotificationStatus>> callback) {

        if (!Utils.isEmpty(data) && callback != null) {
            checkRongClient();
            if (instance.rongClient == null) {
                return false;
            } else {
                instance.checkHandlerThread();
                instance.handler.post(new Runnable() {

                    Map<String, Conversation.ConversationNotificationStatus> statusMap;
                    int index = 0;
                    ChatConversation conversation;
                    RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> resultCallback;

                    @Override
                    public void run() {
                        statusMap = new HashMap<String, Conversation.ConversationNotificationStatus>();
                        // Sets a starting conversation before the scan below. Only conversations
                        // whose cached notification status is null are queried.
                        conversation = data.get(index);
                        resultCallback = new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {

                            @Override
                            public void onSuccess(final Conversation.ConversationNotificationStatus conversationNotificationStatus) {

                                statusMap.put(conversation.getTargetId(), conversationNotificationStatus);
                                index++;
                                // Moves on to the next conversation still lacking a status and
                                // reuses this same callback. For example, with three items where
                                // only items 1 and 3 lack a status, items 1 and 3 are queried and
                                // the map holds two entries.
                                while (index < data.size()) {
                                    if (data.get(index).getConversation().getNotificationStatus() == null) {
                                        conversation = data.get(index);
                                        getInstance().getNotificationStatus(conversation.getConversation().getConversationType(), conversation.getConversation().getTargetId(), this);
                                        return;
                                    }

                                    index++;
                                }


                                // The chain ends when index reaches data.size(). If no item lacked
                                // a status, the scan in run() queries nothing and callback is
                                // never called.
                                instance.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onSuccess(statusMap);
                                    }
                                });
                            }


                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                // The first error ends the chain and drops the collected entries.
                                // callback.onError runs on the client's callback thread.
                                callback.onError();
                            }
                        };
                        index = 0;
                        while (index < data.size()) {
                            conversation = data.get(index);
                            if (conversation.getConversation().getNotificationStatus() == null) {
                                getInstance().getNotificationStatus(conversation.getConversation().getConversationType(), conversation.getConversation().getTargetId(), resultCallback);
                                break;
                            }

                            index++;
                        }
                    }
                });
                return true;
            }
        }

        return false;

    }

    /**
     * Ensures the singleton and starts a connection when no client exists, without waiting. With a
     * cached token, initToken connects synchronously, so rongClient may be set on return;
     * otherwise it stays null until the token task finishes.
     */
    private static void checkRongClient() {
        if (instance == null) {
            instance = getInstance(null, null);
        }
        if (instance.rongClient == null) {
            initToken(false);
        }
    }

    /**
     * Maps 0 to PRIVATE, 1 to GROUP and 100 to CUSTOMER_SERVICE. Any other code, including 101
     * from getConversationList, becomes PRIVATE.
     */
    public static Conversation.ConversationType convertConversationType(int type) {

        Conversation.ConversationType conversationType;
        switch (type) {
            case 0:
                conversationType = Conversation.ConversationType.PRIVATE;
                break;
            case 1:
                conversationType = Conversation.ConversationType.GROUP;
                break;
            case 100:
                conversationType = Conversation.ConversationType.CUSTOMER_SERVICE;
                break;
            default:
                conversationType = Conversation.ConversationType.PRIVATE;
                break;
        }
        return conversationType;
    }

    public void clearUnRead() {

        // Works on the current target. The reply is ignored and any exception is only printed.
        if (!TextUtils.isEmpty(targetId) && conversationType != null) {
            checkRongClient();
            if (instance.rongClient != null) {
                try {
                    instance.rongClient.clearMessagesUnreadStatus(conversationType, targetId, new RongIMClient.ResultCallback<Boolean>() {
                        @Override
                        public void onSuccess(Boolean aBoolean) {
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Created once and shared by connect() and by reconnect() in getSendMessageCallback.
     */
    private RongIMClient.ConnectCallback getConnectCallback() {

        if (connectCallback == null) {
            connectCallback = new RongIMClient.ConnectCallback() {

                @Override
                public void onTokenIncorrect() {
                    try {
                        log("连接失败：token错误");

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {

                                // Runs on the main thread. Reports 1, 2 and 3 each trigger
                                // initToken(true) with a fresh token; the 4th consecutive report
                                // gives 4 > 3 and tells listeners disconnected.
                                tokenErrorCount++;
                                connected = false;
                                if (tokenErrorCount > 3) {

                                    log("融云AppKey有可能和服务器不同");

                                    notifyChatConnectListener(OnConnectListener.ConnectStatus.disconnected);

                                } else {
                                    ChatHelper.initToken(true);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onSuccess(String userId) {
                    try {
                        log("连接成功：" + userId);
                        // A successful connect resets the retry budget. connected itself is set by
                        // the status listener, not here.
                        tokenErrorCount = 0;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // After connecting, the "chat/get_group_list" task is sent from
                                // the main thread.
                                TaskMessage message = new TaskMessage("chat/get_group_list");
                                message.send();
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    log("连接失败：" + errorCode.getMessage() + "  " + errorCode.getValue());
                    // connected is cleared immediately on the client's thread, while listeners are
                    // told on the main thread.
                    connected = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyChatConnectListener(OnConnectListener.ConnectStatus.disconnected);
                        }
                    });

                }
            };

        }

        return connectCallback;
    }


    public int getUnreadCount(String targetId, Conversation.ConversationType type) {

        try {
            // Uses the singleton's client, not this object's. A missing instance or client ends in
            // the catch and yields 0.
            return instance.rongClient.getUnreadCount(type, targetId);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Called through getInstance() from the chained lookup. It queries directly on the calling
     * thread with the caller's callback.
     */
    private void getNotificationStatus(Conversation.ConversationType type, String id, RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        instance.rongClient.getConversationNotificationStatus(type, id, callback);
    }


    private void checkHandlerThread() {

        // The handler is bound to the new thread's looper, so Runnables posted to it run in order
        // on that one thread.
        if (handlerThread == null) {
            log("HandlerThread为空");
            handlerThread = new HandlerThread("chat_helper");
            handlerThread.start();
            handler = new Handler(instance.handlerThread.getLooper());
        } else if (!handlerThread.isAlive()) {
            log("HandlerThread不为空，但是没有激活");
            handlerThread.start();
            handler = new Handler(instance.handlerThread.getLooper());
        } else {
            log("HandlerThread一切正常");
        }
    }


    /**
     * quit() discards messages still queued on each looper, so posted work that has not started is
     * dropped during disConnect.
     */
    private void quitHandlerThreads() {
        if (handlerThread != null) {
            handlerThread.quit();
        }
        if (sendMessageThread != null) {
            sendMessageThread.quit();
        }
        if (conversationThread != null) {
            conversationThread.quit();
        }
        if (notificationThread != null) {
            notificationThread.quit();
        }
    }


    private void checkHandlerThreadSendMessage() {

        // A single send thread keeps local insertions in the order sendMessage posted them.
        if (sendMessageThread == null) {
            log("HandlerThread为空");
            sendMessageThread = new HandlerThread("chat_helper_send_message");
            sendMessageThread.start();
            sendHandler = new Handler(instance.sendMessageThread.getLooper());
        } else if (!handlerThread.isAlive()) {
            log("HandlerThread不为空，但是没有激活");
            sendMessageThread.start();
            sendHandler = new Handler(instance.sendMessageThread.getLooper());
        } else {
            log("HandlerThread一切正常");
        }
    }


    private void checkHandlerThreadConversation() {
        // Conversation reads run on this thread, apart from both the general and the send threads.
        if (conversationThread == null) {
            log("HandlerThread为空");
            conversationThread = new HandlerThread("chat_helper_send_message");
            conversationThread.start();
            conversationHandler = new Handler(instance.conversationThread.getLooper());
        } else if (!handlerThread.isAlive()) {
            log("HandlerThread不为空，但是没有激活");
            conversationThread.start();
            conversationHandler = new Handler(instance.conversationThread.getLooper());
        } else {
            log("HandlerThread一切正常");
        }
    }


    /**
     * 外部调用发送消息
     *
     * @param msg
     */
    public void sendMessage(MessageContent msg) {
        // Uses the current target with a new virtual id. Without a client, every insert callback
        // is told of an error.
        if (rongClient != null) {
            sendMessage(msg, conversationType, targetId, ChatUtil.getVirtualId());
        } else {
            onMessageInsertError();
        }
    }


    /**
     * Keeps a caller-supplied virtual id, which reSendMessage uses to keep the resent message tied
     * to its earlier one.
     */
    public void sendMessage(MessageContent msg, String virtualId) {
        if (rongClient != null) {
            sendMessage(msg, conversationType, targetId, virtualId);
        } else {
            onMessageInsertError();
        }
    }


    /**
     * 发送消息
     *
     * @param msg
     */
    public void sendMessage(final MessageContent msg, final Conversation.ConversationType type, final String targetId, final String virtualId) {

        try {
            // An exception while checking the current user counts as failure. Every early exit
            // notifies all insert callbacks on the caller's thread.
            if (rongClient == null || TextUtils.isEmpty(rongClient.getCurrentUserId())) {
                onMessageInsertError();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onMessageInsertError();
            return;
        }


        // Rejects a null type, an empty target, a null message, and an image whose local file is
        // missing.
        if (type == null || TextUtils.isEmpty(targetId) || msg == null || !isMsgLawful(msg)) {
            onMessageInsertError();
            return;
        }

        instance.checkHandlerThreadSendMessage();  //开启新的线程进行存储图片
        instance.sendHandler.post(new Runnable() {
            @Override
            public void run() {
                // Inserts locally as the current login user on the send thread. The returned
                // callback then sends the stored message and reports the insertion.
                rongClient.insertMessage(type, targetId, Utils.getCurrentLoginUser(), msg, getSendMessageResultCallback(virtualId));
            }
        });
    }

    /**
     * 检验消息是否合法
     *
     * @param msg
     * @return
     */
    private boolean isMsgLawful(MessageContent msg) {
        // A null message is rejected. An image needs a local Uri whose path exists as a file.
        // Every other content type is accepted.
        boolean result = false;
        if (msg != null) {
            if (msg instanceof ImageMessage) {

                Uri uri = ((ImageMessage) msg).getLocalUri();
                if (uri != null) {
                    File file = new File(uri.getPath());
                    result = file.exists();
                }
            } else {
                result = true;
            }
        }
        return result;
    }


    /**
     * 重新发送消息
     *
     * @param msg
     */
    public void reSendMessage(final ChatMessage msg) {

        // Deletes the stored copy first and resends its content only after the delete succeeds. A
        // null message or null content does nothing, and a missing client reports an insert error.
        if (msg != null && msg.getMessage() != null) {

            if (rongClient != null) {

                instance.checkHandlerThreadSendMessage();
                rongClient.deleteMessages(new int[]{msg.getMessage().getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {

                        Message message = msg.getMessage();
                        if (message.getContent() == null) {
                            ToastUtil.show("信息错误，请重新编辑并发送");
                        } else if (message.getContent() instanceof ImageMessage && (((ImageMessage) message.getContent()).getLocalUri() == null || !((ImageMessage) message.getContent()).getLocalUri().getScheme().equals(
                                "file"))) {
                            ToastUtil.show("信息错误，请重新编辑并发送");
                        } else {
                            // A missing virtual id is created and stored on msg, and
                            // getSendMessageResultCallback copies it onto the new ChatMessage.
                            String vId = msg.getVirtualId();
                            if (TextUtils.isEmpty(vId)) {
                                vId = ChatUtil.getVirtualId();
                                msg.setVirtualId(vId);
                            }
                            sendMessage(message.getContent(), vId);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {

                        onMessageInsertError();
                    }
                });
            } else {

                onMessageInsertError();
            }
        }
    }


    public void checkGroupIsLawful(PageFragment context, TaskCallback callback) {

        // Sends the current targetId as "chat_group_id" through the "chat/check_group_info" task,
        // with the caller's callback.
        TaskMessage message = new TaskMessage("chat/check_group_info");
        Bundle bundle = message.getInParams();
        bundle.putString("chat_group_id", targetId);
        message.setCallback(callback);
        message.send();
    }


    /**
     * 获取最近的聊天列表
     */
    public void getMessageList(final ChatCallbackList<ChatMessage> callback) {

        // callback must be non-null. Without a client, onError(null) is called synchronously.
        // Otherwise the latest latestMessageCount messages are fetched on the general worker
        // thread.
        if (rongClient == null) {
            callback.onError(null);
        } else {
            instance.checkHandlerThread();
            instance.handler.post(new Runnable() {
                @Override
                public void run() {
                    rongClient.getLatestMessages(conversationType, targetId, latestMessageCount, new RongIMClient.ResultCallback<List<Message>>() {
                        @Override
                        public void onSuccess(final List<Message> messages) {
                            // processListResult posts to the main thread itself, so the list
                            // reaches the callback after two main-thread hops.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    processListResult(messages, callback);
                                }
                            });
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError(null);
                                }
                            });
                        }
                    });
                }
            });
        }

    }

    /**
     * 获取之前的聊天历史记录
     *
     * @param msgId
     */
    public void getOldMessageList(final int msgId, final int pageSize, final ChatCallbackList<ChatMessage> callback) {

        // msgId anchors the page and pageSize limits it. A missing client, target or conversation
        // type fails synchronously with onError(null).
        if (rongClient == null || TextUtils.isEmpty(targetId) || conversationType == null) {
            callback.onError(null);
        } else {
            instance.checkHandlerThread();
            instance.handler.post(new Runnable() {
                @Override
                public void run() {
                    rongClient.getHistoryMessages(conversationType, targetId, msgId, pageSize, new RongIMClient.ResultCallback<List<Message>>() {


                        @Override
                        public void onSuccess(final List<Message> messages) {
                            // Success reaches the main thread through processListResult, but
                            // onError below runs on the client's callback thread.
                            processListResult(messages, callback);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            callback.onError(null);
                        }

                    });
                }
            });
        }

    }

    /**
     * 桶结果数据处理
     *
     * @param data
     */
    private void processListResult(final List<Message> data, final ChatCallbackList<ChatMessage> callback) {
        // Null or empty input gives an empty list rather than null. Each Message is wrapped by
        // getNewChatMessage according to its content, in the order returned.
        final ArrayList<ChatMessage> chats = new ArrayList<ChatMessage>();
        if (Utils.isEmpty(data)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(chats);
                }
            });
        } else {
            for (int i = 0; i < data.size(); i++) {
                ChatMessage msg = ChatUtil.getNewChatMessage(data.get(i).getContent());
                msg.setMessage(data.get(i));
                chats.add(msg);
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(chats);
                }
            });
        }
    }


    public void cfgSendMessageCallback(RongIMClient.SendMessageCallback callback) {
        // Only one outer send callback is held. Setting a new one replaces the old, and null
        // clears it as recycle() does.
        outerSendMessageCallback = callback;
    }

    public void cfgUnregisterMessageInsertCallback(ChatCallback<ChatMessage> callback) {
        if (messageInsertCallbacks != null && callback != null) {
            messageInsertCallbacks.remove(callback);
        }
    }

    public void cfgRegisterMessageInsertCallback(ChatCallback<ChatMessage> callback) {

        // The list is created on first registration. Null and duplicate callbacks are ignored.
        if (messageInsertCallbacks == null) {
            messageInsertCallbacks = new ArrayList<>();
        }

        if (callback != null && !messageInsertCallbacks.contains(callback)) {
            messageInsertCallbacks.add(callback);
        }
    }

    private void onMessageInsertError() {
        if (messageInsertCallbacks != null) {
            // A copy, because callbacks unregister themselves while they are told.
            for (ChatCallback<ChatMessage> callback : new ArrayList<>(messageInsertCallbacks)) {
                callback.onError();
            }
        }
    }

    private void onMessageInsertSuccess(ChatMessage chatMessage) {

        if (messageInsertCallbacks != null) {
            // A copy, because callbacks unregister themselves while they are told.
            for (ChatCallback<ChatMessage> callback : new ArrayList<>(messageInsertCallbacks)) {
                // Delivers only when the inserted message's target matches the callback's
                // targetId, compared with UtilStr.equalNoNull. A message without a Message object
                // reaches no callback.
                if (chatMessage.getMessage() != null && UtilStr.equalNoNull(chatMessage.getMessage().getTargetId(), callback.getTargetId())) {
                    callback.onSuccess(chatMessage);
                }
            }
        }

    }

    /**
     * 点击发送消息
     */
    private RongIMClient.ResultCallback<Message> getSendMessageResultCallback(final String virtualId) {


        // onSuccess runs after the local insert. It reports the insertion on the main thread, then
        // sends the stored message with a push text from getChatPushMessageWithName.
        return new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {  //消息保存成功

                final ChatMessage chatMessage = ChatUtil.getNewChatMessage(message.getContent());
                chatMessage.setVirtualId(virtualId);
                chatMessage.setMessage(message);

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMessageInsertSuccess(chatMessage);
                    }
                });

                String pushContent = ChatUtil.getChatPushMessageWithName(message.getContent());

                // Image messages go through sendImageMessage, whose callback also reports
                // progress. All other content goes through sendMessage.
                if (message.getContent() instanceof ImageMessage) {
                    rongClient.sendImageMessage(message, pushContent, null, getSendImageMessageCallback());
                } else {
                    rongClient.sendMessage(message, pushContent, null, getSendMessageCallback());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

                // Insert failures reach every registered insert callback on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onMessageInsertError();
                            }
                        });
                    }
                });
            }
        };
    }


    private RongIMClient.SendImageMessageCallback getSendImageMessageCallback() {

        if (sendImageMessageCallback == null) {
            // Forwards the final outcome to outerSendMessageCallback by message id. onAttached
            // does nothing and progress is only logged.
            sendImageMessageCallback = new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {

                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                    log("发送失败：" + message.getMessageId());
                    if (outerSendMessageCallback != null) {
                        outerSendMessageCallback.onError(message.getMessageId(), errorCode);
                    }
                }

                @Override
                public void onSuccess(Message message) {

                    log("发送成功：" + message.getMessageId());

                    if (outerSendMessageCallback != null) {
                        outerSendMessageCallback.onSuccess(message.getMessageId());
                    }
                }

                @Override
                public void onProgress(Message message, int i) {
                    log("发送中：" + message.getMessageId() + "  progress:" + i);
                }
            };
        }

        return sendImageMessageCallback;
    }


    private RongIMClient.SendMessageCallback getSendMessageCallback() {

        if (sendMessageCallback == null) {
            sendMessageCallback = new RongIMClient.SendMessageCallback() {  //消息发送 回调

                @Override
                public void onSuccess(Integer integer) {
                    log("发送成功：" + integer);
                    if (outerSendMessageCallback != null) {
                        outerSendMessageCallback.onSuccess(integer);
                    }
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {


                    log("发送失败：" + integer + "  errorCode:" + errorCode);

                    if (outerSendMessageCallback != null) {
                        outerSendMessageCallback.onError(integer, errorCode);
                    }

                    // Connection-level error codes make the client reconnect with the shared
                    // connect callback. Other codes are only forwarded.
                    if (errorCode == RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT
                            || errorCode == RongIMClient.ErrorCode.BIZ_ERROR_DATABASE_ERROR
                            || errorCode == RongIMClient.ErrorCode.BIZ_ERROR_NO_CHANNEL
                            || errorCode == RongIMClient.ErrorCode.RC_CONN_ACK_TIMEOUT
                            || errorCode == RongIMClient.ErrorCode.RC_CONN_NOT_AUTHRORIZED
                            || errorCode == RongIMClient.ErrorCode.RC_CONN_SERVER_UNAVAILABLE
                            || errorCode == RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR
                            || errorCode == RongIMClient.ErrorCode.RC_HTTP_REQ_TIMEOUT
                            || errorCode == RongIMClient.ErrorCode.RC_MSG_RESP_TIMEOUT
                            || errorCode == RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID
                            || errorCode == RongIMClient.ErrorCode.RC_NET_UNAVAILABLE
                            || errorCode == RongIMClient.ErrorCode.RC_PING_SEND_FAIL
                            || errorCode == RongIMClient.ErrorCode.RC_SOCKET_DISCONNECTED
                            || errorCode == RongIMClient.ErrorCode.RC_SOCKET_NOT_CREATED
                            || errorCode == RongIMClient.ErrorCode.UNKNOWN) {

                        rongClient.reconnect(getConnectCallback());
                    }

                }
            };
        }

        return sendMessageCallback;
    }

    public void cfgOnReceiveMessageListener(OnReceiveMsgListener lis) {
        // Single listener slot for messages of the current target. Passing null stops that
        // routing, so those messages become notifications.
        receiveMsgListener = lis;
    }


    /**
     * Clears both outer callbacks, empties the target and resets the token counter.
     * conversationType and insert callbacks are kept.
     */
    public void recycle() {
        cfgOnReceiveMessageListener(null);
        cfgSendMessageCallback(null);
        targetId = "";
        tokenErrorCount = 0;
    }

    public String getTextMessage() {
        // Returns the stored draft, or an empty string when there is no client, conversation type
        // or target.
        return rongClient != null && conversationType != null && !TextUtils.isEmpty(targetId) ? rongClient.getTextMessageDraft(conversationType, targetId) : "";
    }

    public void clearTextMessage() {
        // Clears the draft under the same conditions getTextMessage requires.
        if (rongClient != null && conversationType != null && !TextUtils.isEmpty(targetId)) {
            rongClient.clearTextMessageDraft(conversationType, targetId);
        }
    }

    public static interface OnReceiveMsgListener {
        public void onReceiveMsg(Message msg);
    }

    public static interface OnConnectListener {

        public static enum ConnectStatus {
            connecting, disconnected, connected
        }

        public void onConnect(ConnectStatus status);
    }

    public void getUserSimpleInfo(Context cxt, final String toUId, HttpTaskCallback callback) {

        // Does nothing for a null callback or an empty id. It sends a GET request whose user list
        // holds only toUId.
        if (callback != null && !TextUtils.isEmpty(toUId)) {
            GroupMemberUserList.Request request = new GroupMemberUserList.Request();
            List<String> idsMember = new ArrayList<>();
            idsMember.add(toUId);
            request.setUsers(idsMember);

            HttpTaskMessage message = new HttpGetTaskMessage(request, GroupMemberUserList.Response.class);
            message.setCallback(callback);
            message.send();
        }
    }

    public boolean isConnected() {
        // Reflects the last status this helper recorded, which may lag the client's own state.
        return connected;
    }

    private void setOnReceiveMessageListener() {

        // The listener object is created once, but it is handed to the client again on every
        // connect.
        if (receiveMessageListener == null) {

            receiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
                @Override
                public boolean onReceived(Message message, int i) {

                    log("===============接收消息First=================");

                    // Returns false only when the helper has been torn down. Every other path
                    // returns true.
                    if (instance == null) {
                        return false;
                    }

                    log("===============接收消息Start=================");

                    log("content:" + new String(message.getContent().encode()));

                    log("================接收消息End==================");

                    // A message for the open target goes to receiveMsgListener when one is set,
                    // plus a notification if notifyForceShow is on. Every other message goes to
                    // showNotification.
                    if (instance.targetId != null && message.getTargetId().equals(instance.targetId) && instance.receiveMsgListener != null) { //如果当前聊天人
                        instance.receiveMsgListener.onReceiveMsg(message);
                        if (notifyForceShow) {
                            instance.showNotification(message);
                        }
                    } else {
                        instance.showNotification(message);
                    }

                    return true;
                }
            };
        }
        RongIMClient.setOnReceiveMessageListener(receiveMessageListener);
    }

    public void setNotifyForceShow(boolean isForce) {
        // Applies to messages for the current target only.
        notifyForceShow = isForce;
    }

    /**
     * 显示通知栏消息  onReceived
     */

    public void showNotification(final Message msg) {

        // Null messages and InformationNotificationMessage content are skipped, so local notices
        // never refresh or notify.
        if (isRefreshMsg(msg)) {

            // The notification thread is created on first use here rather than through a check
            // method.
            if (notificationThread == null) {
                notificationThread = new HandlerThread("tread_notification");
                notificationThread.start();
                notificationHandler = new Handler(notificationThread.getLooper());
            }
            notificationHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Conversation and unread broadcasts are sent for every accepted message, even
                    // when push is disabled.
                    ChatUtil.sendUpdateConversationBroadcast(msg.getTargetId(), msg.getSenderUserId(), msg.getConversationType());
                    ChatUtil.sendUpdateHomeTabUnread();
                    // Missing preferences count as push enabled. Conversation types other than
                    // group and customer service use type 0.
                    if (preferences == null || preferences.isPushEnable()) {   //如果允许推送
                        final int type;
                        Conversation.ConversationType conversationType = msg.getConversationType();
                        if (conversationType == Conversation.ConversationType.PRIVATE) {
                            type = 0;
                        } else if (conversationType == Conversation.ConversationType.GROUP) {
                            type = 1;
                        } else if (conversationType == Conversation.ConversationType.CUSTOMER_SERVICE) {
                            type = 100;
                        } else {
                            type = 0;
                        }

                        // Shows a notification only when the per-conversation status maps to 0,
                        // and also when the lookup fails. If no client exists, the static call
                        // returns false and nothing is shown.
                        ChatHelper.getNotificationStatus(conversationType, msg.getTargetId(), new ConversationNotificationStatusCallback() {
                            @Override
                            public void onSuccess(int status) {
                                if (status == 0) {  //如果允许推送

                                    showNotify(type, msg.getTargetId());
                                }
                            }

                            @Override
                            public void onError() {
                                showNotify(type, msg.getTargetId());
                            }
                        });

                    }
                }
            });
        }

    }

    private void showNotify(int type, String targetId) {

        // Cancelling first and reusing one tag and id keeps a single notification in the bar for
        // all conversations.
        clearNotification();

        Intent intent = new Intent("lorlarix.action.broadcast.notification.receive.msg");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("chat_conversation_type", type);
        intent.putExtra("targetID", targetId);

        // FLAG_UPDATE_CURRENT replaces the extras of the existing pending broadcast, so a tap
        // carries the type and target of the latest message.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(Sdk.app(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(Sdk.app());
        builder.setContentTitle("有邻");

        int count;
        // Customer service uses the unread count of the configured service id. All other types
        // show the total unread count.
        if (type == 100) {
            count = rongClient.getUnreadCount(Conversation.ConversationType.CUSTOMER_SERVICE, ConstantChat.getCustomerServiceId());
        } else {
            count = rongClient.getTotalUnreadCount();
        }

        builder.setContentText("你有" + count + "条未读消息");
        builder.setLargeIcon(BitmapFactory.decodeResource(Sdk.app().getResources(), R.drawable.ic_launcher));
        builder.setSmallIcon(R.drawable.ic_notify_logo);
        builder.setTicker("你有未读消息");
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        Notification mNotification = builder.build();
        // Vibration is added to whatever defaults the builder set.
        mNotification.defaults = mNotification.defaults | Notification.DEFAULT_VIBRATE;

        YLLog.e("发送了通知栏通知");
        notificationManager.notify(String.valueOf(1185), 1185, mNotification);
    }

    private boolean isRefreshMsg(Message msg) {

        // True for any non-null message whose content is not an InformationNotificationMessage.
        return msg != null && !(msg.getContent() instanceof InformationNotificationMessage);
    }


    public RongIMClient getRongIMClient() {
        // Null until connect() succeeds and again after disConnect.
        return rongClient;
    }
}
