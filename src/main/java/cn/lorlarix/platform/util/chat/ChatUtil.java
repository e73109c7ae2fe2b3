package cn.lorlarix.platform.util.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.conofig.ChatConfig;
import cn.lorlarix.platform.model.db.GroupMarkName;
import cn.lorlarix.platform.model.db.GroupMarkNameTimeStamp;
import cn.lorlarix.platform.model.db.GroupMember;
import cn.lorlarix.platform.model.http.chat.ChatConversation;
import cn.lorlarix.platform.model.http.chat.ChatImageMessage;
import cn.lorlarix.platform.model.http.chat.ChatMessage;
import cn.lorlarix.platform.model.http.chat.ChatNotificationMessage;
import cn.lorlarix.platform.model.http.chat.ChatRichMessage;
import cn.lorlarix.platform.model.http.chat.ChatTextMessage;
import cn.lorlarix.platform.model.http.chat.ContracterSave;
import cn.lorlarix.platform.model.http.chat.NicksFindByGroupId;
import cn.lorlarix.platform.model.http.group.GroupMemberGroupList;
import cn.lorlarix.platform.model.http.group.GroupMemberUserList;
import cn.lorlarix.platform.service.chat.ChatHelper;
import cn.lorlarix.platform.service.chat.ChatMemberCache;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.page.YlBaseFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.BitmapUtils;
import cn.lorlarix.sdk.ex.DbException;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天中的工具类
 */
public class ChatUtil {

    private static void log(String msg) {
        YLLog.e("ChatChatChatChat:", msg);
    }
    /** 融云会话 可获取的会话列表: 单聊和群聊 */
    public static final Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP
    };

    /**
     * 富消息中的Extra字段的规则json化
     *
     * @param id 发送消息的id
     * @param title 标题
     * @param content 内容
     * @param imageURL 图片地址
     * @param url 点击跳转的Url
     * @param type 消息类型
     */
    public static String getRichMessageExtra(String id, String title, String content, String imageURL, String url, int type) {
        // A JSONException only prints a stack trace. The keys put before the failure are still
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("imageURL", imageURL);
            jsonObject.put("url", url);
            jsonObject.put("itemType", type);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 富名片中的Extra字段的规则json化
     *
     * @param id 发送消息的id
     * @param title 标题
     * @param content 内容
     * @param imageURL 图片地址
     * @param url 点击跳转的Url
     * @param type 消息类型
     */
    public static String getRichProfileMessageExtra(String id, String title, String content, String address,
                                                    boolean isStudio, String cardTitle, String imageURL, String url, int type) {
        // Same layout as the rich message extra, plus address, isStudio and cardTitle.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            jsonObject.put("imageURL", imageURL);
            jsonObject.put("url", url);
            jsonObject.put("itemType", type);
            jsonObject.put("address", address);
            jsonObject.put("isStudio", isStudio);
            jsonObject.put("cardTitle", cardTitle);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 发送富类型消息
     *
     * @param targetId    目标
     * @param id          业务id
     * @param title       标题
     * @param content     内容
     * @param imageUrl    图片地址
     * @param url         点击跳转的URL
     * @param itemType    消息类型
     * @param conversationType 单聊，群聊等
     */
    public static void sendRichMessage(String targetId, String id, String title, String content, String imageUrl,
                                       String url, int itemType, Conversation.ConversationType conversationType) {
        // Uses "分享成功" as the default success toast.
        sendRichMessage(targetId, id, title, content, imageUrl, url, itemType, conversationType, "分享成功");
    }

    /**
     * 发送富类型消息
     *
     * @param targetId    目标
     * @param id          业务id
     * @param title       标题
     * @param content     内容
     * @param imageUrl    图片地址
     * @param url         点击跳转的URL
     * @param itemType    消息类型
     * @param conversationType 单聊，群聊等
     * @param toastMsg     提示吐司
     */
    public static void sendRichMessage(String targetId, String id, String title, String content, String imageUrl,
                                       String url, int itemType, Conversation.ConversationType conversationType, final String toastMsg) {
        // Empty fields are replaced with defaults before the message is built, so the defaults
        // also end up in the extra JSON.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://img.example/error/def-img.png";
        }
        if (TextUtils.isEmpty(title)) {
            title = "分享";
        }
        if (TextUtils.isEmpty(content)) {
            content = "分享内容";
        }

        // The insert callback is registered before sendMessage is called. Otherwise the result of
        // this send could arrive before anything is listening for it.
        final ChatHelper chatHelper = ChatHelper.getInstance(targetId, conversationType);
        RichContentMessage rich = RichContentMessage.obtain(title, content, imageUrl);
        // The extra repeats the display fields and adds the business id, url and item type.
        rich.setExtra(ChatUtil.getRichMessageExtra(id, title, content, imageUrl, url, itemType));

        ChatHelper.ChatCallback<ChatMessage> chatCallback = new ChatHelper.ChatCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage data) {
                sendUpdateConversationListBroadcast();
                // An empty toastMsg suppresses both the success toast and the failure toast.
                if (!TextUtils.isEmpty(toastMsg)) {
                    Sdk.task().post(new Runnable() {
                        @Override
                        public void run() {
                            // Toasts are posted through Sdk.task() rather than shown directly from
                            // the callback.
                            ToastUtil.show(toastMsg);
                        }
                    });
                }
                // The callback removes itself on both success and error, so it fires for this send
                // only and is not left registered.
                chatHelper.cfgUnregisterMessageInsertCallback(this);
            }

            @Override
            public void onError() {
                if (!TextUtils.isEmpty(toastMsg)) {
                    Sdk.task().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("发送失败");
                        }
                    });
                }
                chatHelper.cfgUnregisterMessageInsertCallback(this);
            }
        };

        chatCallback.setTargetId(targetId);
        chatHelper.cfgRegisterMessageInsertCallback(chatCallback);
        chatHelper.sendMessage(rich);

    }


    public static void syncGroup(List<Group> groups) {
        // If there is no client, or the list is null or empty, the sync is skipped silently.
        if (ChatHelper.getInstance() != null  && ChatHelper.getInstance().getRongIMClient() != null) {
            if (groups != null && groups.size() > 0) {
                try {
                    ChatHelper.getInstance().getRongIMClient().syncGroup(groups, new RongIMClient.OperationCallback() {
                        @Override
                        public void onSuccess() {
                            YLLog.e("同步群组成功");
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {
                            YLLog.e("同步群组失败");
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void sendUpdateConversationListBroadcast() {
        // Local broadcasts reach only receivers registered inside this app process.
        Intent intent = new Intent("lorlarix.action.broadcast.chat.conversation.list.notify");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intent);
    }

    public static void sendUpdateGroupItemBroadcast() {
        Intent intent = new Intent("lorlarix.action.broadcast.chat.group.item.update");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intent);
    }

    public static void sendUpdateMarkNameBroadcast(String userId, String targetID, String name) {
        Intent intent = new Intent("lorlarix.action.broadcast.mark.name.update");
        intent.putExtra("userId", userId);
        intent.putExtra("targetID", targetID);
        intent.putExtra("markName", name);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intent);
    }

    public static void sendUpdateConversationBroadcast(String targetId, String sendUserId, Conversation.ConversationType conversationType) {
        Intent intentForConversation = new Intent("lorlarix.action.broadcast.chat.conversation.readtips.notify");
        intentForConversation.addCategory(Intent.CATEGORY_DEFAULT);
        intentForConversation.putExtra("targetID", targetId);
        intentForConversation.putExtra("chat_user_id", sendUserId);
        // Any type other than GROUP, including PRIVATE, is sent as 0.
        int type = 0;
        if (conversationType == Conversation.ConversationType.PRIVATE) {
            type = 0;
        } else if (conversationType == Conversation.ConversationType.GROUP) {
            type = 1;
        }
        intentForConversation.putExtra("chat_conversation_type", type);
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intentForConversation);
    }

    /**
     * 发送更新Home未读消息的更新广播
     */
    public static void sendUpdateHomeTabUnread() {
        Intent intentForHomeUnread = new Intent("lorlarix.action.broadcast.readtips.notify.home");
        intentForHomeUnread.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intentForHomeUnread);
    }

    public static void getUnreadTotal(final ChatHelper.ChatCallback<Integer> callback) {
        final ChatHelper mChatHelper = ChatHelper.getInstance();
        // If the helper, the client or the callback is missing, nothing is queried and the
        // callback is never invoked.
        if (mChatHelper != null && mChatHelper.getRongIMClient() != null && callback != null) {
            try {
                mChatHelper.getRongIMClient().getUnreadCount(conversationTypes, new RongIMClient.ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        // A null count from the client is reported as 0.
                        if (integer == null) {
                            callback.onSuccess(Integer.valueOf(0));
                        } else {
                            callback.onSuccess(integer);
                        }
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        callback.onError();
                    }
                });
            } catch (Throwable e) {
                // An exception thrown while starting the query leaves the callback uncalled.
                e.printStackTrace();
            }

        }
    }

    public static boolean isUnreadInData(List<ChatConversation> data) {
        final ChatHelper mChatHelper = ChatHelper.getInstance();
        if (mChatHelper != null && mChatHelper.getRongIMClient() != null) {
            // This is the synchronous overload, so it blocks the calling thread.
            int total = mChatHelper.getRongIMClient().getUnreadCount(conversationTypes);
            int dataTotal = ChatUtil.getUnreadCountByData(data);
            // Returns true only when the summed list count equals the client total. Without a
            // client, it assumes they match.
            return dataTotal == total;
        }
        return true;
    }

    public static int getUnreadCountByData(List<ChatConversation> data) {
        int totalUnread = 0;
        // A null or empty list gives 0. Entries with no inner conversation add nothing.
        if (Utils.isEmpty(data)) {
            totalUnread = 0;
        } else {
            for (ChatConversation chatConversation : data) {
                if (chatConversation.getConversation() != null) {
                    totalUnread += chatConversation.getConversation().getUnreadMessageCount();
                }
            }
        }
        return totalUnread;
    }

    public static String getChatPushMessageWithName(MessageContent content) {

        if (content == null) {
            return "";
        }
        // Unknown content types give an empty string, and then no nickname prefix is added and
        // nothing is truncated.
        String ret = getChatPushMessage(content);
        if (!TextUtils.isEmpty(ret)) {
            String nickName = LoginUserPrefs.getInstance().getNickName();
            if (!TextUtils.isEmpty(nickName)) {
                ret = nickName + ": " + ret;
            }
            // The nickname prefix counts toward the 16-character limit. For example, "Ann" plus ":
            // " plus a 20-character text gives 25 characters, which is cut to the first 16 plus
            // "...". Lengths are counted in UTF-16 units.
            if (ret.length() > 16) {
                ret = ret.substring(0, 16) + "...";
            }
        }

        return ret;
    }

    public static String getChatPushMessage(MessageContent content) {

        String ret = "";
        if (content == null) {
            return "";
        }
        if (content instanceof TextMessage) {
            ret = ((TextMessage) content).getContent();
        } else if (content instanceof RichContentMessage) {
            ret = "[链接]";
        } else if (content instanceof ImageMessage) {
            ret = "[图片]";
        } else if (content instanceof InformationNotificationMessage) {
            ret = ((InformationNotificationMessage) content).getMessage();
        }

        return ret;
    }

    /**
     * Maps the content class to the matching ChatMessage subclass. Null or unrecognised content
     * gives a plain ChatMessage.
     */
    public static ChatMessage getNewChatMessage(MessageContent content) {
        ChatMessage message;
        if (content == null) {
            message = new ChatMessage();
        } else if (content instanceof TextMessage) {
            message = new ChatTextMessage();
        } else if (content instanceof ImageMessage) {
            message = new ChatImageMessage();
        } else if (content instanceof RichContentMessage) {
            message = new ChatRichMessage();
        } else if (content instanceof InformationNotificationMessage) {
            message = new ChatNotificationMessage();
        } else {
            message = new ChatMessage();
        }
        return message;
    }


    public static void save(Context cxt, String toUId) {
        // Nothing is sent when the context is null or the id is empty. The context is not
        // otherwise used.
        if (null == cxt || TextUtils.isEmpty(toUId)) {
            log("有参数为空，保存更新用户记录失败");
            log("cxt：(" + cxt + ") toUId:(" + toUId + ")");
            return;
        }
        log("保存或更新了用户记录");
        ContracterSave.Request request = new ContracterSave.Request();
        request.setContractId(toUId);
        HttpPostTaskMessage message = new HttpPostTaskMessage(request, ContracterSave.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isCanceled) {
                super.onError(exception, isCanceled);
                log("保存聊天信息失败！！");
            }
        });
        message.send();
    }

    public static void perfectChatConversation(ChatConversation chatConversation, GroupMember groupMember) {
        // For private chats this sets the name and logo and marks the conversation initialized.
        // For group chats it only sets the sender name and leaves hasInit untouched, so the
        // group's own details are still required.
        if (chatConversation.getConversation().getConversationType() == Conversation.ConversationType.PRIVATE) {
            chatConversation.setName(groupMember.getNickName());
            chatConversation.setLogo(groupMember.getPhotoUrl());
            chatConversation.setHasInit(true);
        } else if (chatConversation.getConversation().getConversationType() == Conversation.ConversationType.GROUP) {
            chatConversation.getConversation().setSenderUserName(groupMember.getNickName());
        }
    }

    /**
     * 将群组信息渲染到会话列表
     *
     * @param chatConversation 当前会话
     * @param group 群
     */
    public static void perfectChatConversation(ChatConversation chatConversation, cn.lorlarix.platform.model.db.Group group) {
        chatConversation.setName(group.getGroupName());
        chatConversation.setLogo(group.getGroupPhotoUrl());
        chatConversation.setHasInit(true);
    }

    public static void requestGroupFromDb(String groupId, Context context, final ChatHelper.ChatCallback<cn.lorlarix.platform.model.db.Group> callback) {
        // An empty group id fails immediately, without querying the database.
        if (TextUtils.isEmpty(groupId)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }
        final ArrayList<String> idsGroup = new ArrayList<>();
        idsGroup.add(groupId);

        TaskMessage taskMessage = new TaskMessage("chat/db_get_group_list");
        taskMessage.getInParams().putStringArrayList("key_ids", idsGroup);
        taskMessage.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isCanceled) {
                super.onError(exception, isCanceled);
                callback.onError();
            }

            @Override
            public void onSuccess(TaskMessage result) {
                super.onSuccess(result);
                if (result != null) {
                    ArrayList<cn.lorlarix.platform.model.db.Group> data = result.getOutParams().getParcelableArrayList("data");
                    // An empty or missing result is reported as an error. Otherwise only the first
                    // matching group is returned.
                    if (data != null && !data.isEmpty()) {
                        callback.onSuccess(data.get(0));
                    } else {
                        callback.onError();
                    }
                }
            }
        });
        taskMessage.send();
    }

    private static void requestSaveOrUpdateMemberDb(List<GroupMember> groupMember, PageFragment page) {
        TaskMessage taskMessage = new TaskMessage("chat/db_save_member_list");
        Bundle bundle = taskMessage.getInParams();
        // The list is copied into an ArrayList because Bundle only accepts ArrayList for
        // parcelable lists.
        bundle.putParcelableArrayList("key_data", new ArrayList<GroupMember>(groupMember));
        taskMessage.setCallback(new TaskCallback() {
            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        taskMessage.send();
    }

    private static void perfectChatConversationListByMember(List<ChatConversation> result, List<GroupMember> data) {
        GroupMember groupMember;
        ChatConversation chatConversation;
        for (int i = 0; i < data.size(); i++) {
            groupMember = data.get(i);
            for (int j = 0; j < result.size(); j++) {
                chatConversation = result.get(j);
                // Private conversations (type 0) match on the target id. Group conversations (type
                // 1) match on the sender of their last message. There is no break, because one
                // member can match several conversations.
                if (chatConversation.getType() == 0 && chatConversation.getTargetId().equals(groupMember.getId())) {
                    perfectChatConversation(chatConversation, groupMember);
                } else if (chatConversation.getType() == 1 && chatConversation.getConversation().getSenderUserId().equals(groupMember.getId())) {
                    perfectChatConversation(chatConversation, groupMember);
                }
            }
        }
    }

    private static void perfectChatConversationListByGroup(List<ChatConversation> result, List<cn.lorlarix.platform.model.db.Group> data) {
        cn.lorlarix.platform.model.db.Group group;
        ChatConversation chatConversation;
        for (int i = 0; i < data.size(); i++) {
            group = data.get(i);
            for (int j = 0; j < result.size(); j++) {
                chatConversation = result.get(j);
                if (chatConversation.getType() == 1 && chatConversation.getTargetId().equals(group.getGroupId())) {
                    perfectChatConversation(chatConversation, group);
                    // Each group fills at most the first conversation with its id.
                    break;
                }
            }
        }
    }

    /**
     * 初始化当前会区的Poi
     */
    public static void initCurrCommunityPOI(boolean isForce) {
        LoginUserPrefs instance = LoginUserPrefs.getInstance();
        final String id = instance.getId();
        float lat = instance.getCommLat();
        float lon = instance.getCommLon();

        // Returns early when no user is logged in, or when both coordinates are already positive
        // and isForce is false. A zero or negative latitude or longitude counts as unset, so it is
        // fetched again on every call.
        if (TextUtils.isEmpty(id) || (lon > 0 && lat > 0 && !isForce)) {
            return;
        }

        final ArrayList<String> idsMember = new ArrayList<>();
        idsMember.add(id);
        requestMemberList(idsMember, new ChatHelper.ChatCallbackList<GroupMember>() {
            @Override
            public void onSuccess(ArrayList<GroupMember> data) {
                // An empty result leaves the stored coordinates unchanged. Request errors are
                // ignored, so the next call simply tries again.
                if (!Utils.isEmpty(data)) {
                    LoginUserPrefs instance = LoginUserPrefs.getInstance();
                    instance.setCommLat(data.get(0).getLatitude());
                    instance.setCommLon(data.get(0).getLongitude());
                }
            }

            @Override
            public void onError(TaskException exception) {

            }
        });
    }

    private static void requestMemberList(ArrayList<String> idsMember, final ChatHelper.ChatCallbackList<GroupMember> callback) {
        GroupMemberUserList.Request request = new GroupMemberUserList.Request();
        request.setUsers(idsMember);
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupMemberUserList.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isCanceled) {
                super.onError(exception, isCanceled);
                callback.onError(exception);
            }

            @Override
            public void onSuccess(HttpTaskMessage result) {
                super.onSuccess(result);
                // A null result or a null list is reported as an error. An empty list is passed on
                // as success.
                if (result == null) {
                    callback.onError(new TaskException());
                } else {
                    @SuppressWarnings("all")
                    ArrayList<GroupMember> list = ((GroupMemberUserList.Response) result.getResponseBody()).getData().getResult();
                    if (list == null) {
                        callback.onError(new TaskException());
                    } else {
                        callback.onSuccess(list);
                    }
                }
            }
        });
        message.send();
    }

    private static void requestGroupList(ArrayList<String> idsGroup, final ChatHelper.ChatCallbackList<cn.lorlarix.platform.model.db.Group> callback, final PageFragment page) {
        GroupMemberGroupList.Request request = new GroupMemberGroupList.Request();
        request.setGroups(idsGroup);
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupMemberGroupList.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isCanceled) {
                super.onError(exception, isCanceled);
                callback.onError(exception);
            }

            @Override
            public void onSuccess(HttpTaskMessage result) {
                super.onSuccess(result);
                if (result == null) {
                    callback.onError(new TaskException());
                } else {
                    @SuppressWarnings("all")
                    ArrayList<cn.lorlarix.platform.model.db.Group> list = ((GroupMemberGroupList.Response) result.getResponseBody()).getData().getResult();
                    if (list == null) {
                        callback.onError(new TaskException());
                    } else {
                        callback.onSuccess(list);
                    }
                }
            }
        });
        message.send();
    }

    public static void requestGroupListFromDb(final ArrayList<String> idsGroup, final ArrayList<ChatConversation> result,
                                              final PageFragment page, final ChatHelper.ChatCallbackList<ChatConversation> callback) {

        final ChatHelper.ChatCallbackList<cn.lorlarix.platform.model.db.Group> chatCallback = new ChatHelper.ChatCallbackList<cn.lorlarix.platform.model.db.Group>() {
            @Override
            public void onSuccess(ArrayList<cn.lorlarix.platform.model.db.Group> data) {
                perfectChatConversationListByGroup(result, data);
                callback.onSuccess(result);

                // Server results are saved to the database after the callback, so a later lookup
                // of the same ids can be served from the database.
                ChatHelper.requestSaveOrUpdateGroupDb(data, page, null);
            }

            @Override
            public void onError(TaskException exception) {
                callback.onError(exception);
            }
        };

        TaskMessage taskMessage = new TaskMessage("chat/db_get_group_list");
        taskMessage.getInParams().putStringArrayList("key_ids", idsGroup);
        taskMessage.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isCanceled) {
                super.onError(exception, isCanceled);
                // If the database lookup fails, the full id list is fetched from the server
                // instead.
                requestGroupList(idsGroup, chatCallback, page);
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (msg != null) {
                    ArrayList<cn.lorlarix.platform.model.db.Group> data = msg.getOutParams().getParcelableArrayList("data");
                    if (data != null && data.size() > 0) {
                        perfectChatConversationListByGroup(result, data);
                        ArrayList<String> ids = new ArrayList<>();
                        ChatConversation conversation;
                        for (int i = 0; i < result.size(); i++) {
                            conversation = result.get(i);
                            // Only group conversations that the database rows did not fill are
                            // fetched from the server. If every one was filled, the callback
                            // completes without a network request.
                            if (!conversation.isHasInit() && conversation.getType() == 1) {
                                ids.add(conversation.getTargetId());
                            }
                        }
                        // ids is never null here; only the empty case decides whether the server
                        // is skipped.
                        if (ids == null || ids.isEmpty()) {
                            callback.onSuccess(result);
                        } else {
                            requestGroupList(ids, chatCallback, page);
                        }
                    } else {
                        // Empty or missing database data also falls back to the server with the
                        // full id list.
                        requestGroupList(idsGroup, chatCallback, page);
                    }
                }
            }
        });
        taskMessage.send();
    }

    public static void requestMemberListFromDb(final ArrayList<String> idsMember, final ArrayList<ChatConversation> result,
                                               final PageFragment page, final ChatHelper.ChatCallbackList<ChatConversation> callback) {

        final ChatHelper.ChatCallbackList<GroupMember> chatCallback = new ChatHelper.ChatCallbackList<GroupMember>() {
            @Override
            public void onSuccess(ArrayList<GroupMember> data) {
                perfectChatConversationListByMember(result, data);
                callback.onSuccess(result);

                // Members from the server are written to the database after the caller has been
                // answered.
                requestSaveOrUpdateMemberDb(data, page);
            }

            @Override
            public void onError(TaskException exception) {
                callback.onError(exception);
            }
        };

        TaskMessage taskMessage = new TaskMessage("chat/db_get_member_list");
        taskMessage.getInParams().putStringArrayList("key_ids", idsMember);
        taskMessage.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isCanceled) {
                super.onError(exception, isCanceled);
                // If the database lookup fails, all requested ids go to the server.
                requestMemberList(idsMember, chatCallback);
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (msg != null) {
                    ArrayList<GroupMember> data = msg.getOutParams().getParcelableArrayList("data");
                    if (data != null && data.size() > 0) {
                        perfectChatConversationListByMember(result, data);

                        ArrayList<String> missingIds = new ArrayList<>();
                        ChatConversation conversation;
                        for (int i = 0; i < result.size(); i++) {
                            conversation = result.get(i);
                            // Same rule as for groups: only private conversations still not
                            // initialized are fetched from the server.
                            if (!conversation.isHasInit() && conversation.getType() == 0) {
                                missingIds.add(conversation.getTargetId());
                            }
                        }
                        if (!missingIds.isEmpty()) {
                            requestMemberList(missingIds, chatCallback);
                        } else {
                            callback.onSuccess(result);
                        }

                    } else {
                        requestMemberList(idsMember, chatCallback);
                    }
                }
            }
        });
        taskMessage.send();
    }

    public static void initGroupMarkName(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        NicksFindByGroupId.Request request = new NicksFindByGroupId.Request();
        request.setGroupIds(new String[]{id});
        DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
        try {
            // If the database read fails, the request is sent without a time stamp.
            GroupMarkNameTimeStamp gmnts = db.findById(GroupMarkNameTimeStamp.class, id);
            if (gmnts != null) {
                request.setLastTimeStamp(gmnts.getTimeStamp());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        HttpTaskMessage httpTaskMessage = new HttpGetTaskMessage(request, NicksFindByGroupId.Response.class);
        httpTaskMessage.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isCanceled) {
                super.onError(exception, isCanceled);

            }

            @Override
            public void onSuccess(HttpTaskMessage result) {
                super.onSuccess(result);
                if (result != null && result.getResponseBody() != null) {
                    NicksFindByGroupId.Response.Result data = ((NicksFindByGroupId.Response) result.getResponseBody()).getData();
                    if (data != null) {
                        List<NicksFindByGroupId.Response.NickGroup> groups = data.getGroup();
                        if (groups != null && !groups.isEmpty()) {
                            // The request carries a single group id, so only the first group in
                            // the response is read.
                            NicksFindByGroupId.Response.NickGroup nickGroup = groups.get(0);
                            // The stored stamp is sent as the last time stamp on the next request
                            // for this group. A negative stamp is not stored.
                            if (nickGroup.getLastQueryStamp() >= 0) {
                                GroupMarkNameTimeStamp gmnts = new GroupMarkNameTimeStamp();
                                gmnts.setGroupId(id);
                                gmnts.setTimeStamp(nickGroup.getLastQueryStamp());
                                try {
                                    DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
                                    db.saveOrUpdate(gmnts);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }
                            // A null nick list stores no mark names. Each entry is saved under
                            // this group id as the target.
                            for (int i = 0; (nickGroup.getNickList() != null && i < nickGroup.getNickList().size()); i++) {
                                NicksFindByGroupId.Response.NickNameModel nickNameModel = nickGroup.getNickList().get(i);
                                GroupMarkName gmn = new GroupMarkName();
                                gmn.setMarkName(nickNameModel.getGroupNickName());
                                gmn.setMemberId(nickNameModel.getUserId());
                                gmn.setTargetID(id);
                                ChatMemberCache.saveMarkName(gmn);
                            }
                        }
                    }
                }
            }
        });
        httpTaskMessage.send();
    }

    private static HandlerThread imageSendThread;
    private static Handler imageSendHandler;
    // 图片发送队列
    public static void sendImage(final ArrayList<String> uris, final ArrayList<String> virtualId, final YlBaseFragment fragment, final ChatHelper mChatHelper) {
        // The worker thread is created lazily and rebuilt if it has died. The handler is rebuilt
        // with it so that it always points at a live looper. A single thread keeps the batches
        // from separate calls in order.
        if (imageSendThread == null || !imageSendThread.isAlive()) {
            imageSendThread = new HandlerThread("chat_helper_send_message");
            imageSendThread.start();
            imageSendHandler = new Handler(imageSendThread.getLooper());
        }
        final ArrayList<ImageMessage> images = new ArrayList<>();
        // Thumbnail creation and compression run on the worker thread. Only the finished messages
        // are handed to Sdk.task() for sending.
        imageSendHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < uris.size(); i++) {
                    final String uri = uris.get(i);
                    File file = new File(uri);
                    File thumb = BitmapUtils.getThumbnail(file);
                    Bitmap bmp = BitmapUtils.getCompressedBitmap(file);
                    if (bmp == null) {
                        virtualId.remove(i);
                        return;
                    }
                    File _file = BitmapUtils.saveBitmap2TempFile(bmp);
                    // The bitmap is recycled once it has been written to the temp file, because
                    // only the file is used after this.
                    bmp.recycle();
                    ImageMessage img = ImageMessage.obtain(Uri.fromFile(thumb), Uri.fromFile(_file));
                    images.add(img);
                }
                Sdk.task().post(new Runnable() {
                    @Override
                    public void run() {
                        // images and virtualId are read by the same index, so the i-th image is
                        // sent with the i-th virtual id.
                        for (int i = 0; i < images.size(); i++) {
                            mChatHelper.sendMessage(images.get(i), virtualId.get(i));
                        }
                    }
                });
            }
        });
    }
    public static String getVirtualId() {
        // Returns a fresh random UUID string on every call.
        return UUID.randomUUID().toString();
    }
}
