package cn.lorlarix.platform.service.push;

import android.os.Bundle;

import cn.lorlarix.platform.msg.model.UnreadMsgCount;
import cn.lorlarix.platform.service.http.app.HttpPostTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

public class RequestMessageCountTask extends PluginMsgTask {


    public RequestMessageCountTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        UnreadMsgCount.Request request = new UnreadMsgCount.Request();
        HttpTaskMessage taskMessage = new HttpPostTaskMessage(request, UnreadMsgCount.Response.class);
        HttpPostTask targetTask = new HttpPostTask(taskMessage);

        // Runs the request on this thread and returns when it is done.
        Sdk.task().startSync(targetTask);

        Bundle out = getMsg().getOutParams();
        UnreadMsgCount.Response data = (UnreadMsgCount.Response) taskMessage.getResponseBody();
        // The response object is passed unchanged under "response" for the UI to read.
        out.putSerializable("response", data); // 返回给UI层的值
        return getMsg();
    }
}
