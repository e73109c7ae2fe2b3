/*
 * Sends a rich card message described by a JSON object in the in-params. When the target ID, the
 * JSON content and the conversation type are all present, it pulls the card fields, builds the
 * extra string with ChatUtil.getRichMessageExtra and passes everything to
 * ChatUtil.sendRichMessage; otherwise it only logs a parameter error. The message is returned
 * without out-params.
 */
package cn.lorlarix.platform.im.task;

import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.util.YLLog;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.Conversation;

/**
 * 描述：发送富文本
 */

public class SendMessageRichTask extends PluginMsgTask {


    public SendMessageRichTask(PluginMsg pluginMsg) {
        super(pluginMsg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        final PluginMsg pluginMsg = getMsg();

        final Bundle bundle = pluginMsg.getInParams();
        final String targetID = bundle.getString("targetID");
        JSONObject jsonObject = null;
        // Content is used only when it is a fastjson JSONObject; any other type, such as a JSON
        // string, leaves jsonObject null and leads to the error branch.
        if (bundle.get("content") != null
                && bundle.get("content") instanceof JSONObject) {
            jsonObject = (JSONObject) bundle.get("content");
        }

        final int chatType = bundle.getInt("type");
        // The int from "type" is mapped to a conversation type; the null check below covers the
        // case where no type results.
        final Conversation.ConversationType conversationType = Conversation.ConversationType.setValue(chatType);

        if (jsonObject != null && !TextUtils.isEmpty(targetID) && conversationType != null) {
            String title = jsonObject.getString("title");
            String imageURL = jsonObject.getString("imageURL");
            String url = jsonObject.getString("url");
            String id = jsonObject.getString("id");
            String content = jsonObject.getString("content");
            String cardName = jsonObject.getString("cardName");
            String tip = jsonObject.getString("tipBottom");
            // getIntValue yields 0 when "itemType" is missing, while the string fields yield null.
            int itemType = jsonObject.getIntValue("itemType");
            // The extra string is built from the same fields that are also passed separately to
            // the send call below.
            String extra = ChatUtil.getRichMessageExtra(id, cardName, title, content, imageURL, url, itemType, tip);
            ChatUtil.sendRichMessage(targetID, title, content, imageURL, extra, conversationType, null);

        } else {
            YLLog.e("参数错误！！");
        }

        return getMsg();
    }
}
