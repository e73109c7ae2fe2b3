package cn.lorlarix.platform.im;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.model.ContracterSave;
import cn.lorlarix.platform.im.model.GroupMemberGroupList;
import cn.lorlarix.platform.im.model.GroupMemberUserList;
import cn.lorlarix.platform.im.model.NicksFindByGroupId;
import cn.lorlarix.platform.im.model.chat.ChatConversation;
import cn.lorlarix.platform.im.model.chat.ChatImageMessage;
import cn.lorlarix.platform.im.model.chat.ChatMessage;
import cn.lorlarix.platform.im.model.chat.ChatNotificationMessage;
import cn.lorlarix.platform.im.model.chat.ChatRichMessage;
import cn.lorlarix.platform.im.model.chat.ChatTextMessage;
import cn.lorlarix.platform.im.model.db.GroupMarkName;
import cn.lorlarix.platform.im.model.db.GroupMarkNameTimeStamp;
import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.platform.im.task.ChatMemberCache;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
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

public class ChatUtil {

    public static final Conversation.ConversationType[] unreadConversationTypes = new Conversation.ConversationType[]{
            Conversation.ConversationType.CUSTOMER_SERVICE,
            Conversation.ConversationType.PRIVATE,
            Conversation.ConversationType.GROUP
    };

    private static void logChat(String msg) {
        YLLog.e("ChatChatChatChat:", msg);
    }

    public static String getRichMessageExtra(String id, String cardName, String title, String content, String imageURL, String url, int itemType, String tipBottom) {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("id", id);
            jObj.put("title", title);
            jObj.put("content", content);
            jObj.put("imageURL", imageURL);
            jObj.put("url", url);
            jObj.put("itemType", itemType);
            if (!TextUtils.isEmpty(cardName)) {
                jObj.put("cardName", cardName);
            }
            if (!TextUtils.isEmpty(tipBottom)) {
                jObj.put("tipBottom", tipBottom);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    public static String getRichMessageExtra(String id, String cardName, String title, String content, String imageURL, String url, int itemType) {
        return getRichMessageExtra(id, cardName, title, content, imageURL, url, itemType, null);
    }

    public static String getImageMessageExtra(String thumbPath, String imagePath) {
        JSONObject jObj = new JSONObject();

        try {
            jObj.put("thumbPath", thumbPath);
            jObj.put("imagePath", imagePath);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    private static HandlerThread sendImageThread;
    private static Handler sendImageHandler;

    public static String getRichProfileMessageExtra(
            String id,
            String title,
            String content,
            String address,
            boolean isStudio,
            String cardName,
            String imageURL,
            String url,
            int itemType) {

        JSONObject jObj = new JSONObject();

        try {
            jObj.put("id", id);
            jObj.put("title", title);
            jObj.put("content", content);
            jObj.put("imageURL", imageURL);
            jObj.put("url", url);
            jObj.put("itemType", itemType);

            jObj.put("address", address);
            jObj.put("isStudio", isStudio);
            jObj.put("cardName", cardName);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj.toString();
    }

    public static void sendImageMessage(String targetId, String imagePath, String thumbPath, String extra, Conversation.ConversationType conversationType) {
        final ChatHelper chatHelper = ChatHelper.getInstance(targetId, conversationType);
        final ImageMessage imgMsg = ImageMessage.obtain(Uri.fromFile(new File(thumbPath)), Uri.fromFile(new File(imagePath)));
        if (!TextUtils.isEmpty(extra)) imgMsg.setExtra(extra);

        ChatHelper.ChatCallback<ChatMessage> chatCallback = new ChatHelper.ChatCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage data) {
                sendUpdateConversationListBroadcast();
                if (!TextUtils.isEmpty("分享成功")) {
                    Sdk.task().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("分享成功");
                        }
                    });
                }
                chatHelper.cfgUnregisterMessageInsertCallback(this);
            }

            @Override
            public void onError() {
                if (!TextUtils.isEmpty("分享成功")) {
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
        chatHelper.sendMessage(imgMsg);
    }

    public static void sendRichMessage(String targetId,String title, String content, String imageUrl, String extra, Conversation.ConversationType conversationType) {
        sendRichMessage(targetId, title, content, imageUrl, extra, conversationType, "分享成功");
    }

    public static void sendRichMessage(String targetId, String title, String content, String imageUrl, String extra, Conversation.ConversationType conversationType, final String toastMsg) {
        if (TextUtils.isEmpty(imageUrl))
            imageUrl = "https://www.lorlarix.cn/error/def-img.png";
        if (TextUtils.isEmpty(title))
            title = "分享";
        if (TextUtils.isEmpty(content))
            content = "分享内容";

        final ChatHelper chatHelper = ChatHelper.getInstance(targetId, conversationType);
        final RichContentMessage richContentMessage = RichContentMessage.obtain(title, content, imageUrl);
        if (!TextUtils.isEmpty(extra)) richContentMessage.setExtra(extra);

        ChatHelper.ChatCallback<ChatMessage> chatCallback = new ChatHelper.ChatCallback<ChatMessage>() {
            @Override
            public void onSuccess(ChatMessage data) {
                sendUpdateConversationListBroadcast();
                if (!TextUtils.isEmpty(toastMsg)) {
                    Sdk.task().post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show(toastMsg);
                        }
                    });
                }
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
        chatHelper.sendMessage(richContentMessage);
    }

    public static void syncGroup(List<Group> list) {
        if(ChatHelper.getInstance() == null || ChatHelper.getInstance().getRongIMClient() == null) return;
        if (list != null && list.size() > 0) {
            try {
                ChatHelper.getInstance().getRongIMClient().syncGroup(list, new RongIMClient.OperationCallback() {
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

    public static void sendUpdateConversationListBroadcast() {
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
        int conversationTypeIndex = 0;
        if (conversationType == Conversation.ConversationType.PRIVATE)
            conversationTypeIndex = 0;
        else if (conversationType == Conversation.ConversationType.GROUP)
            conversationTypeIndex = 1;
        intentForConversation.putExtra("chat_conversation_type", conversationTypeIndex);
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intentForConversation);
    }

    public static void sendUpdateHomeTabUnread() {
        Intent intentForHomeUnread = new Intent("lorlarix.action.broadcast.readtips.notify.home");
        intentForHomeUnread.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intentForHomeUnread);
    }

    public static void getUnreadTotal(final ChatHelper.ChatCallback<Integer> callback){
        ChatHelper mChatHelper = ChatHelper.getInstance();
        if (mChatHelper == null || mChatHelper.getRongIMClient() == null || callback == null) return;
        try {
            mChatHelper.getRongIMClient().getUnreadCount(unreadConversationTypes, new RongIMClient.ResultCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                   if(integer == null){
                       callback.onSuccess(0);
                   }else{
                       callback.onSuccess(integer);
                   }
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    callback.onError();
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public static boolean isUnreadInData(List<ChatConversation> data){
        ChatHelper mChatHelper = ChatHelper.getInstance();
        if (mChatHelper == null || mChatHelper.getRongIMClient() == null) return true;

        int unreadTotal = mChatHelper.getRongIMClient().getUnreadCount(unreadConversationTypes);
        int unreadCount = getUnreadCountByData(data);
        if(unreadCount != unreadTotal) return false;
        return true;
    }

    public static int getUnreadCountByData(List<ChatConversation> data){
        int unreadCount = 0;
        if(Utils.isEmpty(data)) return unreadCount;
        for(int i = 0; i< data.size(); i++){
            ChatConversation chatConversation = data.get(i);
            if(chatConversation.getConversation() == null) continue;
            unreadCount = unreadCount + chatConversation.getConversation().getUnreadMessageCount();
        }
        return unreadCount;
    }

    public static String getChatPushMessageWithName(MessageContent content){
        if(content == null) return "";
        String notifyMsg = getChatPushMessage(content);

        if(!TextUtils.isEmpty(notifyMsg)){
            String name = LoginUserPrefs.getInstance().getNickName();
            if(!TextUtils.isEmpty(name)){
                notifyMsg = name + ": "+ notifyMsg;
            }

            if(notifyMsg.length() > 16){
                notifyMsg = notifyMsg.substring(0, 16) + "...";
            }
        }

        return notifyMsg;
    }

    public static String getChatPushMessage(MessageContent content){
        if(content == null) return "";
        String notifyMsg = "";

        if (content instanceof TextMessage) {
            TextMessage textMessage = (TextMessage) content;
            notifyMsg = textMessage.getContent();
        } else if (content instanceof RichContentMessage) {
            notifyMsg = "[链接]";
        } else if (content instanceof ImageMessage) {
            notifyMsg = "[图片]";
        } else if (content instanceof InformationNotificationMessage) {
            InformationNotificationMessage notificationMessage = (InformationNotificationMessage) content;
            notifyMsg = notificationMessage.getMessage();
        }

        return notifyMsg;
    }

    public static ChatMessage getNewChatMessage(MessageContent content){
        ChatMessage chatMessage = null;
        if (content == null) {
            chatMessage = new ChatMessage();
        } else if (content instanceof TextMessage) {
            chatMessage = new ChatTextMessage();
        } else if (content instanceof ImageMessage) {
            chatMessage = new ChatImageMessage();
        } else if (content instanceof RichContentMessage) {
            chatMessage = new ChatRichMessage();
        } else if (content instanceof InformationNotificationMessage) {
            chatMessage = new ChatNotificationMessage();
        } else {
            chatMessage = new ChatMessage();
        }
        return chatMessage;
    }

    // 保存或更新了用户记录
    public static void save(Context cxt, String toUId) {
        if (cxt == null || TextUtils.isEmpty(toUId)) {
            logChat("有参数为空，保存更新用户记录失败");
            logChat("cxt：(" + cxt + ") toUId:(" + toUId + ")");
            return;
        }
        logChat("保存或更新了用户记录");

        ContracterSave.Request request = new ContracterSave.Request();
        request.setContractId(toUId);

        HttpPostTaskMessage msg = new HttpPostTaskMessage(request, ContracterSave.Response.class);
        msg.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);
                logChat("保存聊天信息失败！！");
            }
        });
        msg.send();
    }

    public static void perfectChatConversation(ChatConversation chatConversation, GroupMember groupMember) {
        if (chatConversation.getConversation().getConversationType() == Conversation.ConversationType.PRIVATE) {
            chatConversation.setName(groupMember.getNickName());
            chatConversation.setLogo(groupMember.getPhotoUrl());
            chatConversation.setHasInit(true);
        } else if (chatConversation.getConversation().getConversationType() == Conversation.ConversationType.GROUP) {
            chatConversation.getConversation().setSenderUserName(groupMember.getNickName());
        }
    }

    public static void perfectChatConversation(ChatConversation chatConversation, cn.lorlarix.platform.im.model.db.Group group) {
        chatConversation.setName(group.getGroupName());
        chatConversation.setLogo(group.getGroupPhotoUrl());
        chatConversation.setHasInit(true);
    }

    public static void requestGroupFromDb(final String groupId, final Context context, final ChatHelper.ChatCallback<cn.lorlarix.platform.im.model.db.Group> callback) {
        if (TextUtils.isEmpty(groupId)) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        // 1.先检查本地数据库中是否存在群组记录
        ArrayList<String> idsGroup = new ArrayList<>();
        idsGroup.add(groupId);

        TaskMessage requestDbGroupList = new TaskMessage("chat/db_get_group_list");
        requestDbGroupList.getInParams().putStringArrayList("key_ids", idsGroup);
        requestDbGroupList.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);
                callback.onError();
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (msg != null) {
                    ArrayList<cn.lorlarix.platform.im.model.db.Group> result = msg.getOutParams().getParcelableArrayList("data");
                    if (result == null || result.isEmpty()) {
                        callback.onError();
                    } else {
                        callback.onSuccess(result.get(0));
                    }
                }
            }
        });
        requestDbGroupList.send();
    }

    private static void requestSaveOrUpdateMemberDb(List<GroupMember> groupMember, PageFragment page) {
        TaskMessage requestSaveMemberList = new TaskMessage("chat/db_save_member_list");
        Bundle inParams = requestSaveMemberList.getInParams();
        ArrayList<GroupMember> transmitData = new ArrayList<>(groupMember);
        inParams.putParcelableArrayList("key_data", transmitData);
        requestSaveMemberList.setCallback(new TaskCallback() {
            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        requestSaveMemberList.send();
    }

    private static void perfectChatConversationListByMember(List<ChatConversation> result, List<GroupMember> data) {
        for (int i = 0; i < data.size(); i++) {
            GroupMember groupMember = data.get(i);
            for (int j = 0; j < result.size(); j++) {
                ChatConversation chatConversation = result.get(j);
                if (chatConversation.getType() == 0 && chatConversation.getTargetId().equals(groupMember.getId())) {
                    perfectChatConversation(chatConversation, groupMember);
                } else if (chatConversation.getType() == 1 && chatConversation.getConversation().getSenderUserId().equals(groupMember.getId())) {
                    perfectChatConversation(chatConversation, groupMember);
                }
            }
        }
    }

    private static void perfectChatConversationListByGroup(List<ChatConversation> result, List<cn.lorlarix.platform.im.model.db.Group> data) {
        for (int i = 0; i < data.size(); i++) {
            cn.lorlarix.platform.im.model.db.Group group = data.get(i);
            for (int j = 0; j < result.size(); j++) {
                ChatConversation chatConversation = result.get(j);
                if (chatConversation.getType() == 1 && chatConversation.getTargetId().equals(group.getGroupId())) {
                    perfectChatConversation(chatConversation, group);
                    break;
                }
            }
        }
    }

    public static void initCurrCommunityPOI(boolean isForce) {
        LoginUserPrefs prefs = LoginUserPrefs.getInstance();
        final String id = prefs.getId();
        float lat = prefs.getCommLat();
        float lon = prefs.getCommLon();

        if (!TextUtils.isEmpty(id) && !(lat > 0 && lon > 0 && !isForce)) {
            ArrayList<String> idsMember = new ArrayList<>();
            idsMember.add(id);

            requestMemberList(idsMember, new ChatHelper.ChatCallbackList<GroupMember>() {
                @Override
                public void onSuccess(ArrayList<GroupMember> data) {
                    if (!Utils.isEmpty(data)) {
                        LoginUserPrefs prefs = LoginUserPrefs.getInstance();
                        prefs.setCommLat(data.get(0).getLatitude());
                        prefs.setCommLon(data.get(0).getLongitude());
                    }
                }

                @Override
                public void onError(TaskException exception) {

                }
            });
        }
    }

    private static void requestMemberList(final ArrayList<String> idsMember, final ChatHelper.ChatCallbackList<GroupMember> callback) {
        GroupMemberUserList.Request request = new GroupMemberUserList.Request();
        request.setUsers(idsMember);

        HttpTaskMessage msg = new HttpGetTaskMessage(request, GroupMemberUserList.Response.class);
        msg.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);
                callback.onError(exception);
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                if (msg == null) {
                    callback.onError(new TaskException());
                } else {
                    ArrayList<GroupMember> members = ((GroupMemberUserList.Response) msg.getResponseBody()).getData().getResult();
                    if (members == null) {
                        callback.onError(new TaskException());
                    } else {
                        callback.onSuccess(members);
                    }
                }
            }
        });
        msg.send();
    }

    private static void requestGroupList(final ArrayList<String> idsGroup, final ChatHelper.ChatCallbackList<cn.lorlarix.platform.im.model.db.Group> callback, final PageFragment page) {
        GroupMemberGroupList.Request request = new GroupMemberGroupList.Request();
        request.setGroups(idsGroup);

        HttpTaskMessage msg = new HttpGetTaskMessage(request, GroupMemberGroupList.Response.class);
        msg.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);
                callback.onError(exception);
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                if (msg == null) {
                    callback.onError(new TaskException());
                } else {
                    if (((GroupMemberGroupList.Response) msg.getResponseBody()).getData() == null) {
                        callback.onError(new TaskException());
                    } else {
                        ArrayList<cn.lorlarix.platform.im.model.db.Group> groups = ((GroupMemberGroupList.Response) msg.getResponseBody()).getData().getResult();
                        if (groups == null) {
                            callback.onError(new TaskException());
                        } else {
                            callback.onSuccess(groups);
                        }
                    }
                }
            }
        });
        msg.send();
    }

    public static void requestGroupListFromDb(final ArrayList<String> idsGroup, final ArrayList<ChatConversation> result, final PageFragment page, final ChatHelper.ChatCallbackList<ChatConversation> callback) {
        final ChatHelper.ChatCallbackList<cn.lorlarix.platform.im.model.db.Group> chatCallback = new ChatHelper.ChatCallbackList<cn.lorlarix.platform.im.model.db.Group>() {
            @Override
            public void onSuccess(ArrayList<cn.lorlarix.platform.im.model.db.Group> data) {
                perfectChatConversationListByGroup(result, data);
                callback.onSuccess(result);
                // 同步群组数据库
                ChatHelper.requestSaveOrUpdateGroupDb(data, page, null);
            }

            @Override
            public void onError(TaskException exception) {
                callback.onError(exception);
            }
        };

        // 1.先检查本地数据库中是否存在群组记录
        TaskMessage requestDbGroupList = new TaskMessage("chat/db_get_group_list");
        requestDbGroupList.getInParams().putStringArrayList("key_ids", idsGroup);
        requestDbGroupList.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);
                requestGroupList(idsGroup, chatCallback, page);
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (msg != null) {
                    ArrayList<cn.lorlarix.platform.im.model.db.Group> dataGroup = msg.getOutParams().getParcelableArrayList("data");
                    // 数据库记录为空，那么就进行网络从请求获取
                    if (dataGroup == null || dataGroup.size() <= 0) {
                        requestGroupList(idsGroup, chatCallback, page);
                        return;
                    }
                    // 数据只是填充到result列表中
                    perfectChatConversationListByGroup(result, dataGroup);
                    // 对于为空的数据进行网络请求
                    ArrayList<String> ids = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        ChatConversation chatConversation = result.get(i);
                        if (!chatConversation.isHasInit() && chatConversation.getType() == 1) {
                            ids.add(chatConversation.getTargetId());
                        }
                    }
                    // 所有的群组记录，本地数据库都存在
                    if (ids == null || ids.isEmpty()) {
                        callback.onSuccess(result);
                    } else {
                        // 进行网络请求
                        requestGroupList(ids, chatCallback, page);
                    }
                }
            }
        });
        requestDbGroupList.send();
    }

    public static void requestMemberListFromDb(final ArrayList<String> idsMember, final ArrayList<ChatConversation> result, final PageFragment page, final ChatHelper.ChatCallbackList<ChatConversation> callback) {
        final ChatHelper.ChatCallbackList<GroupMember> chatCallback = new ChatHelper.ChatCallbackList<GroupMember>() {
            @Override
            public void onSuccess(ArrayList<GroupMember> data) {
                //填充
                perfectChatConversationListByMember(result, data);
                callback.onSuccess(result);
                //保存数据库
                requestSaveOrUpdateMemberDb(data, page);
            }

            @Override
            public void onError(TaskException exception) {
                callback.onError(exception);
            }
        };

        // 1.先检查本地数据库中是否存在用户记录
        TaskMessage requestDbMemberList = new TaskMessage("chat/db_get_member_list");
        requestDbMemberList.getInParams().putStringArrayList("key_ids", idsMember);
        requestDbMemberList.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);
                requestMemberList(idsMember, chatCallback);
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (msg != null) {
                    ArrayList<GroupMember> dataMember = msg.getOutParams().getParcelableArrayList("data");

                    // 数据库记录为空，那么就进行网络从请求获取
                    if (dataMember == null || dataMember.size() <= 0) {
                        requestMemberList(idsMember, chatCallback);
                        return;
                    }

                    // 数据只是填充到result列表中
                    perfectChatConversationListByMember(result, dataMember);
                    // 对于为空的数据进行网络请求
                    ArrayList<String> ids = new ArrayList<>();
                    for (int i = 0; i < result.size(); i++) {
                        ChatConversation chatConversation = result.get(i);
                        if (!chatConversation.isHasInit() && chatConversation.getType() == 0) {
                            ids.add(chatConversation.getTargetId());
                        }
                    }

                    // 所有的用户记录，本地数据库都存在
                    if (ids == null || ids.isEmpty()) {
                        callback.onSuccess(result);
                    } else {
                        // 进行网络请求
                        requestMemberList(ids, chatCallback);
                    }
                }
            }
        });
        requestDbMemberList.send();
    }

    public static void initGroupMarkName(final String id) {
        if (TextUtils.isEmpty(id)) return;
        NicksFindByGroupId.Request request = new NicksFindByGroupId.Request();
        request.setGroupIds(new String[]{id});
        DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
        try {
            GroupMarkNameTimeStamp timestamp = db.findById(GroupMarkNameTimeStamp.class, id);
            if (timestamp != null) {
                request.setLastTimeStamp(timestamp.getTimeStamp());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        HttpTaskMessage msg = new HttpGetTaskMessage(request, NicksFindByGroupId.Response.class);
        msg.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException exception, boolean isOnCallback) {
                super.onError(exception, isOnCallback);
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);

                if (msg != null && msg.getResponseBody() != null) {
                    NicksFindByGroupId.Response.Result model = (NicksFindByGroupId.Response.Result) msg.getResponseBody().getData();
                    if (model != null) {
                        List<NicksFindByGroupId.Response.NickGroup> groups = model.getGroup();

                        if (groups != null && !groups.isEmpty()) {
                            NicksFindByGroupId.Response.NickGroup group = groups.get(0);

                            // 存储缓存的时间戳
                            if (group.getLastQueryStamp() >= 0) {
                                GroupMarkNameTimeStamp timestamp = new GroupMarkNameTimeStamp();
                                timestamp.setGroupId(id);
                                timestamp.setTimeStamp(group.getLastQueryStamp());
                                DbManager db = null;
                                try {
                                    db = Sdk.getDb(ChatConfig.DB_CONFIG);
                                    db.saveOrUpdate(timestamp);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                            for (int i = 0; group.getNickList() != null && i < group.getNickList().size(); i++) {
                                NicksFindByGroupId.Response.NickNameModel nick = group.getNickList().get(i);
                                GroupMarkName markName = new GroupMarkName();
                                markName.setMarkName(nick.getGroupNickName());
                                markName.setMemberId(nick.getUserId());
                                markName.setTargetID(id);
                                ChatMemberCache.saveMarkName(markName);
                            }
                        }
                    }

                }
            }
        });
        msg.send();
    }

    /**
     * 发送图片
     */
    public static void sendImage(final ArrayList<String> uris, final ArrayList<String> virtualId, final YlBaseFragment fragment, final ChatHelper mChatHelper) {
        if (sendImageThread == null || !sendImageThread.isAlive()) {
            sendImageThread = new HandlerThread("chat_helper_send_message");
            sendImageThread.start();
            sendImageHandler = new Handler(sendImageThread.getLooper());
        }
        final ArrayList<ImageMessage> images = new ArrayList<>();

        sendImageHandler.post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < uris.size(); i++) {
                    String uri = uris.get(i);
                    File f = new File(uri);
                    File thumb = BitmapUtils.getThumbnail(f);
                    Bitmap bmp = BitmapUtils.getCompressedBitmap(f);
                    if (bmp == null) {
                        virtualId.remove(i);
                        return;
                    }
                    File cacheUri = BitmapUtils.saveBitmap2TempFile(bmp);
                    if (cacheUri == null) {
                        return;
                    }
                    bmp.recycle();
                    ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(thumb), Uri.fromFile(cacheUri), true);
                    images.add(imageMessage);
                }

                Sdk.task().post(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < images.size(); i++) {
                            mChatHelper.sendMessage(images.get(i), virtualId.get(i));
                        }
                    }
                });
            }
        });
    }

    public static String getVirtualId() {
        return UUID.randomUUID().toString();
    }
}
