/*
 * Sends a rich-text chat message built from the plugin message's parameters. These are a target
 * id, a fastjson object holding title, image, link, id, text and item type, and an int
 * conversation type. When all three are usable they are passed to ChatUtil.sendRichMessage;
 * otherwise a parameter error is logged. Both paths return the input message without adding output
 * fields.
 */
package cn.lorlarix.platform.service.chat;

import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.platform.util.chat.ChatUtil;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.util.YLLog;

import com.alibaba.fastjson.JSONObject;

import io.rong.imlib.model.Conversation;

/**
 * 发送富文本消息
 */
public class SendMessageRichTask extends PluginMsgTask {

    public SendMessageRichTask(PluginMsg pluginMsg) {
        super(pluginMsg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        Bundle bundle = getMsg().getInParams();
        String targetID = bundle.getString("targetID");
        JSONObject content = null;
        // The instanceof check also rejects null, so a content value of any other type leaves
        // content null and leads to the error branch.
        if (bundle.get("content") != null && bundle.get("content") instanceof JSONObject)
            content = (JSONObject) bundle.get("content");

        int msgType = bundle.getInt("type");
        Conversation.ConversationType type = Conversation.ConversationType.setValue(msgType);
        if (content != null && !TextUtils.isEmpty(targetID) &&  type != null) {
            String mTitle = content.getString("title");
            String mURI = content.getString("imageURL");
            String mURL = content.getString("url");
            String id = content.getString("id");
            String msg = content.getString("content");
            int itemType = content.getIntValue("itemType");
            ChatUtil.sendRichMessage(targetID, id, mTitle, msg, mURI, mURL, itemType, type, null);
            return getMsg();
        } else {
            YLLog.e("参数错误！！");
            return getMsg();
        }
    }
}
