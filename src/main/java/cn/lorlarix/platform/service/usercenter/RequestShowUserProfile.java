/*
 * Fetches another user's profile. It sends the "userId" in-param in a ShowUserProfile POST
 * request, runs it synchronously, and puts the parsed response into the out-params under
 * "response".
 */
package cn.lorlarix.platform.service.usercenter;

import android.os.Bundle;

import cn.lorlarix.platform.service.http.app.HttpPostTask;
import cn.lorlarix.platform.user.model.ShowUserProfile;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 获取用户信息
 */
public class RequestShowUserProfile extends PluginMsgTask {

    public RequestShowUserProfile(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        PluginMsg msg = getMsg();
        ShowUserProfile.Request request = new ShowUserProfile.Request();
        // If "userId" is absent, getString returns null and that null is sent as the show id.
        request.setUserShowID(msg.getInParams().getString("userId"));

        HttpTaskMessage httpMsg = new HttpPostTaskMessage(request, ShowUserProfile.Response.class);


        HttpPostTask targetTask = new HttpPostTask(httpMsg);
        // Blocks until the request finishes, so getResponseBody below sees the result.
        Sdk.task().startSync(targetTask);

        Bundle out = msg.getOutParams();
        ShowUserProfile.Response response = (ShowUserProfile.Response) httpMsg.getResponseBody();
        out.putSerializable("response", response);

        return getMsg();
    }

}
