/*
 * Part of the local replacement server (see LocalServer): the feed area - posts and replies,
 * praise, follow, delete, report, topics (#tag#), hot/story/transfer lists, the home entries,
 * channels (follow, push, recommend by identity tag), searches and feedback.
 * Seed tables: channels, tags (identity tags), feedReportTypes, feedPublishConfig, feedHelpTags,
 * feedEntries, feedSubjects. Tables written here: posts, replies, channelFollows, channelVisits,
 * feedCursors, feedReports, feedbacks, and the author's message-centre item for a reply (messages).
 */
package cn.lorlarix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Handlers for the feed area. Each handler reads parameters through Req, works on JSONObject rows
 * in the req.store() tables, and answers through Reply. Paths starting with "channel/" answer
 * through Reply.json or Reply.error; the other paths answer through Reply.ok or Reply.refuse,
 * except feedback. Posts and replies are never removed: a delete sets their deleted field to 1,
 * and every list helper keeps only rows whose deleted is 0.
 */
public class FeedHandlers implements LocalServer.Area {

    /** businessCode of a post or reply that no longer exists (feed/detail closes on it). */
    static final int CODE_DELETED = 12;
    /**
     * Used for several refusals: a caller with no user row, empty content, and an attempt to
     * delete another user's post or reply.
     */
    static final int CODE_MISSING = 2;

    @Override
    public void register(LocalServer s) {
        // Each call only adds routes to the server, so the order of these four calls does not
        // matter.
        registerPosts(s);
        registerLists(s);
        registerChannels(s);
        registerSearch(s);
    }

    // ---------------------------------------------------------------- posts, replies, actions

    private void registerPosts(LocalServer s) {
        // POST postCreate/v4: content, images [{url,width,height}], channelIds, tags, postRange ...
        s.on("lorlarixWeb/postDetail/postCreate/v4", req -> {
            // The caller check comes before the content check. A request with no user row and
            // empty text therefore gets the missing-user message.
            JSONObject user = StartHandlers.caller(req);
            String content = req.param("content", "").trim();
            if (user == null) {
                return Reply.refuse(CODE_MISSING, "用户不存在");
            }
            if (content.isEmpty()) {
                return Reply.refuse(CODE_MISSING, "内容不能为空");
            }
            JSONObject post = new JSONObject();
            post.put("uid", user.getString("userId"));
            post.put("content", content);
            // now() returns a time later than every stored post and reply. This keeps createTime
            // ordering strict even when two posts arrive in the same millisecond.
            post.put("createTime", now(req));
            post.put("commId", user.getString("commId"));
            post.put("commName", user.getString("commName"));
            // postType defaults to 1 and postRange to 0. Range 1 is what makes visiblePosts show
            // the post to callers of other communities.
            post.put("postType", req.intParam("postType", 1));
            post.put("postRange", req.intParam("postRange", 0));
            post.put("helpTag", req.param("helpTag"));
            post.put("subjectId", req.param("subjectId"));
            post.put("subjectTag", req.param("subjectTag"));
            // list() accepts a List, a JSON array string or a single value. A tags parameter "a"
            // is therefore stored as ["a"].
            post.put("tags", list(req.params().get("tags")));
            JSONArray urls = new JSONArray();
            JSONArray sizes = new JSONArray();
            // Each image may arrive as a JSONObject or as its JSON text. The size string is width
            // "x" height, so {"url":"u","width":640,"height":480} gives "640x480". A missing
            // dimension reads as 0 through getIntValue, giving for example "0x480".
            for (Object o : list(req.params().get("images"))) {
                JSONObject image = o instanceof JSONObject ? (JSONObject) o : JSON.parseObject(String.valueOf(o));
                urls.add(image.getString("url"));
                sizes.add(image.getIntValue("width") + "x" + image.getIntValue("height"));
            }
            post.put("postUrls", urls);
            post.put("picSizes", sizes);
            JSONArray channelIds = new JSONArray();
            // Only ids with a row in channels are kept, and they are stored as strings so that
            // channelPosts' contains(channelId) matches them. With only channel "7" seeded, the
            // input ["7", 99] stores ["7"].
            for (Object id : list(req.params().get("channelIds"))) {
                if (id != null && req.store().find("channels", "id", String.valueOf(id)) != null) {
                    channelIds.add(String.valueOf(id));
                }
            }
            post.put("channelIds", channelIds);
            post.put("praiseUids", new JSONArray());
            post.put("attentionUids", new JSONArray());
            post.put("deleted", 0);
            // lastReplyTime starts at the creation time. A post without replies therefore still
            // sorts by its age under orderBy "2".
            post.put("lastReplyTime", post.getLongValue("createTime"));
            req.store().insert("posts", "postID", post);
            return Reply.ok(null);
        });

        // postDetail/show v2: {postDetail}; a deleted post is refused with CODE_DELETED
        s.on("lorlarixWeb/postDetail/show/v2", req -> {
            JSONObject post = req.store().find("posts", "postID", req.param("postID"));
            // An unknown postID and a post marked deleted get the same CODE_DELETED refusal.
            if (post == null || post.getIntValue("deleted") != 0) {
                return Reply.refuse(CODE_DELETED, "该话题已被删除");
            }
            JSONObject data = new JSONObject();
            data.put("postDetail", postItem(req, post));
            return Reply.ok(data);
        });

        // postDetail/showComment: every reply, oldest first
        s.on("lorlarixWeb/postDetail/showComment", req -> {
            JSONArray replies = new JSONArray();
            // replies() has already dropped deleted replies and ordered the rest by createTime
            // ascending.
            for (JSONObject reply : replies(req, req.param("postID"))) {
                replies.add(replyItem(req, reply));
            }
            JSONObject data = new JSONObject();
            data.put("replyPosts", replies);
            return Reply.ok(data);
        });

        // replyPostCreate v3: postID, content, quoteID, images -> {replyCount}
        s.on("lorlarixWeb/postDetail/replyPostCreate/v3", req -> {
            // Unlike postCreate, a missing user row is not refused here. The reply falls back to
            // req.userId() for uid, a null commId and an empty commName.
            JSONObject user = StartHandlers.caller(req);
            JSONObject post = req.store().find("posts", "postID", req.param("postID"));
            if (post == null || post.getIntValue("deleted") != 0) {
                return Reply.refuse(CODE_DELETED, "该话题已被删除");
            }
            // Image entries with a null or empty url are dropped. A reply made only of blank
            // images therefore counts as empty below.
            JSONArray urls = new JSONArray();
            for (Object o : list(req.params().get("images"))) {
                JSONObject image = o instanceof JSONObject ? (JSONObject) o : JSON.parseObject(String.valueOf(o));
                if (image.getString("url") != null && !image.getString("url").isEmpty()) {
                    urls.add(image.getString("url"));
                }
            }
            String content = req.param("content", "").trim();
            // A reply needs text, at least one usable image, or both.
            if (content.isEmpty() && urls.isEmpty()) {
                return Reply.refuse(CODE_MISSING, "回复内容不能为空");
            }
            JSONObject reply = new JSONObject();
            reply.put("postID", post.getString("postID"));
            reply.put("uid", user == null ? req.userId() : user.getString("userId"));
            reply.put("commId", user == null ? null : user.getString("commId"));
            reply.put("commName", user == null ? "" : user.getString("commName"));
            reply.put("content", content);
            reply.put("images", urls);
            reply.put("quoteID", req.param("quoteID"));
            reply.put("createTime", now(req));
            reply.put("deleted", 0);
            req.store().insert("replies", "replyID", reply);
            // Moving lastReplyTime forward raises the post in listings sorted with orderBy "2".
            post.put("lastReplyTime", reply.getLongValue("createTime"));
            // A notice is written only when the caller has a user row and is not the post's
            // author. It goes to the author through ImHandlers.notice as type 3. The entry then
            // gets the post text and its first picture, or "" when the post has none.
            if (user != null && !post.getString("uid").equals(user.getString("userId"))) {
                // the author's message centre: the reply beside the topic (type 3), opening the topic, and
                // the replier's profile from the avatar
                JSONObject params = new JSONObject();
                params.put("pageName", "yl_feed_detail");
                params.put("post_id", post.getString("postID"));
                params.put("userID", user.getString("userId"));
                JSONObject m = ImHandlers.notice(req.store(), post.getString("uid"), 3, user.getString("nickName"),
                        content, user.getString("photoUrl"), params);
                m.put("srcPost", post.getString("content"));
                JSONArray postUrls = post.getJSONArray("postUrls");
                m.put("imgUrl", postUrls == null || postUrls.isEmpty() ? "" : postUrls.getString(0));
            }
            JSONObject data = new JSONObject();
            // The count is taken after the insert from the alive replies. It includes the new
            // reply and leaves out deleted ones.
            data.put("replyCount", replies(req, post.getString("postID")).size());
            return Reply.ok(data);
        });

        // praise: isPraise is the state the caller sees; the server turns it over
        s.on("lorlarixWeb/postDetail/praise", req -> {
            JSONObject post = req.store().find("posts", "postID", req.param("postID"));
            if (post == null || post.getIntValue("deleted") != 0) {
                return Reply.refuse(CODE_DELETED, "该话题已被删除");
            }
            JSONArray uids = post.getJSONArray("praiseUids");
            String uid = req.userId();
            // The caller sends the state shown on screen. 0 adds the caller once, and any other
            // value removes them. Example: the caller sees 0 and taps, so the uid is added and the
            // answer is isPraise 1 with the count one higher. Sending 1 when not listed leaves the
            // list as it was and answers 0.
            if (req.intParam("isPraise", 0) == 0) {
                if (!uids.contains(uid)) {
                    uids.add(uid);
                }
            } else {
                uids.remove(uid);
            }
            JSONObject data = new JSONObject();
            data.put("isPraise", uids.contains(uid) ? 1 : 0);
            data.put("praiseCount", uids.size());
            JSONObject creator = req.store().find("users", "userId", post.getString("uid"));
            // gratitudePoint belongs to the post's author, not to the caller. It is 0 when the
            // author has no user row.
            data.put("gratitudePoint", creator == null ? 0 : creator.getIntValue("gratitudePoint"));
            return Reply.ok(data);
        });

        // attention (follow a post): isAttention is the current state, turned over
        s.on("lorlarixWeb/postDetail/attention", req -> {
            JSONObject post = req.store().find("posts", "postID", req.param("postID"));
            if (post == null || post.getIntValue("deleted") != 0) {
                return Reply.refuse(CODE_DELETED, "该话题已被删除");
            }
            JSONArray uids = post.getJSONArray("attentionUids");
            String uid = req.userId();
            // Same toggle as praise. The answer also carries the refreshed attentionUsers list,
            // with one entry for each uid still listed.
            if (req.intParam("isAttention", 0) == 0) {
                if (!uids.contains(uid)) {
                    uids.add(uid);
                }
            } else {
                uids.remove(uid);
            }
            JSONObject data = new JSONObject();
            data.put("isAttention", uids.contains(uid) ? 1 : 0);
            data.put("attentionCount", uids.size());
            data.put("attentionUsers", attentionUsers(req, uids));
            return Reply.ok(data);
        });

        // delete: type "master" deletes the post, "slave" one reply; only the author may
        s.on("lorlarixWeb/postDetail/delete", req -> {
            JSONObject post = req.store().find("posts", "postID", req.param("postID"));
            if (post == null || post.getIntValue("deleted") != 0) {
                return Reply.refuse(CODE_DELETED, "该话题已被删除");
            }
            String uid = req.userId();
            // Only type "slave" deletes a reply. Any other type, including none, deletes the post
            // itself. Both paths first require the post to be alive. The answer is the post as
            // postItem, so after a post delete its postdr reads 1.
            if ("slave".equals(req.param("type"))) {
                JSONObject reply = req.store().find("replies", "replyID", req.param("replyID"));
                if (reply == null || reply.getIntValue("deleted") != 0) {
                    return Reply.refuse(CODE_DELETED, "该回复已被删除");
                }
                if (!reply.getString("uid").equals(uid)) {
                    return Reply.refuse(CODE_MISSING, "只能删除自己的回复");
                }
                reply.put("deleted", 1);
            } else {
                if (!post.getString("uid").equals(uid)) {
                    return Reply.refuse(CODE_MISSING, "只能删除自己的话题");
                }
                post.put("deleted", 1);
            }
            JSONObject data = new JSONObject();
            data.put("postDetail", postItem(req, post));
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/postDetail/attentionUserList", req -> {
            // This handler reads "postId", not "postID". An unknown post gives an empty
            // followList, and followers without a user row are skipped.
            JSONObject post = req.store().find("posts", "postID", req.param("postId"));
            JSONArray users = new JSONArray();
            if (post != null) {
                for (Object uid : post.getJSONArray("attentionUids")) {
                    JSONObject u = req.store().find("users", "userId", uid);
                    if (u != null) {
                        users.add(listUser(u));
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("followList", users);
            return Reply.ok(data);
        });

        // report reasons (seed) and reports
        s.on("lorlarixWeb/report/reportType", req -> {
            JSONObject data = new JSONObject();
            // The seed rows are copied into a new array and answered in table order.
            data.put("result", new JSONArray(new ArrayList<Object>(req.store().table("feedReportTypes"))));
            return Reply.ok(data);
        });
        s.on("lorlarixWeb/report/reportPost", req -> {
            // Only the absence of the post is refused, so a post marked deleted can still be
            // reported.
            if (req.store().find("posts", "postID", req.param("postId")) == null) {
                return Reply.refuse(CODE_DELETED, "该话题已被删除");
            }
            JSONObject report = new JSONObject();
            report.put("postId", req.param("postId"));
            report.put("uid", req.userId());
            report.put("reportType", req.param("reportType"));
            report.put("reportContent", req.param("reportContent"));
            req.store().insert("feedReports", "id", report);
            return Reply.ok(null);
        });

        s.on("lorlarixWeb/feedback/create/v1", req -> {
            // the page reads a plain true/false answer
            String content = req.param("content", "").trim();
            if (content.isEmpty()) {
                return Reply.error(400, "Bad_Request", "内容不能为空");
            }
            JSONObject feedback = new JSONObject();
            feedback.put("uid", req.userId());
            feedback.put("content", content);
            feedback.put("equipmentModel", req.param("equipmentModel"));
            feedback.put("sysVersion", req.param("sysVersion"));
            feedback.put("images", list(req.params().get("images")));
            req.store().insert("feedbacks", "id", feedback);
            return Reply.json(Boolean.TRUE);
        });

        // publish menu and help tags (seed)
        s.on("channel/pubConfig/v1", req -> {
            JSONObject o = new JSONObject();
            // Answered as a plain JSON object, as the other "channel/" paths are, not through
            // Reply.ok.
            o.put("publishConfig", new JSONArray(new ArrayList<Object>(req.store().table("feedPublishConfig"))));
            return Reply.json(o);
        });
        s.on("lorlarixMobile/postDetail/helpTags", req -> {
            JSONArray tags = new JSONArray();
            // Only each help tag's name is sent, in table order.
            for (JSONObject t : req.store().table("feedHelpTags")) {
                tags.add(t.getString("name"));
            }
            JSONObject data = new JSONObject();
            data.put("tagList", tags);
            return Reply.ok(data);
        });
    }

    // ---------------------------------------------------------------- lists

    private void registerLists(LocalServer s) {
        // home post list v6: isUpdate 1 starts over, 0 continues; orderBy "1" newest post, "2" newest reply
        s.on("lorlarixWeb/listing/postListing/v6", req -> {
            JSONObject user = StartHandlers.caller(req);
            // The caller's visible posts are sorted, then paged by a cursor kept per user under
            // "postListing". communityName is the caller's own community, or "" with no user row.
            List<JSONObject> posts = visiblePosts(req, user);
            sort(posts, "2".equals(req.param("orderBy")) ? "lastReplyTime" : "createTime");
            JSONObject data = cursorPage(req, "postListing", posts);
            data.put("communityName", user == null ? "" : user.getString("commName"));
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/listing/channelPostListing", req -> {
            String channelId = req.param("channelId");
            List<JSONObject> posts = channelPosts(req, channelId);
            sort(posts, "2".equals(req.param("orderBy")) ? "lastReplyTime" : "createTime");
            // isUpdate defaults to 1 here, as it does in cursorPage. Only a fresh start records a
            // visit, and that visit resets the channel's updateCount in mySubList.
            if (req.intParam("isUpdate", 1) == 1) {
                visitChannel(req, channelId);
            }
            return Reply.ok(cursorPage(req, "channel:" + channelId, posts));
        });

        // The seeded entries are the whole data, a bare array inside Reply.ok.
        s.on("lorlarixWeb/listing/feedEntries", req ->
                Reply.ok(new JSONArray(new ArrayList<Object>(req.store().table("feedEntries")))));

        // hot: most praised and replied first; story: posts tagged 故事
        s.on("lorlarixWeb/listing/hotPostListing/v2", req -> {
            List<JSONObject> posts = visiblePosts(req, StartHandlers.caller(req));
            // Sorted by score, highest first. Collections.sort is stable, so equal scores keep
            // table order. Example: 3 praises and 2 alive replies score 5 and rank above a post
            // with 4 praises.
            Collections.sort(posts, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return score(req, b) - score(req, a);
                }
            });
            return Reply.ok(postPage(req, posts, "postList"));
        });
        s.on("lorlarixWeb/listing/storyListing/v2", req -> {
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject p : visiblePosts(req, StartHandlers.caller(req))) {
                // Story posts are not sorted after filtering, so they page in table order.
                if (p.getJSONArray("tags") != null && p.getJSONArray("tags").contains("故事")) {
                    posts.add(p);
                }
            }
            return Reply.ok(postPage(req, posts, "postList"));
        });

        // transfer/feed: reqArgs picks posts by channelId, subjectTag, tag or uid
        s.on("lorlarixWeb/listing/pageListing", req -> {
            // reqArgs defaults to "{}", which keeps every alive post. Each key present narrows the
            // list further. For example, {"channelId":"7","uid":"u1"} keeps only u1's posts in
            // channel 7. Unlike the home list, there is no community restriction.
            JSONObject args = JSON.parseObject(req.param("reqArgs", "{}"));
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject p : alivePosts(req)) {
                if (args.containsKey("channelId") && !p.getJSONArray("channelIds").contains(args.getString("channelId"))) {
                    continue;
                }
                if (args.containsKey("subjectTag") && !args.getString("subjectTag").equals(p.getString("subjectTag"))) {
                    continue;
                }
                if (args.containsKey("tag") && (p.getJSONArray("tags") == null || !p.getJSONArray("tags").contains(args.getString("tag")))) {
                    continue;
                }
                if (args.containsKey("uid") && !args.getString("uid").equals(p.getString("uid"))) {
                    continue;
                }
                posts.add(p);
            }
            sort(posts, "createTime");
            JSONObject data = postPage(req, posts, "items");
            // totalCount counts every match before paging, while count in the data is only the
            // page size.
            data.put("totalCount", posts.size());
            return Reply.ok(data);
        });

        // topic pages (#tag#): recommended topics are seeded, user topics come from posts
        LocalServer.Handler subjectInfo = req -> {
            String tag = req.param("subjectTag", "");
            // A subjectId match wins over a subjectTag match. With neither seeded, the info is
            // built from the tag, so tag "run" gives landTitle and publishTitle "#run#", both
            // flags set to 1, and an empty subjectId.
            JSONObject subject = req.store().find("feedSubjects", "subjectId", req.param("subjectId"));
            if (subject == null) {
                subject = req.store().find("feedSubjects", "subjectTag", tag);
            }
            JSONObject info = new JSONObject();
            if (subject != null) {
                info.putAll(subject);
            } else {
                info.put("subjectId", "");
                info.put("landTitle", "#" + tag + "#");
                info.put("landContent", "");
                info.put("postFlag", 1);
                info.put("subjectTagFlag", 1);
                info.put("publishTitle", "#" + tag + "#");
            }
            JSONObject data = new JSONObject();
            data.put("subjectInfo", info);
            return Reply.ok(data);
        };
        s.on("lorlarixWeb/listing/getRecommSubjectInfo", subjectInfo);
        s.on("lorlarixWeb/listing/getUserSubjectInfo", subjectInfo);
        LocalServer.Handler subjectList = req -> {
            String tag = req.param("subjectTag", "");
            String subjectId = req.param("subjectId", "");
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject p : alivePosts(req)) {
                // A post matches by subjectId when one is given, or by tag when its subjectTag
                // equals it or its text contains "#tag#". Empty values never match.
                boolean sameId = !subjectId.isEmpty() && subjectId.equals(p.getString("subjectId"));
                boolean sameTag = !tag.isEmpty() && (tag.equals(p.getString("subjectTag"))
                        || p.getString("content").contains("#" + tag + "#"));
                if (sameId || sameTag) {
                    posts.add(p);
                }
            }
            sort(posts, "createTime");
            // The cursor key joins tag and id, so tag "run" with no id pages under "subject:run".
            return Reply.ok(cursorPage(req, "subject:" + tag + subjectId, posts));
        };
        s.on("lorlarixWeb/listing/recommSubjectList", subjectList);
        s.on("lorlarixWeb/listing/userSubjectList", subjectList);

        // the communities around the caller's own (post range 1), nearest first
        s.on("lorlarixWeb/commInfo/nearbyCommunityList", req -> {
            JSONObject user = StartHandlers.caller(req);
            // The caller's community comes from ImHandlers.community. When it is null, no
            // community is added and the answer has count 0.
            final JSONObject own = ImHandlers.community(req.store(), user);
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject c : req.store().table("communities")) {
                if (own != null && !c.getString("id").equals(own.getString("id"))) {
                    near.add(c);
                }
            }
            // Ordered by ImHandlers.distance from the caller's community, nearest first.
            Collections.sort(near, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return Double.compare(ImHandlers.distance(own, a), ImHandlers.distance(own, b));
                }
            });
            JSONArray list = new JSONArray();
            for (JSONObject c : Store.page(near, Math.max(1, req.intParam("page", 1)), req.intParam("count", 20))) {
                JSONObject item = new JSONObject();
                item.put("commId", c.getString("id"));
                item.put("commName", c.getString("communityName"));
                list.add(item);
            }
            JSONObject data = new JSONObject();
            // count is the number of nearby communities before paging, not the page size.
            data.put("count", near.size());
            data.put("communityList", list);
            return Reply.ok(data);
        });

        // a user's topics (person/topic tabs): type 1 published, 2 the user's replies (as
        // user.model.ShowUserPostReply rows), 3 followed; userPostNotify: the posts replied to
        LocalServer.Handler userPosts = req -> {
            // userShowID defaults to the caller. A path ending in userPostNotify uses type 0:
            // posts where the user has an alive reply. Type 2 returns userReplies, which has its
            // own row shape. Type 3 means followed posts, and every other type means posts the
            // user wrote.
            String showId = req.param("userShowID", req.userId());
            int type = req.path().endsWith("userPostNotify") ? 0 : req.intParam("type", 1);
            if (type == 2) {
                return Reply.ok(userReplies(req, showId));
            }
            List<JSONObject> posts = new ArrayList<>();
            for (JSONObject p : alivePosts(req)) {
                boolean match;
                if (type == 0) {
                    match = false;
                    for (JSONObject r : replies(req, p.getString("postID"))) {
                        // All replies are checked without stopping early. Match becomes true if
                        // any one of them is by the shown user.
                        match |= showId.equals(r.getString("uid"));
                    }
                } else if (type == 3) {
                    match = p.getJSONArray("attentionUids").contains(showId);
                } else {
                    match = showId.equals(p.getString("uid"));
                }
                if (match) {
                    posts.add(p);
                }
            }
            sort(posts, "createTime");
            JSONObject data = postPage(req, posts, "posts");
            data.put("totalCount", posts.size());
            // userPostCount is the size of this page, while totalCount counts every matching post.
            data.put("userPostCount", data.getJSONArray("posts").size());
            return Reply.ok(data);
        };
        s.on("lorlarixWeb/userProfile/showUserPost/v3", userPosts);
        s.on("lorlarixWeb/userProfile/userPostNotify", userPosts);
    }

    // ---------------------------------------------------------------- channels

    private void registerChannels(LocalServer s) {
        // channel/list/v1: channels grouped by category
        s.on("channel/list/v1", req -> {
            String uid = req.userId();
            // category() groups channels by name in the order each category is first met in the
            // table.
            JSONArray groups = new JSONArray();
            for (JSONObject c : req.store().table("channels")) {
                JSONObject item = new JSONObject();
                item.put("id", c.getString("id"));
                item.put("name", c.getString("name"));
                item.put("cover", c.getString("cover"));
                item.put("feedCount", channelPosts(req, c.getString("id")).size());
                // follows() is true for every type 0 channel, so those show as followed without a
                // follow row.
                item.put("isFollow", follows(req, uid, c) ? 1 : 0);
                item.put("recommendReason", c.getString("recommendReason"));
                category(groups, c).getJSONArray("list").add(item);
            }
            return Reply.json(groups);
        });

        // Both paths answer {followStatus} as it stands after the change.
        s.on("channel/follow/v1", req -> Reply.json(follow(req, req.param("channelId"), true)));
        s.on("channel/unFollow/v1", req -> Reply.json(follow(req, req.param("channelId"), false)));

        // followed channels: the two top channels apart; none followed -> EMPTY_DATA
        s.on("channel/mySubList/v1", req -> {
            String uid = req.userId();
            // Channels flagged top fill topChannels up to two, in table order. A third top channel
            // goes to subChannels. EMPTY_DATA comes only when no channel is type 0 and the caller
            // has no follow row for any channel in the table.
            JSONArray top = new JSONArray();
            JSONArray sub = new JSONArray();
            for (JSONObject c : req.store().table("channels")) {
                if (!follows(req, uid, c)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("id", c.getString("id"));
                item.put("name", c.getString("name"));
                item.put("cover", c.getString("cover"));
                item.put("icon", c.getString("icon"));
                item.put("intro", c.getString("intro"));
                // This counts posts by others since the caller last opened the channel's list with
                // isUpdate 1.
                item.put("updateCount", newPostsSinceVisit(req, uid, c.getString("id")));
                (c.getBooleanValue("top") && top.size() < 2 ? top : sub).add(item);
            }
            if (top.isEmpty() && sub.isEmpty()) {
                return Reply.error(400, "EMPTY_DATA", "还没有关注的频道");
            }
            JSONObject o = new JSONObject();
            o.put("topChannels", top);
            o.put("subChannels", sub);
            return Reply.json(o);
        });

        s.on("channel/detail/v1", req -> {
            JSONObject c = req.store().find("channels", "id", req.param("id"));
            if (c == null) {
                return Reply.error(404, "NOT_FOUND", "频道不存在");
            }
            String uid = req.userId();
            JSONObject o = new JSONObject();
            for (String key : new String[]{"id", "name", "cover", "intro", "rangeName", "postTitle"}) {
                o.put(key, c.getString(key));
            }
            o.put("type", c.getIntValue("type"));
            o.put("publishSwitch", c.getIntValue("publishSwitch"));
            o.put("feedCount", channelPosts(req, c.getString("id")).size());
            o.put("followStatus", follows(req, uid, c) ? 1 : 0);
            JSONArray users = new JSONArray();
            // Only follow rows count here. followCount is the size of this list, so the implicit
            // followers of a type 0 channel are not included.
            for (JSONObject f : req.store().findAll("channelFollows", "channelId", c.getString("id"))) {
                JSONObject u = req.store().find("users", "userId", f.getString("uid"));
                if (u != null) {
                    JSONObject fu = new JSONObject();
                    fu.put("id", u.getString("userId"));
                    fu.put("name", u.getString("nickName"));
                    fu.put("photoUrl", u.getString("photoUrl"));
                    users.add(fu);
                }
            }
            o.put("followUsers", users);
            o.put("followCount", users.size());
            JSONArray related = new JSONArray();
            // relationChannels may be an array or its JSON text. Ids with no channel row are
            // skipped.
            for (Object id : list(c.get("relationChannels"))) {
                JSONObject r = req.store().find("channels", "id", id);
                if (r != null) {
                    JSONObject tag = new JSONObject();
                    tag.put("id", r.getString("id"));
                    tag.put("name", r.getString("name"));
                    related.add(tag);
                }
            }
            o.put("relationChannels", related);
            JSONArray publish = new JSONArray();
            // The publish config is a single fixed entry built from the channel itself, with range
            // 0 and channelCount 1.
            JSONObject config = new JSONObject();
            config.put("btnTitle", c.getString("postTitle"));
            config.put("publishType", 1);
            config.put("postType", 1);
            config.put("channelId", c.getString("id"));
            config.put("channelName", c.getString("name"));
            config.put("channelCount", 1);
            config.put("range", 0);
            publish.add(config);
            o.put("publishConfig", publish);
            JSONObject follow = followRow(req, uid, c.getString("id"));
            // Push state lives on the caller's follow row. A channel followed only through type 0
            // has no row, so it reads 0.
            o.put("pushStatus", follow != null && follow.getIntValue("push") == 1 ? 1 : 0);
            return Reply.json(o);
        });

        // push() changes only an existing follow row. Without one, the answer is pushStatus 0.
        s.on("channel/pushOpen/v1", req -> Reply.json(push(req, true)));
        s.on("channel/pushClose/v1", req -> Reply.json(push(req, false)));

        s.on("lorlarixWeb/channel/remark", req -> {
            JSONObject c = req.store().find("channels", "id", req.param("channelId"));
            // The remark is sent as the whole data, or null when the channel or its remark is
            // missing.
            return Reply.ok(c == null || c.get("remark") == null ? null : c.get("remark"));
        });

        s.on("channel/fansList/v1", req -> {
            JSONArray users = new JSONArray();
            // Fans are the follow rows whose users exist, answered as a bare array.
            for (JSONObject f : req.store().findAll("channelFollows", "channelId", req.param("channelId"))) {
                JSONObject u = req.store().find("users", "userId", f.getString("uid"));
                if (u != null) {
                    users.add(listUser(u));
                }
            }
            return Reply.json(users);
        });

        // identity tags (seed) and channels recommended for the chosen tags
        s.on("channel/identityTag/v1", req ->
                Reply.json(new JSONArray(new ArrayList<Object>(req.store().table("tags")))));

        s.on("channel/recommendByTag/v1", req -> {
            String uid = req.userId();
            List<String> chosen = new ArrayList<>();
            // Both the tags and the bizList values of every selected item go into one list of
            // strings. A channel matches when any of its own tags is in that list.
            for (Object o : list(req.params().get("selectedItems"))) {
                JSONObject item = o instanceof JSONObject ? (JSONObject) o : JSON.parseObject(String.valueOf(o));
                for (Object t : list(item.get("tags"))) {
                    chosen.add(String.valueOf(t));
                }
                for (Object b : list(item.get("bizList"))) {
                    chosen.add(String.valueOf(b));
                }
            }
            JSONArray recommend = new JSONArray();
            JSONArray other = new JSONArray();
            for (JSONObject c : req.store().table("channels")) {
                boolean match = false;
                for (Object t : list(c.get("tags"))) {
                    match |= chosen.contains(String.valueOf(t));
                }
                JSONObject item = new JSONObject();
                item.put("id", c.getString("id"));
                item.put("name", c.getString("name"));
                item.put("cover", c.getString("cover"));
                item.put("feedCount", channelPosts(req, c.getString("id")).size());
                // 1 followed by default, 2 to follow (recommended or already followed), 3 not followed
                item.put("attentionType", c.getIntValue("type") == 0 ? 1 : match || follows(req, uid, c) ? 2 : 3);
                // Example: the chosen list is ["a"] and a type 1 channel has tags ["a","b"]. It
                // goes to recommendList with attentionType 2. A type 0 channel with no matching
                // tag goes into its category group in otherList with type 1.
                if (match) {
                    recommend.add(item);
                } else {
                    category(other, c).getJSONArray("list").add(item);
                }
            }
            JSONObject o = new JSONObject();
            o.put("recommendList", recommend);
            o.put("otherList", other);
            return Reply.json(o);
        });

        s.on("channel/batchFollow/v1", req -> {
            // Each id goes through follow(). Unknown ids and type 0 channels change nothing, and
            // the answer is an empty object.
            for (Object id : list(req.params().get("channelIds"))) {
                follow(req, String.valueOf(id), true);
            }
            return Reply.json(new JSONObject());
        });

        // channels offered when publishing: the given channel first, then the ones followed
        s.on("channel/pubRecommend/v1", req -> {
            String uid = req.userId();
            String channelId = req.param("channelId");
            JSONArray defaults = new JSONArray();
            JSONArray recommend = new JSONArray();
            for (JSONObject c : req.store().table("channels")) {
                // A missing publishSwitch reads as 0, so that channel is not offered at all.
                if (c.getIntValue("publishSwitch") == 0) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("id", c.getString("id"));
                item.put("name", c.getString("name"));
                item.put("cover", c.getString("cover"));
                // The given channel goes to defaultList even if not followed. Of the rest, only
                // followed channels are offered, type 0 ones included.
                if (c.getString("id").equals(channelId)) {
                    defaults.add(item);
                } else if (follows(req, uid, c)) {
                    recommend.add(item);
                }
            }
            JSONObject o = new JSONObject();
            o.put("defaultList", defaults);
            o.put("recommendList", recommend);
            o.put("channelCount", 1);
            return Reply.json(o);
        });
    }

    // ---------------------------------------------------------------- search

    private void registerSearch(LocalServer s) {
        // every kind with a hit, the first three of each
        s.on("lorlarixWeb/search/searchContent", req -> {
            String keyword = req.param("keyword", "").trim();
            JSONArray groups = new JSONArray();
            // Kinds are tried in the order topics (1), neighbours (3), groups (4). A kind with no
            // hits is left out of searchList.
            for (int type : new int[]{1, 3, 4}) {
                List<JSONObject> hits = search(req, type, keyword);
                if (!hits.isEmpty()) {
                    JSONObject group = searchGroup(type, keyword, hits.size() > 3 ? hits.subList(0, 3) : hits);
                    // Example: 5 topic hits send the first 3 with hasMoreTxt "查看更多话题". Three or
                    // fewer hits send "".
                    group.put("hasMoreTxt", hits.size() > 3 ? "查看更多" + group.getString("listName") : "");
                    groups.add(group);
                }
            }
            JSONObject data = new JSONObject();
            data.put("keyword", keyword);
            data.put("searchList", groups);
            return Reply.ok(data);
        });

        // one kind, paged by pageNO/pageSize
        s.on("lorlarixWeb/search/searchList", req -> {
            String keyword = req.param("keyword", "").trim();
            int type = req.intParam("searchType", 1);
            // The list is searched in full and then cut with pageNO and pageSize. An unknown
            // searchType finds nothing, yet gets listName "群组" from searchGroup.
            List<JSONObject> hits = Store.page(search(req, type, keyword), req.intParam("pageNO", 1), req.intParam("pageSize", 20));
            JSONObject data = new JSONObject();
            data.put("pageResult", searchGroup(type, keyword, hits));
            return Reply.ok(data);
        });
    }

    private static List<JSONObject> search(Req req, int type, String keyword) {
        List<JSONObject> hits = new ArrayList<>();
        // An empty or all-space keyword (trimmed by both callers) finds nothing of any kind.
        if (keyword.isEmpty()) {
            return hits;
        }
        JSONObject me = StartHandlers.caller(req);
        JSONObject from = ImHandlers.community(req.store(), me);
        if (type == 1) {
            // Topics are the caller's visible posts, newest first, whose text contains the keyword
            // by a case-sensitive substring match. Distance runs from the caller's community to
            // the post's.
            List<JSONObject> posts = visiblePosts(req, me);
            sort(posts, "createTime");
            for (JSONObject p : posts) {
                if (p.getString("content").contains(keyword)) {
                    JSONObject u = req.store().find("users", "userId", p.getString("uid"));
                    JSONObject item = new JSONObject();
                    item.put("itemID", p.getString("postID"));
                    item.put("content", p.getString("content"));
                    item.put("creatorUrl", u == null ? "" : u.getString("photoUrl"));
                    item.put("creatorNickname", u == null ? "" : u.getString("nickName"));
                    item.put("communityName", p.getString("commName"));
                    item.put("distance", ImHandlers.distance(from, ImHandlers.community(req.store(), p)));
                    item.put("postTime", p.getLongValue("createTime"));
                    item.put("postUrls", p.getJSONArray("postUrls"));
                    hits.add(item);
                }
            }
        } else if (type == 3) {
            // Neighbours are every user whose nickName contains the keyword, the caller included,
            // in table order.
            for (JSONObject u : new ArrayList<>(req.store().table("users"))) {
                String nickName = u.getString("nickName");
                if (nickName != null && nickName.contains(keyword)) {
                    JSONObject item = listUser(u);
                    item.put("distance", ImHandlers.distance(from, ImHandlers.community(req.store(), u)));
                    hits.add(item);
                }
            }
        } else if (type == 4) {
            hits.addAll(ImHandlers.searchGroups(req, keyword));
        }
        return hits;
    }

    private static JSONObject searchGroup(int type, String keyword, List<JSONObject> list) {
        JSONObject group = new JSONObject();
        // Any type other than 1 or 3 is named as groups.
        group.put("listName", type == 1 ? "话题" : type == 3 ? "邻居" : "群组");
        group.put("listType", type);
        group.put("keyword", keyword);
        group.put("list", new JSONArray(new ArrayList<Object>(list)));
        return group;
    }

    // ---------------------------------------------------------------- helpers

    /** Server time; a post gets a later time than the one before it even within one millisecond. */
    private static long now(Req req) {
        // The result is at least the clock and one past the newest stored post or reply. Example:
        // the newest createTime is 1000 and the clock reads 1000, so the result is 1001. Both
        // tables are scanned in full on every call.
        long t = System.currentTimeMillis();
        for (JSONObject p : new ArrayList<>(req.store().table("posts"))) {
            t = Math.max(t, p.getLongValue("createTime") + 1);
        }
        for (JSONObject r : new ArrayList<>(req.store().table("replies"))) {
            t = Math.max(t, r.getLongValue("createTime") + 1);
        }
        return t;
    }

    /**
     * Normalises a parameter to a list. A List is copied, and a string starting with "[" after
     * trimming is parsed as a JSON array. null and "" give an empty list, and any other value
     * gives a list of one. So "[1,2]" gives [1,2], and "7" gives ["7"].
     */
    private static List<Object> list(Object value) {
        List<Object> result = new ArrayList<>();
        if (value instanceof List) {
            result.addAll((List<?>) value);
        } else if (value instanceof String && ((String) value).trim().startsWith("[")) {
            result.addAll(JSON.parseArray((String) value));
        } else if (value != null && !"".equals(value)) {
            result.add(value);
        }
        return result;
    }

    private static List<JSONObject> alivePosts(Req req) {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject p : new ArrayList<>(req.store().table("posts"))) {
            // A row without a deleted field reads 0 and counts as alive.
            if (p.getIntValue("deleted") == 0) {
                posts.add(p);
            }
        }
        return posts;
    }

    /** Posts of the caller's community, plus those published to nearby communities too (range 1). */
    private static List<JSONObject> visiblePosts(Req req, JSONObject user) {
        // With no user row, commId is null and only range-1 posts are visible.
        String commId = user == null ? null : user.getString("commId");
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject p : alivePosts(req)) {
            if (p.getIntValue("postRange") == 1 || (commId != null && commId.equals(p.getString("commId")))) {
                posts.add(p);
            }
        }
        return posts;
    }

    private static List<JSONObject> channelPosts(Req req, String channelId) {
        List<JSONObject> posts = new ArrayList<>();
        for (JSONObject p : alivePosts(req)) {
            if (p.getJSONArray("channelIds").contains(channelId)) {
                posts.add(p);
            }
        }
        return posts;
    }

    /** Newest first by the given time field. */
    private static void sort(List<JSONObject> posts, final String field) {
        // Newest first by the field. A row missing the field reads 0 and sorts last, and equal
        // values keep their previous order.
        Collections.sort(posts, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(b.getLongValue(field), a.getLongValue(field));
            }
        });
    }

    private static int score(Req req, JSONObject post) {
        // The score is praise count plus alive reply count.
        return post.getJSONArray("praiseUids").size() + replies(req, post.getString("postID")).size();
    }

    private static List<JSONObject> replies(Req req, String postId) {
        List<JSONObject> result = new ArrayList<>();
        // Replies are found by postID. Deleted ones are dropped and the rest are returned oldest
        // first.
        for (JSONObject r : req.store().findAll("replies", "postID", postId)) {
            if (r.getIntValue("deleted") == 0) {
                result.add(r);
            }
        }
        Collections.sort(result, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(a.getLongValue("createTime"), b.getLongValue("createTime"));
            }
        });
        return result;
    }

    /**
     * isUpdate 1 starts the list over (and counts what is new since the last start), 0 continues
     * after the rows already sent; the position is kept per user and list.
     */
    private static JSONObject cursorPage(Req req, String listKey, List<JSONObject> posts) {
        String uid = req.userId();
        // Cursors are keyed per caller and list, for example "u1/channel:7". A new cursor starts
        // at offset 0 with since 0 and is added to feedCursors directly.
        String key = uid + "/" + listKey;
        JSONObject cursor = req.store().find("feedCursors", "key", key);
        if (cursor == null) {
            cursor = new JSONObject();
            cursor.put("key", key);
            cursor.put("offset", 0);
            cursor.put("since", 0L);
            req.store().table("feedCursors").add(cursor);
        }
        int updatePosts = 0;
        int updateReplies = 0;
        if (req.intParam("isUpdate", 1) == 1) {
            long since = cursor.getLongValue("since");
            // No update counts are given on the first start, since since is still 0. On a later
            // start, posts and alive replies by others that are newer than the previous start are
            // counted.
            if (since > 0) {
                for (JSONObject p : posts) {
                    if (p.getLongValue("createTime") > since && !p.getString("uid").equals(uid)) {
                        updatePosts++;
                    }
                    for (JSONObject r : replies(req, p.getString("postID"))) {
                        if (r.getLongValue("createTime") > since && !r.getString("uid").equals(uid)) {
                            updateReplies++;
                        }
                    }
                }
            }
            // A fresh start resets the offset and stamps the start time used by the next count.
            cursor.put("offset", 0);
            cursor.put("since", System.currentTimeMillis());
        }
        int offset = cursor.getIntValue("offset");
        int count = req.intParam("count", 20);
        JSONArray items = new JSONArray();
        // Example with 45 posts and count 20: isUpdate 1 sends rows 0–19, then each isUpdate 0
        // sends 20–39, then 40–44, and then an empty list. The offset only moves by the rows
        // actually sent.
        for (int i = offset; i < posts.size() && i < offset + count; i++) {
            items.add(postItem(req, posts.get(i)));
        }
        cursor.put("offset", offset + items.size());
        JSONObject data = new JSONObject();
        data.put("items", items);
        data.put("updatePostCount", updatePosts);
        data.put("replyUpdateCount", updateReplies);
        return data;
    }

    /** page (from 1) and count paging into the given key. */
    private static JSONObject postPage(Req req, List<JSONObject> posts, String key) {
        JSONArray items = new JSONArray();
        // Page numbers below 1 become 1, and count defaults to 20.
        for (JSONObject p : Store.page(posts, Math.max(1, req.intParam("page", 1)), req.intParam("count", 20))) {
            items.add(postItem(req, p));
        }
        JSONObject data = new JSONObject();
        data.put(key, items);
        data.put("count", items.size());
        return data;
    }

    /** One post as the app's PostFeedItem, seen by the caller. */
    static JSONObject postItem(Req req, JSONObject p) {
        String uid = req.userId();
        // isPraise and isAttention are judged for req.userId(). Distance runs from the caller's
        // community to the post's.
        JSONObject from = ImHandlers.community(req.store(), StartHandlers.caller(req));
        JSONObject post = new JSONObject();
        post.put("postID", p.getString("postID"));
        post.put("content", p.getString("content"));
        post.put("createTime", p.getLongValue("createTime"));
        post.put("communityName", p.getString("commName"));
        post.put("distance", ImHandlers.distance(from, ImHandlers.community(req.store(), p)));
        post.put("tags", p.getJSONArray("tags"));
        post.put("postUrls", p.getJSONArray("postUrls"));
        post.put("picSizes", p.getJSONArray("picSizes"));
        post.put("postdr", p.getIntValue("deleted"));
        JSONArray praises = p.getJSONArray("praiseUids");
        post.put("isPraise", praises.contains(uid) ? 1 : 0);
        post.put("praiseCount", praises.size());
        List<JSONObject> replies = replies(req, p.getString("postID"));
        post.put("replyCount", replies.size());
        JSONArray attentions = p.getJSONArray("attentionUids");
        post.put("isAttention", attentions.contains(uid) ? 1 : 0);
        post.put("attentionCount", attentions.size());

        JSONObject item = new JSONObject();
        item.put("itemType", 2);
        item.put("post", post);
        item.put("creator", creator(req, p.getString("uid")));
        item.put("attentionUsers", attentionUsers(req, attentions));
        JSONArray channels = new JSONArray();
        for (Object id : p.getJSONArray("channelIds")) {
            JSONObject c = req.store().find("channels", "id", id);
            if (c != null) {
                JSONObject channel = new JSONObject();
                channel.put("id", c.getString("id"));
                channel.put("name", c.getString("name"));
                channels.add(channel);
            }
        }
        item.put("channels", channels);
        JSONArray latest = new JSONArray();
        // The last three alive replies are kept in oldest-first order. With 5 replies, indexes 2,
        // 3 and 4 are sent.
        for (int i = Math.max(0, replies.size() - 3); i < replies.size(); i++) {
            JSONObject r = replies.get(i);
            JSONObject u = req.store().find("users", "userId", r.getString("uid"));
            JSONObject lr = new JSONObject();
            lr.put("postUID", r.getString("uid"));
            lr.put("nickName", u == null ? "" : u.getString("nickName"));
            lr.put("content", r.getString("content"));
            lr.put("createTime", r.getLongValue("createTime"));
            latest.add(lr);
        }
        item.put("replyList", latest);
        return item;
    }

    /** One reply as the app's PostFeedItem.ReplyPosts. */
    private static JSONObject replyItem(Req req, JSONObject r) {
        // A reply is answered in post shape, with postID holding the replyID.
        JSONObject from = ImHandlers.community(req.store(), StartHandlers.caller(req));
        JSONObject post = new JSONObject();
        post.put("postID", r.getString("replyID"));
        post.put("content", r.getString("content"));
        post.put("createTime", r.getLongValue("createTime"));
        post.put("communityName", r.getString("commName"));
        post.put("distance", ImHandlers.distance(from, ImHandlers.community(req.store(), r)));
        post.put("postUrls", r.getJSONArray("images"));
        post.put("postdr", r.getIntValue("deleted"));
        JSONObject item = new JSONObject();
        item.put("itemType", 2);
        item.put("post", post);
        item.put("creator", creator(req, r.getString("uid")));
        String quoteId = r.getString("quoteID");
        // quotePost is added only when the quoted reply row exists. It is added even if that reply
        // is deleted, in which case quotedr reads 1.
        if (quoteId != null && !quoteId.isEmpty()) {
            JSONObject q = req.store().find("replies", "replyID", quoteId);
            if (q != null) {
                JSONObject u = req.store().find("users", "userId", q.getString("uid"));
                JSONObject quote = new JSONObject();
                quote.put("quoteUID", q.getString("uid"));
                quote.put("quoteNickName", u == null ? "" : u.getString("nickName"));
                quote.put("quoteContent", q.getString("content"));
                quote.put("quotedr", q.getIntValue("deleted"));
                item.put("quotePost", quote);
            }
        }
        return item;
    }

    /** A user's replies, newest first, each with the post it answers. */
    private static JSONObject userReplies(Req req, String uid) {
        // The user's replies are found by uid with no deleted filter, so marked-deleted replies
        // are listed too, with postdr "1".
        List<JSONObject> mine = new ArrayList<>(req.store().findAll("replies", "uid", uid));
        sort(mine, "createTime");
        JSONObject u = req.store().find("users", "userId", uid);
        JSONArray rows = new JSONArray();
        for (JSONObject r : Store.page(mine, Math.max(1, req.intParam("page", 1)), req.intParam("count", 20))) {
            JSONObject post = req.store().find("posts", "postID", r.getString("postID"));
            JSONObject row = new JSONObject();
            row.put("postID", r.getString("replyID"));
            row.put("srcPostID", r.getString("postID"));
            // A post with no row reads as deleted (1) and gives empty text and image.
            row.put("srcPostDr", post == null ? 1 : post.getIntValue("deleted"));
            row.put("title", u == null ? "" : u.getString("nickName"));
            row.put("content", r.getString("content"));
            row.put("srcContent", post == null ? "" : post.getString("content"));
            // createTime and postdr are sent as strings in these rows.
            row.put("createTime", String.valueOf(r.getLongValue("createTime")));
            row.put("postdr", String.valueOf(r.getIntValue("deleted")));
            row.put("userUrl", u == null ? "" : u.getString("photoUrl"));
            row.put("userdr", uid);
            JSONArray urls = post == null ? null : post.getJSONArray("postUrls");
            row.put("s_image_url", urls == null || urls.isEmpty() ? "" : urls.getString(0));
            rows.add(row);
        }
        JSONObject data = new JSONObject();
        data.put("posts", rows);
        // Both counts are the total number of the user's replies before paging.
        data.put("totalCount", mine.size());
        data.put("userPostCount", mine.size());
        return data;
    }

    private static JSONObject creator(Req req, String uid) {
        JSONObject u = req.store().find("users", "userId", uid);
        JSONObject creator = new JSONObject();
        creator.put("postUID", uid);
        creator.put("nickName", u == null ? "" : u.getString("nickName"));
        creator.put("sex", u == null ? 0 : u.getIntValue("sex"));
        creator.put("userUrl", u == null ? "" : u.getString("photoUrl"));
        // userdr is 1 when the user row is missing. The other fields then fall back to empty
        // strings and zeros.
        creator.put("userdr", u == null ? 1 : 0);
        creator.put("gratitudePoint", u == null ? 0 : u.getIntValue("gratitudePoint"));
        return creator;
    }

    /** A user as a list row (FollowUserListResponse.FollowListItem, ChannelFollowedUsersResp.Item, a searched neighbour). */
    private static JSONObject listUser(JSONObject u) {
        JSONObject o = new JSONObject();
        o.put("id", u.getString("userId"));
        o.put("nickName", u.getString("nickName"));
        o.put("photoUrl", u.getString("photoUrl"));
        o.put("sex", u.getIntValue("sex"));
        o.put("studioId", u.getString("studioId"));
        o.put("commName", u.getString("commName"));
        return o;
    }

    private static JSONArray attentionUsers(Req req, JSONArray uids) {
        JSONArray users = new JSONArray();
        // There is one entry per uid even without a user row; such an entry gets an empty image.
        for (Object id : uids) {
            JSONObject u = req.store().find("users", "userId", id);
            JSONObject a = new JSONObject();
            a.put("attentionUID", id);
            a.put("attentionIMG", u == null ? "" : u.getString("photoUrl"));
            users.add(a);
        }
        return users;
    }

    /** The group of a channel's category in a list of {name, list} groups, added when missing. */
    private static JSONObject category(JSONArray groups, JSONObject channel) {
        // This is a linear search by category name. A new group is appended, so groups keep
        // first-seen order.
        for (Object g : groups) {
            if (((JSONObject) g).getString("name").equals(channel.getString("category"))) {
                return (JSONObject) g;
            }
        }
        JSONObject group = new JSONObject();
        group.put("name", channel.getString("category"));
        group.put("list", new JSONArray());
        groups.add(group);
        return group;
    }

    private static JSONObject followRow(Req req, String uid, String channelId) {
        // Returns the caller's first follow row for the channel, or null.
        for (JSONObject f : req.store().findAll("channelFollows", "channelId", channelId)) {
            if (f.getString("uid").equals(uid)) {
                return f;
            }
        }
        return null;
    }

    /** Type 0 channels are followed by everyone; the others by a row in channelFollows. */
    private static boolean follows(Req req, String uid, JSONObject channel) {
        return channel.getIntValue("type") == 0 || followRow(req, uid, channel.getString("id")) != null;
    }

    private static JSONObject follow(Req req, String channelId, boolean follow) {
        String uid = req.userId();
        JSONObject channel = req.store().find("channels", "id", channelId);
        JSONObject row = followRow(req, uid, channelId);
        // Only existing channels other than type 0 change. A repeat follow or a repeat unfollow
        // leaves the table as it is. A new follow row starts with push on.
        if (channel != null && channel.getIntValue("type") != 0) {
            if (follow && row == null) {
                row = new JSONObject();
                row.put("uid", uid);
                row.put("channelId", channelId);
                row.put("push", 1);
                req.store().table("channelFollows").add(row);
            } else if (!follow && row != null) {
                req.store().table("channelFollows").remove(row);
            }
        }
        JSONObject o = new JSONObject();
        // The status is read after the change. Unfollowing a type 0 channel still answers 1, and
        // an unknown channel answers 0.
        o.put("followStatus", channel != null && follows(req, uid, channel) ? 1 : 0);
        return o;
    }

    private static JSONObject push(Req req, boolean open) {
        JSONObject row = followRow(req, req.userId(), req.param("channelId"));
        if (row != null) {
            row.put("push", open ? 1 : 0);
        }
        JSONObject o = new JSONObject();
        o.put("pushStatus", row != null && row.getIntValue("push") == 1 ? 1 : 0);
        return o;
    }

    private static void visitChannel(Req req, String channelId) {
        // There is one visit row per caller and channel, and its time is overwritten on every
        // call.
        String key = req.userId() + "/" + channelId;
        JSONObject visit = req.store().find("channelVisits", "key", key);
        if (visit == null) {
            visit = new JSONObject();
            visit.put("key", key);
            req.store().table("channelVisits").add(visit);
        }
        visit.put("time", System.currentTimeMillis());
    }

    /** Posts by others in the channel since the caller last opened it (all of them before the first visit). */
    private static int newPostsSinceVisit(Req req, String uid, String channelId) {
        JSONObject visit = req.store().find("channelVisits", "key", uid + "/" + channelId);
        // With no visit row, since is 0, so every alive post by others in the channel counts.
        long since = visit == null ? 0 : visit.getLongValue("time");
        int count = 0;
        for (JSONObject p : channelPosts(req, channelId)) {
            if (p.getLongValue("createTime") > since && !p.getString("uid").equals(uid)) {
                count++;
            }
        }
        return count;
    }
}
