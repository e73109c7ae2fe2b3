/*
 * Keeps a process-wide memory cache of chat message senders, keyed by user id, and answers lookups
 * through callbacks. get first registers the caller's callback in callbackMap, then resolves the
 * member from memory, a built-in customer-service entry, a local database task, or the network, in
 * that order. callbackAll hands each result to every callback waiting on that user and stores the
 * result in memberCache. pendingUserIds lets only one database-then-network lookup run per user at
 * a time. A mark name saved for a target replaces the nickname in the copy given to callbacks with
 * that target, and once the cache reaches 500 entries those idle over five minutes are trimmed.
 */
package cn.lorlarix.platform.im.task;

import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.ChatConfig;
import cn.lorlarix.platform.im.model.GroupMemberUserList;
import cn.lorlarix.platform.im.model.db.GroupMarkName;
import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.sdk.DbManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.ConstantChat;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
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
 * 会话消息中发送者信息缓存
 */
public class ChatMemberCache {

    /**
     * Created lazily by getInstance; the static saveMarkName also reaches the cache through it.
     */
    private static ChatMemberCache instance;


    /**
     * Monitor held by recycle and update while they change memberCache.
     */
    private final Object lock = new Object();
    /**
     * Maps user id to member. Every insert goes through add, which stamps the lastUseTime that the
     * size check reads.
     */
    private Map<String, GroupMember> memberCache;
    /**
     * Keys are the length of userId, a colon, then userId and targetId joined together. For
     * example, user "12" with target "g3" gives "2:12g3", and a null target gives "2:12null".
     */
    private Map<String, ChatMemberCacheCallback> callbackMap;
    /**
     * User ids with a database or network lookup in flight. A get for one of these ids only
     * registers its callback and waits for that lookup to reach callbackAll.
     */
    private ArrayList<String> pendingUserIds;

    private ChatMemberCache() {
        memberCache = new HashMap<>();
        callbackMap = new HashMap<>();
        pendingUserIds = new ArrayList<>();
    }

    public static ChatMemberCache getInstance() {
        if (instance == null) {
            instance = new ChatMemberCache();
        }
        return instance;
    }

    /**
     * Always deletes the stored row for this member and target first, then saves only a non-empty
     * name, so an empty name removes the mark. Either way the cached member is evicted so the
     * next get reloads it. A DbException skips the cache step.
     */
    public static void saveMarkName(GroupMarkName markName) {
        if (markName != null) {
            try {
                DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
                // Rows are matched on both member_id and target_id, so marks for the same member
                // under other targets stay.
                db.delete(GroupMarkName.class, WhereBuilder.b("member_id", "=", markName.getMemberId()).and("target_id", "=", markName.getTargetID()));
                if (!TextUtils.isEmpty(markName.getMarkName())) {
                    db.save(markName);
                }
                if (!TextUtils.isEmpty(markName.getMarkName())) {
                    // 设置备注名
                    GroupMember member = getInstance().memberCache.get(markName.getMemberId());
                    if (member != null) {
                        getInstance().memberCache.remove(markName.getMemberId());
                    }
                } else {
                    // 取消备注名
                    getInstance().memberCache.remove(markName.getMemberId());
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stamps the current time before storing, so a member answered again from the cache counts as
     * freshly used and survives the next trim. The size check runs after the insert, so the new
     * entry is never old enough to be removed by it.
     */
    private void add(GroupMember member) {
        if (member != null) {
            member.setLastUseTime(System.currentTimeMillis());
            memberCache.put(member.getId(), member);
            checkMapSize();
        }
    }

    /**
     * Empties only the member map. callbackMap and pendingUserIds keep their entries, so lookups
     * in flight still answer their callbacks and refill the cache.
     */
    public void recycle() {
        if (memberCache != null) {
            synchronized (lock) {
                memberCache.clear();
            }
        }
    }

    /**
     * Replaces the memory entry and queues a database save, so later database lookups also find
     * this member.
     */
    public void update(GroupMember member) {
        if (member != null) {
            synchronized (lock) {
                add(member);
                requestSaveOrUpdateMemberDb(member);
            }
        }
    }

    /**
     * Lookup order: memory cache, then the customer-service placeholder, then the local DB, then
     * the network. The callback is registered first, so a lookup started by an earlier call can
     * answer it. An empty userId or a null callback is ignored. A later callback for the same
     * user and target pair replaces the earlier one.
     */
    public void get(final String userId, final ChatMemberCacheCallback callback, final PageFragment page) {
        if (!TextUtils.isEmpty(userId) && callback != null) {
            // Registering before any lookup lets callbackAll find this callback, including when
            // the member is already cached and is answered at once below.
            addCallbackMap(userId, callback);
            GroupMember dbMember = memberCache.get(userId);
            if (dbMember != null) {
                callbackAll(dbMember);
            } else if (userId.equals(ConstantChat.getCustomerServiceId())) {
                GroupMember member = new GroupMember();
                member.setId(userId);
                member.setNickName(ConstantChat.RELEASE_CUSTOMER_SERVICE_NAME);
                member.setPhotoResId(R.drawable.ic_customer_service);
                callbackAll(member);
            } else if (!pendingUserIds.contains(userId)) {
                // 先查本地数据库，查不到再请求网络
                final ChatMemberCacheCallback subCallback = new ChatMemberCacheCallback() {
                    boolean firstTry = true;

                    @Override
                    public void onComplete(GroupMember member) {
                        if (member != null) {
                            // A found member is handed out and its pending mark cleared before the
                            // branch below, for the database result and the network result alike.
                            callbackAll(member);
                            pendingUserIds.remove(userId);
                        }
                        if (firstTry) {
                            if (member == null) {
                                firstTry = false;
                                requestMemberList(userId, this, page);
                            }
                        } else {
                            if (member != null) {
                                // Only a network result is written to the database; a database hit
                                // needs no save.
                                requestSaveOrUpdateMemberDb(member);
                            } else {
                                // callbackAll returns at once for null, so after both lookups
                                // miss, the waiting callbacks are dropped from callbackMap and
                                // the pending mark is cleared.
                                callbackAll(null);
                                removeCallbacks(userId);
                                pendingUserIds.remove(userId);
                            }
                        }
                    }
                };
                // Marked pending before the database query is sent, so a second get that arrives
                // meanwhile takes none of the branches above and only waits.
                pendingUserIds.add(userId);
                getGroupMemberFromDb(userId, subCallback, page);
            }
        }
    }

    private boolean isContainsCallback(String userId, ChatMemberCacheCallback callback) {
        return callbackMap.containsKey(getCallbackKey(userId, callback.getTargetID()));
    }

    private void addCallbackMap(String userId, ChatMemberCacheCallback callback) {
        // Because the key includes the target, the same user can wait under several targets at
        // once, and each callback gets its own nickname treatment.
        callbackMap.put(getCallbackKey(userId, callback.getTargetID()), callback);
    }

    private String getCallbackKey(String userId, String targetID) {
        return userId.length() + ":" + userId + targetID;
    }

    /**
     * Drops every waiting callback for this user, whatever its target, by rebuilding each entry's
     * key from that entry's own targetId and comparing.
     */
    private synchronized void removeCallbacks(String userId) {
        List<String> keys = new ArrayList<String>();
        for (Map.Entry<String, ChatMemberCacheCallback> entry : callbackMap.entrySet()) {
            if (isThisKey(entry.getKey(), userId, entry.getValue().getTargetID())) {
                keys.add(entry.getKey());
            }
        }
        // Keys are removed after the loop because removing from a HashMap while iterating its
        // entrySet throws ConcurrentModificationException.
        for (int i = 0; i < keys.size(); i++) {
            callbackMap.remove(keys.get(i));
        }
    }

    private boolean isThisKey(String key, String userId, String targetID) {
        return key.equals(getCallbackKey(userId, targetID));
    }

    /**
     * Returns at once for a null member or a member with an empty id. Otherwise it caches the
     * member and answers each callback waiting on that id.
     */
    private synchronized void callbackAll(GroupMember member) {
        if (member != null && !TextUtils.isEmpty(member.getId())) {
            add(member);
            if (callbackMap != null) {
                String userId = member.getId();
                // A key built from userId and an empty targetId comes from a callback whose
                // targetId is the empty string. It is answered and removed here so the scan below
                // does not call it a second time.
                String bareKey = getCallbackKey(userId, "");
                if (callbackMap.containsKey(bareKey)) {
                    ChatMemberCacheCallback cacheCallback = callbackMap.get(bareKey);
                    callback(member, cacheCallback);
                    callbackMap.remove(bareKey);
                }
                // Each matching callback is answered once while its key is collected, and the keys
                // are removed after the scan, as in removeCallbacks.
                List<String> keys = new ArrayList<String>();
                for (Map.Entry<String, ChatMemberCacheCallback> entry : callbackMap.entrySet()) {
                    ChatMemberCacheCallback cacheCallback = entry.getValue();
                    if (isThisKey(entry.getKey(), userId, cacheCallback.getTargetID())) {
                        callback(member, cacheCallback);
                        keys.add(entry.getKey());
                    }
                }
                for (int i = 0; i < keys.size(); i++) {
                    callbackMap.remove(keys.get(i));
                }
            }
        }
    }

    /**
     * A callback with no target gets the shared cached instance. A callback with a target gets
     * filterGroupMember's result, which may be a renamed copy.
     */
    private void callback(GroupMember member, ChatMemberCacheCallback callback) {
        callback.onComplete(!TextUtils.isEmpty(callback.getTargetID()) ? filterGroupMember(member, callback.getTargetID()) : member);
    }

    private void getGroupMemberFromDb(final String userId, final ChatMemberCacheCallback callback, final PageFragment page) {
        // The member id goes in as a one-item list under key_ids, and the result is read from
        // data. DBGetMemberListTask in this package reads and writes these same keys.
        TaskMessage message = new TaskMessage("chat/db_get_member_list");
        Bundle bundle = message.getInParams();
        ArrayList<String> idsMember = new ArrayList<String>();
        idsMember.add(userId);
        bundle.putStringArrayList("key_ids", idsMember);
        message.setCallback(new TaskCallback() {

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Errors are reported as a null result so the lookup chain still moves on to the
                // network.
                callback.onComplete(null);
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (msg != null) {
                    ArrayList<GroupMember> data = msg.getOutParams().getParcelableArrayList("data");
                    // Only the first row is used, since one id was asked for. An empty list is
                    // reported as null, so the caller falls through to the network request.
                    if (data != null && data.size() > 0) {
                        callback.onComplete(data.get(0));
                    } else {
                        callback.onComplete(null);
                    }
                }
            }
        });
        // 最后执行
        message.send();
    }

    private void requestMemberList(final String userId, final ChatMemberCacheCallback callback, final PageFragment page) {
        // Asks for the same single id. An error and an empty result list both complete with null.
        GroupMemberUserList.Request request = new GroupMemberUserList.Request();
        ArrayList<String> idsMember = new ArrayList<String>();
        idsMember.add(userId);
        request.setUsers(idsMember);
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupMemberUserList.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                callback.onComplete(null);
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                if (msg == null) {
                    callback.onComplete(null);
                } else {
                    GroupMemberUserList.Response response = (GroupMemberUserList.Response) msg.getResponseBody();
                    List<GroupMember> list = response.getData().getResult();
                    if (list != null && !list.isEmpty()) {
                        callback.onComplete(list.get(0));
                    } else {
                        callback.onComplete(null);
                    }
                }
            }
        });
        // 最后执行
        message.send();
    }

    /**
     * The save is not waited on; the callback only passes onFinished up to the base class.
     */
    private void requestSaveOrUpdateMemberDb(GroupMember member) {
        TaskMessage message = new TaskMessage("chat/db_save_member_list");
        Bundle bundle = message.getInParams();
        ArrayList<GroupMember> groupMembers = new ArrayList<GroupMember>();
        groupMembers.add(member);
        // Wrapped in a one-item list under key_data, the key DBSaveMemberListTask reads before
        // writing each row.
        bundle.putParcelableArrayList("key_data", groupMembers);
        message.setCallback(new TaskCallback() {

            @Override
            public void onFinished() {
                super.onFinished();
            }

        });
        // 最后执行
        message.send();
    }

    /**
     * Clones before renaming so the instance held in memberCache keeps its own nickname for
     * callbacks under other targets. With no mark name for this target, the original instance is
     * returned.
     */
    private GroupMember filterGroupMember(GroupMember member, String groupId) {
        if (member != null && !TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(member.getId())) {
            // Reads the database on the calling thread, once for each targeted callback answered.
            String name = getMarkName(member.getId(), groupId);
            if (name != null) {
                GroupMember cloneMember = Utils.cloneObject(member);
                cloneMember.setNickName(name);
                member = cloneMember;
            }
        }
        return member;
    }

    /**
     * Returns null for an empty userId, when no row matches both member_id and target_id, and when
     * the query throws a DbException.
     */
    public String getMarkName(String userId, String targetId) {
        if (!TextUtils.isEmpty(userId)) {
            DbManager db = Sdk.getDb(ChatConfig.DB_CONFIG);
            GroupMarkName markName;
            try {
                markName = db.selector(GroupMarkName.class).where("member_id", "=", userId).and("target_id", "=", targetId).findFirst();
                if (markName != null) {
                    return markName.getMarkName();
                } else {
                    return null;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 缓存达到500条时，移除长时间未使用的成员
     */
    private void checkMapSize() {
        if (memberCache != null && !memberCache.isEmpty()) {
            // Example: with 500 entries and now at 1,000,000 ms, an entry last used at 600,000 ms
            // has been idle 400,000 ms and goes, while one used at 750,000 ms stays. If no entry
            // is idle that long, all entries are kept and the map can grow past 500.
            if (memberCache.size() >= 500) {
                long currTime = System.currentTimeMillis();
                List<String> keys = new ArrayList<String>();
                for (Map.Entry<String, GroupMember> entry : memberCache.entrySet()) {
                    if (canRemove(currTime, entry.getValue().getLastUseTime())) {
                        keys.add(entry.getKey());
                    }
                }
                for (int i = 0; i < keys.size(); i++) {
                    memberCache.remove(keys.get(i));
                }
            }
        }
    }

    /**
     * 缓存5分钟
     *
     * @param currentTime
     * @param lastTime
     * @return
     */
    private boolean canRemove(long currentTime, long lastTime) {
        // The comparison is strictly greater, so an entry idle exactly 300,000 ms is kept.
        return (currentTime - lastTime) > 300000L;
    }


    /**
     * A class rather than an interface, so callers override only onComplete. Set targetId before
     * passing the callback to get, because the callbackMap key and the mark-name lookup both read
     * it. Callbacks passed to get are only ever called with a non-null member; when nothing is
     * found they are dropped without a call.
     */
    public static class ChatMemberCacheCallback {

        private String targetId;

        public ChatMemberCacheCallback() {
        }

        public void onComplete(GroupMember member) {
        }

        public String getTargetID() {
            return targetId;
        }

        public void setTargetID(String targetID) {
            this.targetId = targetID;
        }
    }

}
