package cn.lorlarix.platform.im;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.AppTest;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/**
 * Chat, group and message-centre tests: neighbours of one community on the local server, one of
 * them signed in, and the pages opened the way the app opens them.
 */
public abstract class ImAppTest extends AppTest {

    /**
     * Ids unique in the whole test run: the app's chat cache (a database and a member cache) lives
     * on from one test to the next in this JVM, and the server of each test counts ids from the
     * same start.
     */
    private static int nextId = 70000;

    protected static JSONObject neighbour(String nickName) {
        JSONObject user = new JSONObject();
        user.put("nickName", nickName);
        user.put("sex", "1");
        user.put("photoUrl", "");
        user.put("commId", "1001");
        user.put("commName", "湖滨公寓");
        user.put("studioId", "");
        user.put("userId", String.valueOf(nextId++));
        return server.store().insert("users", "userId", user);
    }

    /**
     * Signs the neighbour in as the login page does (prefs, cookie; a chat token of an earlier
     * run is dropped) and starts the app.
     */
    protected void signIn(JSONObject user) {
        String userId = user.getString("userId");
        login(userId, user.getString("nickName"), "1001");
        LoginUserPrefs.getInstance().setChatToken("");
        ChatHelper.disConnect();
        startApp();
    }

    /**
     * A group as the create page leaves it on the server: the owner is its first member.
     */
    protected static JSONObject group(String name, JSONObject owner, JSONObject... members) {
        JSONObject group = new JSONObject();
        group.put("groupName", name);
        group.put("groupIntro", name + "的介绍");
        group.put("groupLogo", server.baseUrl() + "/image/seed/sample.png");
        JSONArray tags = new JSONArray();
        tags.add("运动");
        group.put("tags", tags);
        group.put("createrId", owner.getString("userId"));
        group.put("commId", "1001");
        group.put("commName", "湖滨公寓");
        group.put("createTime", System.currentTimeMillis());
        group.put("groupId", String.valueOf(nextId++));
        server.store().insert("groups", "groupId", group);
        join(group, owner);
        for (JSONObject member : members) {
            join(group, member);
        }
        return group;
    }

    protected static void join(JSONObject group, JSONObject user) {
        JSONObject member = new JSONObject();
        member.put("groupId", group.getString("groupId"));
        member.put("userId", user.getString("userId"));
        member.put("nick", "");
        member.put("nickTime", 0L);
        member.put("joinTime", System.currentTimeMillis());
        server.store().table("groupMembers").add(member);
    }

    protected static boolean isMember(JSONObject group, JSONObject user) {
        for (JSONObject m : server.store().findAll("groupMembers", "groupId", group.getString("groupId"))) {
            if (m.getString("userId").equals(user.getString("userId"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * What another neighbour's IM client does to send a text: token, then im/send.
     */
    protected static void sendAs(JSONObject from, String type, String target, String text) throws Exception {
        JSONObject token = new JSONObject();
        token.put("token", "t" + from.getString("userId") + "@" + server.baseUrl());
        token.put("userId", from.getString("userId"));
        server.store().table("imTokens").add(token);
        JSONObject content = new JSONObject();
        content.put("content", text);
        JSONObject body = new JSONObject();
        body.put("token", token.getString("token"));
        body.put("type", type);
        body.put("target", target);
        body.put("objectName", "RC:TxtMsg");
        body.put("content", content.toJSONString());
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/im/send").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        OutputStream out = c.getOutputStream();
        out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
        out.close();
        new Scanner(c.getInputStream()).useDelimiter("\\A").next();
    }

    protected static Bundle args(String... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            b.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        return b;
    }

    /**
     * Scrolls the page's list to its last row, so that the rows below the screen are laid out.
     */
    protected void scrollToEnd() {
        RecyclerView list = findList(topFragment().getView());
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        idle();
    }

    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
