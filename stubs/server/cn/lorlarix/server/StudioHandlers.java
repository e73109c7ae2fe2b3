/*
 * Part of the local replacement server (see LocalServer): studios (小铺) - name check, default tags,
 * create, home, edit, cover, follow, the manager (userProfile/myShop, goods page), topics with their
 * praises and comments, the followed-studio feed, nearby / community / search lists and the search
 * tags; the studio goods (activities) and their comments (邻里口碑) with the share content of a
 * comment; thanks (感谢) and the thank records; the share card posted to channels.
 *
 * Tables: "studios" {id, userId, name, summary, tags, backgroundImgUrl, createTime, level};
 * "studioFollows" {studioId, uid, time}; "studioTopics" {id, studioId, uid, content, images,
 * createTime, praiseUids, deleted}; "studioComments" {id, topicId, uid, comment, replyId,
 * replyUserId, createTime}; "thanks" {id, postId, postUserId, uid, content, createTime}; seeded
 * "studioTags" {tagName}, "studioSearchTags" {text, image, recommend}, "studioHomeActions" {name,
 * isRed, url}, "thankDefaultContents" {content}; "studioActivities" {id, createUserId, studioId, activityName, activityIntro,
 * bgImages, detailUrl, createTime} (the goods, made by the commodity pages) and "activityComments"
 * {id, activityId, userId, userNickName, userPhotoUrl, userSex, commName, score, content, images,
 * createTime} (written by the web comment page). A share card is added to the feed's "posts" with
 * its "shareInfo".
 */
package cn.lorlarix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StudioHandlers implements LocalServer.Area {

    /** businessCode of a topic that no longer exists (studio/feed/detail closes on it). */
    static final int CODE_DELETED = 12;
    static final int CODE_REFUSED = 2;
    static final int CODE_NOT_FOUND = 4;

    private static final int NAME_MAX = 20;

    @Override
    public void register(LocalServer s) {
        registerStudios(s);
        registerTopics(s);
        registerLists(s);
        registerActivities(s);
        registerThanks(s);
        registerShare(s);
    }

    // ---------------------------------------------------------------- create, home, edit, follow

    private void registerStudios(LocalServer s) {
        // GET verifyName: studio {name} -> {flg}; a taken or unusable name is flg false with the reason
        s.on("lorlarixWeb/studio/verifyName", req -> {
            JSONObject studio = object(req.param("studio"));
            String refused = nameRefused(req, studio.getString("name"), null);
            JSONObject data = new JSONObject();
            data.put("flg", refused == null);
            return Reply.ok(refused == null ? "" : refused, data);
        });

        // GET defaultTags -> {defaultTags [{tagName}]}
        s.on("lorlarixWeb/studio/defaultTags", req -> {
            JSONArray tags = new JSONArray();
            for (JSONObject t : req.store().table("studioTags")) {
                JSONObject tag = new JSONObject();
                tag.put("tagName", t.getString("tagName"));
                tags.add(tag);
            }
            JSONObject data = new JSONObject();
            data.put("defaultTags", tags);
            return Reply.ok(data);
        });

        // GET checkCreate: refused when the caller already has a studio
        s.on("lorlarixWeb/studio/checkCreate", req -> {
            JSONObject user = StartHandlers.caller(req);
            if (user == null) {
                return Reply.refuse(CODE_REFUSED, "请先登录");
            }
            if (studioOf(req, user.getString("userId")) != null) {
                return Reply.refuse(CODE_REFUSED, "你已经有自己的小铺了");
            }
            return Reply.ok(null);
        });

        // POST create: studio {name, summary, tags}, image {url, width, height} -> {studio}
        s.on("lorlarixWeb/studio/create", req -> {
            JSONObject user = StartHandlers.caller(req);
            if (user == null) {
                return Reply.refuse(CODE_REFUSED, "请先登录");
            }
            if (studioOf(req, user.getString("userId")) != null) {
                return Reply.refuse(CODE_REFUSED, "你已经有自己的小铺了");
            }
            JSONObject in = object(req.param("studio"));
            String refused = nameRefused(req, in.getString("name"), null);
            if (refused != null) {
                return Reply.refuse(CODE_REFUSED, refused);
            }
            JSONArray tags = array(in.get("tags"));
            if (tags.isEmpty() || tags.size() > 3) {
                return Reply.refuse(CODE_REFUSED, "请选择1到3个标签");
            }
            String summary = in.getString("summary") == null ? "" : in.getString("summary").trim();
            if (summary.isEmpty()) {
                return Reply.refuse(CODE_REFUSED, "小铺介绍不能为空哦");
            }
            JSONObject image = object(req.param("image"));
            if (empty(image.getString("url"))) {
                return Reply.refuse(CODE_REFUSED, "请添加小铺封面");
            }
            JSONObject studio = new JSONObject();
            studio.put("userId", user.getString("userId"));
            studio.put("name", in.getString("name").trim());
            studio.put("summary", summary);
            studio.put("tags", tags);
            studio.put("backgroundImgUrl", image.getString("url"));
            studio.put("createTime", now(req));
            studio.put("level", 1);
            req.store().insert("studios", "id", studio);
            user.put("studioId", studio.getString("id"));
            JSONObject data = new JSONObject();
            data.put("studio", homeStudio(req, studio));
            return Reply.ok(data);
        });

        // GET youlinWeb/studio/show/v2: studioId -> one StudioHomeEntity
        s.on("youlinWeb/studio/show/v2", req -> {
            JSONObject studio = req.store().find("studios", "id", req.param("studioId"));
            if (studio == null) {
                return Reply.refuse(CODE_NOT_FOUND, "小铺不存在");
            }
            String uid = req.userId();
            JSONObject entity = new JSONObject();
            entity.put("studio", studioJson(req, studio));
            List<JSONObject> comments = studioComments(req, studio);
            JSONObject score = new JSONObject();
            score.put("userId", studio.getString("userId"));
            score.put("userScore", average(comments));
            score.put("userComment", comments.size());
            entity.put("userScore", score);
            JSONArray images = new JSONArray();
            for (JSONObject t : topics(req, studio.getString("id"))) {
                for (Object image : array(t.get("images"))) {
                    if (images.size() < 4) {
                        images.add(image);
                    }
                }
            }
            entity.put("topicImages", images);
            if (!comments.isEmpty()) {
                JSONObject last = comments.get(0);
                JSONObject comment = new JSONObject();
                comment.put("commentContent", last.getString("content"));
                comment.put("commentTime", last.getLongValue("createTime"));
                comment.put("userName", last.getString("userNickName"));
                comment.put("userCommunity", last.getString("commName"));
                comment.put("userAvatar", last.getString("userPhotoUrl"));
                entity.put("activityComment", comment);
            }
            List<JSONObject> activities = activitiesOf(req, studio.getString("userId"));
            entity.put("countOfActivity", activities.size());
            entity.put("activityNum", activities.size());
            if (!activities.isEmpty()) {
                entity.put("activity", activities.get(0));
            }
            if (studio.getString("userId").equals(uid)) {
                entity.put("studioHomeActionConfig", new JSONArray(new ArrayList<Object>(req.store().table("studioHomeActions"))));
            }
            return Reply.ok(entity);
        });

        // GET studio/home: studioId -> {studio} (the owner as the topic list header shows it)
        s.on("lorlarixWeb/studio/home", req -> {
            JSONObject studio = req.store().find("studios", "id", req.param("studioId"));
            if (studio == null) {
                return Reply.refuse(CODE_NOT_FOUND, "小铺不存在");
            }
            JSONObject data = new JSONObject();
            data.put("studio", homeStudio(req, studio));
            return Reply.ok(data);
        });

        // POST modifyBGimg/v2: studioId, image -> {backgroundImgUrl}; the owner only
        s.on("lorlarixWeb/studio/modifyBGimg/v2", req -> {
            JSONObject studio = ownStudio(req, req.param("studioId"));
            if (studio == null) {
                return Reply.refuse(CODE_REFUSED, "只有小铺主人可以更换封面");
            }
            JSONObject image = object(req.param("image"));
            if (empty(image.getString("url"))) {
                return Reply.refuse(CODE_REFUSED, "请选择封面图片");
            }
            studio.put("backgroundImgUrl", image.getString("url"));
            JSONObject data = new JSONObject();
            data.put("backgroundImgUrl", studio.getString("backgroundImgUrl"));
            return Reply.ok(data);
        });

        // POST modifyBaseInfo: studio {id, name?, summary?, tags?}; the owner only
        s.on("lorlarixWeb/studio/modifyBaseInfo", req -> {
            JSONObject in = object(req.param("studio"));
            JSONObject studio = ownStudio(req, in.getString("id"));
            if (studio == null) {
                return Reply.refuse(CODE_REFUSED, "只有小铺主人可以修改小铺");
            }
            if (in.getString("name") != null) {
                String refused = nameRefused(req, in.getString("name"), studio.getString("id"));
                if (refused != null) {
                    return Reply.refuse(CODE_REFUSED, refused);
                }
                studio.put("name", in.getString("name").trim());
            }
            if (in.getString("summary") != null) {
                if (in.getString("summary").trim().isEmpty()) {
                    return Reply.refuse(CODE_REFUSED, "小铺介绍不能为空哦");
                }
                studio.put("summary", in.getString("summary").trim());
            }
            if (in.get("tags") != null) {
                JSONArray tags = array(in.get("tags"));
                if (tags.isEmpty() || tags.size() > 3) {
                    return Reply.refuse(CODE_REFUSED, "请选择1到3个标签");
                }
                studio.put("tags", tags);
            }
            return Reply.ok(new JSONObject());
        });

        // GET follow/v2, unfollow/v2: studioId -> {isFollow, count}
        s.on("youlinWeb/studio/follow/v2", req -> follow(req, true));
        s.on("youlinWeb/studio/unfollow/v2", req -> follow(req, false));

        // POST userProfile/myShop -> the caller's StudioManagerInfo
        s.on("lorlarixWeb/userProfile/myShop", req -> {
            JSONObject user = StartHandlers.caller(req);
            JSONObject studio = user == null ? null : studioOf(req, user.getString("userId"));
            if (studio == null) {
                return Reply.refuse(CODE_NOT_FOUND, "你还没有小铺");
            }
            List<JSONObject> comments = studioComments(req, studio);
            List<JSONObject> activities = activitiesOf(req, studio.getString("userId"));
            JSONObject info = new JSONObject();
            info.put("studioId", studio.getString("id"));
            info.put("studioName", studio.getString("name"));
            info.put("studioLogo", studio.getString("backgroundImgUrl"));
            info.put("studioTags", array(studio.get("tags")));
            info.put("summary", studio.getString("summary"));
            info.put("communityName", owner(req, studio).getString("commName"));
            info.put("studioScore", average(comments));
            info.put("commentCount", comments.size());
            info.put("shopName", "商品管理");
            info.put("shopTag", activities.size() + "件商品");
            info.put("shopUrl", req.baseUrl() + "/lorlarixEvent/statics/shop/html/goods.html?studioId=" + studio.getString("id"));
            info.put("hasUserBusinessAccount", req.store().find("payAccounts", "uid", user.getString("userId")) == null ? 0 : 1);
            return Reply.ok(info);
        });

        // the shop's goods page (shopUrl): the studio's goods, newest first
        s.on("lorlarixEvent/statics/shop/html/goods.html", req -> {
            JSONObject studio = req.store().find("studios", "id", req.param("studioId"));
            StringBuilder goods = new StringBuilder();
            for (JSONObject a : studio == null ? new ArrayList<JSONObject>() : activitiesOf(req, studio.getString("userId"))) {
                goods.append("<li>").append(a.getString("activityName").replace("&", "&amp;").replace("<", "&lt;")).append("</li>\n");
            }
            return WebHandlers.page(req, Collections.singletonMap("goods", goods.toString()));
        });
    }

    private static Reply follow(Req req, boolean follow) {
        JSONObject user = StartHandlers.caller(req);
        JSONObject studio = req.store().find("studios", "id", req.param("studioId"));
        if (user == null || studio == null) {
            return Reply.refuse(CODE_NOT_FOUND, "小铺不存在");
        }
        String uid = user.getString("userId");
        if (uid.equals(studio.getString("userId"))) {
            return Reply.refuse(CODE_REFUSED, "不能关注自己的小铺");
        }
        JSONObject row = followOf(req, studio.getString("id"), uid);
        if (follow && row == null) {
            row = new JSONObject();
            row.put("studioId", studio.getString("id"));
            row.put("uid", uid);
            row.put("time", now(req));
            req.store().table("studioFollows").add(row);
        } else if (!follow && row != null) {
            req.store().table("studioFollows").remove(row);
        }
        JSONObject data = new JSONObject();
        data.put("isFollow", follow ? 1 : 0);
        data.put("count", req.store().findAll("studioFollows", "studioId", studio.getString("id")).size());
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- topics, praises, comments

    private void registerTopics(LocalServer s) {
        // GET topic/show: studioId, lastTopicId, size -> {topicList}, newest first
        s.on("lorlarixWeb/studio/topic/show", req -> {
            List<JSONObject> topics = after(topics(req, req.param("studioId")), "id", req.param("lastTopicId"));
            JSONObject data = new JSONObject();
            data.put("topicList", topicList(req, topics, req.intParam("size", 20)));
            return Reply.ok(data);
        });

        // POST topic/new: topic {content, studioId, images} -> {topic}; the owner only
        s.on("lorlarixWeb/studio/topic/new", req -> {
            JSONObject in = object(req.param("topic"));
            JSONObject studio = ownStudio(req, in.getString("studioId"));
            if (studio == null) {
                return Reply.refuse(CODE_REFUSED, "只有小铺主人可以发布动态");
            }
            String content = in.getString("content") == null ? "" : in.getString("content").trim();
            JSONArray images = new JSONArray();
            for (Object o : array(in.get("images"))) {
                JSONObject image = (JSONObject) o;
                if (!empty(image.getString("url"))) {
                    images.add(image);
                }
            }
            if (content.isEmpty() && images.isEmpty()) {
                return Reply.refuse(CODE_REFUSED, "动态内容不能为空");
            }
            JSONObject topic = new JSONObject();
            topic.put("studioId", studio.getString("id"));
            topic.put("uid", studio.getString("userId"));
            topic.put("content", content);
            topic.put("images", images);
            topic.put("createTime", now(req));
            topic.put("praiseUids", new JSONArray());
            topic.put("deleted", 0);
            req.store().insert("studioTopics", "id", topic);
            JSONObject data = new JSONObject();
            data.put("topic", topicJson(req, topic));
            return Reply.ok(data);
        });

        // GET topic/detail: topicId -> {topic}
        s.on("lorlarixWeb/studio/topic/detail", req -> {
            JSONObject topic = topic(req, req.param("topicId"));
            if (topic == null) {
                return Reply.refuse(CODE_DELETED, "该内容已被删除");
            }
            JSONObject data = new JSONObject();
            data.put("topic", topicJson(req, topic));
            return Reply.ok(data);
        });

        // GET topic/praiseList: topicId -> {praiseList [{id, nickName, photoUrl}]}, latest first
        s.on("lorlarixWeb/studio/topic/praiseList", req -> {
            JSONObject topic = topic(req, req.param("topicId"));
            if (topic == null) {
                return Reply.refuse(CODE_DELETED, "该内容已被删除");
            }
            JSONArray users = new JSONArray();
            JSONArray uids = topic.getJSONArray("praiseUids");
            for (int i = uids.size() - 1; i >= 0; i--) {
                JSONObject u = ImHandlers.user(req.store(), uids.getString(i));
                JSONObject p = new JSONObject();
                p.put("id", uids.getString(i));
                p.put("nickName", u == null ? "" : u.getString("nickName"));
                p.put("photoUrl", u == null ? "" : u.getString("photoUrl"));
                users.add(p);
            }
            JSONObject data = new JSONObject();
            data.put("praiseList", users);
            return Reply.ok(data);
        });

        // GET youlinWeb/studio/topic/praise/v2, unpraise/v2: studioId, topicId -> {wasPraised, count}
        s.on("youlinWeb/studio/topic/praise/v2", req -> praise(req, true));
        s.on("youlinWeb/studio/topic/unpraise/v2", req -> praise(req, false));

        // GET topic/delete: topicId -> {flg} (1 when the caller's own topic was deleted)
        s.on("lorlarixWeb/studio/topic/delete", req -> {
            JSONObject topic = topic(req, req.param("topicId"));
            boolean own = topic != null && topic.getString("uid").equals(req.userId());
            if (own) {
                topic.put("deleted", 1);
            }
            JSONObject data = new JSONObject();
            data.put("flg", own ? 1 : 0);
            return Reply.ok(data);
        });

        // GET comment/topic/show: topicId, lastCommentId, size -> {commentList}, oldest first
        s.on("lorlarixWeb/studio/comment/topic/show", req -> {
            JSONObject topic = topic(req, req.param("topicId"));
            if (topic == null) {
                return Reply.refuse(CODE_DELETED, "该内容已被删除");
            }
            List<JSONObject> comments = after(req.store().findAll("studioComments", "topicId", topic.getString("id")), "id", req.param("lastCommentId"));
            JSONArray list = new JSONArray();
            for (JSONObject c : Store.page(comments, 1, req.intParam("size", 20))) {
                list.add(commentJson(req, c));
            }
            JSONObject data = new JSONObject();
            data.put("commentList", list);
            return Reply.ok(data);
        });

        // POST comment/topic/new: comment {topicId, comment, replyId?, replyUserId?} -> [comment]
        s.on("lorlarixWeb/studio/comment/topic/new", req -> {
            JSONObject in = object(req.param("comment"));
            JSONObject topic = topic(req, in.getString("topicId"));
            if (topic == null) {
                return Reply.refuse(CODE_DELETED, "该内容已被删除");
            }
            String text = in.getString("comment") == null ? "" : in.getString("comment").trim();
            if (text.isEmpty()) {
                return Reply.refuse(CODE_REFUSED, "评论内容不能为空");
            }
            JSONObject comment = new JSONObject();
            comment.put("topicId", topic.getString("id"));
            comment.put("uid", req.userId());
            comment.put("comment", text);
            JSONObject quoted = empty(in.getString("replyId")) ? null : req.store().find("studioComments", "id", in.getString("replyId"));
            if (quoted != null) {
                comment.put("replyId", quoted.getString("id"));
                comment.put("replyUserId", quoted.getString("uid"));
            }
            comment.put("createTime", now(req));
            req.store().insert("studioComments", "id", comment);
            JSONArray data = new JSONArray();
            data.add(commentJson(req, comment));
            return Reply.ok(data);
        });

        // GET comment/topic/delete: commentId -> {flg} (1 when the caller's own comment was deleted)
        s.on("lorlarixWeb/studio/comment/topic/delete", req -> {
            JSONObject comment = req.store().find("studioComments", "id", req.param("commentId"));
            boolean own = comment != null && comment.getString("uid").equals(req.userId());
            if (own) {
                req.store().table("studioComments").remove(comment);
            }
            JSONObject data = new JSONObject();
            data.put("flg", own ? 1 : 0);
            return Reply.ok(data);
        });

        // GET myFollowNews: lastTopicId, size -> {topicList} of the studios the caller follows
        s.on("lorlarixWeb/studio/myFollowNews", req -> {
            List<JSONObject> topics = new ArrayList<>();
            for (JSONObject f : req.store().findAll("studioFollows", "uid", req.userId())) {
                topics.addAll(topics(req, f.getString("studioId")));
            }
            topics.sort(NEWEST);
            JSONObject data = new JSONObject();
            data.put("topicList", topicList(req, after(topics, "id", req.param("lastTopicId")), req.intParam("size", 20)));
            return Reply.ok(data);
        });
    }

    private static Reply praise(Req req, boolean praise) {
        JSONObject topic = topic(req, req.param("topicId"));
        if (topic == null) {
            return Reply.refuse(CODE_DELETED, "该内容已被删除");
        }
        String uid = req.userId();
        JSONArray uids = topic.getJSONArray("praiseUids");
        if (praise && !uids.contains(uid)) {
            uids.add(uid);
        } else if (!praise) {
            uids.remove(uid);
        }
        JSONObject data = new JSONObject();
        data.put("wasPraised", uids.contains(uid) ? 1 : 0);
        data.put("count", uids.size());
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- studio lists and search

    private void registerLists(LocalServer s) {
        // GET followStudios: userShowID, pageSize, lastStudioId -> {studioList}, latest follow first
        s.on("lorlarixWeb/studio/followStudios", req -> {
            List<JSONObject> follows = req.store().findAll("studioFollows", "uid", req.param("userShowID", req.userId()));
            follows.sort(Comparator.comparingLong((JSONObject f) -> f.getLongValue("time")).reversed());
            List<JSONObject> studios = new ArrayList<>();
            for (JSONObject f : follows) {
                JSONObject studio = req.store().find("studios", "id", f.getString("studioId"));
                if (studio != null) {
                    studios.add(studio);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject studio : Store.page(after(studios, "id", req.param("lastStudioId")), 1, req.intParam("pageSize", 10))) {
                JSONObject item = listItem(req, studio);
                item.put("isFollow", followOf(req, studio.getString("id"), req.userId()) == null ? 0 : 1);
                item.put("countOfFans", req.store().findAll("studioFollows", "studioId", studio.getString("id")).size());
                list.add(item);
            }
            JSONObject data = new JSONObject();
            data.put("studioList", list);
            return Reply.ok(data);
        });

        // GET nearbyStudios: pageNo, pageSize -> {dataList [community with its first studios]}, nearest first
        s.on("lorlarixWeb/studio/nearbyStudios", req -> {
            List<JSONObject> groups = new ArrayList<>();
            for (JSONObject c : req.store().table("communities")) {
                List<JSONObject> studios = studiosIn(req, c.getString("id"));
                if (studios.isEmpty()) {
                    continue;
                }
                JSONObject group = new JSONObject();
                group.put("commid", c.getString("id"));
                group.put("commName", c.getString("communityName"));
                group.put("commTotalCount", studios.size());
                group.put("distance", distanceTo(req, c));
                JSONArray items = new JSONArray();
                for (JSONObject studio : Store.page(studios, 1, 3)) {
                    items.add(listItem(req, studio));
                }
                group.put("dataList", items);
                groups.add(group);
            }
            groups.sort(Comparator.comparingDouble((JSONObject g) -> g.getDoubleValue("distance")));
            JSONObject data = new JSONObject();
            data.put("dataList", Store.page(groups, req.intParam("pageNo", 1), req.intParam("pageSize", 20)));
            return Reply.ok(data);
        });

        // GET communityStudios: commId, pageNo, pageSize -> {dataList}
        s.on("lorlarixWeb/studio/communityStudios", req -> {
            JSONArray list = new JSONArray();
            for (JSONObject studio : Store.page(studiosIn(req, req.param("commId")), req.intParam("pageNo", 1), req.intParam("pageSize", 20))) {
                list.add(listItem(req, studio));
            }
            JSONObject data = new JSONObject();
            data.put("dataList", list);
            return Reply.ok(data);
        });

        // GET search: searchKey, pageNo, pageSize -> {dataList} of studios whose name, tags or summary hold the key
        s.on("lorlarixWeb/studio/search", req -> {
            String key = req.param("searchKey", "").trim();
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject studio : req.store().table("studios")) {
                if (!key.isEmpty() && (studio.getString("name").contains(key)
                        || array(studio.get("tags")).contains(key) || studio.getString("summary").contains(key))) {
                    found.add(studio);
                }
            }
            JSONArray list = new JSONArray();
            for (JSONObject studio : Store.page(found, req.intParam("pageNo", 1), req.intParam("pageSize", 20))) {
                list.add(listItem(req, studio));
            }
            JSONObject data = new JSONObject();
            data.put("dataList", list);
            return Reply.ok(data);
        });

        // GET search/getTags -> {tags [{text, image, recommend}]}
        s.on("lorlarixWeb/studio/search/getTags", req -> {
            JSONObject data = new JSONObject();
            data.put("tags", new JSONArray(new ArrayList<Object>(req.store().table("studioSearchTags"))));
            return Reply.ok(data);
        });
    }

    // ---------------------------------------------------------------- studio goods and their comments

    private void registerActivities(LocalServer s) {
        // GET activityComment/userActivities: uid, pageSize, lastId -> {activityList} with up to 3 comments each
        s.on("lorlarixWeb/activityComment/userActivities", req -> {
            JSONArray list = new JSONArray();
            List<JSONObject> activities = after(activitiesOf(req, req.param("uid")), "id", req.param("lastId"));
            for (JSONObject a : Store.page(activities, 1, req.intParam("pageSize", 10))) {
                JSONObject activity = activityJson(req, a);
                List<JSONObject> comments = commentsOf(req, a.getString("id"));
                activity.put("commentList", Store.page(comments, 1, 3));
                list.add(activity);
            }
            JSONObject data = new JSONObject();
            data.put("activityList", list);
            return Reply.ok(data);
        });

        // GET activityComment/list: activityId, size, lastId -> {activity, commentList}
        s.on("lorlarixWeb/activityComment/list", req -> {
            JSONObject a = req.store().find("studioActivities", "id", req.param("activityId"));
            if (a == null) {
                return Reply.refuse(CODE_NOT_FOUND, "商品不存在");
            }
            JSONObject data = new JSONObject();
            data.put("activity", activityJson(req, a));
            data.put("commentList", Store.page(after(commentsOf(req, a.getString("id")), "id", req.param("lastId")), 1, req.intParam("size", 10)));
            return Reply.ok(data);
        });

        // POST activityComment/delete: id -> {tips}; the caller's own comment only
        s.on("lorlarixWeb/activityComment/delete", req -> {
            JSONObject c = req.store().find("activityComments", "id", req.param("id"));
            if (c == null || !c.getString("userId").equals(req.userId())) {
                return Reply.refuse(CODE_REFUSED, "只能删除自己的评价");
            }
            req.store().table("activityComments").remove(c);
            JSONObject data = new JSONObject();
            data.put("tips", "评价已删除");
            return Reply.ok(data);
        });

        // POST activityCommentShare/shareContent: activityCommentId -> what the share picture shows
        s.on("lorlarixWeb/activityCommentShare/shareContent", req -> {
            JSONObject c = req.store().find("activityComments", "id", req.param("activityCommentId"));
            JSONObject a = c == null ? null : req.store().find("studioActivities", "id", c.getString("activityId"));
            JSONObject studio = a == null ? null : req.store().find("studios", "id", a.getString("studioId"));
            if (studio == null) {
                return Reply.refuse(CODE_NOT_FOUND, "评价不存在");
            }
            List<JSONObject> comments = studioComments(req, studio);
            JSONObject st = new JSONObject();
            st.put("name", studio.getString("name"));
            st.put("backgroundImgUrl", studio.getString("backgroundImgUrl"));
            st.put("address", owner(req, studio).getString("commName"));
            st.put("commentTotal", String.valueOf(comments.size()));
            st.put("avgScore", average(comments));
            st.put("url", req.baseUrl() + "/lorlarixEvent/statics/studio/html/studio.html?studioId=" + studio.getString("id"));
            JSONObject activity = new JSONObject();
            activity.put("name", a.getString("activityName"));
            JSONArray bg = array(a.get("bgImages"));
            activity.put("bgUrl", bg.isEmpty() ? null : bg.get(0));
            JSONObject comment = new JSONObject();
            comment.put("score", c.getString("score"));
            comment.put("images", array(c.get("images")));
            JSONObject data = new JSONObject();
            data.put("businessContent", "我在[ACTIVITY_NAME]打出了[SCORE]");
            data.put("studio", st);
            data.put("activity", activity);
            data.put("comment", comment);
            return Reply.ok(data);
        });
    }

    // ---------------------------------------------------------------- thanks

    private void registerThanks(LocalServer s) {
        // GET thankPost/defaultContents -> {defaultContent [text]}
        s.on("lorlarixWeb/thanksRelation/thankPost/defaultContents", req -> {
            JSONArray lines = new JSONArray();
            for (JSONObject line : req.store().table("thankDefaultContents")) {
                lines.add(line.getString("content"));
            }
            JSONObject data = new JSONObject();
            data.put("defaultContent", lines);
            return Reply.ok(data);
        });

        // POST thankPost/new: postId, postUserId, content -> {count} thanks of that post
        s.on("lorlarixWeb/thanksRelation/thankPost/new", req -> {
            String postId = req.param("postId");
            JSONObject thanked = thanked(req, postId);
            if (thanked == null) {
                return Reply.refuse(FeedHandlers.CODE_DELETED, "该话题已被删除");
            }
            String content = req.param("content", "").trim();
            if (content.isEmpty()) {
                return Reply.refuse(CODE_REFUSED, "捏给邻居的话不要空着哦");
            }
            JSONObject thank = new JSONObject();
            thank.put("postId", postId);
            thank.put("postUserId", thanked.getString("uid"));
            thank.put("uid", req.userId());
            thank.put("content", content);
            thank.put("createTime", now(req));
            req.store().insert("thanks", "id", thank);
            JSONObject author = ImHandlers.user(req.store(), thanked.getString("uid"));
            if (author != null) {
                author.put("gratitudePoint", author.getIntValue("gratitudePoint") + 1);
            }
            JSONObject data = new JSONObject();
            data.put("count", req.store().findAll("thanks", "postId", postId).size());
            return Reply.ok(data);
        });

        // GET thankRecord/list: uid, pageSize, lastId -> {list} of the user's thanked posts, latest thank first
        s.on("lorlarixWeb/thanksRelation/thankRecord/list", req -> {
            List<String> postIds = new ArrayList<>();
            List<JSONObject> thanks = req.store().findAll("thanks", "postUserId", req.param("uid"));
            thanks.sort(NEWEST);
            for (JSONObject t : thanks) {
                if (!postIds.contains(t.getString("postId"))) {
                    postIds.add(t.getString("postId"));
                }
            }
            String lastId = req.param("lastId");
            int from = empty(lastId) ? 0 : postIds.indexOf(lastId) + 1;
            JSONArray list = new JSONArray();
            for (String postId : Store.page(postIds.subList(from, postIds.size()), 1, req.intParam("pageSize", 20))) {
                JSONObject thanked = thanked(req, postId);
                List<JSONObject> ofPost = req.store().findAll("thanks", "postId", postId);
                ofPost.sort(NEWEST);
                JSONArray users = new JSONArray();
                for (JSONObject t : ofPost) {
                    JSONObject u = ImHandlers.user(req.store(), t.getString("uid"));
                    JSONObject user = new JSONObject();
                    user.put("photoUrl", u == null ? "" : u.getString("photoUrl"));
                    users.add(user);
                }
                JSONObject item = new JSONObject();
                item.put("id", postId);
                item.put("postId", thanked == null ? postId : thanked.getString("postID"));
                item.put("content", thanked == null ? "" : thanked.getString("content"));
                item.put("postType", thanked != null && thanked.get("replyID") != null ? 2 : 1);
                item.put("thanksCount", ofPost.size());
                item.put("thanksUserList", users);
                list.add(item);
            }
            JSONObject data = new JSONObject();
            data.put("list", list);
            return Reply.ok(data);
        });

        // GET thankRecord/detail: postId, lastId, pageSize -> {post, thankList}, latest thank first
        s.on("lorlarixWeb/thanksRelation/thankRecord/detail", req -> {
            String postId = req.param("postId");
            JSONObject thanked = thanked(req, postId);
            List<JSONObject> thanks = req.store().findAll("thanks", "postId", postId);
            thanks.sort(NEWEST);
            JSONArray list = new JSONArray();
            for (JSONObject t : Store.page(after(thanks, "id", req.param("lastId")), 1, req.intParam("pageSize", 20))) {
                JSONObject u = ImHandlers.user(req.store(), t.getString("uid"));
                JSONObject userInfo = new JSONObject();
                userInfo.put("id", t.getString("uid"));
                userInfo.put("nickName", u == null ? "" : u.getString("nickName"));
                userInfo.put("photoUrl", u == null ? "" : u.getString("photoUrl"));
                userInfo.put("sex", u == null ? 0 : u.getIntValue("sex"));
                userInfo.put("studioId", u == null ? "" : u.getString("studioId"));
                JSONObject item = new JSONObject();
                item.put("id", t.getString("id"));
                item.put("content", t.getString("content"));
                item.put("createTime", t.getLongValue("createTime"));
                item.put("userInfo", userInfo);
                list.add(item);
            }
            JSONObject post = new JSONObject();
            post.put("id", postId);
            post.put("srcPostId", thanked == null ? postId : thanked.getString("postID"));
            post.put("content", thanked == null ? "" : thanked.getString("content"));
            post.put("thankCount", thanks.size());
            JSONObject data = new JSONObject();
            data.put("thankList", list);
            data.put("post", post);
            return Reply.ok(data);
        });
    }

    // ---------------------------------------------------------------- share card

    private void registerShare(LocalServer s) {
        // POST youlinWeb/shareInfo/shareCard/v1: feed {channelIds, content, postRange, postType, shareInfo}
        s.on("youlinWeb/shareInfo/shareCard/v1", req -> {
            JSONObject user = StartHandlers.caller(req);
            if (user == null) {
                return Reply.refuse(CODE_REFUSED, "请先登录");
            }
            JSONObject feed = object(req.param("feed"));
            JSONObject shareInfo = feed.getJSONObject("shareInfo");
            if (shareInfo == null || empty(shareInfo.getString("url"))) {
                return Reply.refuse(CODE_REFUSED, "分享内容不能为空");
            }
            JSONArray channelIds = array(feed.get("channelIds"));
            for (Object id : channelIds) {
                if (req.store().find("channels", "id", id) == null) {
                    return Reply.refuse(CODE_REFUSED, "频道不存在");
                }
            }
            JSONObject post = new JSONObject();
            post.put("uid", user.getString("userId"));
            post.put("content", feed.getString("content") == null ? "" : feed.getString("content"));
            post.put("createTime", now(req));
            post.put("commId", user.getString("commId"));
            post.put("commName", user.getString("commName"));
            post.put("postType", feed.getIntValue("postType"));
            post.put("postRange", feed.getIntValue("postRange"));
            post.put("tags", new JSONArray());
            post.put("postUrls", new JSONArray());
            post.put("picSizes", new JSONArray());
            post.put("channelIds", channelIds);
            post.put("praiseUids", new JSONArray());
            post.put("attentionUids", new JSONArray());
            post.put("deleted", 0);
            post.put("lastReplyTime", post.getLongValue("createTime"));
            post.put("shareInfo", shareInfo);
            req.store().insert("posts", "postID", post);
            return Reply.ok(null);
        });
    }

    // ---------------------------------------------------------------- helpers

    private static final Comparator<JSONObject> NEWEST = Comparator.comparingLong((JSONObject o) -> o.getLongValue("createTime")).reversed();

    private static JSONObject studioOf(Req req, String userId) {
        return req.store().find("studios", "userId", userId);
    }

    /** The studio when the caller owns it, else null. */
    private static JSONObject ownStudio(Req req, String studioId) {
        JSONObject studio = req.store().find("studios", "id", studioId);
        return studio != null && studio.getString("userId").equals(req.userId()) ? studio : null;
    }

    /** Why a name cannot be used (empty, too long, taken by another studio), or null. */
    private static String nameRefused(Req req, String name, String ownId) {
        name = name == null ? "" : name.trim();
        if (name.isEmpty()) {
            return "请填写小铺名称";
        }
        int length = 0;
        for (char c : name.toCharArray()) {
            length += c < 128 ? 1 : 2;
        }
        if (length > NAME_MAX) {
            return "小铺名称长度不能超过10个汉字或20个英文字母";
        }
        for (JSONObject studio : req.store().table("studios")) {
            if (studio.getString("name").equalsIgnoreCase(name) && !studio.getString("id").equals(ownId)) {
                return "该小铺名称已被占用，换一个吧";
            }
        }
        return null;
    }

    /** The owner's user row (an empty one when the user is gone). */
    private static JSONObject owner(Req req, JSONObject studio) {
        JSONObject u = ImHandlers.user(req.store(), studio.getString("userId"));
        return u == null ? new JSONObject() : u;
    }

    /** Metres from the caller's community to the given community, 0 when either is unknown. */
    private static double distanceTo(Req req, JSONObject community) {
        return ImHandlers.distance(ImHandlers.community(req.store(), StartHandlers.caller(req)), community);
    }

    private static double distanceOf(Req req, JSONObject owner) {
        return distanceTo(req, ImHandlers.community(req.store(), owner));
    }

    /** A studio as the app's studio.model.Studio, seen by the caller. */
    private static JSONObject studioJson(Req req, JSONObject studio) {
        JSONObject owner = owner(req, studio);
        String id = studio.getString("id");
        JSONObject o = new JSONObject();
        o.put("id", id);
        o.put("userId", studio.getString("userId"));
        o.put("name", studio.getString("name"));
        o.put("tags", array(studio.get("tags")));
        o.put("createTime", studio.getLongValue("createTime"));
        o.put("backgroundImgUrl", studio.getString("backgroundImgUrl"));
        o.put("summary", studio.getString("summary"));
        o.put("level", studio.getIntValue("level"));
        o.put("countOfFans", req.store().findAll("studioFollows", "studioId", id).size());
        o.put("countOfTopic", topics(req, id).size());
        o.put("userNickName", owner.getString("nickName"));
        o.put("userPhotoUrl", owner.getString("photoUrl"));
        o.put("commId", owner.getString("commId"));
        o.put("commName", owner.getString("commName"));
        o.put("gender", owner.getIntValue("sex"));
        o.put("isFollow", followOf(req, id, req.userId()) == null ? 0 : 1);
        o.put("distance", distanceOf(req, owner));
        return o;
    }

    /** A studio as CreateStudio.Studio (the owner shown at the top of the topic list). */
    private static JSONObject homeStudio(Req req, JSONObject studio) {
        JSONObject owner = owner(req, studio);
        JSONObject o = new JSONObject();
        o.put("id", studio.getString("id"));
        o.put("name", studio.getString("name"));
        o.put("summary", studio.getString("summary"));
        o.put("tags", array(studio.get("tags")));
        o.put("userId", studio.getString("userId"));
        o.put("userNickName", owner.getString("nickName"));
        o.put("userPhotoUrl", owner.getString("photoUrl"));
        o.put("gender", owner.getIntValue("sex"));
        o.put("commName", owner.getString("commName"));
        o.put("distance", distanceOf(req, owner));
        o.put("countOfTopic", topics(req, studio.getString("id")).size());
        return o;
    }

    /** A studio as a list card (StudioNearStudio.StudioItem / NearbyStudioResponse.Item / StudioSearchResponse.Item). */
    private static JSONObject listItem(Req req, JSONObject studio) {
        JSONObject owner = owner(req, studio);
        List<JSONObject> comments = studioComments(req, studio);
        JSONObject o = new JSONObject();
        o.put("id", studio.getString("id"));
        o.put("name", studio.getString("name"));
        o.put("commName", owner.getString("commName"));
        o.put("distance", distanceOf(req, owner));
        o.put("tags", array(studio.get("tags")));
        o.put("summary", studio.getString("summary"));
        o.put("backgroundImgUrl", studio.getString("backgroundImgUrl"));
        o.put("userComment", comments.size());
        o.put("userScore", average(comments));
        return o;
    }

    private static List<JSONObject> studiosIn(Req req, String commId) {
        List<JSONObject> studios = new ArrayList<>();
        for (JSONObject studio : req.store().table("studios")) {
            if (String.valueOf(commId).equals(owner(req, studio).getString("commId"))) {
                studios.add(studio);
            }
        }
        return studios;
    }

    private static JSONObject followOf(Req req, String studioId, String uid) {
        for (JSONObject f : req.store().findAll("studioFollows", "studioId", studioId)) {
            if (f.getString("uid").equals(uid)) {
                return f;
            }
        }
        return null;
    }

    /** A studio's topics that are not deleted, newest first. */
    private static List<JSONObject> topics(Req req, String studioId) {
        List<JSONObject> topics = new ArrayList<>();
        for (JSONObject t : req.store().findAll("studioTopics", "studioId", studioId)) {
            if (t.getIntValue("deleted") == 0) {
                topics.add(t);
            }
        }
        topics.sort(NEWEST);
        return topics;
    }

    private static JSONObject topic(Req req, String topicId) {
        JSONObject topic = req.store().find("studioTopics", "id", topicId);
        return topic == null || topic.getIntValue("deleted") != 0 ? null : topic;
    }

    private static JSONArray topicList(Req req, List<JSONObject> topics, int size) {
        JSONArray list = new JSONArray();
        for (JSONObject t : Store.page(topics, 1, size)) {
            list.add(topicJson(req, t));
        }
        return list;
    }

    /** A topic as the app's StudioTimeline.Response.Topic, seen by the caller. */
    private static JSONObject topicJson(Req req, JSONObject topic) {
        JSONObject studio = req.store().find("studios", "id", topic.getString("studioId"));
        JSONObject owner = owner(req, studio);
        JSONArray praises = topic.getJSONArray("praiseUids");
        JSONObject o = new JSONObject();
        o.put("id", topic.getString("id"));
        o.put("content", topic.getString("content"));
        o.put("createTime", topic.getLongValue("createTime"));
        o.put("countOfPraise", praises.size());
        o.put("countOfComment", req.store().findAll("studioComments", "topicId", topic.getString("id")).size());
        o.put("wasPraised", praises.contains(req.userId()) ? 1 : 0);
        o.put("images", array(topic.get("images")));
        o.put("studioId", studio.getString("id"));
        o.put("studioName", studio.getString("name"));
        o.put("studioLevel", studio.getIntValue("level"));
        o.put("userId", topic.getString("uid"));
        o.put("userNickName", owner.getString("nickName"));
        o.put("userPhotoUrl", owner.getString("photoUrl"));
        o.put("commName", owner.getString("commName"));
        return o;
    }

    /** A comment as the app's StudioComment. */
    private static JSONObject commentJson(Req req, JSONObject c) {
        JSONObject u = ImHandlers.user(req.store(), c.getString("uid"));
        JSONObject o = new JSONObject();
        o.put("id", c.getString("id"));
        o.put("topicId", c.getString("topicId"));
        o.put("comment", c.getString("comment"));
        o.put("userId", c.getString("uid"));
        o.put("userNickName", u == null ? "" : u.getString("nickName"));
        if (!empty(c.getString("replyId"))) {
            JSONObject r = ImHandlers.user(req.store(), c.getString("replyUserId"));
            o.put("replyId", c.getString("replyId"));
            o.put("replyUserId", c.getString("replyUserId"));
            o.put("replyUserNickName", r == null ? "" : r.getString("nickName"));
        }
        return o;
    }

    /** The goods of a studio owner, newest first. */
    private static List<JSONObject> activitiesOf(Req req, String userId) {
        List<JSONObject> activities = req.store().findAll("studioActivities", "createUserId", userId);
        activities.sort(NEWEST);
        return activities;
    }

    private static JSONObject activityJson(Req req, JSONObject a) {
        JSONObject o = a.clone();
        o.put("countOfComment", commentsOf(req, a.getString("id")).size());
        boolean commented = false;
        for (JSONObject c : commentsOf(req, a.getString("id"))) {
            commented |= c.getString("userId").equals(req.userId());
        }
        o.put("isComment", commented ? 1 : 0);
        return o;
    }

    /** The comments of one good, newest first. */
    private static List<JSONObject> commentsOf(Req req, String activityId) {
        List<JSONObject> comments = req.store().findAll("activityComments", "activityId", activityId);
        comments.sort(NEWEST);
        return comments;
    }

    /** The comments of all goods of a studio, newest first. */
    private static List<JSONObject> studioComments(Req req, JSONObject studio) {
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject a : activitiesOf(req, studio.getString("userId"))) {
            comments.addAll(commentsOf(req, a.getString("id")));
        }
        comments.sort(NEWEST);
        return comments;
    }

    /** The mean score, one decimal; 0 without comments. */
    private static float average(List<JSONObject> comments) {
        if (comments.isEmpty()) {
            return 0;
        }
        float sum = 0;
        for (JSONObject c : comments) {
            sum += c.getFloatValue("score");
        }
        return Math.round(sum / comments.size() * 10) / 10f;
    }

    /** The post or reply a thank is for (posts carry postID, replies replyID and postID), or null. */
    private static JSONObject thanked(Req req, String postId) {
        JSONObject post = req.store().find("posts", "postID", postId);
        if (post == null) {
            post = req.store().find("replies", "replyID", postId);
        }
        return post == null || post.getIntValue("deleted") != 0 ? null : post;
    }

    /** The rows after the one whose field equals lastId (all of them when lastId is empty or unknown). */
    private static List<JSONObject> after(List<JSONObject> rows, String field, String lastId) {
        if (empty(lastId)) {
            return rows;
        }
        for (int i = 0; i < rows.size(); i++) {
            if (lastId.equals(rows.get(i).getString(field))) {
                return new ArrayList<>(rows.subList(i + 1, rows.size()));
            }
        }
        return rows;
    }

    /** Server time; later than every row before it even within one millisecond. */
    private static long now(Req req) {
        long t = System.currentTimeMillis();
        for (String table : new String[]{"studios", "studioTopics", "studioComments", "studioFollows", "thanks"}) {
            for (JSONObject row : new ArrayList<>(req.store().table(table))) {
                t = Math.max(t, Math.max(row.getLongValue("createTime"), row.getLongValue("time")) + 1);
            }
        }
        return t;
    }

    private static JSONObject object(String json) {
        return empty(json) ? new JSONObject() : JSON.parseObject(json);
    }

    private static JSONArray array(Object value) {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            return JSON.parseArray((String) value);
        }
        return new JSONArray();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
