/*
 * Stand-in for the Rong Cloud IM client (io.rong.imlib.RongIMClient), with only the members this app
 * calls. It talks to the IM part of the local replacement server (stubs/server, ImHandlers): the
 * token that /lorlarixWeb/im/getIMToken hands out reads "<key>@<server base URL>"; connect() signs in
 * at <base>/im/connect, messages go out through <base>/im/send (pictures are uploaded to
 * <base>/im/upload first) and a poll of <base>/im/pull brings in what the user's conversations
 * received from other users. Messages, conversations, unread counts and notification settings of
 * the signed-in user are kept in memory. Results and listeners are delivered on the main looper.
 */
package io.rong.imlib;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RongIMClient {

    /**
     * Rong Cloud's client holds an open socket and is pushed each message. This stub instead polls
     * /im/pull at this interval once connected, so an incoming message can arrive up to half a
     * second late.
     */
    private static final long PULL_INTERVAL_MS = 500;

    /**
     * Content classes by their wire name; text and pictures are known without registering.
     */
    private static final Map<String, Class<? extends MessageContent>> messageTypes = new HashMap<>();

    static {
        messageTypes.put("RC:TxtMsg", TextMessage.class);
        messageTypes.put("RC:ImgMsg", ImageMessage.class);
    }

    private static Handler mainHandler;
    private static ConnectionStatusListener connectionStatusListener;
    private static OnReceiveMessageListener receiveMessageListener;
    private static RongIMClient current;

    private final String token;
    private final String server;
    private final ScheduledExecutorService worker;
    private volatile boolean closed;
    private volatile String userId;
    private boolean pulling;
    /**
     * Starts at 0 in every new client, so the first pull after connect fetches again every message
     * the server holds for the user. Unlike Rong Cloud's local database, no history here outlives
     * the client object.
     */
    private long pulledSeq;
    private ConnectionStatusListener.ConnectionStatus status;

    private int lastMessageId;
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Conversation> conversations = new LinkedHashMap<>();
    private final Map<String, Conversation.ConversationNotificationStatus> notificationStatus = new HashMap<>();
    private final Map<String, String> drafts = new HashMap<>();
    private final Set<String> knownUIds = new HashSet<>();
    private final Set<String> groupIds = new HashSet<>();

    private RongIMClient(String token) {
        this.token = token;
        int at = token == null ? -1 : token.indexOf('@');
        // Rong Cloud accepts only tokens its own server issued. Here a token with no '@' after its
        // first character leaves server null, and open ends in onTokenIncorrect without sending
        // any request.
        this.server = at > 0 ? token.substring(at + 1) : null;
        this.worker = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "rong-im-client");
                t.setDaemon(true);
                return t;
            }
        });
    }

    // ------------------------------------------------------------------ static entry points

    /**
     * Ends any connection of an earlier start of the app.
     */
    public static void init(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());
        if (current != null) {
            current.close();
            current = null;
        }
    }

    public static void registerMessageType(Class<? extends MessageContent> type) throws AnnotationNotFoundException {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        if (tag == null) {
            throw new AnnotationNotFoundException(type.getName() + " has no MessageTag");
        }
        synchronized (messageTypes) {
            messageTypes.put(tag.value(), type);
        }
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveMessageListener = listener;
    }

    /**
     * Replaces the current connection by one signed in with this token.
     */
    public static RongIMClient connect(String token, ConnectCallback callback) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (current != null) {
            current.close();
        }
        current = new RongIMClient(token);
        current.open(callback);
        return current;
    }

    // ------------------------------------------------------------------ connection

    public void reconnect(ConnectCallback callback) {
        open(callback);
    }

    /**
     * isReceivePush is ignored: the client just closes and stops polling. In Rong Cloud,
     * disconnect(true) keeps push delivery going after the disconnect.
     */
    public void disconnect(boolean isReceivePush) {
        close();
    }

    public String getCurrentUserId() {
        return closed ? null : userId;
    }

    private void open(final ConnectCallback callback) {
        if (closed) {
            return;
        }
        work(new Runnable() {
            @Override
            public void run() {
                if (server == null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTokenIncorrect();
                        }
                    });
                    return;
                }
                setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTING);
                try {
                    JSONObject body = new JSONObject();
                    body.put("token", token);
                    JSONObject result = call("/im/connect", body);
                    if (result.optInt("code") != 200) {
                        setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onTokenIncorrect();
                            }
                        });
                        return;
                    }
                    userId = result.getString("userId");
                    setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(userId);
                        }
                    });
                    if (!pulling) {
                        pulling = true;
                        worker.scheduleWithFixedDelay(new Runnable() {
                            @Override
                            public void run() {
                                pull();
                            }
                        }, 0, PULL_INTERVAL_MS, TimeUnit.MILLISECONDS);
                    }
                } catch (IOException | JSONException e) {
                    setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(ErrorCode.RC_NET_UNAVAILABLE);
                        }
                    });
                }
            }
        });
    }

    private void close() {
        if (closed) {
            return;
        }
        closed = true;
        worker.shutdownNow();
        final ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null && status != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                }
            });
        }
    }

    /**
     * Tells the listener of a change; a closed or replaced client no longer reports.
     */
    private void setStatus(final ConnectionStatusListener.ConnectionStatus newStatus) {
        if (newStatus == status || closed || current != this) {
            return;
        }
        status = newStatus;
        final ConnectionStatusListener listener = connectionStatusListener;
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onChanged(newStatus);
                }
            });
        }
    }

    /**
     * Brings in every message of the user's conversations stored on the server after the last one
     * seen: the user's own (sent from elsewhere or before this start) and those of others. Only
     * messages the server had not handed to this user before count as unread and reach the
     * receive listener.
     */
    private void pull() {
        if (closed || userId == null) {
            return;
        }
        final List<Message> received = new ArrayList<>();
        try {
            JSONObject body = new JSONObject();
            body.put("token", token);
            body.put("after", pulledSeq);
            JSONObject result = call("/im/pull", body);
            if (result.optInt("code") != 200) {
                setStatus(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
                return;
            }
            setStatus(ConnectionStatusListener.ConnectionStatus.CONNECTED);
            JSONArray list = result.getJSONArray("messages");
            for (int i = 0; i < list.length(); i++) {
                JSONObject item = list.getJSONObject(i);
                pulledSeq = Math.max(pulledSeq, item.getLong("seq"));
                Message message = store(item);
                if (message != null && message.getMessageDirection() == Message.MessageDirection.RECEIVE && item.optBoolean("fresh")) {
                    received.add(message);
                }
            }
        } catch (IOException | JSONException e) {
            setStatus(ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE);
            return;
        }
        for (int i = 0; i < received.size(); i++) {
            final Message message = received.get(i);
            final int left = received.size() - 1 - i;
            post(new Runnable() {
                @Override
                public void run() {
                    OnReceiveMessageListener listener = receiveMessageListener;
                    if (listener != null && !closed) {
                        listener.onReceived(message, left);
                    }
                }
            });
        }
    }

    private Message store(JSONObject item) throws JSONException {
        String uId = item.getString("uid");
        MessageContent content = decode(item.getString("objectName"), item.getString("content"));
        synchronized (this) {
            if (content == null || !knownUIds.add(uId)) {
                return null;
            }
            String sender = item.getString("sender");
            String target = item.getString("target");
            boolean mine = sender.equals(userId);
            // A message addressed to this user belongs to the conversation with its sender.
            String conversationTarget = !mine && target.equals(userId) ? sender : target;
            Conversation.ConversationType type = Conversation.ConversationType.valueOf(item.getString("type"));
            Message message = new Message(++lastMessageId, type, conversationTarget, sender,
                    mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE, content);
            message.setSentTime(item.getLong("sentTime"));
            message.setReceivedTime(System.currentTimeMillis());
            message.setSentStatus(mine ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
            messages.add(message);
            Conversation conversation = conversation(type, conversationTarget, true);
            conversation.setLatestMessage(message);
            if (!mine && item.optBoolean("fresh")) {
                conversation.setUnreadMessageCount(conversation.getUnreadMessageCount() + 1);
            }
            return message;
        }
    }

    private static MessageContent decode(String objectName, String content) {
        Class<? extends MessageContent> type;
        synchronized (messageTypes) {
            type = messageTypes.get(objectName);
        }
        if (type == null) {
            return null;
        }
        try {
            return type.getConstructor(byte[].class).newInstance((Object) content.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String objectName(MessageContent content) {
        MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    // ------------------------------------------------------------------ messages

    public void insertMessage(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content,
                              final ResultCallback<Message> callback) {
        if (closed || userId == null) {
            postError(callback, ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT);
            return;
        }
        final Message message;
        synchronized (this) {
            message = new Message(++lastMessageId, type, targetId, senderUserId,
                    userId.equals(senderUserId) ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE, content);
            message.setSentStatus(Message.SentStatus.SENDING);
            message.setSentTime(System.currentTimeMillis());
            messages.add(message);
            conversation(type, targetId, true).setLatestMessage(message);
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(message);
            }
        });
    }

    /**
     * pushData is ignored, and the message is not added to the in-memory history. Rong Cloud
     * stores a sent message locally itself; here it shows in getLatestMessages or
     * getHistoryMessages only if insertMessage added it first.
     */
    public void sendMessage(final Message message, final String pushContent, String pushData, final SendMessageCallback callback) {
        work(new Runnable() {
            @Override
            public void run() {
                final ErrorCode error = deliver(message, pushContent);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            callback.onSuccess(message.getMessageId());
                        } else {
                            callback.onError(message.getMessageId(), error);
                        }
                    }
                });
            }
        });
    }

    /**
     * onProgress of the callback is never called, whereas Rong Cloud reports upload progress
     * through it; the file is read and sent whole.
     */
    public void sendImageMessage(final Message message, final String pushContent, String pushData, final SendImageMessageCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAttached(message);
            }
        });
        work(new Runnable() {
            @Override
            public void run() {
                ErrorCode error = null;
                ImageMessage image = (ImageMessage) message.getContent();
                if (closed) {
                    error = ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT;
                } else if (image.getRemoteUri() == null) {
                    try {
                        JSONObject result = upload(new File(image.getLocalUri().getPath()));
                        if (result.optInt("code") == 200) {
                            image.setRemoteUri(Uri.parse(result.getString("url")));
                        } else {
                            error = errorOf(result);
                        }
                    } catch (IOException | JSONException e) {
                        error = ErrorCode.RC_NET_UNAVAILABLE;
                    }
                }
                if (error == null) {
                    error = deliver(message, pushContent);
                } else {
                    message.setSentStatus(Message.SentStatus.FAILED);
                }
                final ErrorCode result = error;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onSuccess(message);
                        } else {
                            callback.onError(message, result);
                        }
                    }
                });
            }
        });
    }

    /**
     * Hands an inserted message to the server; null when it was accepted.
     */
    private ErrorCode deliver(Message message, String pushContent) {
        if (closed || userId == null) {
            message.setSentStatus(Message.SentStatus.FAILED);
            return ErrorCode.BIZ_ERROR_CLIENT_NOT_INIT;
        }
        try {
            JSONObject body = new JSONObject();
            body.put("token", token);
            body.put("type", message.getConversationType().name());
            body.put("target", message.getTargetId());
            body.put("objectName", objectName(message.getContent()));
            body.put("content", new String(message.getContent().encode(), StandardCharsets.UTF_8));
            body.putOpt("pushContent", pushContent);
            JSONObject result = call("/im/send", body);
            if (result.optInt("code") != 200) {
                message.setSentStatus(Message.SentStatus.FAILED);
                return errorOf(result);
            }
            synchronized (this) {
                knownUIds.add(result.getString("uid"));
                message.setSentTime(result.getLong("sentTime"));
                message.setSentStatus(Message.SentStatus.SENT);
            }
            return null;
        } catch (IOException | JSONException e) {
            message.setSentStatus(Message.SentStatus.FAILED);
            return ErrorCode.RC_NET_UNAVAILABLE;
        }
    }

    private static ErrorCode errorOf(JSONObject result) {
        try {
            return ErrorCode.valueOf(result.optString("error"));
        } catch (IllegalArgumentException e) {
            return ErrorCode.UNKNOWN;
        }
    }

    public void deleteMessages(int[] messageIds, ResultCallback<Boolean> callback) {
        synchronized (this) {
            for (int id : messageIds) {
                for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
                    Message message = it.next();
                    if (message.getMessageId() == id) {
                        it.remove();
                        refreshLatest(message.getConversationType(), message.getTargetId());
                    }
                }
            }
        }
        postSuccess(callback, Boolean.TRUE);
    }

    /**
     * The last count messages of the conversation, oldest first.
     */
    public void getLatestMessages(Conversation.ConversationType type, String targetId, int count, ResultCallback<List<Message>> callback) {
        postSuccess(callback, messagesOf(type, targetId, -1, count));
    }

    /**
     * Up to count messages older than oldestMessageId, oldest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        postSuccess(callback, messagesOf(type, targetId, oldestMessageId, count));
    }

    private synchronized List<Message> messagesOf(Conversation.ConversationType type, String targetId, int beforeId, int count) {
        List<Message> result = new ArrayList<>();
        for (Message message : messages) {
            if (message.getConversationType() == type && message.getTargetId().equals(targetId)
                    && (beforeId < 0 || message.getMessageId() < beforeId)) {
                result.add(message);
            }
        }
        return new ArrayList<>(result.subList(Math.max(0, result.size() - count), result.size()));
    }

    // ------------------------------------------------------------------ conversations

    private static String key(Conversation.ConversationType type, String targetId) {
        return type.name() + ":" + targetId;
    }

    private Conversation conversation(Conversation.ConversationType type, String targetId, boolean create) {
        Conversation conversation = conversations.get(key(type, targetId));
        if (conversation == null && create) {
            conversation = new Conversation(type, targetId);
            conversations.put(key(type, targetId), conversation);
        }
        return conversation;
    }

    private void refreshLatest(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversation(type, targetId, false);
        if (conversation != null) {
            List<Message> last = messagesOf(type, targetId, -1, 1);
            conversation.setLatestMessage(last.isEmpty() ? null : last.get(0));
        }
    }

    /**
     * A copy of the record, so that callers may name the sender without changing it.
     */
    private Conversation copyOf(Conversation conversation) {
        Conversation copy = new Conversation(conversation.getConversationType(), conversation.getTargetId());
        copy.setLatestMessage(conversation.getLatestMessage());
        copy.setUnreadMessageCount(conversation.getUnreadMessageCount());
        Conversation.ConversationNotificationStatus status = notificationStatus.get(key(conversation.getConversationType(), conversation.getTargetId()));
        copy.setNotificationStatus(status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status);
        return copy;
    }

    /**
     * Conversations of the given types, the latest active first.
     */
    public synchronized List<Conversation> getConversationList(Conversation.ConversationType[] types) {
        List<Conversation> result = new ArrayList<>();
        for (Conversation conversation : conversations.values()) {
            for (Conversation.ConversationType type : types) {
                if (conversation.getConversationType() == type) {
                    result.add(copyOf(conversation));
                }
            }
        }
        Collections.sort(result, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                long ta = a.getLatestMessage() == null ? 0 : a.getLatestMessage().getSentTime();
                long tb = b.getLatestMessage() == null ? 0 : b.getLatestMessage().getSentTime();
                return ta == tb ? 0 : (ta < tb ? 1 : -1);
            }
        });
        return result;
    }

    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversation(type, targetId, false);
        return conversation == null ? null : copyOf(conversation);
    }

    public synchronized boolean clearMessages(Conversation.ConversationType type, String targetId) {
        for (Iterator<Message> it = messages.iterator(); it.hasNext(); ) {
            Message message = it.next();
            if (message.getConversationType() == type && message.getTargetId().equals(targetId)) {
                it.remove();
            }
        }
        refreshLatest(type, targetId);
        return true;
    }

    public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return conversations.remove(key(type, targetId)) != null;
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, ResultCallback<Boolean> callback) {
        synchronized (this) {
            Conversation conversation = conversation(type, targetId, false);
            if (conversation != null) {
                conversation.setUnreadMessageCount(0);
            }
        }
        postSuccess(callback, Boolean.TRUE);
    }

    public synchronized int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Conversation conversation = conversation(type, targetId, false);
        return conversation == null ? 0 : conversation.getUnreadMessageCount();
    }

    public synchronized int getUnreadCount(Conversation.ConversationType[] types) {
        int count = 0;
        for (Conversation conversation : conversations.values()) {
            for (Conversation.ConversationType type : types) {
                if (conversation.getConversationType() == type) {
                    count += conversation.getUnreadMessageCount();
                }
            }
        }
        return count;
    }

    public void getUnreadCount(Conversation.ConversationType[] types, ResultCallback<Integer> callback) {
        postSuccess(callback, getUnreadCount(types));
    }

    public int getTotalUnreadCount() {
        return getUnreadCount(Conversation.ConversationType.values());
    }

    public void setConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  Conversation.ConversationNotificationStatus status,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        synchronized (this) {
            notificationStatus.put(key(type, targetId), status);
        }
        postSuccess(callback, status);
    }

    public void getConversationNotificationStatus(Conversation.ConversationType type, String targetId,
                                                  ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        Conversation.ConversationNotificationStatus status;
        synchronized (this) {
            status = notificationStatus.get(key(type, targetId));
        }
        postSuccess(callback, status == null ? Conversation.ConversationNotificationStatus.NOTIFY : status);
    }

    /**
     * Nothing in this stub ever adds to drafts, so this always gives "" and clearTextMessageDraft
     * always gives false. In Rong Cloud, saveTextMessageDraft stores a draft that this would
     * return.
     */
    public synchronized String getTextMessageDraft(Conversation.ConversationType type, String targetId) {
        String draft = drafts.get(key(type, targetId));
        return draft == null ? "" : draft;
    }

    public synchronized boolean clearTextMessageDraft(Conversation.ConversationType type, String targetId) {
        return drafts.remove(key(type, targetId)) != null;
    }

    /**
     * Records the groups the user is in.
     */
    public void syncGroup(List<Group> groups, final OperationCallback callback) {
        // Rong Cloud sends the group list to its server. This stub only keeps the ids in groupIds,
        // which nothing else reads, and always reports success.
        synchronized (this) {
            groupIds.clear();
            for (Group group : groups) {
                groupIds.add(group.getId());
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    // ------------------------------------------------------------------ plumbing

    /**
     * Runs on the client's worker thread; once the client is closed, at once on the caller's.
     */
    private void work(Runnable runnable) {
        try {
            worker.execute(runnable);
        } catch (RejectedExecutionException e) {
            runnable.run();
        }
    }

    private static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static <T> void postSuccess(final ResultCallback<T> callback, final T value) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(value);
            }
        });
    }

    private static <T> void postError(final ResultCallback<T> callback, final ErrorCode error) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }

    private JSONObject call(String path, JSONObject body) throws IOException, JSONException {
        return exchange(server + path, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject upload(File file) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return exchange(server + "/im/upload?token=" + Uri.encode(token), "application/octet-stream", bytes.toByteArray());
    }

    private static JSONObject exchange(String url, String contentType, byte[] body) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    bytes.write(buffer, 0, n);
                }
                in.close();
            }
            return new JSONObject(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            connection.disconnect();
        }
    }

    // ------------------------------------------------------------------ callback types

    public enum ErrorCode {
        UNKNOWN(-1, "unknown"),
        RC_NET_CHANNEL_INVALID(30001, "net channel invalid"),
        RC_NET_UNAVAILABLE(30002, "network unavailable"),
        RC_MSG_RESP_TIMEOUT(30003, "message response timeout"),
        RC_HTTP_REQ_TIMEOUT(30004, "http request timeout"),
        RC_SOCKET_NOT_CREATED(30010, "socket not created"),
        RC_SOCKET_DISCONNECTED(30011, "socket disconnected"),
        RC_PING_SEND_FAIL(30012, "ping send failed"),
        RC_CONN_ACK_TIMEOUT(31000, "connect ack timeout"),
        RC_CONN_USER_OR_PASSWD_ERROR(31004, "token refused"),
        RC_CONN_NOT_AUTHRORIZED(31005, "not authorized"),
        RC_CONN_SERVER_UNAVAILABLE(31003, "server unavailable"),
        NOT_IN_DISCUSSION(21406, "not in discussion"),
        NOT_IN_GROUP(22406, "not in group"),
        NOT_IN_CHATROOM(23406, "not in chatroom"),
        BIZ_ERROR_CLIENT_NOT_INIT(33001, "client not connected"),
        BIZ_ERROR_DATABASE_ERROR(33002, "database error"),
        BIZ_ERROR_NO_CHANNEL(33004, "no channel");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public abstract static class ConnectCallback {

        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {

        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendMessageCallback {

        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {

        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {

        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }
}
