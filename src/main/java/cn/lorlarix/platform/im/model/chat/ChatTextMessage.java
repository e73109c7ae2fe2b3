/*
 * Stores the text of an IM TextMessage after the base setMessage runs; any other content type
 * makes the cast throw.
 */
package cn.lorlarix.platform.im.model.chat;

import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

/**
 * 文字消息
 */
public class ChatTextMessage extends ChatMessage {

    private String content;

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
        content = ((TextMessage) message.getContent()).getContent();
    }

    public String getContent() {
        return content;
    }
}
