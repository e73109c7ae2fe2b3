/*
 * Pulls newer messages for one chat conversation. It reads the target ID, last message ID and
 * contract type from the message's in-params, runs the request synchronously, and returns the raw
 * response, possibly null, under "response".
 */
package cn.lorlarix.platform.im.task;

import android.os.Bundle;

import cn.lorlarix.platform.im.model.MessageListGetNew;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 描述：拉取新消息
 */

public class RequestGetNewMessageTask extends PluginMsgTask {
    
    public RequestGetNewMessageTask(PluginMsg pluginMsg) {
        super(pluginMsg);
    }
    
    @Override
    protected PluginMsg doBackground() throws Throwable {
        
        MessageListGetNew.Request request = new MessageListGetNew.Request();
        PluginMsg pluginMsg = getMsg();
        Bundle params = pluginMsg.getInParams();
        request.setTargetId(params.getString("chat_target_id"));
        
        String lastMessageId = params.getString("key_extra_message_id");
        request.setLastId(lastMessageId);
        // The contract type arrives as an int and is sent as its decimal string; Bundle.getInt
        // gives 0 for an absent key, so a missing value goes out as "0".
        request.setContractType(params.getInt("key_extra_message_contract_type") + "");
        
        HttpTaskMessage<MessageListGetNew.Response> taskMessage = new HttpPostTaskMessage<MessageListGetNew.Response>(
                request, MessageListGetNew.Response.class);
        HttpGetTask task = new HttpGetTask(taskMessage);
        // Blocks until the request finishes so the body is ready on the next step.
        Sdk.task().startSync(task);
        
        MessageListGetNew.Response response = taskMessage.getResponseBody();
        
        // The response is stored even when null, so callers must check it themselves.
        pluginMsg.getOutParams().putSerializable("response", response);
        return getMsg();
    }
}
