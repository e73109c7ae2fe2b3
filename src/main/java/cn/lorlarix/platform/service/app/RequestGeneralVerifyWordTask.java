/*
 * Sends the string found in the "key_verify_word" in-param to the server as a GET request and
 * waits for the reply. The parsed GeneralVerifyWord.Response is stored under
 * "key_task_result_data".
 */
package cn.lorlarix.platform.service.app;

import cn.lorlarix.platform.im.model.GeneralVerifyWord;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 提交关键词，获取校验结果
 */
public class RequestGeneralVerifyWordTask extends PluginMsgTask {

    public RequestGeneralVerifyWordTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {

        GeneralVerifyWord.Request request = new GeneralVerifyWord.Request();
        request.setContent(getMsg().getInParams().getString("key_verify_word"));

        HttpTaskMessage httpTaskMsg = new HttpGetTaskMessage(request, GeneralVerifyWord.Response.class);
        HttpGetTask httpTask = new HttpGetTask(httpTaskMsg);

        // Runs synchronously, so the response body is already filled in by the next line.
        Sdk.task().startSync(httpTask);

        // The cast holds because the response class given to the message is
        // GeneralVerifyWord.Response.
        GeneralVerifyWord.Response response = (GeneralVerifyWord.Response) httpTaskMsg.getResponseBody();
        getMsg().getOutParams().putSerializable("key_task_result_data", response);


        return getMsg();
    }

}
