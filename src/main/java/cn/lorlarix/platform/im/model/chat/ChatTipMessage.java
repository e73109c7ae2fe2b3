/*
 * Keeps one title string for a tip line, taken from an information notification message or set
 * directly.
 */
package cn.lorlarix.platform.im.model.chat;

import io.rong.imlib.model.Message;
import io.rong.message.InformationNotificationMessage;

/**
 * 提示行（群通知、新消息分隔线），显示 title
 */
public class ChatTipMessage extends ChatMessage {

    private String title;

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
        // Other content leaves title as it was, so a title set before setMessage survives, while a
        // notification message overwrites it.
        if (message.getContent() instanceof InformationNotificationMessage) {
            title = ((InformationNotificationMessage) message.getContent()).getMessage();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
