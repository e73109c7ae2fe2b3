/*
 * Asks the server whether the phone number held in LoginUserPrefs is registered. It wraps a
 * QueryAccountStatusByPhone request in an HTTP POST task message and runs that task synchronously.
 * It then copies the parsed response into the out-params under "response".
 */
package cn.lorlarix.platform.service.usercenter;

import android.os.Bundle;

import cn.lorlarix.platform.service.http.app.HttpPostTask;
import cn.lorlarix.platform.user.model.QueryAccountStatusByPhone;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 判断手机号是否注册
 */
public class RequestQueryAccountStatusByPhone extends PluginMsgTask {

    public RequestQueryAccountStatusByPhone(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        QueryAccountStatusByPhone.Request request = new QueryAccountStatusByPhone.Request();
        request.setTelephone(LoginUserPrefs.getInstance().getPhoneNumber());

        HttpTaskMessage httpMsg = new HttpPostTaskMessage(request, QueryAccountStatusByPhone.Response.class);


        HttpPostTask targetTask = new HttpPostTask(httpMsg);
        // startSync blocks until the POST task ends, so the response body is read only after the
        // request has run.
        Sdk.task().startSync(targetTask);

        Bundle out = getMsg().getOutParams();
        // The cast passes a null body through unchanged, so callers must handle a null "response".
        QueryAccountStatusByPhone.Response response = (QueryAccountStatusByPhone.Response) httpMsg.getResponseBody();
        out.putSerializable("response", response);

        return getMsg();
    }
}
