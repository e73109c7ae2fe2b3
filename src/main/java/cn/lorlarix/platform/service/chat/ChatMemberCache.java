/*
 * Keeps an in-memory map of group members keyed by user id and answers get() requests through
 * callbacks. A lookup tries the map first, then a fixed customer-service entry, then a database
 * task, and finally an HTTP request; a member found over the network is written back to the
 * database. processingId lets only one database-then-network lookup run per user id. callbackMap
 * holds every waiting callback until callbackAll or callbackAllEmpty answers and removes it.
 * Callbacks that carry a target id receive the member with that target's mark name from the
 * GroupMarkName table applied.
 */
package cn.lorlarix.platform.service.chat;

import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.conofig.ChatConfig;
import cn.lorlarix.platform.model.db.GroupMarkName;
import cn.lorlarix.platform.model.db.GroupMember;
import cn.lorlarix.platform.model.http.group.GroupMemberUserList;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.ConstantChat;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.db.sqlite.WhereBuilder;
import cn.lorlarix.sdk.ex.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单例缓存池,缓存会话列表群成员信息
 */
public class ChatMemberCache {
    /**
     * Size at which checkMapSize starts evicting. At 500 or more entries only those idle for over
     * five minutes are dropped, so the map can stay above 500 when every entry is recent.
     */
    private static final int MAX_SIZE = 500;
    /**
     * Lock used only by recycle and update; callbackAll and callbackAllEmpty synchronize on the
     * cache instance itself.
     */
    private final Object object = new Object();
    private static ChatMemberCache instance;

    private Map<String, GroupMember> mMap = new HashMap<>();          // 群成员信息的缓存池
    /**
     * Keys come from getCallbackKey, so each user id holds at most one waiting callback per target
     * id.
     */
    private Map<String, ChatMemberCacheCallback> callbackMap = new HashMap<>();   //回调接口的缓存池
    /**
     * Ids with a database or network lookup in flight. get() starts no second lookup for an id in
     * this list; the new callback just waits in callbackMap.
     */
    private ArrayList<String> processingId = new ArrayList<>();       // 正在处理中的群/用户id

    private ChatMemberCache() {}

    /**
     * Lazily creates the single instance on the first call and returns it afterwards.
     */
    public static ChatMemberCache getInstance() {
        if (instance == null) {
            instance = new ChatMemberCache();
        }
        return instance;
    }

    /**
     * Stamps the current time before storing, because checkMapSize evicts by that time; a member
     * with an existing id replaces the old entry.
     */
    private void add(GroupMember member) {
        if(null != member) {
            member.setLastUseTime(System.currentTimeMillis());
            mMap.put(member.getId(), member);
            checkMapSize();
        }
    }

    /**
     * Empties only the member map; waiting callbacks and in-flight ids are kept.
     */
    public void recycle() {
        if (mMap != null) {
            synchronized (object) {
                mMap.clear();
            }
        }
    }

    /**
     * 更新用户缓存池,注意这个方法不能轻易使用
     */
    public void update(GroupMember member) {
        if (member != null) {
            synchronized (object) {
                // Stores in memory first, then sends the database save task.
                add(member);
                requestSaveOrUpdateMemberDb(member);
            }
        }
    }

    /**
     * 获取用户资料
     *
     * @param callback callback不能为null
     */
    public void get(final String userId, final ChatMemberCacheCallback callback, final PageFragment page) {
        // An empty userId or a null callback is ignored and gets no answer at all.
        if (!TextUtils.isEmpty(userId) && callback != null) {
            // The callback is registered before any lookup so that callbackAll can find it. If a
            // callback already holds the same userId + targetID key, the new one replaces it.
            addCallbackMap(userId, callback);
            GroupMember member = mMap.get(userId);
            // A cache hit answers at once through callbackAll, which also answers any other
            // callbacks waiting for this user.
            if (member != null) {
                callbackAll(member);
            } else if (userId.equals(ConstantChat.getCustomerServiceId())) {
                // 如果是平台客服
                GroupMember item = new GroupMember();
                item.setId(userId);
                item.setNickName(ConstantChat.RELEASE_CUSTOMER_SERVICE_NAME);
                item.setPhotoResId(R.drawable.ic_customer_service);
                // The customer-service entry is built anew each time, and callbackAll also puts it
                // into the map through add.
                callbackAll(item);
            } else if (!processingId.contains(userId)) {
                // 先从数据库读取,没有则请求网络,网络结果再写入数据库
                ChatMemberCacheCallback subCallback = new ChatMemberCacheCallback() {
                    // One sub-callback serves both stages: true while the database answer is
                    // awaited, false once it has fallen back to the network.
                    boolean isFromDb = true;

                    @Override
                    public void onComplete(GroupMember groupMember) {
                        // A member from either stage goes to all waiting callbacks and the id
                        // leaves processingId.
                        if (groupMember != null) {
                            callbackAll(groupMember);
                            processingId.remove(userId);
                        }
                        if (isFromDb) {
                            // Example: u1 is not in the database, so the null answer switches to
                            // the network stage with this same callback; a later HTTP hit is
                            // delivered and then saved to the database.
                            if (groupMember == null) {
                                isFromDb = false;
                                requestMemberList(userId, this, page);
                            }
                        } else {
                            if (groupMember != null) {
                                requestSaveOrUpdateMemberDb(groupMember);
                            } else {
                                // The network missed too, so every callback waiting for this user
                                // gets null.
                                callbackAllEmpty(userId);
                                processingId.remove(userId);
                            }
                        }
                    }
                };

                // Marked before the database task is sent, so a get() that arrives meanwhile does
                // not start a second lookup.
                processingId.add(userId);
                getGroupMemberFromDb(userId, subCallback, page);
            }
        }
    }

    /**
     * The key is the length of userId, a colon, then userId and targetID joined. For example, "u1"
     * and "g9" give "2:u1g9", and a null targetID gives "2:u1null".
     */
    private String getCallbackKey(String userId, String targetID) {
        return userId.length() + ":" + userId + targetID;
    }

    /**
     * The length prefix keeps different splits apart: user "u1" with target "g9" gives "2:u1g9",
     * while user "u1g" with target "9" gives "3:u1g9".
     */
    private boolean isThisKey(String key, String userId, String targetID) {
        return key.equals(getCallbackKey(userId, targetID));
    }

    /**
     * True when a callback for this user and this callback's target id is already waiting.
     */
    private boolean isContainsCallback(String userId, ChatMemberCacheCallback callback) {
        return callbackMap.containsKey(getCallbackKey(userId, callback.getTargetID()));
    }

    private void addCallbackMap(String userId, ChatMemberCacheCallback callback) {
        callbackMap.put(getCallbackKey(userId, callback.getTargetID()), callback);
    }

    /**
     * Caches the member, then answers and removes each waiting callback whose key matches this
     * user and that callback's own target id. The key built with an empty target is served first.
     * The loop covers callbacks with any other target id, including null. Keys are removed after
     * the loop, because removing during the for-each over entrySet would throw
     * ConcurrentModificationException.
     */
    private synchronized void callbackAll(GroupMember member) {
        if (null != member && !TextUtils.isEmpty(member.getId())) {
            add(member);

            if (null == callbackMap) {
                return;
            }

            String userId = member.getId();
            String bareKey = getCallbackKey(userId, "");
            if (callbackMap.containsKey(bareKey)) {
                ChatMemberCacheCallback callback = callbackMap.get(bareKey);
                callback(member, callback);
                callbackMap.remove(bareKey);
            }

            List<String> removeKeyList = new ArrayList<>();
            for (Map.Entry<String, ChatMemberCacheCallback> entry : callbackMap.entrySet()) {
                ChatMemberCacheCallback callback = entry.getValue();
                if (isThisKey(entry.getKey(), userId, callback.getTargetID())) {
                    callback(member, callback);
                    removeKeyList.add(entry.getKey());
                }
            }

            for (int i = 0; i < removeKeyList.size(); i++) {
                callbackMap.remove(removeKeyList.get(i));
            }
        }
    }

    /**
     * Answers null to each callback waiting for userId. Each callback is taken out of the map
     * before its onComplete runs, so a get() made from inside onComplete registers a fresh entry.
     */
    private synchronized void callbackAllEmpty(String userId) {
        List<String> removeKeyList = new ArrayList<>();
        for (Map.Entry<String, ChatMemberCacheCallback> entry : callbackMap.entrySet()) {
            if (isThisKey(entry.getKey(), userId, entry.getValue().getTargetID())) {
                removeKeyList.add(entry.getKey());
            }
        }

        for (int i = 0; i < removeKeyList.size(); i++) {
            callbackMap.remove(removeKeyList.get(i)).onComplete(null);
        }
    }

    /**
     * Callbacks without a target id get the cached member as is. Others get it through
     * filterGroupMember, so that target's mark name shows as the nickname.
     */
    private void callback(GroupMember member, ChatMemberCacheCallback callback) {
        callback.onComplete(TextUtils.isEmpty(callback.getTargetID()) ? member : filterGroupMember(member, callback.getTargetID()));
    }

    /**
     * Sends the "chat/db_get_member_list" task with a one-id list. The callback gets the first
     * member found, or null when none is found or the task fails.
     */
    private void getGroupMemberFromDb(final String userId, final ChatMemberCacheCallback callback, PageFragment page) {
        TaskMessage taskMsg = new TaskMessage("chat/db_get_member_list");
        Bundle inBundle = taskMsg.getInParams();
        ArrayList<String> ids = new ArrayList<>();
        ids.add(userId);
        inBundle.putStringArrayList("key_ids", ids);

        taskMsg.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean onCallback) {
                super.onError(e, onCallback);
                callback.onComplete(null);
            }

            @Override
            public void onSuccess(TaskMessage taskMessage) {
                super.onSuccess(taskMessage);
                if (null == taskMessage) {
                    return;
                }

                Bundle outBundle = taskMessage.getOutParams();
                ArrayList<GroupMember> members = outBundle.getParcelableArrayList("data");
                if (members != null && members.size() > 0) {
                    // Only the first element is used, since exactly one id was requested.
                    callback.onComplete(members.get(0));
                } else {
                    callback.onComplete(null);
                }
            }
        });

        taskMsg.send();
    }

    /**
     * Asks the server for the one user. The callback gets the first member returned, or null on
     * error, on a null message or on an empty result.
     */
    private void requestMemberList(String userId, final ChatMemberCacheCallback callback, PageFragment page) {
        GroupMemberUserList.Request request = new GroupMemberUserList.Request();
        ArrayList<String> ids = new ArrayList<>();
        ids.add(userId);
        request.setUsers(ids);

        HttpTaskMessage httpMsg = new HttpGetTaskMessage(request,
                GroupMemberUserList.Response.class);
        httpMsg.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean onCallback) {
                super.onError(e, onCallback);
                callback.onComplete(null);
            }

            @Override
            public void onSuccess(HttpTaskMessage httpTaskMessage) {
                super.onSuccess(httpTaskMessage);
                if (httpTaskMessage == null) {
                    callback.onComplete(null);
                } else {
                    GroupMemberUserList.Response responseBody = (GroupMemberUserList.Response) httpTaskMessage.getResponseBody();
                    List<GroupMember> rtnMemberList = responseBody.getData().getResult();
                    if (rtnMemberList != null && !rtnMemberList.isEmpty()) {
                        callback.onComplete(rtnMemberList.get(0));
                    } else {
                        callback.onComplete(null);
                    }
                }
            }
        });

        httpMsg.send();
    }

    /**
     * Sends the "chat/db_save_member_list" task for a single member; the outcome is not read,
     * since the callback only calls super.onFinished().
     */
    private void requestSaveOrUpdateMemberDb(GroupMember member) {
        TaskMessage taskMsg = new TaskMessage("chat/db_save_member_list");

        Bundle inBundle = taskMsg.getInParams();
        ArrayList<GroupMember> groupList = new ArrayList<>();
        groupList.add(member);
        inBundle.putParcelableArrayList("key_data", groupList);
        taskMsg.setCallback(new TaskCallback() {
            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        taskMsg.send();
    }

    /**
     * Returns member unchanged when either id is empty or no mark name exists for the pair.
     * Otherwise the mark name is set as nickname on the object returned by
     * Utils.cloneObject(member), not on member itself. Only null is tested, so an empty stored
     * mark name would still be applied.
     */
    private GroupMember filterGroupMember(GroupMember member, String groupId) {
        if (null != member && !TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(member.getId())) {
            String markName = getMarkName(member.getId(), groupId);
            if (null != markName) {
                GroupMember item = (GroupMember)Utils.cloneObject(member);
                item.setNickName(markName);
                return item;
            }
        }

        return member;
    }


    /**
     * Runs a synchronous query on the GroupMarkName table for the member and target pair. Returns
     * null for an empty userId, when no row matches, or on a DbException.
     */
    public String getMarkName(String userId, String targetId) {
        if (!TextUtils.isEmpty(userId)) {
            DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
            try {
                GroupMarkName data = db.selector(GroupMarkName.class).where("member_id", "=", userId)
                        .and("target_id", "=", targetId).findFirst();
                return data != null ? data.getMarkName() : null;
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * 保存给群成员的备注信息
     */
    public static void saveMarkName(GroupMarkName markName) {
        if (markName != null) {
            try {
                DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
                // Deleting first keeps at most one row per member and target; an empty mark name
                // leaves no row at all.
                db.delete(GroupMarkName.class, WhereBuilder.b("member_id", "=", markName.getMemberId()).and(
                        "target_id", "=", markName.getTargetID()));
                if(!TextUtils.isEmpty(markName.getMarkName())){
                    db.save(markName);
                }
                if (!TextUtils.isEmpty(markName.getMarkName())) {
                    // A new or cleared remark drops the cached entry, so the next get() reloads it
                    // and the remark is applied per target.
                    getInstance().mMap.remove(markName.getMemberId());
                } else {
                    getInstance().mMap.remove(markName.getMemberId());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 如果map过大时需要清理内存
     */
    private void checkMapSize() {
        // Runs only from add, once the map holds MAX_SIZE entries. lastUseTime is refreshed
        // whenever a member passes through add, which includes every cache hit answered by
        // callbackAll. Example: 500 entries, 120 of them idle over five minutes, leaves 380.
        if(null != mMap && !mMap.isEmpty() && mMap.size() >= MAX_SIZE) {
            long currentTime = System.currentTimeMillis();
            List<String> removeKeyList = new ArrayList<>();
            for (Map.Entry<String, GroupMember> entry : mMap.entrySet()) {
                GroupMember member = entry.getValue();
                if(canRemove(currentTime, member.getLastUseTime())) {
                    removeKeyList.add(entry.getKey());
                }
            }

            for (int i = 0; i < removeKeyList.size(); i++) {
                mMap.remove(removeKeyList.get(i));
            }
        }
    }

    /**
     * 不活跃的用户资料，超过5分钟不使用则可以删除
     */
    private boolean canRemove(long currentTime, long lastUseTime) {
        // 5 * 60 * 1000 is 300000 ms; an entry idle exactly 300000 ms is kept because the test is
        // strict.
        return (currentTime - lastUseTime) > 5 * 60 * 1000;
    }

    /**
     * Callers subclass this and override onComplete. targetID is read when get() registers the
     * callback and again when callbackAll matches it.
     */
    public static class ChatMemberCacheCallback {
        private String targetID;

        /**
         * 获得数据的回调
         */
        public void onComplete(GroupMember groupMember) {
        }

        public String getTargetID() {
            return targetID;
        }

        public void setTargetID(String targetID) {
            this.targetID = targetID;
        }
    }
}
