/*
 * Part of the local replacement server (see LocalServer): chat, groups and the message centre.
 * - The IM transport the Rong IM stand-in (stubs/java/io/rong/imlib/RongIMClient) talks to:
 *   im/connect, im/send, im/pull, im/upload (plain JSON, no envelope), and its token
 *   (im/model/GetIMToken), which reads "<key>@<this server's base URL>".
 * - Groups (im/model/Group*, AcquaintanceListParams, GroupSearchParams, CommunityGroupsParams,
 *   NearbyGroupParams, NicksFindByGroupId, GroupUpdateNick ...), contacts (ContracterSave), the word
 *   check (GeneralVerifyWord), the property office messages (MessageList, MessageListGetNew).
 * - The message centre (msg/model/*) and the personal centre (PersonalCenter).
 *
 * Tables: "imTokens" {token, userId}; "imMessages" {seq, uid, type, sender, target, objectName,
 * content, sentTime}; "imCursors" {userId, seq} (the last message handed to a user); "groups"
 * {groupId, groupName, groupIntro, groupLogo, tags, createrId, commId, commName, createTime};
 * "groupMembers" {groupId, userId, nick, nickTime, joinTime}; "groupApplies" {applyId, groupId,
 * userId, reason, status 0 open / 1 accepted / 2 refused}; "groupInvites" {applyId, groupId,
 * inviterId, userId, status}; "contacts" {userId, contractId, time}; "messages" {messageID,
 * userId, msgType, title, content, photoUrl, params, createTime, isRead, srcPost, imgUrl} (also
 * added by follows and replies); seeded "groupTags" {tagName}, "groupSearchTags" {text, recommend,
 * image}, "sensitiveWords" {word}, "offices" {id, commId, name, headImg, homePageUrl} and
 * "officeMessages" {id, officeId, content, pics, time}.
 * Read from other areas: "users", "communities", "follows" {uid, followUid}, "posts" and "replies"
 * {uid, deleted}.
 */
package cn.lorlarix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ImHandlers implements LocalServer.Area {

    /** The group home page shows its empty state for this code. */
    static final int CODE_NO_GROUP = 10;
    /** The invite page names an invitation still open for this code. */
    static final int CODE_INVITE_OPEN = 17;
    static final int CODE_NO_USER = 3001;
    static final int CODE_NOT_OWNER = 3002;
    static final int CODE_NOT_MEMBER = 3003;
    static final int CODE_NAME_TAKEN = 3004;
    static final int CODE_GROUP_FULL = 3005;
    static final int CODE_CREATE_LIMIT = 3006;
    static final int CODE_BAD_WORD = 3007;
    static final int CODE_MISSING = 3008;
    static final int CODE_HANDLED = 3009;

    static final int MAX_MEMBERS = 100;
    static final int CREATE_LIMIT = 5;
    /** Groups shown per community in the nearby list. */
    static final int NEARBY_GROUPS_SHOWN = 3;
    /** Member avatars shown on the group home page. */
    static final int HOME_PHOTOS = 6;

    @Override
    public void register(LocalServer s) {
        registerTransport(s);
        registerGroups(s);
        registerMembers(s);
        registerSearch(s);
        registerMessages(s);
    }

    // ------------------------------------------------------------------ IM transport

    private void registerTransport(LocalServer s) {
        s.on("lorlarixWeb/im/getIMToken", req -> {
            JSONObject user = StartHandlers.caller(req);
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "请先登录");
            }
            JSONObject row = new JSONObject();
            row.put("token", UUID.randomUUID().toString().replace("-", "") + "@" + req.baseUrl());
            row.put("userId", user.getString("userId"));
            req.store().table("imTokens").add(row);
            JSONObject data = new JSONObject();
            data.put("imToken", row.getString("token"));
            return Reply.ok(data);
        });

        s.on("im/connect", req -> {
            String userId = imUser(req);
            JSONObject o = new JSONObject();
            o.put("code", userId == null ? 401 : 200);
            o.put("userId", userId);
            return Reply.json(o);
        });

        // {token, type, target, objectName, content} -> {code, uid, sentTime}; a group message needs a member
        s.on("im/send", req -> {
            String userId = imUser(req);
            if (userId == null) {
                return imError(401, "RC_CONN_USER_OR_PASSWD_ERROR");
            }
            String type = req.param("type", "");
            String target = req.param("target", "");
            if (target.isEmpty() || req.param("objectName") == null || req.param("content") == null) {
                return imError(400, "UNKNOWN");
            }
            if ("GROUP".equals(type) && member(req.store(), target, userId) == null) {
                return imError(403, "NOT_IN_GROUP");
            }
            List<JSONObject> messages = req.store().table("imMessages");
            JSONObject row = new JSONObject();
            synchronized (messages) {
                row.put("seq", messages.size() + 1);
                row.put("uid", req.store().newId());
                row.put("type", type);
                row.put("sender", userId);
                row.put("target", target);
                row.put("objectName", req.param("objectName"));
                row.put("content", req.param("content"));
                row.put("sentTime", System.currentTimeMillis());
                messages.add(row);
            }
            JSONObject o = new JSONObject();
            o.put("code", 200);
            o.put("uid", row.getString("uid"));
            o.put("sentTime", row.getLongValue("sentTime"));
            return Reply.json(o);
        });

        // {token, after} -> the user's messages after seq "after"; "fresh" marks those not handed over before
        s.on("im/pull", req -> {
            String userId = imUser(req);
            if (userId == null) {
                return imError(401, "RC_CONN_USER_OR_PASSWD_ERROR");
            }
            long after = req.longParam("after", 0);
            JSONObject cursor = req.store().find("imCursors", "userId", userId);
            if (cursor == null) {
                cursor = new JSONObject();
                cursor.put("userId", userId);
                cursor.put("seq", 0L);
                req.store().table("imCursors").add(cursor);
            }
            long handed = cursor.getLongValue("seq");
            JSONArray list = new JSONArray();
            for (JSONObject m : new ArrayList<>(req.store().table("imMessages"))) {
                long seq = m.getLongValue("seq");
                if (seq > after && visible(req.store(), m, userId)) {
                    JSONObject item = m.clone();
                    item.put("fresh", seq > handed);
                    list.add(item);
                    cursor.put("seq", Math.max(cursor.getLongValue("seq"), seq));
                }
            }
            JSONObject o = new JSONObject();
            o.put("code", 200);
            o.put("messages", list);
            return Reply.json(o);
        });

        // ?token= with the picture as the body -> {code, url}
        s.on("im/upload", req -> {
            if (imUser(req) == null) {
                return imError(401, "RC_CONN_USER_OR_PASSWD_ERROR");
            }
            byte[] body = req.body();
            if (body.length == 0) {
                return imError(400, "UNKNOWN");
            }
            boolean png = body.length > 4 && (body[0] & 0xff) == 0x89 && body[1] == 'P';
            String key = "im/file/" + req.store().newId() + (png ? ".png" : ".jpg");
            req.store().putFile(key, body, png ? "image/png" : "image/jpeg");
            JSONObject o = new JSONObject();
            o.put("code", 200);
            o.put("url", req.store().fileUrl(key));
            return Reply.json(o);
        });
    }

    private static String imUser(Req req) {
        JSONObject row = req.store().find("imTokens", "token", req.param("token", ""));
        return row == null ? null : row.getString("userId");
    }

    private static Reply imError(int code, String error) {
        JSONObject o = new JSONObject();
        o.put("code", code);
        o.put("error", error);
        return Reply.json(o);
    }

    /** The user's own messages, those sent to the user, and group messages since the user joined. */
    private static boolean visible(Store store, JSONObject m, String userId) {
        if (userId.equals(m.getString("sender"))) {
            return true;
        }
        if ("GROUP".equals(m.getString("type"))) {
            JSONObject member = member(store, m.getString("target"), userId);
            return member != null && member.getLongValue("joinTime") <= m.getLongValue("sentTime");
        }
        return userId.equals(m.getString("target"));
    }

    // ------------------------------------------------------------------ groups

    private void registerGroups(LocalServer s) {
        s.on("lorlarixWeb/group/contract/tagList", req -> {
            JSONObject data = new JSONObject();
            data.put("result", new JSONArray(new ArrayList<Object>(req.store().table("groupTags"))));
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/group/contract/checkName", req -> {
            JSONObject user = StartHandlers.caller(req);
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "请先登录");
            }
            String problem = nameProblem(req.store(), req.param("groupName", "").trim(), user.getString("commId"), null);
            return problem == null ? Reply.ok(null) : Reply.refuse(problem.startsWith("该") ? CODE_NAME_TAKEN : CODE_BAD_WORD, problem);
        });

        s.on("lorlarixWeb/group/contract/checkCreateGroup", req -> {
            JSONObject user = StartHandlers.caller(req);
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "请先登录");
            }
            String refused = createRefused(req.store(), user);
            return refused == null ? Reply.ok(null) : Reply.refuse(CODE_CREATE_LIMIT, refused);
        });

        s.on("lorlarixWeb/group/contract/create/v1", req -> {
            JSONObject user = StartHandlers.caller(req);
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "请先登录");
            }
            String refused = createRefused(req.store(), user);
            if (refused != null) {
                return Reply.refuse(CODE_CREATE_LIMIT, refused);
            }
            String name = req.param("groupName", "").trim();
            String problem = nameProblem(req.store(), name, user.getString("commId"), null);
            if (problem != null) {
                return Reply.refuse(problem.startsWith("该") ? CODE_NAME_TAKEN : CODE_BAD_WORD, problem);
            }
            String intro = req.param("groupIntro", "").trim();
            JSONArray tags = list(req.param("groupTag"));
            String logo = imageUrl(req.param("image"));
            if (intro.isEmpty() || tags.isEmpty() || logo == null) {
                return Reply.refuse(CODE_MISSING, "请填写完整的群信息");
            }
            if (badWord(req.store(), intro + " " + tags.toJSONString()) != null) {
                return Reply.refuse(CODE_BAD_WORD, "群信息含有不合适的内容");
            }
            JSONObject group = new JSONObject();
            group.put("groupName", name);
            group.put("groupIntro", intro);
            group.put("groupLogo", logo);
            group.put("tags", tags);
            group.put("createrId", user.getString("userId"));
            group.put("commId", user.getString("commId"));
            group.put("commName", user.getString("commName"));
            group.put("createTime", System.currentTimeMillis());
            req.store().insert("groups", "groupId", group);
            addMember(req.store(), group.getString("groupId"), user.getString("userId"));
            JSONObject data = new JSONObject();
            data.put("groupId", group.getString("groupId"));
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/group/contract/getGroupInfo", req -> {
            JSONObject group = req.store().find("groups", "groupId", req.param("groupId", ""));
            if (group == null) {
                return Reply.refuse(CODE_NO_GROUP, "该群已解散");
            }
            String userId = req.userId();
            List<JSONObject> members = members(req.store(), group.getString("groupId"));
            JSONObject owner = user(req.store(), group.getString("createrId"));
            JSONObject ownerMember = member(req.store(), group.getString("groupId"), group.getString("createrId"));
            JSONObject info = new JSONObject();
            info.put("groupName", group.getString("groupName"));
            info.put("groupLogo", group.getString("groupLogo"));
            info.put("groupIntro", group.getString("groupIntro"));
            info.put("tags", group.getJSONArray("tags"));
            info.put("groupNumber", members.size());
            info.put("groupLeftNum", MAX_MEMBERS - members.size());
            JSONArray photos = new JSONArray();
            for (JSONObject m : members) {
                JSONObject u = user(req.store(), m.getString("userId"));
                if (u != null && photos.size() < HOME_PHOTOS) {
                    photos.add(u.getString("photoUrl"));
                }
            }
            info.put("photoList", photos);
            info.put("groupCreaterId", group.getString("createrId"));
            info.put("groupCreaterName", owner == null ? "" : owner.getString("nickName"));
            info.put("groupCreaterNickName", ownerMember == null ? "" : ownerMember.getString("nick"));
            info.put("groupCreaterCommName", owner == null ? "" : owner.getString("commName"));
            info.put("groupCreaterPhoto", owner == null ? "" : owner.getString("photoUrl"));
            info.put("commName", group.getString("commName"));
            JSONObject rbac = new JSONObject();
            rbac.put("shareStatus", 1);
            rbac.put("isInGroup", userId != null && member(req.store(), group.getString("groupId"), userId) != null ? 1 : 0);
            rbac.put("applyStatus", openApply(req.store(), group.getString("groupId"), userId) != null ? 1 : 0);
            JSONObject data = new JSONObject();
            data.put("group", info);
            data.put("rbac", rbac);
            return Reply.ok(data);
        });

        // the owner changes what is sent: name, intro, tags, cover
        s.on("lorlarixWeb/group/contract/update", req -> {
            JSONObject group = req.store().find("groups", "groupId", req.param("groupId", ""));
            if (group == null) {
                return Reply.refuse(CODE_NO_GROUP, "该群已解散");
            }
            if (!String.valueOf(req.userId()).equals(group.getString("createrId"))) {
                return Reply.refuse(CODE_NOT_OWNER, "只有群主可以修改群资料");
            }
            String name = req.param("groupName", "").trim();
            if (!name.isEmpty() && !name.equals(group.getString("groupName"))) {
                String problem = nameProblem(req.store(), name, group.getString("commId"), group.getString("groupId"));
                if (problem != null) {
                    return Reply.refuse(problem.startsWith("该") ? CODE_NAME_TAKEN : CODE_BAD_WORD, problem);
                }
            }
            String intro = req.param("groupIntro", "").trim();
            JSONArray tags = list(req.param("groupTag"));
            if (badWord(req.store(), intro + " " + tags.toJSONString()) != null) {
                return Reply.refuse(CODE_BAD_WORD, "群信息含有不合适的内容");
            }
            if (!name.isEmpty()) {
                group.put("groupName", name);
            }
            if (!intro.isEmpty()) {
                group.put("groupIntro", intro);
            }
            if (!tags.isEmpty()) {
                group.put("tags", tags);
            }
            String logo = imageUrl(req.param("image"));
            if (logo != null) {
                group.put("groupLogo", logo);
            }
            return Reply.ok(null);
        });

        s.on("lorlarixWeb/group/contract/settingInfo", req -> {
            JSONObject group = req.store().find("groups", "groupId", req.param("groupId", ""));
            if (group == null) {
                return Reply.refuse(CODE_NO_GROUP, "该群已解散");
            }
            String userId = req.userId();
            if (userId == null || member(req.store(), group.getString("groupId"), userId) == null) {
                return Reply.refuse(CODE_NOT_MEMBER, "你已不在该群中");
            }
            boolean owner = userId.equals(group.getString("createrId"));
            JSONObject info = new JSONObject();
            info.put("commName", group.getString("commName"));
            info.put("groupName", group.getString("groupName"));
            info.put("groupIntro", group.getString("groupIntro"));
            info.put("groupLogo", group.getString("groupLogo"));
            info.put("tagList", group.getJSONArray("tags"));
            JSONObject rbac = new JSONObject();
            rbac.put("canInvited", 1);
            rbac.put("canKilled", owner ? 1 : 0);
            rbac.put("canChanged", owner ? 1 : 0);
            rbac.put("canDismissed", owner ? 1 : 0);
            JSONObject data = new JSONObject();
            data.put("group", info);
            data.put("rbac", rbac);
            return Reply.ok(data);
        });

        // status 10: the group is gone, 1: the caller is not in it, 0: the caller may chat
        s.on("lorlarixWeb/group/contract/checkGroupInfo", req -> {
            JSONObject group = req.store().find("groups", "groupId", req.param("groupId", ""));
            String userId = req.userId();
            JSONObject data = new JSONObject();
            data.put("status", group == null ? 10 : userId == null || member(req.store(), group.getString("groupId"), userId) == null ? 1 : 0);
            return Reply.ok(data);
        });

        // the caller's groups, for the IM client's group sync
        s.on("lorlarixWeb/group/contract/joinGroupList", req -> {
            String userId = req.userId();
            JSONArray list = new JSONArray();
            for (JSONObject group : groupsOf(req.store(), userId)) {
                JSONObject item = new JSONObject();
                item.put("groupId", group.getString("groupId"));
                item.put("groupName", group.getString("groupName"));
                item.put("groupLogo", group.getString("groupLogo"));
                item.put("commName", group.getString("commName"));
                item.put("commid", group.getString("commId"));
                list.add(item);
            }
            JSONObject data = new JSONObject();
            data.put("group", list);
            return Reply.ok(data);
        });

        // a user's groups (userId, else the caller): type 0 created, type 1 joined
        s.on("lorlarixWeb/group/contract/joinUserGroupList/v3", req -> {
            String userId = req.param("userId", "");
            if (userId.isEmpty()) {
                userId = req.userId();
            }
            JSONArray created = new JSONArray();
            JSONArray joined = new JSONArray();
            for (JSONObject group : groupsOf(req.store(), userId)) {
                JSONObject item = groupItem(req.store(), group, req.userId());
                (userId.equals(group.getString("createrId")) ? created : joined).add(item);
            }
            JSONArray parts = new JSONArray();
            parts.add(part(0, created));
            parts.add(part(1, joined));
            JSONObject data = new JSONObject();
            data.put("group", parts);
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/group/contract/dismissGroup", req -> {
            JSONObject group = req.store().find("groups", "groupId", req.param("groupId", ""));
            if (group == null) {
                return Reply.refuse(CODE_NO_GROUP, "该群已解散");
            }
            if (!String.valueOf(req.userId()).equals(group.getString("createrId"))) {
                return Reply.refuse(CODE_NOT_OWNER, "只有群主可以解散该群");
            }
            String groupId = group.getString("groupId");
            for (JSONObject m : members(req.store(), groupId)) {
                if (!m.getString("userId").equals(group.getString("createrId"))) {
                    notice(req.store(), m.getString("userId"), 14, group.getString("groupName"), "该群已被群主解散",
                            group.getString("groupLogo"), groupParams(group));
                }
            }
            req.store().remove("groupMembers", "groupId", groupId);
            req.store().remove("groupApplies", "groupId", groupId);
            req.store().remove("groupInvites", "groupId", groupId);
            req.store().remove("groups", "groupId", groupId);
            return Reply.ok(null);
        });
    }

    private static JSONObject part(int type, JSONArray groups) {
        JSONObject part = new JSONObject();
        part.put("type", type);
        part.put("count", groups.size());
        part.put("groupList", groups);
        return part;
    }

    /** A group as a list item (GroupContractLbsCommid.Response.Item). */
    private static JSONObject groupItem(Store store, JSONObject group, String viewerId) {
        JSONObject owner = user(store, group.getString("createrId"));
        JSONObject item = new JSONObject();
        item.put("groupId", group.getString("groupId"));
        item.put("groupName", group.getString("groupName"));
        item.put("photoUrl", group.getString("groupLogo"));
        item.put("groupIntro", group.getString("groupIntro"));
        item.put("tags", group.getJSONArray("tags"));
        item.put("memberNum", members(store, group.getString("groupId")).size());
        item.put("commid", group.getString("commId"));
        item.put("commName", group.getString("commName"));
        item.put("createrUserId", group.getString("createrId"));
        item.put("createrNickName", owner == null ? "" : owner.getString("nickName"));
        item.put("isInGroup", viewerId != null && member(store, group.getString("groupId"), viewerId) != null ? 1 : 0);
        return item;
    }

    private static String createRefused(Store store, JSONObject user) {
        if (user.getString("commId") == null || user.getString("commId").isEmpty()) {
            return "加入小区后才能创建群组";
        }
        if (store.findAll("groups", "createrId", user.getString("userId")).size() >= CREATE_LIMIT) {
            return "每人最多创建" + CREATE_LIMIT + "个群组";
        }
        return null;
    }

    /** Why a name cannot be used in a community (texts starting with "该" mean taken), or null. */
    private static String nameProblem(Store store, String name, String commId, String exceptGroupId) {
        if (name.isEmpty()) {
            return "请填写群名称";
        }
        if (name.length() > 8) {
            return "群名称最多8个字";
        }
        if (badWord(store, name) != null) {
            return "群名称含有不合适的内容";
        }
        for (JSONObject g : store.findAll("groups", "groupName", name)) {
            if (String.valueOf(g.getString("commId")).equals(String.valueOf(commId)) && !g.getString("groupId").equals(exceptGroupId)) {
                return "该群名称已被使用";
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ members

    private void registerMembers(LocalServer s) {
        s.on("lorlarixWeb/group/member/applyGroup/v2", req -> {
            JSONObject user = StartHandlers.caller(req);
            JSONObject group = req.store().find("groups", "groupId", req.param("groupId", ""));
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "请先登录");
            }
            if (group == null) {
                return Reply.refuse(CODE_NO_GROUP, "该群已解散");
            }
            String groupId = group.getString("groupId");
            JSONObject data = new JSONObject();
            if (member(req.store(), groupId, user.getString("userId")) != null) {
                data.put("isInGroup", 1);
                return Reply.ok(data);
            }
            if (members(req.store(), groupId).size() >= MAX_MEMBERS) {
                return Reply.refuse(CODE_GROUP_FULL, "这个群已经满了");
            }
            String reason = req.param("reason", "").trim();
            JSONObject apply = openApply(req.store(), groupId, user.getString("userId"));
            if (apply == null) {
                apply = new JSONObject();
                apply.put("groupId", groupId);
                apply.put("userId", user.getString("userId"));
                apply.put("status", 0);
                req.store().insert("groupApplies", "applyId", apply);
            }
            apply.put("reason", reason);
            JSONObject params = groupParams(group);
            putUser(params, user);
            params.put("applyId", apply.getString("applyId"));
            params.put("reason", reason);
            params.put("content", reason);
            notice(req.store(), group.getString("createrId"), 11, user.getString("nickName"),
                    "申请加入群 " + group.getString("groupName") + (reason.isEmpty() ? "" : "：" + reason),
                    user.getString("photoUrl"), params);
            data.put("isInGroup", 0);
            return Reply.ok(data);
        });

        // the owner answers a join request: resultType 0 accepts, 1 refuses
        s.on("lorlarixWeb/group/member/replyGroup", req -> {
            JSONObject group = req.store().find("groups", "groupId", req.param("groupId", ""));
            if (group == null) {
                return Reply.refuse(CODE_NO_GROUP, "该群已解散");
            }
            if (!String.valueOf(req.userId()).equals(group.getString("createrId"))) {
                return Reply.refuse(CODE_NOT_OWNER, "只有群主可以处理入群申请");
            }
            JSONObject apply = req.store().find("groupApplies", "applyId", req.param("applyId", ""));
            if (apply == null || !apply.getString("groupId").equals(group.getString("groupId"))
                    || !apply.getString("userId").equals(req.param("applyUserId", apply.getString("userId")))) {
                return Reply.refuse(CODE_MISSING, "申请不存在");
            }
            if (apply.getIntValue("status") != 0) {
                return Reply.refuse(CODE_HANDLED, "该申请已经处理过了");
            }
            boolean accept = "0".equals(req.param("resultType"));
            String groupId = group.getString("groupId");
            if (accept && member(req.store(), groupId, apply.getString("userId")) == null) {
                if (members(req.store(), groupId).size() >= MAX_MEMBERS) {
                    return Reply.refuse(CODE_GROUP_FULL, "这个群已经满了");
                }
                addMember(req.store(), groupId, apply.getString("userId"));
            }
            apply.put("status", accept ? 1 : 2);
            notice(req.store(), apply.getString("userId"), accept ? 12 : 13, group.getString("groupName"),
                    accept ? "群主已同意你加入群" : "群主拒绝了你的入群申请", group.getString("groupLogo"), groupParams(group));
            return Reply.ok(null);
        });

        s.on("lorlarixWeb/group/member/inviteMember", req -> {
            JSONObject user = StartHandlers.caller(req);
            JSONObject group = req.store().find("groups", "groupId", req.param("groupId", ""));
            if (group == null) {
                return Reply.refuse(CODE_NO_GROUP, "该群已解散");
            }
            if (user == null || member(req.store(), group.getString("groupId"), user.getString("userId")) == null) {
                return Reply.refuse(CODE_NOT_MEMBER, "你已不在该群中");
            }
            JSONArray ids = list(req.param("inviteIds"));
            if (ids.isEmpty()) {
                return Reply.refuse(CODE_MISSING, "请选择要邀请的邻居");
            }
            String groupId = group.getString("groupId");
            for (Object id : ids) {
                for (JSONObject invite : req.store().findAll("groupInvites", "userId", id)) {
                    if (invite.getString("groupId").equals(groupId) && invite.getIntValue("status") == 0) {
                        return Reply.refuse(CODE_INVITE_OPEN, "对方还没有处理之前的邀请");
                    }
                }
            }
            if (members(req.store(), groupId).size() + ids.size() > MAX_MEMBERS) {
                return Reply.refuse(CODE_GROUP_FULL, "这个群已经满了");
            }
            for (Object id : ids) {
                if (user(req.store(), String.valueOf(id)) == null || member(req.store(), groupId, String.valueOf(id)) != null) {
                    continue;
                }
                JSONObject invite = new JSONObject();
                invite.put("groupId", groupId);
                invite.put("inviterId", user.getString("userId"));
                invite.put("userId", String.valueOf(id));
                invite.put("status", 0);
                req.store().insert("groupInvites", "applyId", invite);
                String content = user.getString("nickName") + " 邀请你加入群 <font color=\"#3f6aa8\">" + group.getString("groupName") + "</font>";
                JSONObject params = groupParams(group);
                putUser(params, user);
                params.put("applyId", invite.getString("applyId"));
                params.put("content", content);
                params.put("processResult", "0");
                notice(req.store(), String.valueOf(id), 18, group.getString("groupName"), content, group.getString("groupLogo"), params);
            }
            return Reply.ok(null);
        });

        // the invitee answers: resultType 0 joins, 1 refuses
        s.on("lorlarixWeb/group/member/replyInviteGroup", req -> {
            JSONObject user = StartHandlers.caller(req);
            JSONObject invite = req.store().find("groupInvites", "applyId", req.param("applyId", ""));
            if (user == null || invite == null || !invite.getString("userId").equals(user.getString("userId"))) {
                return Reply.refuse(CODE_MISSING, "邀请不存在");
            }
            JSONObject group = req.store().find("groups", "groupId", invite.getString("groupId"));
            if (group == null) {
                return Reply.refuse(CODE_NO_GROUP, "该群已解散");
            }
            if (invite.getIntValue("status") != 0) {
                return Reply.refuse(CODE_HANDLED, "该邀请已经处理过了");
            }
            boolean accept = "0".equals(req.param("resultType"));
            String groupId = group.getString("groupId");
            if (accept && member(req.store(), groupId, user.getString("userId")) == null) {
                if (members(req.store(), groupId).size() >= MAX_MEMBERS) {
                    return Reply.refuse(CODE_GROUP_FULL, "这个群已经满了");
                }
                addMember(req.store(), groupId, user.getString("userId"));
            }
            invite.put("status", accept ? 1 : 2);
            // the invitation in the message centre now shows its outcome
            for (JSONObject m : req.store().findAll("messages", "userId", user.getString("userId"))) {
                JSONObject params = JSON.parseObject(m.getString("params"));
                if (m.getIntValue("msgType") == 18 && invite.getString("applyId").equals(params.getString("applyId"))) {
                    params.put("processResult", accept ? "1" : "2");
                    m.put("params", params.toJSONString());
                }
            }
            JSONObject params = groupParams(group);
            putUser(params, user);
            notice(req.store(), invite.getString("inviterId"), accept ? 19 : 20, user.getString("nickName"),
                    user.getString("nickName") + (accept ? " 接受了你的邀请，加入了群 " : " 拒绝了你加入群 ") + group.getString("groupName")
                            + (accept ? "" : " 的邀请"), user.getString("photoUrl"), params);
            return Reply.ok(null);
        });

        s.on("lorlarixWeb/group/member/kickedOut", req -> {
            JSONObject group = req.store().find("groups", "groupId", req.param("groupId", ""));
            if (group == null) {
                return Reply.refuse(CODE_NO_GROUP, "该群已解散");
            }
            if (!String.valueOf(req.userId()).equals(group.getString("createrId"))) {
                return Reply.refuse(CODE_NOT_OWNER, "只有群主可以踢出成员");
            }
            JSONArray ids = list(req.param("userIds"));
            if (ids.isEmpty()) {
                return Reply.refuse(CODE_MISSING, "请选择要踢出的成员");
            }
            for (Object id : ids) {
                if (!String.valueOf(id).equals(group.getString("createrId"))) {
                    removeMember(req.store(), group.getString("groupId"), String.valueOf(id));
                }
            }
            return Reply.ok(null);
        });

        s.on("lorlarixWeb/group/member/quitGroup", req -> {
            JSONObject user = StartHandlers.caller(req);
            JSONObject group = req.store().find("groups", "groupId", req.param("groupId", ""));
            if (group == null) {
                return Reply.refuse(CODE_NO_GROUP, "该群已解散");
            }
            if (user == null || member(req.store(), group.getString("groupId"), user.getString("userId")) == null) {
                return Reply.refuse(CODE_NOT_MEMBER, "你已不在该群中");
            }
            if (user.getString("userId").equals(group.getString("createrId"))) {
                return Reply.refuse(CODE_NOT_OWNER, "群主不能退出，可以解散该群");
            }
            removeMember(req.store(), group.getString("groupId"), user.getString("userId"));
            JSONObject params = groupParams(group);
            putUser(params, user);
            notice(req.store(), group.getString("createrId"), 16, user.getString("nickName"),
                    "已退出群 " + group.getString("groupName"), user.getString("photoUrl"), params);
            return Reply.ok(null);
        });

        s.on("lorlarixWeb/group/member/createrChange", req -> {
            JSONObject group = req.store().find("groups", "groupId", req.param("groupId", ""));
            if (group == null) {
                return Reply.refuse(CODE_NO_GROUP, "该群已解散");
            }
            if (!String.valueOf(req.userId()).equals(group.getString("createrId"))) {
                return Reply.refuse(CODE_NOT_OWNER, "只有群主可以转让群");
            }
            String to = req.param("toUserId", "");
            if (member(req.store(), group.getString("groupId"), to) == null || to.equals(group.getString("createrId"))) {
                return Reply.refuse(CODE_NOT_MEMBER, "请选择一位群成员");
            }
            group.put("createrId", to);
            return Reply.ok(null);
        });

        // the owner apart, then one page of the other members (by joining time)
        s.on("lorlarixWeb/group/member/listGroupMember/v2", req -> {
            JSONObject group = req.store().find("groups", "groupId", req.param("groupId", ""));
            if (group == null) {
                return Reply.refuse(CODE_NO_GROUP, "该群已解散");
            }
            String groupId = group.getString("groupId");
            List<JSONObject> others = new ArrayList<>();
            for (JSONObject m : members(req.store(), groupId)) {
                if (!m.getString("userId").equals(group.getString("createrId"))) {
                    others.add(memberInfo(req.store(), m.getString("userId"), m));
                }
            }
            int pageNum = req.intParam("pageNum", 1);
            int pageSize = "true".equals(req.param("isAll")) ? Integer.MAX_VALUE : req.intParam("pageSize", 20);
            JSONObject result = new JSONObject();
            result.put("create", pageNum <= 1 ? memberInfo(req.store(), group.getString("createrId"),
                    member(req.store(), groupId, group.getString("createrId"))) : null);
            result.put("memberList", Store.page(others, pageNum, pageSize));
            JSONObject data = new JSONObject();
            data.put("member", result);
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/group/member/userList/v2", req -> {
            JSONArray result = new JSONArray();
            for (Object id : list(req.param("users"))) {
                if (user(req.store(), String.valueOf(id)) != null) {
                    result.add(memberInfo(req.store(), String.valueOf(id), null));
                }
            }
            JSONObject data = new JSONObject();
            data.put("result", result);
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/group/member/groupList", req -> {
            JSONArray result = new JSONArray();
            for (Object id : list(req.param("groups"))) {
                JSONObject group = req.store().find("groups", "groupId", id);
                if (group != null) {
                    JSONObject g = new JSONObject();
                    g.put("groupId", group.getString("groupId"));
                    g.put("groupName", group.getString("groupName"));
                    g.put("groupPhotoUrl", group.getString("groupLogo"));
                    g.put("commName", group.getString("commName"));
                    g.put("count", members(req.store(), group.getString("groupId")).size());
                    result.add(g);
                }
            }
            JSONObject data = new JSONObject();
            data.put("result", result);
            return Reply.ok(data);
        });

        // neighbours of the caller's community whose nickname holds the condition
        s.on("lorlarixWeb/group/member/queryMember", req -> {
            JSONObject me = StartHandlers.caller(req);
            String condition = req.param("condition", "").trim();
            JSONArray list = new JSONArray();
            if (me != null && !condition.isEmpty()) {
                for (JSONObject u : new ArrayList<>(req.store().table("users"))) {
                    if (!u.getString("userId").equals(me.getString("userId")) && String.valueOf(u.getString("commId")).equals(me.getString("commId"))
                            && u.getString("nickName") != null && u.getString("nickName").contains(condition)) {
                        list.add(UserHandlers.userModel(u));
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return Reply.ok(data);
        });

        // 常用联系人 (people the caller chatted with) and 我的关注 (people the caller follows), a
        // page of each; people already in the group groupId are left out
        s.on("lorlarixWeb/group/member/acquaintanceList", req -> {
            String userId = req.userId();
            String groupId = req.param("groupId", "");
            int pageNum = req.intParam("pageNum", 1);
            int pageSize = req.intParam("pageSize", 20);
            List<JSONObject> contacts = new ArrayList<>(req.store().findAll("contacts", "userId", userId));
            Collections.sort(contacts, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Long.compare(b.getLongValue("time"), a.getLongValue("time"));
                }
            });
            List<String> contactIds = new ArrayList<>();
            for (JSONObject c : contacts) {
                contactIds.add(c.getString("contractId"));
            }
            List<String> followIds = new ArrayList<>();
            for (JSONObject f : req.store().findAll("follows", "uid", userId)) {
                followIds.add(f.getString("followUid"));
            }
            JSONArray parts = new JSONArray();
            addPart(req.store(), parts, "常用联系人", contactIds, groupId, pageNum, pageSize);
            addPart(req.store(), parts, "我的关注", followIds, groupId, pageNum, pageSize);
            JSONObject data = new JSONObject();
            data.put("list", parts);
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/group/member/receivedType", req -> {
            JSONObject user = StartHandlers.caller(req);
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "请先登录");
            }
            JSONObject data = new JSONObject();
            data.put("type", user.getIntValue("groupReceivedType"));
            return Reply.ok(data);
        });

        // group nicknames changed after lastTimeStamp
        s.on("lorlarixWeb/group/nick/findByGroupId", req -> {
            long since = req.longParam("lastTimeStamp", 0);
            long now = System.currentTimeMillis();
            JSONArray groups = new JSONArray();
            for (Object id : list(req.param("groupIds"))) {
                JSONArray nicks = new JSONArray();
                for (JSONObject m : members(req.store(), String.valueOf(id))) {
                    if (m.getString("nick") != null && !m.getString("nick").isEmpty() && m.getLongValue("nickTime") > since) {
                        JSONObject nick = new JSONObject();
                        nick.put("userId", m.getString("userId"));
                        nick.put("groupNickName", m.getString("nick"));
                        nicks.add(nick);
                    }
                }
                JSONObject group = new JSONObject();
                group.put("groupId", String.valueOf(id));
                group.put("lastQueryStamp", now);
                group.put("nickList", nicks);
                groups.add(group);
            }
            JSONObject data = new JSONObject();
            data.put("group", groups);
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/group/nick/updateNick", req -> {
            String userId = req.userId();
            JSONObject m = userId == null ? null : member(req.store(), req.param("groupId", ""), userId);
            if (m == null) {
                return Reply.refuse(CODE_NOT_MEMBER, "你已不在该群中");
            }
            String nick = req.param("groupNickName", "").trim();
            if (nick.length() > 12) {
                return Reply.refuse(CODE_MISSING, "群昵称最多12个字");
            }
            if (badWord(req.store(), nick) != null) {
                return Reply.refuse(CODE_BAD_WORD, "群昵称含有不合适的内容");
            }
            m.put("nick", nick);
            m.put("nickTime", System.currentTimeMillis());
            return Reply.ok(null);
        });

        // the first message to someone makes them a 常用联系人
        s.on("lorlarixWeb/contracter/saveContent", req -> {
            String userId = req.userId();
            String contractId = req.param("contractId", "");
            if (userId == null || user(req.store(), contractId) == null) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            JSONObject row = null;
            for (JSONObject c : req.store().findAll("contacts", "userId", userId)) {
                if (contractId.equals(c.getString("contractId"))) {
                    row = c;
                }
            }
            if (row == null) {
                row = new JSONObject();
                row.put("userId", userId);
                row.put("contractId", contractId);
                req.store().table("contacts").add(row);
            }
            row.put("time", System.currentTimeMillis());
            return Reply.ok(null);
        });

        s.on("lorlarixWeb/general/verifyWord", req -> {
            JSONObject data = new JSONObject();
            data.put("result", badWord(req.store(), req.param("content", "")) == null ? 1 : 0);
            return Reply.ok(data);
        });
    }

    private static void addPart(Store store, JSONArray parts, String text, List<String> ids, String groupId, int pageNum, int pageSize) {
        List<JSONObject> users = new ArrayList<>();
        for (String id : ids) {
            JSONObject u = user(store, id);
            if (u != null && member(store, groupId, id) == null) {
                users.add(UserHandlers.userModel(u));
            }
        }
        List<JSONObject> page = Store.page(users, pageNum, pageSize);
        if (!page.isEmpty()) {
            JSONObject part = new JSONObject();
            part.put("text", text);
            part.put("count", users.size());
            part.put("userList", page);
            parts.add(part);
        }
    }

    // ------------------------------------------------------------------ search

    private void registerSearch(LocalServer s) {
        s.on("lorlarixWeb/group/search/getTags", req -> {
            JSONObject data = new JSONObject();
            data.put("tags", new JSONArray(new ArrayList<Object>(req.store().table("groupSearchTags"))));
            return Reply.ok(data);
        });

        // groups whose name, intro or tags hold the key, the nearest first
        s.on("lorlarixWeb/group/search/searchGroup", req -> {
            List<JSONObject> found = searchGroups(req, req.param("searchKey", "").trim());
            JSONObject data = new JSONObject();
            data.put("dataList", Store.page(found, req.intParam("pageNo", 1), req.intParam("pageSize", 20)));
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/group/search/communityGroups", req -> {
            JSONObject from = community(req.store(), StartHandlers.caller(req));
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject group : req.store().findAll("groups", "commId", req.param("commId", ""))) {
                found.add(searchItem(req.store(), group, from));
            }
            JSONObject data = new JSONObject();
            data.put("dataList", Store.page(found, req.intParam("pageNo", 1), req.intParam("pageSize", 20)));
            return Reply.ok(data);
        });

        // communities that have groups, the nearest first, each with its first groups
        s.on("lorlarixWeb/group/search/nearbyGroups", req -> {
            JSONObject from = community(req.store(), StartHandlers.caller(req));
            Map<String, List<JSONObject>> byCommunity = new LinkedHashMap<>();
            for (JSONObject group : new ArrayList<>(req.store().table("groups"))) {
                String commId = group.getString("commId");
                if (!byCommunity.containsKey(commId)) {
                    byCommunity.put(commId, new ArrayList<JSONObject>());
                }
                byCommunity.get(commId).add(group);
            }
            List<JSONObject> items = new ArrayList<>();
            for (Map.Entry<String, List<JSONObject>> e : byCommunity.entrySet()) {
                List<JSONObject> groups = e.getValue();
                JSONObject item = new JSONObject();
                item.put("commid", e.getKey());
                item.put("commName", groups.get(0).getString("commName"));
                item.put("comCount", groups.size());
                item.put("distance", distance(from, req.store().find("communities", "id", e.getKey())));
                JSONArray shown = new JSONArray();
                for (int i = 0; i < groups.size() && i < NEARBY_GROUPS_SHOWN; i++) {
                    JSONObject group = groups.get(i);
                    JSONObject g = new JSONObject();
                    g.put("groupId", group.getString("groupId"));
                    g.put("groupName", group.getString("groupName"));
                    g.put("photoUrl", group.getString("groupLogo"));
                    g.put("tags", group.getJSONArray("tags"));
                    g.put("memberNum", members(req.store(), group.getString("groupId")).size());
                    g.put("groupIntro", group.getString("groupIntro"));
                    shown.add(g);
                }
                item.put("groupList", shown);
                items.add(item);
            }
            sortByDistance(items);
            JSONObject data = new JSONObject();
            data.put("dataList", Store.page(items, req.intParam("pageNo", 1), req.intParam("pageSize", 20)));
            return Reply.ok(data);
        });
    }

    /** Groups whose name, intro or tags hold the key, the nearest first (group and global search). */
    static List<JSONObject> searchGroups(Req req, String key) {
        JSONObject from = community(req.store(), StartHandlers.caller(req));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject group : new ArrayList<>(req.store().table("groups"))) {
            String text = group.getString("groupName") + " " + group.getString("groupIntro") + " " + group.getJSONArray("tags");
            if (!key.isEmpty() && text.contains(key)) {
                found.add(searchItem(req.store(), group, from));
            }
        }
        sortByDistance(found);
        return found;
    }

    private static JSONObject searchItem(Store store, JSONObject group, JSONObject from) {
        JSONObject item = new JSONObject();
        item.put("groupId", group.getString("groupId"));
        item.put("groupName", group.getString("groupName"));
        item.put("photoUrl", group.getString("groupLogo"));
        item.put("commName", group.getString("commName"));
        item.put("distance", distance(from, community(store, group)));
        item.put("groupIntro", group.getString("groupIntro"));
        item.put("tags", group.getJSONArray("tags"));
        item.put("memberNum", members(store, group.getString("groupId")).size());
        return item;
    }

    private static void sortByDistance(List<JSONObject> items) {
        Collections.sort(items, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance"));
            }
        });
    }

    // ------------------------------------------------------------------ message centre

    private void registerMessages(LocalServer s) {
        s.on("lorlarixWeb/message/unReadMsgListing/v2", req -> {
            List<JSONObject> unread = new ArrayList<>();
            for (JSONObject m : messagesOf(req.store(), req.userId())) {
                if (m.getIntValue("isRead") == 0) {
                    unread.add(m);
                }
            }
            JSONObject data = new JSONObject();
            data.put("items", unread);
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/message/readMsgListing/v2", req -> {
            JSONObject data = new JSONObject();
            data.put("items", Store.page(messagesOf(req.store(), req.userId()), req.intParam("page", 1), req.intParam("count", 10)));
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/message/checkUnreadMessages", req -> {
            String userId = req.userId();
            for (Object id : list(req.param("messageIDs"))) {
                JSONObject m = req.store().find("messages", "messageID", id);
                if (m != null && m.getString("userId").equals(userId)) {
                    m.put("isRead", 1);
                }
            }
            return Reply.ok(null);
        });

        s.on("lorlarixWeb/message/unreadMsgCount", req -> {
            int count = 0;
            for (JSONObject m : messagesOf(req.store(), req.userId())) {
                count += m.getIntValue("isRead") == 0 ? 1 : 0;
            }
            JSONObject data = new JSONObject();
            data.put("unreadCount", count);
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/message/getPushMsgParams", req -> {
            JSONObject m = req.store().find("messages", "messageID", req.param("messageID", ""));
            if (m == null || !m.getString("userId").equals(req.userId())) {
                return Reply.refuse(CODE_MISSING, "消息不存在");
            }
            return Reply.ok(m.getString("params"));
        });

        s.on("lorlarixWeb/userProfile/personalCenter", req -> {
            JSONObject user = StartHandlers.caller(req);
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "请先登录");
            }
            String userId = user.getString("userId");
            JSONObject data = new JSONObject();
            data.put("nickName", user.getString("nickName"));
            data.put("userUrl", user.getString("photoUrl"));
            data.put("studioId", user.getString("studioId"));
            data.put("gratitudePoint", user.getIntValue("gratitudePoint"));
            data.put("postCount", kept(req.store().findAll("posts", "uid", userId)));
            data.put("replyCount", kept(req.store().findAll("replies", "uid", userId)));
            data.put("attentionCount", req.store().findAll("follows", "uid", userId).size());
            return Reply.ok(data);
        });

        // the property office's messages to the caller's community, older than lastId
        s.on("lorlarixWeb/commOffice/message/messageList", req -> {
            JSONObject office = req.store().find("offices", "id", req.param("targetId", ""));
            if (office == null) {
                return Reply.refuse(CODE_MISSING, "物业不存在");
            }
            List<JSONObject> older = new ArrayList<>();
            long lastId = req.longParam("lastId", Long.MAX_VALUE);
            for (JSONObject m : req.store().findAll("officeMessages", "officeId", office.getString("id"))) {
                if (m.getLongValue("id") < lastId) {
                    older.add(m);
                }
            }
            int size = req.intParam("size", 20);
            return Reply.ok(officeResult(office, older.subList(Math.max(0, older.size() - (size > 0 ? size : 20)), older.size())));
        });

        // the property office's messages newer than lastId
        s.on("lorlarixWeb/commOffice/message/getNew", req -> {
            JSONObject office = req.store().find("offices", "id", req.param("targetId", ""));
            if (office == null) {
                return Reply.refuse(CODE_MISSING, "物业不存在");
            }
            List<JSONObject> newer = new ArrayList<>();
            long lastId = req.longParam("lastId", 0);
            for (JSONObject m : req.store().findAll("officeMessages", "officeId", office.getString("id"))) {
                if (m.getLongValue("id") > lastId) {
                    newer.add(m);
                }
            }
            return Reply.ok(officeResult(office, newer));
        });
    }

    /** Rows not marked deleted (the feed area's posts and replies). */
    static int kept(List<JSONObject> rows) {
        int count = 0;
        for (JSONObject row : rows) {
            count += row.getIntValue("deleted") == 1 ? 0 : 1;
        }
        return count;
    }

    private static JSONObject officeResult(JSONObject office, List<JSONObject> messages) {
        JSONObject data = new JSONObject();
        data.put("name", office.getString("name"));
        data.put("homePageUrl", office.getString("homePageUrl"));
        data.put("headImg", office.getString("headImg"));
        data.put("message", messages);
        return data;
    }

    /** A user's message-centre items, the newest first. */
    private static List<JSONObject> messagesOf(Store store, String userId) {
        List<JSONObject> list = new ArrayList<>(store.findAll("messages", "userId", userId));
        Collections.reverse(list);
        return list;
    }

    /** Adds an item to a user's message centre; params is what the item opens. */
    static JSONObject notice(Store store, String userId, int msgType, String title, String content, String photoUrl, JSONObject params) {
        JSONObject m = new JSONObject();
        m.put("userId", userId);
        m.put("msgType", msgType);
        m.put("title", title);
        m.put("content", content);
        m.put("photoUrl", photoUrl);
        m.put("params", params.toJSONString());
        m.put("createTime", String.valueOf(System.currentTimeMillis()));
        m.put("isRead", 0);
        return store.insert("messages", "messageID", m);
    }

    /** The group part of a group message's page parameters. */
    private static JSONObject groupParams(JSONObject group) {
        JSONObject params = new JSONObject();
        params.put("pageName", "yl_uc_group_confirm");
        params.put("groupId", group.getString("groupId"));
        params.put("groupName", group.getString("groupName"));
        params.put("groupPhoto", group.getString("groupLogo"));
        JSONArray tags = group.getJSONArray("tags");
        params.put("groupTags", tags == null ? "" : String.join(" ", tags.toJavaList(String.class)));
        return params;
    }

    private static void putUser(JSONObject params, JSONObject user) {
        params.put("userId", user.getString("userId"));
        params.put("userName", user.getString("nickName"));
        params.put("userPhoto", user.getString("photoUrl"));
        JSONArray tags = user.getJSONArray("tags");
        params.put("userTags", tags == null ? "" : String.join(" ", tags.toJavaList(String.class)));
        params.put("userProfession", user.getString("profession") == null ? "" : user.getString("profession"));
    }

    // ------------------------------------------------------------------ shared

    static JSONObject user(Store store, String userId) {
        return userId == null ? null : store.find("users", "userId", userId);
    }

    /** The community of a row that has a commId (a user, a post), or null. */
    static JSONObject community(Store store, JSONObject row) {
        return row == null ? null : store.find("communities", "id", row.getString("commId"));
    }

    /** Whole metres between two communities (0 when either is unknown). */
    static double distance(JSONObject a, JSONObject b) {
        if (a == null || b == null) {
            return 0;
        }
        return Math.round(StartHandlers.distance(a.getDoubleValue("lat"), a.getDoubleValue("lng"), b));
    }

    static JSONObject member(Store store, String groupId, String userId) {
        for (JSONObject m : store.findAll("groupMembers", "groupId", groupId)) {
            if (m.getString("userId").equals(userId)) {
                return m;
            }
        }
        return null;
    }

    static List<JSONObject> members(Store store, String groupId) {
        return store.findAll("groupMembers", "groupId", groupId);
    }

    private static List<JSONObject> groupsOf(Store store, String userId) {
        List<JSONObject> groups = new ArrayList<>();
        for (JSONObject m : store.findAll("groupMembers", "userId", userId)) {
            JSONObject group = store.find("groups", "groupId", m.getString("groupId"));
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    private static void addMember(Store store, String groupId, String userId) {
        JSONObject m = new JSONObject();
        m.put("groupId", groupId);
        m.put("userId", userId);
        m.put("nick", "");
        m.put("nickTime", 0L);
        m.put("joinTime", System.currentTimeMillis());
        store.table("groupMembers").add(m);
    }

    private static void removeMember(Store store, String groupId, String userId) {
        JSONObject m = member(store, groupId, userId);
        if (m != null) {
            store.table("groupMembers").remove(m);
        }
    }

    private static JSONObject openApply(Store store, String groupId, String userId) {
        for (JSONObject a : store.findAll("groupApplies", "groupId", groupId)) {
            if (a.getString("userId").equals(userId) && a.getIntValue("status") == 0) {
                return a;
            }
        }
        return null;
    }

    /** A user as GroupMember, with the group nickname when a membership is given. */
    private static JSONObject memberInfo(Store store, String userId, JSONObject membership) {
        JSONObject u = user(store, userId);
        if (u == null) {
            return null;
        }
        JSONObject m = new JSONObject();
        m.put("id", userId);
        m.put("nickName", u.getString("nickName"));
        m.put("photoUrl", u.getString("photoUrl"));
        m.put("sex", u.getIntValue("sex"));
        m.put("commName", u.getString("commName"));
        m.put("studioId", u.getString("studioId"));
        m.put("profession", u.getString("profession"));
        m.put("tags", u.getJSONArray("tags"));
        JSONObject comm = store.find("communities", "id", u.getString("commId"));
        if (comm != null) {
            m.put("latitude", comm.getFloatValue("lat"));
            m.put("longitude", comm.getFloatValue("lng"));
        }
        if (membership != null) {
            m.put("groupNickName", membership.getString("nick"));
        }
        return m;
    }

    /** The first seeded word found in the text, or null. */
    private static String badWord(Store store, String text) {
        for (JSONObject w : store.table("sensitiveWords")) {
            String word = w.getString("word");
            if (word != null && !word.isEmpty() && text.contains(word)) {
                return word;
            }
        }
        return null;
    }

    /** A list parameter as the app sends it: JSON array text or comma-joined text. */
    private static JSONArray list(String value) {
        JSONArray result = new JSONArray();
        if (value == null || value.trim().isEmpty()) {
            return result;
        }
        value = value.trim();
        if (value.startsWith("[")) {
            for (Object o : JSON.parseArray(value)) {
                if (o != null && !String.valueOf(o).trim().isEmpty()) {
                    result.add(String.valueOf(o).trim());
                }
            }
            return result;
        }
        for (String part : value.split(",")) {
            if (!part.trim().isEmpty()) {
                result.add(part.trim());
            }
        }
        return result;
    }

    /** The url of an Image parameter (JSON {width, height, url}), or null. */
    private static String imageUrl(String value) {
        if (value == null || !value.trim().startsWith("{")) {
            return null;
        }
        String url = JSON.parseObject(value).getString("url");
        return url == null || url.isEmpty() ? null : url;
    }
}
