/*
 * Pages through one-to-one chat history. Target id, last message id, contract type and page size
 * are read from the input bundle and sent as a synchronous HTTP POST. The parsed response is
 * returned under "response", null included.
 */
package cn.lorlarix.platform.service.chat;

import cn.lorlarix.platform.model.http.chat.MessageList;
import cn.lorlarix.platform.service.http.app.HttpPostTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 服务器请求，获取单聊消息列表
 */
public class RequestMessageListTask extends PluginMsgTask {

    public RequestMessageListTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        MessageList.Request request = new MessageList.Request();
        PluginMsg msg = getMsg();
        request.setTargetId(msg.getInParams().getString("chat_target_id"));
        request.setLastId(msg.getInParams().getString("key_extra_message_id"));
        // Integers become strings by concatenation; a missing contract type or size reads as 0
        // from getInt and is sent as "0".
        request.setContractType("" + msg.getInParams().getInt("key_extra_message_contract_type"));
        request.setSize("" + msg.getInParams().getInt("key_extra_message_list_size"));
        //http请求处理
        HttpTaskMessage httpMsg = new HttpPostTaskMessage(request, MessageList.Response.class);
        HttpPostTask targetTask = new HttpPostTask(httpMsg);
        Sdk.task().startSync(targetTask);
        // The body is read from httpMsg only after startSync has returned.
        MessageList.Response response = (MessageList.Response) httpMsg.getResponseBody();
        msg.getOutParams().putSerializable("response", response);
        return getMsg();
    }
}
