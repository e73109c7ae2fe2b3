/*
 * Part of the local replacement server (see LocalServer): the start and the new user's first steps -
 * SMS code and sign-in (login/model/VerifiyCode, Register), logout, the profile of a new user
 * (user/model/ModifyUserProfile), cities and communities (GetCityList, NearbyPropertyList,
 * SearchPropertyList), joining a community (AutoAuth, LocationAuth, InviteVerifyCode), unknown
 * communities (ApplyApart), the device report (BaseInfoSave), the latest app version (settings/model
 * CheckVersion), ad slots (commons/ad/model/Advertise, one or more comma-joined bids) and the red
 * dots (manager RedKeyRequest).
 *
 * Tables: "users" {userId, telephone, nickName, photoUrl, sex, commId, commName, studioId, loginToken,
 * pushToken, device}; "smsCodes" {telephone, code, time}; seeded "cities" {id, name, englishName,
 * hotCity}, "communities" {id, communityName, cityId, cityName, lat, lng, radius (m), authMark,
 * inviteCodes} and "ads" {bid, ...the ad layout item the app decodes}; "communityApplications";
 * "redKeys" {uid, readKey, displayInfoType, displayCount, displayText, contentInfoType, ...} which
 * other areas' handlers add to (seeded rows have no uid: every user's). A token this server did not
 * issue (one kept from an earlier run), or one ended by logout, is refused with 9999 (expired), on
 * which the app logs the user out.
 */
package cn.lorlarix.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class StartHandlers implements LocalServer.Area {

    static final int CODE_WRONG_PHONE = 2001;
    static final int CODE_WRONG_VERIFY_CODE = 2002;
    static final int CODE_NO_USER = 2003;
    static final int CODE_NO_COMMUNITY = 2004;
    static final int CODE_NEEDS_AUTH = 2005;
    static final int CODE_NOT_IN_COMMUNITY = 2006;
    static final int CODE_WRONG_INVITE_CODE = 2007;
    static final int CODE_MISSING = 2008;
    /** The app logs the user out on this code (AbsHttpTask). */
    static final int CODE_LOGIN_EXPIRED = 9999;

    /** An issued SMS code stays valid this long. */
    private static final long CODE_LIFETIME = 10 * 60 * 1000;
    /** Nearby communities: this far from the position at most. */
    private static final double NEARBY_METERS = 5000;

    private final SecureRandom random = new SecureRandom();

    @Override
    public void register(LocalServer s) {
        // The SMS gateway: the code goes to the console, where the person running the app reads it.
        s.on("lorlarixWeb/register/verifiyCode", req -> {
            String phone = req.param("telephone", "");
            if (!phone.matches("1\\d{10}")) {
                return Reply.refuse(CODE_WRONG_PHONE, "请输入正确的手机号码");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            req.store().remove("smsCodes", "telephone", phone);
            JSONObject row = new JSONObject();
            row.put("telephone", phone);
            row.put("code", code);
            row.put("time", System.currentTimeMillis());
            req.store().table("smsCodes").add(row);
            System.out.println("[SMS] " + phone + " 验证码: " + code);
            return Reply.ok(null);
        });

        // Sign-in with the code; an unknown phone becomes a new user.
        s.on("lorlarixWeb/register/register", req -> {
            String phone = req.param("telephone", "");
            JSONObject sms = req.store().find("smsCodes", "telephone", phone);
            if (sms == null || !sms.getString("code").equals(req.param("verifyCode", ""))
                    || System.currentTimeMillis() - sms.getLongValue("time") > CODE_LIFETIME) {
                return Reply.refuse(CODE_WRONG_VERIFY_CODE, "验证码错误，请重新输入");
            }
            req.store().remove("smsCodes", "telephone", phone);
            JSONObject user = req.store().find("users", "telephone", phone);
            if (user == null) {
                user = new JSONObject();
                user.put("telephone", phone);
                user.put("nickName", "");
                user.put("photoUrl", "");
                user.put("commId", "");
                user.put("commName", "");
                user.put("studioId", "");
                req.store().insert("users", "userId", user);
            }
            String token = req.store().login(user.getString("userId"));
            user.put("loginToken", token);
            user.put("pushToken", req.param("pushToken"));
            JSONObject data = new JSONObject();
            data.put("uid", user.getString("userId"));
            data.put("cookie", "lorlarix_uid=" + user.getString("userId") + "; domain=.lorlarix.cn; path=/");
            data.put("loginToken", token);
            data.put("commId", user.getString("commId"));
            data.put("commName", user.getString("commName"));
            data.put("nickName", user.getString("nickName"));
            data.put("studioId", user.getString("studioId"));
            data.put("photoUrl", user.getString("photoUrl"));
            return Reply.ok(data);
        });

        s.on("lorlarixWeb/register/logout", req -> {
            JSONObject user = caller(req);
            if (user != null && req.token() != null && req.token().equals(user.getString("loginToken"))) {
                user.remove("loginToken");
            }
            req.store().logout(req.token());
            return Reply.ok(null);
        });

        s.on("lorlarixWeb/userProfile/modifyUserProfile", req -> {
            Reply refused = expired(req);
            if (refused != null) {
                return refused;
            }
            JSONObject user = caller(req);
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            String nickName = req.param("nickName", "");
            if (nickName.isEmpty()) {
                return Reply.refuse(CODE_MISSING, "请添上你的昵称哦");
            }
            user.put("nickName", nickName);
            user.put("sex", req.param("sex", "1"));
            user.put("profession", req.param("profession", ""));
            JSONObject image = req.params().getJSONObject("image");
            if (image != null && image.getString("url") != null) {
                user.put("photoUrl", image.getString("url"));
            }
            return Reply.ok(null);
        });

        s.on("lorlarixWeb/cityChoice/cityList", req -> {
            List<JSONObject> all = new ArrayList<>(req.store().table("cities"));
            all.sort(Comparator.comparing(c -> c.getString("englishName")));
            JSONArray hot = new JSONArray();
            for (JSONObject city : all) {
                if (city.getBooleanValue("hotCity")) {
                    hot.add(JSON.parseObject(city.toJSONString()));
                }
            }
            JSONObject data = new JSONObject();
            data.put("hotCitys", hot);
            data.put("allCitys", all);
            return Reply.ok(data);
        });

        // Communities around the position, nearest first.
        s.on("lorlarixWeb/commInfo/nearbyPropertyList", req -> {
            double lat = Double.parseDouble(req.param("lat", "0"));
            double lng = Double.parseDouble(req.param("lng", "0"));
            List<JSONObject> near = new ArrayList<>();
            for (JSONObject c : req.store().table("communities")) {
                if (distance(lat, lng, c) <= NEARBY_METERS) {
                    near.add(c);
                }
            }
            near.sort(Comparator.comparingDouble(c -> distance(lat, lng, c)));
            return Reply.ok(propertyData(near));
        });

        // Communities of the city whose name contains the query, a page at a time.
        s.on("lorlarixWeb/commInfo/searchPropertyList", req -> {
            String name = req.param("communityName", "");
            String cityId = req.param("cityId", "");
            String cityName = req.param("cityName", "");
            List<JSONObject> found = new ArrayList<>();
            for (JSONObject c : req.store().table("communities")) {
                boolean inCity = !cityId.isEmpty() ? cityId.equals(c.getString("cityId")) : cityName.equals(c.getString("cityName"));
                if (inCity && !name.isEmpty() && c.getString("communityName").contains(name)) {
                    found.add(c);
                }
            }
            List<JSONObject> page = Store.page(found, req.intParam("page", 1), req.intParam("count", 15));
            return Reply.ok(propertyData(page));
        });

        // Joins a community that needs no residence check.
        s.on("lorlarixWeb/authApply/autoAuth", req -> {
            Reply refused = expired(req);
            if (refused != null) {
                return refused;
            }
            JSONObject user = caller(req);
            JSONObject community = req.store().find("communities", "id", req.param("communityID", ""));
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            if (community == null) {
                return Reply.refuse(CODE_NO_COMMUNITY, "小区不存在");
            }
            if (community.getIntValue("authMark") != 0) {
                return Reply.refuse(CODE_NEEDS_AUTH, "加入该小区需要先进行住户认证");
            }
            return Reply.ok(join(user, community));
        });

        // Joins when the position lies inside the community.
        s.on("lorlarixWeb/authApply/locationAuth", req -> {
            Reply refused = expired(req);
            if (refused != null) {
                return refused;
            }
            JSONObject user = caller(req);
            JSONObject community = req.store().find("communities", "id", req.param("communityID", ""));
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            if (community == null) {
                return Reply.refuse(CODE_NO_COMMUNITY, "小区不存在");
            }
            double lat = Double.parseDouble(req.param("lat", "0"));
            double lng = Double.parseDouble(req.param("lng", "0"));
            if (distance(lat, lng, community) > community.getDoubleValue("radius")) {
                return Reply.refuse(CODE_NOT_IN_COMMUNITY, "定位说你这会儿不在" + community.getString("communityName") + "，等下再试试？");
            }
            return Reply.ok(join(user, community));
        });

        // Joins with one of the community's invitation codes.
        s.on("lorlarixWeb/authApply/inviteVerifyCode", req -> {
            Reply refused = expired(req);
            if (refused != null) {
                return refused;
            }
            JSONObject user = caller(req);
            if (user == null) {
                user = req.store().find("users", "telephone", req.param("phone", ""));
            }
            JSONObject community = req.store().find("communities", "id", req.param("communityID", ""));
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            if (community == null) {
                return Reply.refuse(CODE_NO_COMMUNITY, "小区不存在");
            }
            JSONArray codes = community.getJSONArray("inviteCodes");
            if (codes == null || !codes.contains(req.param("code", "").toUpperCase())) {
                return Reply.refuse(CODE_WRONG_INVITE_CODE, "邀请码不正确");
            }
            join(user, community);
            return Reply.ok(null);
        });

        s.on("lorlarixWeb/unknownCommunity/commit/v2", req -> {
            String communityName = req.param("communityName", "");
            if (communityName.isEmpty()) {
                return Reply.refuse(CODE_MISSING, "小区名称不能为空哦");
            }
            JSONObject row = new JSONObject();
            row.put("cityName", req.param("cityName", ""));
            row.put("communityName", communityName);
            row.put("userId", req.userId());
            row.put("time", System.currentTimeMillis());
            req.store().insert("communityApplications", "id", row);
            return Reply.ok(null);
        });

        s.on("lorlarixWeb/baseInfo/save", req -> {
            Reply refused = expired(req);
            if (refused != null) {
                return refused;
            }
            JSONObject user = caller(req);
            if (user == null) {
                return Reply.refuse(CODE_NO_USER, "用户不存在");
            }
            JSONObject device = new JSONObject();
            for (String key : new String[]{"equipmentToken", "systemName", "systemVersion", "cpu", "lastestVersion",
                    "screenSize", "appVersion", "deviceModel", "deviceId", "channel", "language", "carrier", "access"}) {
                device.put(key, req.param(key));
            }
            user.put("device", device);
            if (req.param("pushToken") != null) {
                user.put("pushToken", req.param("pushToken"));
            }
            return Reply.ok(null);
        });

        // Ad slots of the bids (welcome, homePop, "discoverBanner,discoverMixed" ...): no envelope,
        // the items of every bid named and the time of the next query.
        s.on("tf/v2", req -> {
            JSONArray items = new JSONArray();
            for (String bid : req.param("bid", "").split(",")) {
                for (JSONObject slot : req.store().findAll("ads", "bid", bid.trim())) {
                    items.add(JSON.parseObject(slot.toJSONString()));
                }
            }
            JSONObject body = new JSONObject();
            body.put("data", items);
            body.put("nextQueryTime", System.currentTimeMillis() + 10 * 60 * 1000);
            return Reply.json(body);
        });

        // The latest version of the app for the caller's platform (seeded "appVersions" {platform,
        // version}).
        s.on("lorlarixWeb/baseInfo/checkVersion", req -> {
            JSONObject latest = req.store().find("appVersions", "platform", req.param("platform", ""));
            return latest == null ? Reply.refuse(CODE_MISSING, "没有这个平台的版本") : Reply.ok(latest);
        });

        // The caller's red dots, and the seeded ones (no uid) that every user gets.
        s.on("lorlarixWeb/baseInfo/getNewInfo", req -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject row : new ArrayList<>(req.store().table("redKeys"))) {
                String uid = row.getString("uid");
                if (uid == null || uid.equals(req.userId())) {
                    items.add(row);
                }
            }
            JSONObject data = new JSONObject();
            data.put("items", items);
            return Reply.ok(data);
        });
    }

    /** A refusal when the request carries a token the server did not issue (or no longer honours), else null. */
    static Reply expired(Req req) {
        String token = req.token();
        if (token != null && !token.isEmpty() && req.store().userOfToken(token) == null) {
            return Reply.refuse(CODE_LOGIN_EXPIRED, "登录已失效，请重新登录");
        }
        return null;
    }

    /** The calling user's row, or null. */
    static JSONObject caller(Req req) {
        return ImHandlers.user(req.store(), req.userId());
    }

    private static JSONObject join(JSONObject user, JSONObject community) {
        user.put("commId", community.getString("id"));
        user.put("commName", community.getString("communityName"));
        JSONObject data = new JSONObject();
        data.put("nickName", user.getString("nickName"));
        data.put("userUrl", user.getString("photoUrl"));
        return data;
    }

    private static JSONObject propertyData(List<JSONObject> communities) {
        JSONArray list = new JSONArray();
        for (JSONObject c : communities) {
            JSONObject item = new JSONObject();
            item.put("id", c.getString("id"));
            item.put("communityName", c.getString("communityName"));
            item.put("authMark", c.getIntValue("authMark"));
            list.add(item);
        }
        JSONObject data = new JSONObject();
        data.put("communityCount", communities.size());
        data.put("communityList", list);
        return data;
    }

    /** Metres between a position and a community's centre (haversine). */
    static double distance(double lat, double lng, JSONObject community) {
        double lat2 = community.getDoubleValue("lat");
        double lng2 = community.getDoubleValue("lng");
        double dLat = Math.toRadians(lat2 - lat);
        double dLng = Math.toRadians(lng2 - lng);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
