/*
 * Part of the local replacement server (see LocalServer): the user centre - profiles (ShowUserProfile,
 * SetUserProfile, GetUserBasicInfo), the profile tags (LableList), following (FollowUserCreate/Cancel,
 * FansListParams, FollowUserListParams), the blacklist (BlacklistParams, OperateBlacklistParams) and
 * blocked topics (BlockList, BlockOperate), reporting a person (ReportUserParams), the QR card
 * (GetQrCodeInfo) and where a card's address leads, the community pages (CommInfoHome,
 * GetHotCommunity, CommInfoUsersParams / CommInfoUsers, UploadCommunityIMG), the payout account
 * (user/api/*: SMS check, bind, unbind) and the account status by phone (QueryAccountStatusByPhone).
 *
 * Tables: "users" (start's; this area adds userSign, profession, email, tags, zone, house, birthday,
 * registerTime); "follows" {uid, followUid, time} (a follow adds an item to the followed user's
 * "messages"); "blacklist" {uid, blackUid}; "blocks" {uid, blockUid}; "personReports" {uid,
 * reportedId, reportType, images}; "payCodes" {telephone, code, time, checked}; "payAccounts" {uid,
 * account, userName, type}; "communityCovers" {commId, imgURL, userId, time}; seeded "profileTags"
 * {tagName}.
 */
package cn.lorlarix.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class UserHandlers implements LocalServer.Area {

    static final int CODE_NO_USER = 3001;
    static final int CODE_MISSING = 3002;
    static final int CODE_TOO_LONG = 3003;
    static final int CODE_SELF = 3004;
    static final int CODE_WRONG_CODE = 3005;
    static final int CODE_NOT_CHECKED = 3006;

    /** An issued SMS code stays valid this long. */
    private static final long CODE_LIFETIME = 10 * 60 * 1000;

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(LocalServer s) {
        s.on("lorlarixWeb/userProfile/showUserProfile*", req -> {
            JSONObject me = StartHandlers.caller(req);
            JSONObject user = ImHandlers.user(req.store(), req.param("userShowID"));
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            return Reply.ok(profile(req, me, user));
        });

        // query_action reads the caller's profile; save_action first stores every field sent
        s.on("lorlarixWeb/userProfile/setUserProfile", req -> {
            JSONObject me = StartHandlers.caller(req);
            if (me == null) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            if ("save_action".equals(req.param("action"))) {
                JSONObject p = req.params();
                if (p.containsKey("nickName")) {
                    String nickName = p.getString("nickName").trim();
                    if (nickName.isEmpty()) {
                        return Reply.refuse(CODE_MISSING, "昵称不能为空");
                    }
                    if (length(nickName) > 12) {
                        return Reply.refuse(CODE_TOO_LONG, "昵称限定6个字哦");
                    }
                    me.put("nickName", nickName);
                }
                for (String key : new String[]{"sex", "userSign", "profession", "email", "zone", "house"}) {
                    if (p.containsKey(key)) {
                        me.put(key, p.getString(key));
                    }
                }
                if (p.containsKey("tags")) {
                    me.put("tags", p.getJSONArray("tags"));
                }
                JSONObject image = p.getJSONObject("image");
                if (image != null && image.getString("url") != null) {
                    me.put("photoUrl", image.getString("url"));
                }
            }
            JSONObject data = new JSONObject();
            data.put("photoUrl", text(me, "photoUrl"));
            data.put("nickName", text(me, "nickName"));
            // yyyyMMdd, "" when not given (the app parses it)
            data.put("birthday", text(me, "birthday"));
            data.put("sex", me.getIntValue("sex"));
            data.put("userSign", text(me, "userSign"));
            data.put("profession", text(me, "profession"));
            data.put("address", text(me, "commName"));
            data.put("zone", text(me, "zone"));
            data.put("house", text(me, "house"));
            data.put("email", text(me, "email"));
            data.put("telephone", text(me, "telephone"));
            data.put("tags", tags(me));
            data.put("registerTime", date(registerTime(me)));
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/userProfile/basicInfo", req -> {
            JSONObject user = ImHandlers.user(req.store(), req.param("userShowID"));
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            JSONObject data = new JSONObject();
            data.put("nickName", text(user, "nickName"));
            data.put("address", text(user, "commName"));
            data.put("userSign", text(user, "userSign"));
            data.put("profession", text(user, "profession"));
            data.put("sex", user.getIntValue("sex"));
            data.put("birthday", birthdayMillis(user.getString("birthday")));
            data.put("tags", tags(user));
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/userProfile/lableList", req -> {
            JSONObject data = new JSONObject();
            data.put("defaultTags", req.store().table("profileTags"));
            return Reply.ok(data);
        });

        // authStatus: "0" no account for the phone, "1" signed up, "2" in a community
        s.on("lorlarixWeb/userProfile/queryAccountStatusByPhone", req -> {
            JSONObject user = req.store().find("users", "telephone", req.param("telephone", ""));
            JSONObject data = new JSONObject();
            data.put("authStatus", user == null ? "0" : empty(user.getString("commId")) ? "1" : "2");
            return Reply.ok(data);
        });

        // following
        s.on("lorlarixWeb/followUser/create", req -> {
            String uid = req.userId();
            String target = req.param("followUid");
            if (ImHandlers.user(req.store(), target) == null) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            if (target.equals(uid)) {
                return Reply.refuse(CODE_SELF, "不能关注自己");
            }
            if (follow(req, uid, target) == null) {
                JSONObject row = new JSONObject();
                row.put("uid", uid);
                row.put("followUid", target);
                row.put("time", System.currentTimeMillis());
                req.store().table("follows").add(row);
                // the followed user's message centre: the follower (type 6: avatar, opens the profile)
                JSONObject follower = ImHandlers.user(req.store(), uid);
                JSONObject params = new JSONObject();
                params.put("pageName", "person/profile");
                params.put("userID", uid);
                ImHandlers.notice(req.store(), target, 6, follower == null ? "" : follower.getString("nickName"), "关注了你",
                        follower == null ? "" : follower.getString("photoUrl"), params);
            }
            return Reply.ok(new JSONObject());
        });
        s.on("lorlarixWeb/followUser/cancel", req -> {
            JSONObject row = follow(req, req.userId(), req.param("followUid"));
            if (row != null) {
                req.store().table("follows").remove(row);
            }
            return Reply.ok(new JSONObject());
        });
        s.on("lorlarixWeb/followUser/fansList", req -> {
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject f : req.store().findAll("follows", "followUid", req.param("userShowID"))) {
                JSONObject u = ImHandlers.user(req.store(), f.getString("uid"));
                if (u != null) {
                    people.add(userModel(u));
                }
            }
            JSONObject data = new JSONObject();
            data.put("count", people.size());
            data.put("fansList", page(req, people));
            return Reply.ok(data);
        });
        s.on("lorlarixWeb/followUser/followList", req -> {
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject f : req.store().findAll("follows", "uid", req.param("userShowID"))) {
                JSONObject u = ImHandlers.user(req.store(), f.getString("followUid"));
                if (u != null) {
                    people.add(userModel(u));
                }
            }
            JSONObject data = new JSONObject();
            data.put("count", people.size());
            data.put("followList", page(req, people));
            return Reply.ok(data);
        });

        // the blacklist: action "1" adds, "0" removes
        s.on("lorlarixWeb/user/block/blacklist", req -> {
            JSONObject data = new JSONObject();
            data.put("blacklist", people(req, "blacklist", "blackUid"));
            return Reply.ok(data);
        });
        s.on("lorlarixWeb/user/block/operateBlacklist", req -> toggle(req, "blacklist", "blackUid", req.param("blackUserID")));

        // blocked topics: the same, with blockUserID
        s.on("lorlarixWeb/user/block/blockList", req -> {
            JSONObject data = new JSONObject();
            data.put("blockList", people(req, "blocks", "blockUid"));
            return Reply.ok(data);
        });
        s.on("lorlarixWeb/user/block/operate", req -> toggle(req, "blocks", "blockUid", req.param("blockUserID")));

        // the page reads a plain true/false answer
        s.on("lorlarixWeb/report/reportPersonInfo*", req -> {
            if (ImHandlers.user(req.store(), req.param("reportedId")) == null) {
                return Reply.error(400, "Bad_Request", "用户不存在");
            }
            if (req.param("reportType", "").isEmpty()) {
                return Reply.error(400, "Bad_Request", "请选择举报类型");
            }
            JSONObject row = new JSONObject();
            row.put("uid", req.userId());
            row.put("reportedId", req.param("reportedId"));
            row.put("reportType", req.param("reportType"));
            row.put("images", req.param("images"));
            req.store().table("personReports").add(row);
            return Reply.json(Boolean.TRUE);
        });

        // the QR card: 1 a person, 2 a group (group rows are the im area's "groups")
        s.on("lorlarixWeb/qrcode/info", req -> {
            String id = req.param("id", "");
            JSONObject data = new JSONObject();
            if (req.intParam("type", 0) == 1) {
                JSONObject user = ImHandlers.user(req.store(), id);
                if (user == null) {
                    return Reply.refuse(CODE_NO_USER, "用户不存在");
                }
                data.put("url", req.baseUrl() + "/qr/person/" + id);
                data.put("nickName", text(user, "nickName"));
                data.put("address", text(user, "commName"));
                data.put("sex", user.getIntValue("sex"));
                data.put("studio", !empty(user.getString("studioId")));
                data.put("desc", "扫一扫上面的二维码，加我为好友");
                data.put("userPhoto", user.getString("photoUrl"));
            } else if (req.intParam("type", 0) == 2) {
                JSONObject group = req.store().find("groups", "groupId", id);
                if (group == null) {
                    return Reply.refuse(CODE_MISSING, "群组不存在");
                }
                data.put("url", req.baseUrl() + "/qr/group/" + id);
                data.put("title", group.getString("groupName"));
                data.put("subTitle", group.getString("commName"));
                data.put("desc", "扫一扫上面的二维码，加入群组");
                data.put("imageUrl", group.getString("groupLogo"));
            } else {
                return Reply.refuse(CODE_MISSING, "未知的二维码类型");
            }
            return Reply.ok(data);
        });

        // a card's address leads to its page in the app (the web view page hands the app's links
        // to the app): the person's profile or the group's home page
        s.on("qr/*", req -> {
            String[] card = req.path().split("/");
            boolean person = card.length == 3 && card[1].equals("person") && ImHandlers.user(req.store(), card[2]) != null;
            boolean group = card.length == 3 && card[1].equals("group") && req.store().find("groups", "groupId", card[2]) != null;
            if (!person && !group) {
                return Reply.error(404, "Not_Found", "no card /" + req.path());
            }
            JSONObject args = new JSONObject();
            args.put(person ? "userId" : "groupId", card[2]);
            return Reply.redirect("lorlarix://pagehost/" + (person ? "person/profile" : "group/home")
                    + "?destory=true&args=" + URLEncoder.encode(args.toJSONString(), "UTF-8"));
        });

        // community pages
        s.on("lorlarixWeb/commInfo/home*", req -> {
            String commId = req.param("communityID", req.param("communityId", ""));
            JSONObject comm = req.store().find("communities", "id", commId);
            if (comm == null) {
                return Reply.refuse(CODE_MISSING, "小区不存在");
            }
            JSONObject rank = new JSONObject();
            rank.put("commId", commId);
            rank.put("communityName", comm.getString("communityName"));
            rank.put("villageName", comm.getString("cityName"));
            rank.put("activeCityRank", cityRank(req, comm));
            rank.put("activeScore", String.valueOf(activity(req, commId)));
            rank.put("regUserTotal", req.store().findAll("users", "commId", commId).size());
            rank.put("discussTotal", req.store().findAll("posts", "commId", commId).size());
            JSONArray enthusiasts = new JSONArray();
            for (JSONObject u : membersByActivity(req, commId)) {
                if (enthusiasts.size() == 3) {
                    break;
                }
                JSONObject o = new JSONObject();
                o.put("userId", u.getString("userId"));
                o.put("iconUrl", u.getString("photoUrl"));
                o.put("nickName", u.getString("nickName"));
                enthusiasts.add(o);
            }
            rank.put("enthusiastUser", enthusiasts);
            List<JSONObject> covers = req.store().findAll("communityCovers", "commId", commId);
            if (!covers.isEmpty()) {
                JSONObject cover = covers.get(covers.size() - 1);
                JSONObject log = new JSONObject();
                log.put("createTime", cover.getLongValue("time"));
                log.put("imgURL", cover.getString("imgURL"));
                JSONObject uploader = ImHandlers.user(req.store(), cover.getString("userId"));
                log.put("userName", uploader == null ? "" : uploader.getString("nickName"));
                rank.put("commModifyLog", log);
            }
            JSONObject data = new JSONObject();
            data.put("commRank", rank);
            return Reply.ok(data);
        });
        s.on("lorlarixWeb/commInfo/uploadCommunityIMG", req -> {
            JSONObject me = StartHandlers.caller(req);
            JSONObject image = req.params().getJSONObject("image");
            if (me == null || empty(me.getString("commId"))) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            if (image == null || empty(image.getString("url"))) {
                return Reply.refuse(CODE_MISSING, "请选择图片");
            }
            JSONObject row = new JSONObject();
            row.put("commId", me.getString("commId"));
            row.put("imgURL", image.getString("url"));
            row.put("userId", me.getString("userId"));
            row.put("time", System.currentTimeMillis());
            req.store().table("communityCovers").add(row);
            JSONObject data = new JSONObject();
            data.put("imgURL", image.getString("url"));
            return Reply.ok(data);
        });
        // both prefixes: GetHotCommunity names "youlinWeb"
        LocalServer.Handler hot = req -> {
            JSONObject mine = ImHandlers.community(req.store(), StartHandlers.caller(req));
            List<JSONObject> comms = new ArrayList<>(req.store().table("communities"));
            comms.sort((a, b) -> activity(req, b.getString("id")) - activity(req, a.getString("id")));
            JSONArray list = new JSONArray();
            for (int i = 0; i < comms.size() && i < 10; i++) {
                JSONObject c = comms.get(i);
                JSONObject o = new JSONObject();
                o.put("commId", c.getString("id"));
                o.put("communityName", c.getString("communityName"));
                o.put("areaName", c.getString("cityName"));
                o.put("activeCityRank", String.valueOf(i + 1));
                o.put("distance", ImHandlers.distance(mine, c));
                List<JSONObject> covers = req.store().findAll("communityCovers", "commId", c.getString("id"));
                o.put("imgUrl", covers.isEmpty() ? "" : covers.get(covers.size() - 1).getString("imgURL"));
                list.add(o);
            }
            JSONObject data = new JSONObject();
            data.put("comms", list);
            return Reply.ok(data);
        };
        s.on("youlinWeb/commInfo/hotCommunity/top10", hot);
        s.on("lorlarixWeb/commInfo/hotCommunity/top10", hot);
        // members by activity; a keyword searches the nick names, pageSize -1 gives everyone
        s.on("lorlarixWeb/commInfo/users", req -> {
            JSONObject me = StartHandlers.caller(req);
            if (me == null) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            List<JSONObject> members = membersByActivity(req, me.getString("commId"));
            String keyword = req.param("keyword", "");
            JSONArray users = new JSONArray();
            boolean started = empty(req.param("lastId"));
            int pageSize = req.intParam("pageSize", 20);
            for (int i = 0; i < members.size(); i++) {
                JSONObject u = members.get(i);
                if (!keyword.isEmpty() && !u.getString("nickName").contains(keyword)) {
                    continue;
                }
                if (!started) {
                    started = u.getString("userId").equals(req.param("lastId"));
                    continue;
                }
                if (pageSize > 0 && users.size() == pageSize) {
                    break;
                }
                users.add(member(req, u, i + 1));
            }
            JSONObject data = new JSONObject();
            data.put("users", users);
            data.put("user", member(req, me, members.indexOf(me) + 1));
            data.put("count", members.size());
            return Reply.ok(data);
        });

        // the payout account, behind an SMS check of the caller's phone
        s.on("lorlarixWeb/userAccount/getVerifyCode", req -> {
            JSONObject me = StartHandlers.caller(req);
            if (me == null) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            String phone = me.getString("telephone");
            String code = String.format("%06d", random.nextInt(1000000));
            req.store().remove("payCodes", "telephone", phone);
            JSONObject row = new JSONObject();
            row.put("telephone", phone);
            row.put("code", code);
            row.put("time", System.currentTimeMillis());
            req.store().table("payCodes").add(row);
            // The code is only printed to the server console, not sent to the phone by text
            // message as a real SMS check would, so on this server it has to be read from the log.
            System.out.println("[SMS] " + phone + " 验证码: " + code);
            return Reply.ok(null);
        });
        s.on("lorlarixWeb/userAccount/checkVerifyCode", req -> {
            JSONObject me = StartHandlers.caller(req);
            JSONObject row = me == null ? null : req.store().find("payCodes", "telephone", me.getString("telephone"));
            if (row == null || !row.getString("code").equals(req.param("verifyCode", ""))
                    || System.currentTimeMillis() - row.getLongValue("time") > CODE_LIFETIME) {
                return Reply.refuse(CODE_WRONG_CODE, "验证码错误，请重新输入");
            }
            row.put("checked", true);
            return Reply.ok(null);
        });
        s.on("lorlarixWeb/userAccount/getBindPayAccount", req -> {
            JSONObject data = new JSONObject();
            data.put("accountList", req.store().findAll("payAccounts", "uid", req.userId()));
            return Reply.ok(data);
        });
        s.on("lorlarixWeb/userAccount/bindPayAccount", req -> {
            Reply refused = checked(req);
            if (refused != null) {
                return refused;
            }
            if (req.param("payAccount", "").trim().isEmpty() || req.param("realName", "").trim().isEmpty()) {
                return Reply.refuse(CODE_MISSING, "请填写账号和姓名");
            }
            req.store().remove("payAccounts", "uid", req.userId());
            JSONObject row = new JSONObject();
            row.put("uid", req.userId());
            row.put("account", req.param("payAccount").trim());
            row.put("userName", req.param("realName").trim());
            row.put("type", "alipay");
            req.store().table("payAccounts").add(row);
            return Reply.ok(null);
        });
        s.on("lorlarixWeb/userAccount/unBindPayAccount", req -> {
            Reply refused = checked(req);
            if (refused != null) {
                return refused;
            }
            req.store().remove("payAccounts", "uid", req.userId());
            return Reply.ok(null);
        });
    }

    /** A bind or unbind needs a checked code, used once. */
    private static Reply checked(Req req) {
        JSONObject me = StartHandlers.caller(req);
        JSONObject row = me == null ? null : req.store().find("payCodes", "telephone", me.getString("telephone"));
        if (row == null || !row.getBooleanValue("checked")) {
            return Reply.refuse(CODE_NOT_CHECKED, "请先验证手机");
        }
        req.store().table("payCodes").remove(row);
        return null;
    }

    /** A text field, "" when never set (the app reads them without null checks). */
    private static String text(JSONObject row, String key) {
        String v = row.getString(key);
        return v == null ? "" : v;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    /** The app's length rule (UtilStr.length): non-ASCII counts 2. */
    private static int length(String s) {
        int n = 0;
        for (char c : s.toCharArray()) {
            n += c > 127 ? 2 : 1;
        }
        return n;
    }

    private static JSONArray tags(JSONObject user) {
        JSONArray tags = user.getJSONArray("tags");
        return tags == null ? new JSONArray() : tags;
    }

    /** When the user joined: kept from the first time it is asked for. */
    private static long registerTime(JSONObject user) {
        if (user.get("registerTime") == null) {
            user.put("registerTime", System.currentTimeMillis());
        }
        return user.getLongValue("registerTime");
    }

    /** A yyyyMMdd birthday as ms, 0 when not given. */
    private static long birthdayMillis(String birthday) throws java.text.ParseException {
        return empty(birthday) ? 0 : new SimpleDateFormat("yyyyMMdd", Locale.CHINA).parse(birthday).getTime();
    }

    private static String date(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(ms));
    }

    private static JSONObject follow(Req req, String uid, String followUid) {
        for (JSONObject row : req.store().findAll("follows", "uid", uid)) {
            if (row.getString("followUid").equals(followUid)) {
                return row;
            }
        }
        return null;
    }

    private static <T> List<T> page(Req req, List<T> list) {
        return Store.page(list, req.intParam("pageNum", 1), req.intParam("pageCount", 20));
    }

    /** user/model/UserModel */
    static JSONObject userModel(JSONObject u) {
        JSONObject o = new JSONObject();
        o.put("id", u.getString("userId"));
        o.put("nickName", u.getString("nickName"));
        o.put("photoUrl", u.getString("photoUrl"));
        o.put("sex", u.getString("sex"));
        o.put("studioId", u.getString("studioId"));
        o.put("commName", u.getString("commName"));
        o.put("comids", u.getString("commId"));
        o.put("profession", u.getString("profession"));
        o.put("tags", tags(u));
        return o;
    }

    /** Blacklist / block rows of the caller as BlacklistItem / BlockList.Person. */
    private static JSONArray people(Req req, String table, String field) {
        JSONArray list = new JSONArray();
        for (JSONObject row : req.store().findAll(table, "uid", req.userId())) {
            JSONObject u = ImHandlers.user(req.store(), row.getString(field));
            if (u != null) {
                JSONObject o = new JSONObject();
                o.put("userID", u.getString("userId"));
                o.put("nickName", u.getString("nickName"));
                o.put("photoUrl", u.getString("photoUrl"));
                o.put("sex", u.getIntValue("sex"));
                o.put("studioId", u.getString("studioId"));
                o.put("communityName", u.getString("commName"));
                list.add(o);
            }
        }
        return list;
    }

    private static Reply toggle(Req req, String table, String field, String target) {
        String uid = req.userId();
        if (ImHandlers.user(req.store(), target) == null) {
            return Reply.refuse(CODE_NO_USER, "用户不存在");
        }
        if (target.equals(uid)) {
            return Reply.refuse(CODE_SELF, "不能对自己操作");
        }
        JSONObject found = null;
        for (JSONObject row : req.store().findAll(table, "uid", uid)) {
            if (target.equals(row.getString(field))) {
                found = row;
            }
        }
        if ("1".equals(req.param("action"))) {
            if (found == null) {
                JSONObject row = new JSONObject();
                row.put("uid", uid);
                row.put(field, target);
                req.store().table(table).add(row);
            }
        } else if (found != null) {
            req.store().table(table).remove(found);
        }
        return Reply.ok(new JSONObject());
    }

    /** ShowUserProfile.Response.Person of user as seen by me. */
    private static JSONObject profile(Req req, JSONObject me, JSONObject user) {
        String uid = user.getString("userId");
        String myId = me == null ? null : me.getString("userId");
        JSONObject p = new JSONObject();
        p.put("showUserCommID", text(user, "commId"));
        p.put("nickName", text(user, "nickName"));
        p.put("photoUrl", text(user, "photoUrl"));
        p.put("sex", text(user, "sex"));
        p.put("address", text(user, "commName"));
        p.put("house", text(user, "house"));
        p.put("zone", text(user, "zone"));
        p.put("birthday", text(user, "birthday"));
        p.put("userSign", text(user, "userSign"));
        p.put("profession", text(user, "profession"));
        p.put("tags", tags(user));
        p.put("studioId", text(user, "studioId"));
        p.put("registerTime", date(registerTime(user)));
        p.put("userDr", "1");
        p.put("isDelete", "0");
        p.put("fansCount", req.store().findAll("follows", "followUid", uid).size());
        p.put("attentionPersonCount", req.store().findAll("follows", "uid", uid).size());
        int published = ImHandlers.kept(req.store().findAll("posts", "uid", uid));
        p.put("postCount", published);
        p.put("totalPostCount", published);
        p.put("gratitudePoint", String.valueOf(user.getIntValue("gratitudePoint")));
        p.put("isAttention", myId != null && follow(req, myId, uid) != null);
        p.put("isBlacked", myId != null && has(req, "blacklist", "blackUid", myId, uid) ? 1 : 0);
        p.put("isBlocked", myId != null && has(req, "blocks", "blockUid", myId, uid) ? 1 : 0);
        p.put("distance", ImHandlers.distance(ImHandlers.community(req.store(), me), ImHandlers.community(req.store(), user)));
        return p;
    }

    private static boolean has(Req req, String table, String field, String uid, String target) {
        for (JSONObject row : req.store().findAll(table, "uid", uid)) {
            if (target.equals(row.getString(field))) {
                return true;
            }
        }
        return false;
    }

    /** A community's activity: its members' posts plus its members. */
    private static int activity(Req req, String commId) {
        return req.store().findAll("posts", "commId", commId).size() + req.store().findAll("users", "commId", commId).size();
    }

    /** 1 + the number of communities of the same city that are more active. */
    private static int cityRank(Req req, JSONObject comm) {
        int mine = activity(req, comm.getString("id"));
        int rank = 1;
        for (JSONObject c : req.store().findAll("communities", "cityId", comm.getString("cityId"))) {
            if (activity(req, c.getString("id")) > mine) {
                rank++;
            }
        }
        return rank;
    }

    /** The members of a community, most posts first. */
    private static List<JSONObject> membersByActivity(Req req, String commId) {
        List<JSONObject> members = new ArrayList<>(req.store().findAll("users", "commId", commId));
        members.sort((a, b) -> req.store().findAll("posts", "uid", b.getString("userId")).size()
                - req.store().findAll("posts", "uid", a.getString("userId")).size());
        return members;
    }

    /** im/model/db/GroupMember as the community member list reads it. */
    private static JSONObject member(Req req, JSONObject u, int rank) {
        JSONObject o = new JSONObject();
        o.put("id", u.getString("userId"));
        o.put("nickName", u.getString("nickName"));
        o.put("photoUrl", u.getString("photoUrl"));
        o.put("sex", u.getIntValue("sex"));
        o.put("studioId", u.getString("studioId"));
        o.put("tags", tags(u));
        o.put("rank", rank);
        o.put("gratitudePoint", u.getIntValue("gratitudePoint"));
        return o;
    }
}
