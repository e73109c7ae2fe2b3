/*
 * A ChatTipMessage subclass that adds no members of its own.
 */
package cn.lorlarix.platform.im.model.chat;

public class ChatNotificationMessage extends ChatTipMessage {

}
