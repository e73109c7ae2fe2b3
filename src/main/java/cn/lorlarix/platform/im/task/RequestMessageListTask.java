/*
 * Loads a page of chat history for one conversation with a blocking POST. Target ID, last message
 * ID, contract type and page size come from the in-params, and the response, possibly null, is
 * returned under "response".
 */
package cn.lorlarix.platform.im.task;

import cn.lorlarix.platform.im.model.MessageList;
import cn.lorlarix.platform.service.http.app.HttpPostTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 描述：请求聊天消息列表
 */
public class RequestMessageListTask extends PluginMsgTask {


    public RequestMessageListTask(PluginMsg pluginMsg) {
        super(pluginMsg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        MessageList.Request request = new MessageList.Request();
        PluginMsg msg = getMsg();
        request.setTargetId(msg.getInParams().getString("chat_target_id"));
        // The last message ID may be null when the key is absent; it is passed to the request as
        // is.
        String lastMessageId = msg.getInParams().getString("key_extra_message_id");
        request.setLastId(lastMessageId);
        // Both int params are turned into strings by concatenation; an absent key reads as 0, so
        // for example a missing size is sent as "0".
        request.setContractType(msg.getInParams().getInt("key_extra_message_contract_type") + "");
        request.setSize(msg.getInParams().getInt("key_extra_message_list_size") + "");

        HttpTaskMessage<MessageList.Response> taskMessage = new HttpPostTaskMessage<MessageList.Response>(
                request, MessageList.Response.class);
        HttpPostTask task = new HttpPostTask(taskMessage);
        Sdk.task().startSync(task);

        MessageList.Response response = taskMessage.getResponseBody();

        msg.getOutParams().putSerializable("response", response);
        return getMsg();
    }
}
