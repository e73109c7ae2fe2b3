/*
 * Checks both request paths of the app's HTTP layer against the local test server.
 * OperateBlacklistParams is posted through Sdk.http() with a CommonCallback, and a
 * GetUserBasicInfo request is sent as an HttpPostTaskMessage with an HttpTaskCallback. setUp
 * registers two handlers that check the token, refuse with business codes, and write to or read
 * from the server store. It also records every local logout broadcast. The tests compare what
 * reaches the callbacks with the store's rows and with the logout list.
 */
package cn.lorlarix.sdk.http;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.AppTest;
import cn.lorlarix.platform.user.model.GetUserBasicInfo;
import cn.lorlarix.platform.user.model.OperateBlacklistParams;
import cn.lorlarix.platform.user.model.OperateBlacklistResponse;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.server.Reply;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Requests made the app's way reach the local server: a *Params through Sdk.http() (ApiParamsBuilder,
 * ApiResponseParser) and an HttpTaskMessage through the network/post route (AbsHttpTask). The
 * handlers here stand in for the user area's: they read the request and change the store.
 */
public class HttpTest extends AppTest {

    /**
     * Every logout broadcast received during a test, in order; tests assert it stays empty for
     * ordinary refusals and holds one intent after a token the server rejects.
     */
    private final List<Intent> logouts = new ArrayList<Intent>();

    @Before
    public void setUp() {
        // Refuses an unknown token with 9999 first, then a user blocking themselves with 2; only a
        // request past both checks adds a row to the blacklist table and returns ok.
        server.on("lorlarixWeb/user/block/operateBlacklist", req -> {
            if (req.store().userOfToken(req.token()) == null) {
                return Reply.refuse(9999, "登录已失效");
            }
            if (req.userId().equals(req.param("blackUserID"))) {
                return Reply.refuse(2, "不能把自己加入黑名单");
            }
            JSONObject row = new JSONObject();
            row.put("userID", req.userId());
            row.put("blackUserID", req.param("blackUserID"));
            row.put("action", req.param("action"));
            row.put("platform", req.param("platform"));
            req.store().table("blacklist").add(row);
            return Reply.ok(null);
        });
        // A token the store does not know gets 9997, and a userShowID with no matching userId row
        // gets 3, so the tests can tell the two refusals apart.
        server.on("lorlarixWeb/userProfile/basicInfo", req -> {
            if (req.store().userOfToken(req.token()) == null) {
                return Reply.refuse(9997, "账号在其他设备登录");
            }
            JSONObject user = req.store().find("users", "userId", req.param("userShowID"));
            return user == null ? Reply.refuse(3, "用户不存在") : Reply.ok(user);
        });
        // The receiver matches the logout action with the default category; tests read the
        // business code it carries under KEY_CODE_BUSSINESS.
        IntentFilter filter = new IntentFilter("lorlarix.action.broadcast.logout");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logouts.add(intent);
            }
        }, filter);
    }

    /**
     * Posts one blacklist request with action "1", waits with idle(), and returns a one-slot array
     * holding the parsed response, the error, or null if neither callback ran.
     */
    private Object[] post(String blackUserID) {
        final Object[] outcome = new Object[1];
        OperateBlacklistParams params = new OperateBlacklistParams();
        params.setBlackUserID(blackUserID);
        params.setAction("1");
        Sdk.http().post(params, new Callback.CommonCallback<OperateBlacklistResponse>() {
            @Override
            public void onSuccess(OperateBlacklistResponse result) {
                outcome[0] = result;
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                outcome[0] = ex;
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
        idle();
        return outcome;
    }

    @Test
    public void paramsPostReachesServerAndParsedResponseArrives() {
        login("u1", "Alice", "c1");
        Object result = post("u2")[0];

        assertTrue(String.valueOf(result), result instanceof OperateBlacklistResponse);
        // The test expects business code 1 in the parsed response for the handler's Reply.ok.
        assertEquals(1, ((OperateBlacklistResponse) result).getBusinessCode());
        JSONObject row = server.store().find("blacklist", "blackUserID", "u2");
        assertNotNull(row);
        assertEquals("u1", row.getString("userID"));
        assertEquals("1", row.getString("action"));
        // The platform value reaches the server although the params only set blackUserID and
        // action, so the params path has to add it.
        assertEquals("Android", row.getString("platform"));
    }

    @Test
    public void refusedBusinessCodeFailsAndLogoutCodesBroadcast() {
        login("u1", "Alice", "c1");
        // Blocking oneself hits refusal code 2, which must arrive as an HttpException with the
        // server's message and with no logout broadcast.
        Object refused = post("u1")[0];
        assertTrue(String.valueOf(refused), refused instanceof HttpException);
        assertEquals(2, ((HttpException) refused).getCode());
        assertEquals("不能把自己加入黑名单", ((HttpException) refused).getMessage());
        assertTrue(logouts.isEmpty());

        // a token the server never issued: 9999, and the app is told to log out
        cn.lorlarix.sdk.app.prefs.LoginUserPrefs.getInstance().setToken("stale");
        Object expired = post("u2")[0];
        assertEquals(9999, ((HttpException) expired).getCode());
        assertEquals(1, logouts.size());
        assertEquals(9999, logouts.get(0).getIntExtra("KEY_CODE_BUSSINESS", 0));
        // No row for u2 may exist, because the handler refuses the stale token before it touches
        // the store.
        assertNull(server.store().find("blacklist", "blackUserID", "u2"));
    }

    /**
     * Same shape as post(): a one-slot array with the response body on success or the
     * TaskException on error.
     */
    private Object[] postTask(String userShowID) {
        final Object[] outcome = new Object[1];
        GetUserBasicInfo.Request request = new GetUserBasicInfo.Request();
        request.setUserShowID(userShowID);
        HttpTaskMessage message = new HttpPostTaskMessage(request, GetUserBasicInfo.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onSuccess(HttpTaskMessage result) {
                outcome[0] = result.getResponseBody();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                outcome[0] = e;
            }
        });
        message.send();
        idle();
        return outcome;
    }

    @Test
    public void taskMessageThroughNetworkPostRoute() {
        JSONObject user = new JSONObject();
        user.put("userId", "u7");
        user.put("nickName", "Bob");
        user.put("tags", new String[]{"跑步"});
        // The row must be in the store before the request, so that the handler's find by userId
        // returns it.
        server.store().table("users").add(user);
        login("u1", "Alice", "c1");

        Object result = postTask("u7")[0];
        assertTrue(String.valueOf(result), result instanceof GetUserBasicInfo.Response);
        GetUserBasicInfo.Response.Data data = ((GetUserBasicInfo.Response) result).getData();
        assertEquals("Bob", data.getNickName());

        // A missing user gives code 3 as a TaskException; unlike the token refusals, it must not
        // broadcast a logout.
        Object missing = postTask("nobody")[0];
        assertEquals(3, ((TaskException) missing).getCode());
        assertTrue(logouts.isEmpty());

        cn.lorlarix.sdk.app.prefs.LoginUserPrefs.getInstance().setToken("stale");
        // After the stale token, the handler answers 9997, which must produce exactly one logout
        // broadcast carrying that code.
        Object kicked = postTask("u7")[0];
        assertEquals(9997, ((TaskException) kicked).getCode());
        assertEquals(1, logouts.size());
        assertEquals(9997, logouts.get(0).getIntExtra("KEY_CODE_BUSSINESS", 0));
    }

    @Test
    public void taskMessageRefusalWithoutDataKeepsItsCode() {
        // an envelope that carries no data field at all
        server.on("lorlarixWeb/userProfile/basicInfo", req -> Reply.json("{\"statusCode\":100,\"businessCode\":9999,\"message\":\"登录已失效\"}"));
        login("u1", "Alice", "c1");

        Object expired = postTask("u7")[0];
        // Even without a data field, 9999 has to reach the TaskException and trigger one logout
        // broadcast.
        assertEquals(9999, ((TaskException) expired).getCode());
        assertEquals(1, logouts.size());
    }
}
