/*
 * Loads the newest chat messages after a given message id, reading target id, last id and contract
 * type from the plugin message's input bundle. The request runs through startSync, and the
 * response is read from the HTTP message afterwards. It is placed in the output bundle under
 * "response" even when it is null.
 */
package cn.lorlarix.platform.service.chat;

import android.os.Bundle;

import cn.lorlarix.platform.model.http.chat.MessageListGetNew;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 获取最新消息
 */
public class RequestGetNewMessageTask extends PluginMsgTask {

    public RequestGetNewMessageTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        MessageListGetNew.Request request = new MessageListGetNew.Request();
        PluginMsg msg = getMsg();
        Bundle b = msg.getInParams();
        request.setTargetId(b.getString("chat_target_id"));
        request.setLastId(b.getString("key_extra_message_id"));
        // getInt returns 0 when the key is absent, so a missing contract type is sent as "0"
        // rather than left empty.
        request.setContractType("" + b.getInt("key_extra_message_contract_type"));
        //http请求处理
        HttpTaskMessage httpMsg = new HttpPostTaskMessage(request, MessageListGetNew.Response.class);
        HttpGetTask task = new HttpGetTask(httpMsg);
        Sdk.task().startSync(task);
        MessageListGetNew.Response response = (MessageListGetNew.Response) httpMsg.getResponseBody();
        msg.getOutParams().putSerializable("response", response);
        return getMsg();
    }
}
