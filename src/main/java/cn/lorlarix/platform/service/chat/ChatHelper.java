/*
 * Wraps the RongIMClient SDK in a single process-wide instance. It connects with a chat token kept
 * in LoginUserPrefs, tracks connection state, stores and sends messages, loads conversations and
 * history, and posts one status-bar notification for incoming messages. Static entry points (init,
 * initToken, connect, disConnect) create and drop the instance and the connection, while instance
 * methods act on the conversation last set through getInstance(targetId, type). Blocking SDK
 * queries run on lazily started HandlerThreads, and their results are posted back to mHandler on
 * the main looper. Sending has two phases: insertMessage stores the message locally, then the
 * insert callback notifies registered ChatCallbacks and sends it over the network.
 */
package cn.lorlarix.platform.service.chat;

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
import cn.lorlarix.platform.model.db.Group;
import cn.lorlarix.platform.model.http.chat.ChatConversation;
import cn.lorlarix.platform.model.http.chat.ChatMessage;
import cn.lorlarix.platform.model.http.group.GroupMemberUserList;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.platform.util.chat.ChatUtil;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.ConstantChat;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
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

public class ChatHelper implements Serializable {
    private static final String TAG = "ChatChatChatChat:";
    /**
     * The single instance. It is created by getInstance(targetId, type), checkRongClient or
     * connect, and set back to null by disConnect, so the no-argument getInstance() can return
     * null.
     */
    private static ChatHelper mChatHelper;
    //通知栏显示的ID
    private final static int mNotificationId = 1185;
    private final static int mNotificationIdPrivate = 1186;
    private final static int mNotificationIdGroup = 1187;
    private static final long serialVersionUID = 0;
    /**
     * Stays true while a token fetch started by initToken is pending. The synchronized modifier
     * covers only the call itself, so this flag is what keeps a second fetch from starting before
     * the first one's onFinished.
     */
    private static boolean isLoadingToken = false;
    /**
     * Four HandlerThread and Handler pairs: general queries, conversation queries, sending and
     * notifications. Each is created on first use by its check method or by showNotification, and
     * disConnect quits all four threads.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandlerOnThread;
    private HandlerThread mHandlerThreadConversation;
    private Handler mHandlerOnThreadConversation;
    private HandlerThread mHandlerThreadSendMessage;
    private Handler mHandlerOnThreadSendMessage;
    private HandlerThread mHandlerThreadNotification;
    private Handler mHandlerOnThreadNotification;

    /**
     * Every log line goes out at error level under the shared TAG.
     */
    private static void log(String msg) {
        YLLog.e(TAG, msg);
    }

    /**
     * One external slot, set by cfgSendMessageCallback and cleared by recycle. The SDK-level text
     * and image send callbacks forward their final result, keyed by message id, to it.
     */
    private RongIMClient.SendMessageCallback mSendMessageCallback;
    /**
     * Used as the page size of getMessageList and as the default page size of getOldMessageList.
     */
    public final int LATEST_MSG_PAGE_SIZE = 20;
    /**
     * Null until connect() assigns it and again after disConnect. It is assigned as soon as
     * connect starts, so non-null does not mean connected (isConnected holds that). Many methods
     * treat null as "start a token load and return".
     */
    private RongIMClient mRongIMClient;
    /**
     * Identifies the current conversation together with currType, and both are overwritten on
     * every getInstance(targetId, type) call. A null or empty value is what hasRecycle reports as
     * recycled.
     */
    private String mTargetId;
    /**
     * Notified after each local insert. Errors go to every entry, but a success goes only to
     * entries whose target id matches the inserted message.
     */
    private List<ChatCallback<ChatMessage>> mSendMessageInsertCallbacks;
    /**
     * Receives incoming messages whose target id equals mTargetId, in place of a notification.
     */
    private OnReceiveMsgListener mReceiveMsgListener;
    private RongIMClient.ConnectCallback mConnectCallback;
    private Conversation.ConversationType currType;
    private RongIMClient.ResultCallback<Message> resultCallback;
    private RongIMClient.SendMessageCallback mSendMessageCallbackSelf;
    private RongIMClient.SendImageMessageCallback mSendImageMessageCallbackSelf;
    /**
     * Connection listeners in registration order. The list is set back to null when the last
     * listener is removed.
     */
    private List<OnConnectListener> mOnConnectLis;
    /**
     * Posts to the main looper. Every callback into UI code in this class goes through it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private NotificationManager mNotificationManager;
    private RongIMClient.OnReceiveMessageListener onReceiveMessageListener;
    private String mToken = "";
    private Preferences preferences;
    /**
     * Counts consecutive onTokenIncorrect results. It is reset on connect success, on a failed
     * token fetch and in recycle.
     */
    private int times = 0;
    //通知栏强制显示
    private boolean isNotifyForceShow = false;
    /**
     * Set by the connection status listener and by connect failures, and read through
     * isConnected().
     */
    private boolean isConnected = false;

    /**
     * Private, so the instance only comes from getInstance. The Sdk.app() context must already be
     * available here, because both the NotificationManager and Preferences are taken from it.
     */
    private ChatHelper() {
        mNotificationManager = (NotificationManager) Sdk.app().getSystemService(Context.NOTIFICATION_SERVICE);
        preferences = Preferences.getInstance(Sdk.app());
    }

    /**
     * Creates the instance on first call and makes sure the general worker thread runs. On every
     * call it replaces the current conversation, so internal callers passing (null, null) also
     * clear the target.
     */
    public static ChatHelper getInstance(String targetId, Conversation.ConversationType type) {
        if (mChatHelper == null) {
            mChatHelper = new ChatHelper();
        }
        mChatHelper.checkHandlerThread();
        mChatHelper.mTargetId = targetId;
        mChatHelper.currType = type;
        return mChatHelper;
    }

    /**
     * Never creates the instance. It returns null before the first creation and after disConnect.
     */
    public static ChatHelper getInstance() {
        return mChatHelper;
    }

    /**
     * Initializes the SDK with the given context first, then registers the message types and
     * status listener that initOnMainProcess installs.
     */
    public static void init(Context context) {
        log("融云init！");
        RongIMClient.init(context);
        initOnMainProcess(context);
    }

    /**
     * Does nothing without a current conversation. checkRongClient may start a token load, but
     * when no client exists yet the unread status is left as is. The SDK result and any exception
     * are ignored.
     */
    public void clearUnRead() {
        if (TextUtils.isEmpty(mTargetId) || currType == null) {
            return;
        }
        checkRongClient();
        // Goes through getInstance(), which is this same instance once checkRongClient has run.
        if (ChatHelper.getInstance().mRongIMClient != null) {
            try {
                ChatHelper.getInstance().mRongIMClient.clearMessagesUnreadStatus(currType, mTargetId, new RongIMClient.ResultCallback<Boolean>() {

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

    /**
     * Returns early in any process whose name differs from the package name; a null process name
     * is treated as the main process. Otherwise it registers the custom message types and one
     * connection status listener, then makes sure the instance exists.
     */
    public static void initOnMainProcess(Context context) {
        log("initOnMainProcess1");
        String mCurrentProcessName = Utils.getCurProcessName(context);
        if (mCurrentProcessName != null && !mCurrentProcessName.equals(context.getPackageName())) {
            return;
        }

        try {
            //注册消息类型
            RongIMClient.registerMessageType(HandshakeMessage.class);
            RongIMClient.registerMessageType(SuspendMessage.class);
            RongIMClient.registerMessageType(InformationNotificationMessage.class);
            RongIMClient.registerMessageType(RichContentMessage.class);
            // Maps SDK statuses onto three values: CONNECTED to connected, CONNECTING to
            // connecting, and every other status to disconnected. The result is sent to connection
            // listeners on the main thread.
            RongIMClient.setConnectionStatusListener(new RongIMClient.ConnectionStatusListener() {
                @Override
                public void onChanged(final RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
                    log("setConnectionStatusListener:" + connectionStatus);
                    // Events that arrive before the instance exists, or after disConnect dropped
                    // it, are ignored.
                    if (connectionStatus == null || mChatHelper == null) {
                        return;
                    }
                    log("setConnectionStatusListener1");
                    OnConnectListener.ConnectStatus status;
                    if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED)) {
                        mChatHelper.isConnected = true;
                        status = OnConnectListener.ConnectStatus.connected;
                    } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING)) {
                        mChatHelper.isConnected = false;
                        status = OnConnectListener.ConnectStatus.connecting;
                    } else {
                        mChatHelper.isConnected = false;
                        status = OnConnectListener.ConnectStatus.disconnected;

                        // NETWORK_UNAVAILABLE and DISCONNECTED only repeat the isConnected reset
                        // made just above.
                        if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE)) {
                            mChatHelper.isConnected = false;
                        } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                            mChatHelper.isConnected = false;
                        } else if (connectionStatus.equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT)) {
                            // When another client logs in with the same account, listeners are not
                            // told. Instead the current user's info is requested on the main
                            // thread with an empty HttpTaskCallback.
                            mChatHelper.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    String uId = LoginUserPrefs.getInstance().getId();
                                    mChatHelper.getUserSimpleInfo(Sdk.app(), uId, new HttpTaskCallback() {
                                    });
                                }
                            });
                            // Skips the listener notification below for the kicked-offline case.
                            return;
                        }
                    }
                    // Copied into a final local so the anonymous Runnable can capture it.
                    final OnConnectListener.ConnectStatus status1 = status;
                    mChatHelper.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyChatConnectListener(status1);
                        }
                    });
                }
            });

        } catch (AnnotationNotFoundException e) {
            e.printStackTrace();
        }
        if (mChatHelper == null) {
            ChatHelper.getInstance(null, null);
        }
        log("initOnMainProcess2");
    }

    //传递过来的参数判断是否要重新请求token
    public synchronized static void initToken(boolean isRefresh) {
        // isRefresh true forces a new token fetch; otherwise a stored token is reused. Calls made
        // while a fetch is pending return at once without doing anything.
        if (isLoadingToken) {
            return;
        }
        isLoadingToken = true;
        // Without a logged-in user id there is nothing to connect: listeners are told disconnected
        // and the flag is released.
        if (TextUtils.isEmpty(LoginUserPrefs.getInstance().getId())) {
            notifyChatConnectListener(OnConnectListener.ConnectStatus.disconnected);
            isLoadingToken = false;
            return;
        }
        // The stored token is cleared before the fetch, so a failed fetch cannot leave an old
        // token for a later connect() to reuse.
        if (isRefresh || TextUtils.isEmpty(LoginUserPrefs.getInstance().getChatToken())) {
            LoginUserPrefs.getInstance().setChatToken("");
            // On success connect() reads the token from LoginUserPrefs again. On error the retry
            // count is reset and listeners are told disconnected.
            TaskMessage message = new TaskMessage("chat/get_token");
            message.setCallback(new TaskCallback() {
                @Override
                public void onError(TaskException exception, boolean isOnCallback) {
                    super.onError(exception, isOnCallback);
                    if (mChatHelper != null) {
                        mChatHelper.times = 0;
                    }
                    notifyChatConnectListener(OnConnectListener.ConnectStatus.disconnected);
                    log("获取token失败");
                }

                @Override
                public void onSuccess(TaskMessage message) {
                    super.onSuccess(message);
                    log("获取token成功");
                    connect();
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // The flag is released only when the task finishes, whether it succeeded or
                    // failed.
                    isLoadingToken = false;
                }
            });
            message.send();
            return;
        }
        // Cached-token path: the connect starts within this call, so the flag can be released
        // right after.
        connect();
        isLoadingToken = false;
    }


    /**
     * No-op unless a client exists. It clears the stored token, disconnects, clears the
     * conversation state, quits all worker threads and drops the instance, so the next getInstance
     * builds a fresh one with new threads.
     */
    public static void disConnect() {
        if (mChatHelper == null || mChatHelper.mRongIMClient == null) {
            return;
        }
        try {
            LoginUserPrefs.getInstance().setChatToken("");
            mChatHelper.mRongIMClient.disconnect(false);
            mChatHelper.mRongIMClient = null;
            mChatHelper.recycle();
            mChatHelper.isConnected = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The threads are quit outside the try, so they stop even when disconnect throws.
        quitThread(mChatHelper.mHandlerThread);
        quitThread(mChatHelper.mHandlerThreadConversation);
        quitThread(mChatHelper.mHandlerThreadSendMessage);
        quitThread(mChatHelper.mHandlerThreadNotification);
        mChatHelper = null;
    }

    private static void quitThread(HandlerThread thread) {
        if (thread != null) {
            thread.quit();
        }
    }

    /**
     * Creates the instance if needed and reads the stored token. An empty token reports
     * disconnected. Otherwise it starts the SDK connection with the shared callback and installs
     * the receive listener. Any exception is also reported as disconnected.
     */
    public synchronized static void connect() {
        if (mChatHelper == null) {
            ChatHelper.getInstance(null, null);
        }
        mChatHelper.mToken = LoginUserPrefs.getInstance().getChatToken();
        if (TextUtils.isEmpty(mChatHelper.mToken)) {
            mChatHelper.isConnected = false;
            notifyChatConnectListener(OnConnectListener.ConnectStatus.disconnected);
            log("融云connect:无有效的聊天TOKEN（token＝" + mChatHelper.mToken + "）");
        } else {
            try {
                log("融云connect！");
                // The client is kept at once. Whether the connection succeeds arrives later
                // through the connect callback and the status listener.
                mChatHelper.mRongIMClient = RongIMClient.connect(mChatHelper.mToken, getConnectCallback());
                mChatHelper.setOnReceiveMessageListener();
            } catch (Exception e) {
                e.printStackTrace();
                notifyChatConnectListener(OnConnectListener.ConnectStatus.disconnected);
            }
        }
    }

    /**
     * Builds one ConnectCallback per instance and reuses it for connect and for reconnects after
     * send errors. It expects the instance to exist.
     */
    private static RongIMClient.ConnectCallback getConnectCallback() {
        if (mChatHelper.mConnectCallback == null) {
            mChatHelper.mConnectCallback = new RongIMClient.ConnectCallback() {
                // Runs its work on the main thread. Each consecutive token rejection increments
                // times: at 1, 2 and 3 a forced token refetch is started, and at 4 it stops
                // retrying and reports disconnected.
                @Override
                public void onTokenIncorrect() {
                    //如果 token 错误，需要重新获取 token。
                    try {
                        if (mChatHelper != null) {
                            log("连接失败：token错误");
                            mChatHelper.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    mChatHelper.times = mChatHelper.times + 1;
                                    mChatHelper.isConnected = false;
                                    if (mChatHelper.times > 3) {
                                        log("融云AppKey有可能和服务器不同");
                                        notifyChatConnectListener(OnConnectListener.ConnectStatus.disconnected);
                                    } else {
                                        initToken(true);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Does not notify listeners itself, because connected status comes from the
                // ConnectionStatusListener. It resets the retry count and sends the
                // "chat/get_group_list" task on the main thread.
                @Override
                public void onSuccess(String userId) {
                    //连接成功，返回当前登录的用户 Id。
                    try {

                        log("连接成功：" + userId);
                        if (mChatHelper != null) {
                            //登录成功，刷新下个人的群列表数据
                            mChatHelper.times = 0;
                            mChatHelper.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    TaskMessage message = new TaskMessage("chat/get_group_list");
                                    message.send();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Marks the instance disconnected and tells listeners on the main thread.
                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    log("连接失败：" + errorCode.getMessage() + "  " + errorCode.getValue());
                    mChatHelper.isConnected = false;
                    mChatHelper.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyChatConnectListener(OnConnectListener.ConnectStatus.disconnected);
                        }
                    });
                }
            };
        }
        return mChatHelper.mConnectCallback;
    }

    /**
     * Ignores null. checkRongClient creates the instance and may start a token load. Duplicates
     * are not filtered, so a listener added twice is told twice.
     */
    public static void registerChatConnectListener(OnConnectListener lis) {
        if (lis == null) {
            return;
        }
        checkRongClient();
        if (mChatHelper.mOnConnectLis == null) {
            mChatHelper.mOnConnectLis = new ArrayList<OnConnectListener>();
        }
        mChatHelper.mOnConnectLis.add(lis);
    }

    /**
     * Removes one occurrence and drops the list when it becomes empty. Like register, it may start
     * a token load through checkRongClient.
     */
    public static void unRegisterChatConnectListener(OnConnectListener lis) {
        if (lis == null) {
            return;
        }
        checkRongClient();
        if (mChatHelper.mOnConnectLis == null) {
            return;
        }
        mChatHelper.mOnConnectLis.remove(lis);
        if (mChatHelper.mOnConnectLis.size() == 0) {
            mChatHelper.mOnConnectLis = null;
        }
    }

    /**
     * No-op without an instance or without listeners.
     */
    private static void notifyChatConnectListener(OnConnectListener.ConnectStatus status) {
        if (mChatHelper == null || mChatHelper.mOnConnectLis == null) {
            return;
        }
        // A copy, because listeners may unregister themselves while they are told.
        List<OnConnectListener> listeners = new ArrayList<OnConnectListener>(mChatHelper.mOnConnectLis);
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onConnect(status);
        }
    }

    /**
     * 获取指定对象的未读消息数量
     *
     * @param targetId
     * @param type
     * @return
     */
    public int getUnreadCount(String targetId, Conversation.ConversationType type) {
        // Returns 0 when the query throws, which includes the case of no client yet.
        int count = 0;
        try {
            count = mChatHelper.mRongIMClient.getUnreadCount(type, targetId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }


    /**
     * Sends an InformationNotificationMessage through the normal send path and registers a
     * one-shot insert callback. After the local insert, that callback hands the stored message to
     * the SDK receive listener as if it had arrived. There it reaches mReceiveMsgListener when the
     * target is open, and showNotification skips it because of its content type.
     */
    public static void sendNotificationMsg(String msgContent, Conversation.ConversationType type, String targetId) {
        if (mChatHelper == null || mChatHelper.mRongIMClient == null) {
            return;
        }
        final InformationNotificationMessage informationNotificationMessage = InformationNotificationMessage.obtain(msgContent);
        ChatHelper.ChatCallback<ChatMessage> chatCallback = new ChatHelper.ChatCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage data) {
                // Compares content by identity, so the callback reacts only to this exact message
                // object. Successes for other messages to the same target leave it registered.
                if (data == null || data.getMessage() == null || data.getMessage().getContent() != informationNotificationMessage) {
                    return;
                }
                if (mChatHelper.onReceiveMessageListener != null) {
                    mChatHelper.onReceiveMessageListener.onReceived(data.getMessage(), 0);
                }
                // The callback removes itself after its first match. onMessageInsertError calls
                // every registered callback, so an insert failure of any send also removes it.
                mChatHelper.cfgUnregisterMessageInsertCallback(this);
            }

            @Override
            public void onError() {
                mChatHelper.cfgUnregisterMessageInsertCallback(this);
            }
        };
        // onMessageInsertSuccess routes by this target id.
        chatCallback.setTargetId(targetId);
        mChatHelper.cfgRegisterMessageInsertCallback(chatCallback);
        mChatHelper.sendMessage(informationNotificationMessage, type, targetId, ChatUtil.getVirtualId());
    }


    //单独清聊天Notification
    public static void clearNotification(int conversation) {
        // Codes 0 and 1 both cancel the single shared chat notification; any other code cancels
        // nothing.
        if (mChatHelper != null && mChatHelper.mNotificationManager != null) {
            if (conversation == 0) {
                mChatHelper.mNotificationManager.cancel(String.valueOf(mNotificationId), mNotificationId);
            } else if (conversation == 1) {
                mChatHelper.mNotificationManager.cancel(String.valueOf(mNotificationId), mNotificationId);
            }
        }
    }

    /**
     * Cancels the one chat notification by its tag and id.
     */
    public static void clearNotification() {
        if (mChatHelper != null && mChatHelper.mNotificationManager != null) {
            mChatHelper.mNotificationManager.cancel(String.valueOf(mNotificationId), mNotificationId);
        }
    }

    /**
     * Reads the conversation again on the conversation thread and delivers it on the main thread.
     * If the SDK returns null, the callback is never called. The callback must be non-null.
     */
    public static void refreshConversation(final ChatConversation chatConversation, final ChatCallback<ChatConversation> callback) {
        if (chatConversation == null) {
            return;
        }
        checkRongClient();
        if (mChatHelper.mRongIMClient == null) {
            return;
        }
        mChatHelper.checkHandlerThreadConversation();
        mChatHelper.mHandlerOnThreadConversation.post(new Runnable() {
            @Override
            public void run() {
                final Conversation.ConversationType type = chatConversation.getConversation().getConversationType();
                final String target = chatConversation.getTargetId();
                final Conversation conversation = mChatHelper.mRongIMClient.getConversation(type, target);
                mChatHelper.mHandler.post(new Runnable() {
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

    /**
     * Reports onError(null) when page is null. Otherwise, on the conversation thread, it wraps
     * each SDK conversation as a ChatConversation with a type code, gathers the user and group ids
     * to look up, and asks ChatUtil to fill details from the database for both id lists.
     */
    public static void getConversationList(final ChatCallbackList<ChatConversation> callback, final PageFragment page) {
        if (callback == null || page == null) {
            if (callback != null) {
                callback.onError(null);
            }
            return;
        }
        checkRongClient();

        mChatHelper.checkHandlerThreadConversation();
        mChatHelper.mHandlerOnThreadConversation.post(new Runnable() {
            @Override
            public void run() {
                // The client is checked on the worker thread; when it is missing, onError(null) is
                // posted to the main thread.
                if (mChatHelper.mRongIMClient == null) {
                    mChatHelper.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(null);
                        }
                    });
                    return;
                }
                List<Conversation> list = mChatHelper.mRongIMClient.getConversationList(ChatUtil.conversationTypes);
                // An empty result is reported as onSuccess(null), not as an empty list.
                if (list == null || list.isEmpty()) {
                    mChatHelper.mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(null);
                        }
                    });
                    return;
                }

                final ArrayList<String> idsMember = new ArrayList<String>();
                final ArrayList<String> idsGroup = new ArrayList<String>();

                final ArrayList<ChatConversation> result = new ArrayList<ChatConversation>();
                for (int i = 0; i < list.size(); i++) {
                    final Conversation conversation = list.get(i);
                    ChatConversation chatConversation = new ChatConversation();
                    chatConversation.setConversation(conversation);
                    chatConversation.setTargetId(conversation.getTargetId());


                    // Type codes: 0 private, with the target as the user id; 1 group, with the
                    // target as the group id and the last sender as a user id; 100 customer
                    // service and 101 anything else, both with the last sender as a user id.
                    if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        idsMember.add(conversation.getTargetId());
                        chatConversation.setType(0);
                    } else if (conversation.getConversationType() == Conversation.ConversationType.GROUP) {
                        idsGroup.add(conversation.getTargetId());
                        idsMember.add(conversation.getSenderUserId());
                        chatConversation.setType(1);//拿群信息
                    } else if (conversation.getConversationType() == Conversation.ConversationType.CUSTOMER_SERVICE) {
                        chatConversation.setType(100);
                        idsMember.add(conversation.getSenderUserId());
                    } else {
                        chatConversation.setType(101);
                        idsMember.add(conversation.getSenderUserId());
                    }
                    result.add(chatConversation);

                }

                // Waits for exactly two answers, one from the member lookup and one from the group
                // lookup. Example: member success then group error gives 1 + 1 = 2 in onError with
                // countError 1, so the result is still delivered as a success. Only two errors
                // produce onError, with the second exception.
                final ChatCallbackList<ChatConversation> chatCallback = new ChatCallbackList<ChatConversation>() {
                    int countSuccess = 0;
                    int countError = 0;

                    @Override
                    public void onSuccess(ArrayList<ChatConversation> data) {
                        countSuccess++;
                        if (countSuccess + countError == 2) {
                            // Mark names replace sender names only when the last answer is a
                            // success. If the success comes first and the error second, the result
                            // is delivered without mark names.
                            ChatMemberCache cache = ChatMemberCache.getInstance();
                            for (ChatConversation conversation : result) {
                                String name = cache.getMarkName(conversation.getConversation().getSenderUserId(), conversation.getTargetId());
                                if (name != null) {
                                    conversation.getConversation().setSenderUserName(name);
                                }
                            }
                            mChatHelper.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(result);
                                }
                            });
                        }

                    }

                    @Override
                    public void onError(final TaskException e) {
                        countError++;
                        if (countSuccess + countError == 2) {
                            mChatHelper.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    // countError is read when the Runnable runs on the main
                                    // thread.
                                    if (countError == 2) {
                                        callback.onError(e);
                                    } else {
                                        callback.onSuccess(result);
                                    }
                                }
                            });
                        }
                    }
                };
                // Both lookups get the same result list and the same counting callback.
                ChatUtil.requestMemberListFromDb(idsMember, result, page, chatCallback);
                ChatUtil.requestGroupListFromDb(idsGroup, result, page, chatCallback);

            }
        });

    }

    /**
     * Puts a copy of the group list into the in-params under "key_data" and sends the
     * "chat/db_save_group_list" task. A null callback is replaced by an empty TaskCallback.
     */
    public static void requestSaveOrUpdateGroupDb(final List<Group> group, PageFragment page, TaskCallback callback) {
        //保存群列表
        TaskMessage message = new TaskMessage("chat/db_save_group_list");
        Bundle b = message.getInParams();
        b.putParcelableArrayList("key_data", new ArrayList(group));
        message.setCallback(callback == null ? new TaskCallback() {
            @Override
            public void onFinished() {
                super.onFinished();
            }
        } : callback);
        message.send();
    }


    //  1 ，删聊天记录 及 conversation
    public static void removeConversation(int conversationType, String targetId) {

        // Type code 1 means group; any other value means private. It clears the stored messages
        // and then removes the conversation entry. An empty target does nothing, and a missing
        // client starts a token load and returns.
        if (TextUtils.isEmpty(targetId)) {
            return;
        }
        checkRongClient();
        if (mChatHelper.mRongIMClient == null) {
            return;
        }

        Conversation.ConversationType type = null;
        //1为群聊
        if (conversationType == 1) {
            type = Conversation.ConversationType.GROUP;
        } else {
            type = Conversation.ConversationType.PRIVATE;
        }
        mChatHelper.mRongIMClient.clearMessages(type, targetId);

        mChatHelper.mRongIMClient.removeConversation(type, targetId);

    }

    //1 免打扰
    public static boolean setConversationNotificationStatus(int status, int conversationType, String targetId, final ConversationNotificationStatusCallback callBack) {
        // Status 0 maps to NOTIFY and any other value to DO_NOT_DISTURB; code 1 is group and
        // anything else private. A true return only means the request was issued. The callback
        // reports success as 0 whatever status was set, and is not re-posted to the main thread.
        checkRongClient();
        if (mChatHelper.mRongIMClient == null) {
            return false;
        }
        Conversation.ConversationNotificationStatus conversationNotificationStatus = null;
        if (status == 0) {//开
            conversationNotificationStatus = Conversation.ConversationNotificationStatus.NOTIFY;
        } else {//关
            conversationNotificationStatus = Conversation.ConversationNotificationStatus.DO_NOT_DISTURB;
        }

        Conversation.ConversationType currType = null;
        //1为群聊
        if (conversationType == 1) {
            currType = Conversation.ConversationType.GROUP;
        } else {
            currType = Conversation.ConversationType.PRIVATE;
        }

        mChatHelper.mRongIMClient.setConversationNotificationStatus(currType, targetId, conversationNotificationStatus, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
            @Override
            public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                if (callBack != null) {
                    callBack.onSuccess(0);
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

    //  获取ConversationNotificationStatus状态
    public static boolean getNotificationStatus(final Conversation.ConversationType type, final String id, final ConversationNotificationStatusCallback callback) {

        // Queries on the general thread and maps DO_NOT_DISTURB to 1 and every other status to 0.
        // Success is posted to the main thread, but onError is called directly on the SDK callback
        // thread. The callback must be non-null.
        checkRongClient();
        if (mChatHelper.mRongIMClient == null) {
            return false;
        }
        mChatHelper.checkHandlerThread();
        mChatHelper.mHandlerOnThread.post(new Runnable() {
            @Override
            public void run() {
                mChatHelper.mRongIMClient.getConversationNotificationStatus(type, id, new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(final Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        final int status = conversationNotificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? 1 : 0;
                        mChatHelper.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(status);
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        callback.onError();
                    }
                });
            }
        });
        return true;
    }

    /**
     * Fetches statuses one request at a time, only for entries whose cached status is null, and
     * collects target id to status. Example: cached statuses [set, null, set, null] query index 1
     * then 3 and deliver a map of two. If no entry is null, no request is made and the callback
     * never fires. The first error ends the chain.
     */
    public static boolean getNotificationStatus(final ArrayList<ChatConversation> data, final ChatCallback<Map<String, Conversation.ConversationNotificationStatus>> callback) {
        if (Utils.isEmpty(data) || callback == null) {
            return false;
        }
        checkRongClient();
        if (mChatHelper.mRongIMClient == null) {
            return false;
        }
        mChatHelper.checkHandlerThread();
        mChatHelper.mHandlerOnThread.post(new Runnable() {
            // These Runnable fields carry the chain state from one SDK callback to the next.
            Map<String, Conversation.ConversationNotificationStatus> result;

            //获取成功
            RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> notificationCallback;
            ChatConversation conversation;
            int index = 0;

            @Override
            public void run() {
                result = new HashMap<String, Conversation.ConversationNotificationStatus>();
                //获取会话详情
                conversation = data.get(index);
                notificationCallback = new RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus>() {
                    @Override
                    public void onSuccess(Conversation.ConversationNotificationStatus conversationNotificationStatus) {
                        // Keyed by the target id of the conversation whose request just answered.
                        result.put(conversation.getTargetId(), conversationNotificationStatus);
                        index = index + 1;
                        for (; index < data.size(); index++) {
                            if (data.get(index).getConversation().getNotificationStatus() == null) {
                                conversation = data.get(index);
                                // Passing this as the callback makes the SDK answer continue the
                                // same chain from the new index.
                                ChatHelper.getInstance().getNotificationStatus(conversation.getConversation().getConversationType(), conversation.getConversation().getTargetId(), this);
                                return;
                            }
                        }
                        //回调
                        mChatHelper.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(result);
                            }
                        });
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        callback.onError();
                    }

                };
                for (; index < data.size(); index++) {
                    conversation = data.get(index);
                    //自己没有提出获取信息的 就去获取
                    if (conversation.getConversation().getNotificationStatus() == null) {
                        ChatHelper.getInstance().getNotificationStatus(conversation.getConversation().getConversationType(), conversation.getConversation().getTargetId(), notificationCallback);
                        break;
                    }
                }

            }
        });
        return true;
    }


    /**
     * Hands the SDK callback straight through with no thread switch. Only the batch chain uses it.
     */
    private void getNotificationStatus(final Conversation.ConversationType type, final String id, final RongIMClient.ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        mChatHelper.mRongIMClient.getConversationNotificationStatus(type, id, callback);
    }

    /**
     * Makes sure the instance exists and, when no client exists, starts a token load. With a
     * stored token that connects within the call; with a refetch it finishes later, so callers
     * re-check mRongIMClient afterwards.
     */
    private static void checkRongClient() {
        if (mChatHelper == null) {
            mChatHelper = ChatHelper.getInstance(null, null);
        }
        if (mChatHelper.mRongIMClient == null) {
            initToken(false);
        }
    }

    //检查消息线程的状态
    private void checkHandlerThread() {
        // Creates and starts the "chat_helper" thread on first use. HandlerThread.getLooper waits
        // until the looper is ready, so the Handler can be built right after start().
        if (mHandlerThread == null) {
            log("HandlerThread为空");
            mHandlerThread = new HandlerThread("chat_helper");
            mHandlerThread.start();
            mHandlerOnThread = new Handler(mChatHelper.mHandlerThread.getLooper());
        } else if (!mHandlerThread.isAlive()) {
            log("HandlerThread不为空，但是没有激活");
            mHandlerThread.start();
            mHandlerOnThread = new Handler(mChatHelper.mHandlerThread.getLooper());
        } else {
            log("HandlerThread一切正常");
        }
    }

    //检查消息线程的状态
    private void checkHandlerThreadSendMessage() {
        // Every send is posted to this one thread, so local inserts run in the order they were
        // posted.
        if (mHandlerThreadSendMessage == null) {
            log("HandlerThread为空");
            mHandlerThreadSendMessage = new HandlerThread("chat_helper_send_message");
            mHandlerThreadSendMessage.start();
            mHandlerOnThreadSendMessage = new Handler(mChatHelper.mHandlerThreadSendMessage.getLooper());
        } else if (!mHandlerThread.isAlive()) {
            log("HandlerThread不为空，但是没有激活");
            mHandlerThreadSendMessage.start();
            mHandlerOnThreadSendMessage = new Handler(mChatHelper.mHandlerThreadSendMessage.getLooper());
        } else {
            log("HandlerThread一切正常");
        }
    }

    //检查消息线程的状态
    private void checkHandlerThreadConversation() {
        // Conversation list and refresh queries get their own HandlerThread, separate from the
        // send thread.
        if (mHandlerThreadConversation == null) {
            log("HandlerThread为空");
            mHandlerThreadConversation = new HandlerThread("chat_helper_send_message");
            mHandlerThreadConversation.start();
            mHandlerOnThreadConversation = new Handler(mChatHelper.mHandlerThreadConversation.getLooper());
        } else if (!mHandlerThread.isAlive()) {
            log("HandlerThread不为空，但是没有激活");
            mHandlerThreadConversation.start();
            mHandlerOnThreadConversation = new Handler(mChatHelper.mHandlerThreadConversation.getLooper());
        } else {
            log("HandlerThread一切正常");
        }
    }

    /**
     * 会话类型converted成SDKType
     *
     * @param type 0 为Private 1 为群 100 为客服
     * @return
     */
    public static Conversation.ConversationType convertConversationType(int type) {
        // Codes 0, 1 and 100 map to private, group and customer service. Every other code,
        // including the 101 set in getConversationList, falls back to PRIVATE.
        Conversation.ConversationType converstaionType = null;
        switch (type) {
            case 0:
                converstaionType = Conversation.ConversationType.PRIVATE;
                break;
            case 1:
                converstaionType = Conversation.ConversationType.GROUP;
                break;
            case 100:
                converstaionType = Conversation.ConversationType.CUSTOMER_SERVICE;
                break;
            default:
                converstaionType = Conversation.ConversationType.PRIVATE;
        }
        return converstaionType;
    }

    /**
     * True when the target id is null or empty, as after recycle() or getInstance with a null
     * target.
     */
    public boolean hasRecycle() {
        return TextUtils.isEmpty(mTargetId);
    }

    /**
     * 发送文本消息
     *
     * @param msg
     */
    public void sendMessage(final MessageContent msg) {
        // Sends to the current conversation with a new virtual id. Without a client it only
        // reports an error to the insert callbacks.
        if (mRongIMClient != null) {
            sendMessage(msg, currType, mTargetId, ChatUtil.getVirtualId());
        } else {
            onMessageInsertError();
        }

    }

    /**
     * Same as above, but the caller's virtual id is the one copied onto the resulting ChatMessage.
     */
    public void sendMessage(final MessageContent msg, final String virtualId) {
        if (mRongIMClient != null) {
            sendMessage(msg, currType, mTargetId, virtualId);
        } else {
            onMessageInsertError();
        }
    }


    /**
     * 发送消息
     *
     * @param msg        消息内容
     * @param type       消息类型：私聊/群聊
     * @param targetId   私聊为用户ID 群聊为群问号ID
     * @param virtualId  虚拟的ID
     */
    public void sendMessage(final MessageContent msg, final Conversation.ConversationType type, final String targetId, final String virtualId) {
        // Checks run in this order: a client with a current user id, then type, target and
        // content, then image file presence. Every failure calls onMessageInsertError, which
        // reaches all insert callbacks.
        try {
            if (mRongIMClient == null || TextUtils.isEmpty(mRongIMClient.getCurrentUserId())) {
                onMessageInsertError();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            onMessageInsertError();
            return;
        }

        if (type == null || TextUtils.isEmpty(targetId) || msg == null) {
            onMessageInsertError();
            return;
        }
        // Only image content can fail here, when it has no local file.
        if (!isMsgLawful(msg)) {
            onMessageInsertError();
            return;
        }

        // The local insert runs on the send thread. Its result callback then notifies the UI and
        // starts the network send.
        mChatHelper.checkHandlerThreadSendMessage();
        mChatHelper.mHandlerOnThreadSendMessage.post(new Runnable() {
            @Override
            public void run() {
                // The client and sender are read when the Runnable runs, not when it is posted.
                mRongIMClient.insertMessage(type, targetId, Utils.getCurrentLoginUser(), msg, getSendMessageResultCallback(virtualId));
            }
        });
    }

    /**
     * Only ImageMessage is checked: a null local Uri or a missing file rejects it. Every other
     * content type passes.
     */
    private boolean isMsgLawful(MessageContent msg) {
        if (msg == null) {
            return false;
        }
        if (msg instanceof ImageMessage) {
            Uri uri = ((ImageMessage) msg).getLocalUri();
            if (uri != null) {
                File file = new File(uri.getPath());
                return file.exists();
            }
            return false;
        }
        return true;
    }

    /**
     * Deletes the stored failed message first, then resends its content to the current
     * conversation with a new virtual id. Content that is null, or an image whose local Uri is
     * missing or not a "file" Uri, only shows a toast. A failed delete reports an insert error.
     */
    public void reSendMessage(final Message msg) {
        if (msg == null) {
            return;
        }
        if (mRongIMClient != null) {
            mChatHelper.checkHandlerThreadSendMessage();
            mRongIMClient.deleteMessages(new int[]{msg.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (msg.getContent() == null) {
                        ToastUtil.show("信息错误，请重新编辑并发送");
                    } else if (msg.getContent() instanceof ImageMessage && (((ImageMessage) msg.getContent()).getLocalUri() == null || !((ImageMessage) msg.getContent()).getLocalUri().getScheme().equals("file"))) {
                        ToastUtil.show("信息错误，请重新编辑并发送");
                    } else {
                        sendMessage(msg.getContent());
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

    /**
     * 检查是否存在本地 仅在发送群消息发送前检查
     *
     * @param context
     */
    public void checkGroupIsLawful(PageFragment context, final TaskCallback callBack) {
        // Sends the "chat/check_group_info" task with the current target id as "chat_group_id";
        // its result goes to callBack.
        TaskMessage message = new TaskMessage("chat/check_group_info");
        Bundle inParams = message.getInParams();
        inParams.putString("chat_group_id", mTargetId);
        message.setCallback(callBack);
        message.send();

    }

    /**
     * Loads the latest 20 messages of the current conversation on the general thread and delivers
     * them on the main thread. Without a client, onError(null) is called at once on the caller's
     * thread.
     */
    public void getMessageList(final ChatCallbackList<ChatMessage> callback) {
        if (mRongIMClient == null) {
            callback.onError(null);
            return;
        }
        mChatHelper.checkHandlerThread();

        mChatHelper.mHandlerOnThread.post(new Runnable() {
            @Override
            public void run() {
                // currType and mTargetId are read when this runs, so a getInstance call made in
                // between changes which conversation is loaded.
                List<Message> data = mRongIMClient.getLatestMessages(currType, mTargetId, LATEST_MSG_PAGE_SIZE);
                processListResult(data, callback);
            }
        });
    }

    /**
     * Loads one page of history relative to msgId through getHistoryMessages, with the same
     * threading and no-client handling as getMessageList.
     */
    public void getOldMessageList(final int msgId, final int pageSize, final ChatCallbackList<ChatMessage> callback) {
        if (mRongIMClient == null) {
            callback.onError(null);
            return;
        }
        mChatHelper.checkHandlerThread();
        mChatHelper.mHandlerOnThread.post(new Runnable() {
            @Override
            public void run() {
                List<Message> data = mRongIMClient.getHistoryMessages(currType, mTargetId, msgId, pageSize);
                processListResult(data, callback);
            }
        });
    }

    /**
     * Uses the default page size of 20.
     */
    public void getOldMessageList(final int msgId, final ChatCallbackList<ChatMessage> callback) {
        getOldMessageList(msgId, LATEST_MSG_PAGE_SIZE, callback);
    }

    /**
     * Wraps each SDK Message as a ChatMessage made by ChatUtil and keeps the SDK order. A null or
     * empty input gives an empty list, never null, and both branches deliver on the main thread.
     */
    private void processListResult(List<Message> data, final ChatCallbackList<ChatMessage> callback) {
        final ArrayList<ChatMessage> chats = new ArrayList<ChatMessage>();
        if (Utils.isEmpty(data)) {
            mHandler.post(new Runnable() {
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
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(chats);
                }
            });
        }
    }

    /**
     * A single slot: a new callback replaces the old one, and null turns forwarding off.
     */
    public void cfgSendMessageCallback(RongIMClient.SendMessageCallback callback) {
        mSendMessageCallback = callback;
    }

    /**
     * Ignores null and a list that was never created.
     */
    public void cfgUnregisterMessageInsertCallback(ChatCallback<ChatMessage> callback) {
        if (mSendMessageInsertCallbacks == null || callback == null) {
            return;
        }
        mSendMessageInsertCallbacks.remove(callback);
    }

    /**
     * Creates the list on first use and ignores null and callbacks already present.
     */
    public void cfgRegisterMessageInsertCallback(ChatCallback<ChatMessage> callback) {
        if (mSendMessageInsertCallbacks == null) {
            mSendMessageInsertCallbacks = new ArrayList<ChatCallback<ChatMessage>>();
        }
        if (callback != null && !mSendMessageInsertCallbacks.contains(callback)) {
            mSendMessageInsertCallbacks.add(callback);
        }
    }

    /**
     * The error goes to every callback whatever its target. The loop walks a copy because
     * callbacks such as the one in sendNotificationMsg unregister themselves inside onError.
     */
    private void onMessageInsertError() {
        if (mSendMessageInsertCallbacks != null) {
            List<ChatCallback<ChatMessage>> callbacks = new ArrayList<ChatCallback<ChatMessage>>(mSendMessageInsertCallbacks);
            for (int i = 0; i < callbacks.size(); i++) {
                callbacks.get(i).onError();
            }
        }
    }

    /**
     * Only callbacks whose target id equals the inserted message's target, as decided by
     * Utils.stringEqlueNoNull, get the message. A ChatMessage without an SDK Message reaches none
     * of them.
     */
    private void onMessageInsertSuccess(ChatMessage chatMessage) {
        if (mSendMessageInsertCallbacks != null) {
            ChatCallback<ChatMessage> callback;
            List<ChatCallback<ChatMessage>> callbacks = new ArrayList<ChatCallback<ChatMessage>>(mSendMessageInsertCallbacks);
            for (int i = 0; i < callbacks.size(); i++) {
                callback = callbacks.get(i);
                if (chatMessage.getMessage() != null) {
                    if (Utils.stringEqlueNoNull(chatMessage.getMessage().getTargetId(), callback.getTargetId())) {
                        callback.onSuccess(chatMessage);
                    }
                }
            }
        }
    }

    /**
     * After a successful local insert, this wraps the message with its virtual id and posts it to
     * the insert callbacks. It then starts the network send on the SDK callback thread, sending
     * images through sendImageMessage and everything else through sendMessage, with push text from
     * ChatUtil.
     */
    private RongIMClient.ResultCallback<Message> getSendMessageResultCallback(final String virtualId) {
        return new RongIMClient.ResultCallback<Message>() {

            @Override
            public void onSuccess(Message message) {
                final ChatMessage chatMessage = ChatUtil.getNewChatMessage(message.getContent());
                chatMessage.setVirtualId(virtualId);
                chatMessage.setMessage(message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onMessageInsertSuccess(chatMessage);
                    }
                });
                String pushContent = ChatUtil.getChatPushMessageWithName(message.getContent());

                if (message.getContent() instanceof ImageMessage) {
                    mRongIMClient.sendImageMessage(message, pushContent, null, getSendImageMessageCallback());

                } else {
                    mRongIMClient.sendMessage(message, pushContent, null, getSendMessageCallback());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                // The inner post delays the error report by one more pass of the main loop.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mHandler.post(new Runnable() {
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

    /**
     * Created once and reused for every image send. The final outcome is forwarded by message id
     * to mSendMessageCallback; progress is only logged.
     */
    private RongIMClient.SendImageMessageCallback getSendImageMessageCallback() {
        if (mSendImageMessageCallbackSelf == null) {
            mSendImageMessageCallbackSelf = new RongIMClient.SendImageMessageCallback() {
                @Override
                public void onAttached(Message message) {
                }

                @Override
                public void onError(Message message, RongIMClient.ErrorCode errorCode) {
                    log("发送失败：" + message.getMessageId());
                    if (mSendMessageCallback != null) {
                        mSendMessageCallback.onError(message.getMessageId(), errorCode);
                    }
                }

                @Override
                public void onSuccess(Message message) {
                    log("发送成功：" + message.getMessageId());
                    if (mSendMessageCallback != null) {
                        mSendMessageCallback.onSuccess(message.getMessageId());
                    }
                }

                @Override
                public void onProgress(Message message, int i) {
                    log("发送中：" + message.getMessageId() + "  progress:" + i);
                }
            };
        }
        return mSendImageMessageCallbackSelf;
    }

    /**
     * Created once and reused for every non-image send. Errors are forwarded first, then the codes
     * listed below start a reconnect with the shared connect callback.
     */
    private RongIMClient.SendMessageCallback getSendMessageCallback() {
        if (mSendMessageCallbackSelf == null) {
            mSendMessageCallbackSelf = new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer integer) {
                    log("发送成功：" + integer);
                    if (mSendMessageCallback != null) {
                        mSendMessageCallback.onSuccess(integer);
                    }
                }

                @Override
                public void onError(Integer integer, RongIMClient.ErrorCode errorCode) {
                    log("发送失败：" + integer + "  errorCode:" + errorCode);
                    if (mSendMessageCallback != null) {

                        mSendMessageCallback.onError(integer, errorCode);
                    }
                    // Codes outside this list are forwarded but do not start a reconnect.
                    if (errorCode == RongIMClient.ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT// 客户端未初始化
                            || errorCode == RongIMClient.ErrorCode.BIZ_ERROR_DATABASE_ERROR//数据库错误
                            || errorCode == RongIMClient.ErrorCode.BIZ_ERROR_NO_CHANNEL//没有通道
                            || errorCode == RongIMClient.ErrorCode.RC_CONN_ACK_TIMEOUT//连接响应超时
                            || errorCode == RongIMClient.ErrorCode.RC_CONN_NOT_AUTHRORIZED//连接未认证
                            || errorCode == RongIMClient.ErrorCode.RC_CONN_SERVER_UNAVAILABLE//无法连接服务器
                            || errorCode == RongIMClient.ErrorCode.RC_CONN_USER_OR_PASSWD_ERROR//用户名或密码错误
                            || errorCode == RongIMClient.ErrorCode.RC_HTTP_REQ_TIMEOUT//http请求超时
                            || errorCode == RongIMClient.ErrorCode.RC_MSG_RESP_TIMEOUT//消息响应超时
                            || errorCode == RongIMClient.ErrorCode.RC_NET_CHANNEL_INVALID//无效的网络通道
                            || errorCode == RongIMClient.ErrorCode.RC_NET_UNAVAILABLE//网络不可用
                            || errorCode == RongIMClient.ErrorCode.RC_PING_SEND_FAIL//发送客户端产生的PING信令失败
                            || errorCode == RongIMClient.ErrorCode.RC_SOCKET_DISCONNECTED//已经断开了连接
                            || errorCode == RongIMClient.ErrorCode.RC_SOCKET_NOT_CREATED//未创建网络连接
                            || errorCode == RongIMClient.ErrorCode.UNKNOWN//未知错误
                            ) {
                        mRongIMClient.reconnect(getConnectCallback());
                    }
                }
            };
        }
        return mSendMessageCallbackSelf;
    }


    /**
     * A single slot for the open conversation's screen; null hands every message to
     * showNotification.
     */
    public void cfgOnReceiveMessageListener(OnReceiveMsgListener listener) {
        mReceiveMsgListener = listener;
    }

    /**
     * Clears the receive listener, the send callback, the target id and the retry count. currType,
     * insert callbacks, connection listeners and the client are kept.
     */
    public void recycle() {
        cfgOnReceiveMessageListener(null);
        cfgSendMessageCallback(null);
        mTargetId = "";
        times = 0;
    }

    /**
     * Empty content is not saved, so an old draft stays until clearTextMessage is called.
     */
    public void saveTextMessageDraft(final String content) {
        if (mRongIMClient != null && !TextUtils.isEmpty(content)) {
            mRongIMClient.saveTextMessageDraft(currType, mTargetId, content);
        }
    }

    /**
     * Returns "" when there is no client or no current conversation.
     */
    public String getTextMessage() {
        String content = "";
        if (mRongIMClient != null && currType != null && !TextUtils.isEmpty(mTargetId)) {
            content = mRongIMClient.getTextMessageDraft(currType, mTargetId);
        }
        return content;
    }

    /**
     * Needs a client and a current conversation, like getTextMessage.
     */
    public void clearTextMessage() {
        if (mRongIMClient != null && currType != null && !TextUtils.isEmpty(mTargetId)) {
            mRongIMClient.clearTextMessageDraft(currType, mTargetId);
        }
    }

    /**
     * Builds a user-list request for a single id and sends it as an HTTP GET, with the result
     * going to callback. A null callback or an empty id sends nothing.
     */
    public void getUserSimpleInfo(Context cxt, String toUId, HttpTaskCallback callback) {
        if (callback == null || TextUtils.isEmpty(toUId)) {
            return;
        }
        GroupMemberUserList.Request request = new GroupMemberUserList.Request();
        List<String> idsMember = new ArrayList<String>();
        idsMember.add(toUId);
        request.setUsers(idsMember);
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupMemberUserList.Response.class);
        message.setCallback(callback);
        message.send();
    }

    /**
     * Reflects the last status seen, not a live check with the SDK.
     */
    public boolean isConnected() {
        return isConnected;
    }

    //注册接收消息的监听
    private void setOnReceiveMessageListener() {
        /*
         * 接收消息的监听器
         */

        if (onReceiveMessageListener == null) {
            // Created once per instance and installed again on every connect. A message whose
            // target id equals mTargetId goes to mReceiveMsgListener when one is set, with a
            // notification only when forced. Every other message raises a notification. Matching
            // uses the target id only, not the conversation type.
            onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
                @Override
                public boolean onReceived(Message message, int i) {
                    log("===============接收消息First=================");
                    if (mChatHelper == null) {
                        return false;
                    }
                    log("===============接收消息Start=================");
                    // The encoded content is turned into a String with the platform default
                    // charset, for logging only.
                    log("content:" + new String(message.getContent().encode()));
                    log("================接收消息End==================");
                    if (mChatHelper.mTargetId != null && message.getTargetId().equals(mChatHelper.mTargetId) && mChatHelper.mReceiveMsgListener != null) {
                        //当前会话直接交给界面处理
                        mChatHelper.mReceiveMsgListener.onReceiveMsg(message);
                        if (isNotifyForceShow) {
                            mChatHelper.showNotification(message);
                        }
                    } else {
                        mChatHelper.showNotification(message);
                    }
                    return true;
                }
            };
        }
        RongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
    }


    public void setNotifyForceShow(boolean isForce) {
        isNotifyForceShow = isForce;
    }

    /**
     * Skips null messages and InformationNotificationMessage content. On the notification thread
     * it always broadcasts conversation and unread-tab updates. Then, unless push is turned off in
     * preferences, it looks up do-not-disturb: status 0 notifies, and a failed lookup also
     * notifies.
     */
    public void showNotification(final Message msg) {
        if (isRefreshMsg(msg)) {
            // The notification thread is started only once per instance; disConnect quits it
            // together with the instance.
            if (mHandlerThreadNotification == null) {
                mHandlerThreadNotification = new HandlerThread("tread_notification");
                mHandlerThreadNotification.start();
                mHandlerOnThreadNotification = new Handler(mHandlerThreadNotification.getLooper());
            }
            mHandlerOnThreadNotification.post(new Runnable() {
                @Override
                public void run() {
                    ChatUtil.sendUpdateConversationBroadcast(msg.getTargetId(), msg.getSenderUserId(), msg.getConversationType());
                    ChatUtil.sendUpdateHomeTabUnread();
                    // The broadcasts go out before this check, so lists still update when push is
                    // turned off.
                    if (preferences != null && !preferences.isPushEnable()) {
                        return;
                    }
                    // Codes match convertConversationType: private 0, group 1, customer service
                    // 100, and other types 0.
                    Conversation.ConversationType type = msg.getConversationType();
                    final int finalType;
                    if (type == Conversation.ConversationType.PRIVATE) {
                        finalType = 0;
                    } else if (type == Conversation.ConversationType.GROUP) {
                        finalType = 1;
                    } else if (type == Conversation.ConversationType.CUSTOMER_SERVICE) {
                        finalType = 100;
                    } else {
                        finalType = 0;
                    }
                    // The static lookup returns false without calling back when there is no
                    // client, so no notification is shown then. Success arrives on the main
                    // thread, errors on the SDK callback thread.
                    ChatHelper.getNotificationStatus(type, msg.getTargetId(), new ConversationNotificationStatusCallback() {
                        @Override
                        public void onSuccess(int status) {
                            if (status == 0) {
                                showNotify(finalType, msg.getTargetId());
                            }
                        }

                        @Override
                        public void onError() {
                            //请求错误仍然弹出
                            showNotify(finalType, msg.getTargetId());
                        }
                    });
                }
            });
        }
    }

    /**
     * Cancels the previous notification and posts one showing the unread count. Request code 0
     * with FLAG_UPDATE_CURRENT keeps a single PendingIntent whose extras are replaced, so tapping
     * opens the conversation of the latest message.
     */
    private void showNotify(int finalType, String targetId) {
        clearNotification();
        Intent intent = new Intent("lorlarix.action.broadcast.notification.recieve.msg");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("chat_conversation_type", finalType);
        intent.putExtra("targetID", targetId);

        PendingIntent pendingIntent = PendingIntent.getBroadcast(Sdk.app(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(Sdk.app());
        builder.setContentTitle("小区圈");
        int count = 0;
        if (finalType == 100) {
            // Type 100 shows the unread count of the customer-service conversation only; every
            // other type shows the total unread count.
            count = mRongIMClient.getUnreadCount(Conversation.ConversationType.CUSTOMER_SERVICE, ConstantChat.getCustomerServiceId());
        } else {
            count = mRongIMClient.getTotalUnreadCount();
        }
        builder.setContentText("你有" + count + "条未读消息");
        builder.setLargeIcon(BitmapFactory.decodeResource(Sdk.app().getResources(), R.drawable.ic_launcher));
        builder.setSmallIcon(R.drawable.ic_notify_logo);
        builder.setTicker("你有未读消息");
        builder.setContentIntent(pendingIntent);
        builder.setAutoCancel(true);
        builder.setPriority(Notification.PRIORITY_HIGH);
        Notification notify = builder.build();
        // Adds vibration to whatever defaults the builder produced.
        notify.defaults |= Notification.DEFAULT_VIBRATE;
        YLLog.e("发送了通知栏通知");
        // Same tag and id as clearNotification, so at most one chat notification is shown.
        mNotificationManager.notify(String.valueOf(mNotificationId), mNotificationId, notify);
    }

    /**
     * 判断是否是与界面无关的消息
     *
     * @param msg
     * @return
     */
    private boolean isRefreshMsg(Message msg) {
        // True for every non-null message except InformationNotificationMessage content, which
        // sendNotificationMsg creates locally.
        return msg != null && !(msg.getContent() instanceof InformationNotificationMessage);
    }

    /**
     * May be null before connect or after disConnect.
     */
    public RongIMClient getRongIMClient() {
        return mRongIMClient;
    }

    public interface OnReceiveMsgListener {
        public void onReceiveMsg(Message msg);
    }

    /**
     * The target id set here is what onMessageInsertSuccess compares against the inserted
     * message's target.
     */
    public static abstract class ChatCallback<T> {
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
     * The callers in this class pass null to onError when no client exists, so implementations
     * must accept a null exception.
     */
    public interface ChatCallbackList<T> {
        public void onSuccess(ArrayList<T> data);

        public void onError(TaskException exception);
    }

    /**
     * The status listener and connect errors deliver on the main thread, but initToken and connect
     * notify directly on the caller's thread.
     */
    public interface OnConnectListener {
        enum ConnectStatus {
            connecting, disconnected, connected
        }

        void onConnect(ConnectStatus status);
    }

    /**
     * Status 1 means do not disturb and 0 means notify, as produced by getNotificationStatus.
     */
    public interface ConversationNotificationStatusCallback {
        void onSuccess(int status);

        void onError();
    }
}
