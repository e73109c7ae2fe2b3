/*
 * A ChatTipMessage whose constructor always sets one fixed title.
 */
package cn.lorlarix.platform.im.model.chat;

public class ChatUnreadMessage extends ChatTipMessage {

    public ChatUnreadMessage() {
        super();
        setTitle("—————— 以下为新消息 ——————");
    }

}
