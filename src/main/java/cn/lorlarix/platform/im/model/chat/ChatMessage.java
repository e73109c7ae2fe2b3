/*
 * Serializable wrapper around an SDK Message. setMessage copies its direction, times, send status,
 * sender, target and an optional tipBottom value into local fields. Those fields are not linked to
 * the Message afterwards, so a setter or a later setMessage call is the only way they change.
 * member and virtualId are filled only through their setters.
 */
package cn.lorlarix.platform.im.model.chat;

import android.text.TextUtils;

import cn.lorlarix.platform.im.model.db.GroupMember;

import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.Serializable;

import org.json.JSONObject;

public class ChatMessage implements Serializable {

    /**
     * Local two-value form of the SDK message direction.
     */
    public enum Direction {
        send, receive
    }

    /**
     * Local send state that setMessage maps from the SDK sent status.
     */
    public enum SendStatus {
        sending, failed, sent, received
    }

    private GroupMember member;
    private Message message;

    /**
     * Keeps the default send until setMessage or setDirection runs.
     */
    private Direction direction = Direction.send;
    private long receivedTime;
    private long sentTime;
    /**
     * Null until setMessage or setSendStatus assigns it.
     */
    private SendStatus sendStatus;
    private String senderUserId;
    private String targetId;
    private String virtualId;
    private String tipBottom;

    public ChatMessage() {

    }

    public GroupMember getMember() {
        return member;
    }

    public void setMember(GroupMember member) {
        this.member = member;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;

        // Any direction other than SEND, including null, maps to receive.
        direction = message.getMessageDirection() == Message.MessageDirection.SEND ? Direction.send : Direction.receive;
        receivedTime = message.getReceivedTime();
        sentTime = message.getSentTime();

        // Switching on a null status throws NullPointerException. Read and destroyed messages
        // count as received; a canceled send counts as failed.
        switch (message.getSentStatus()) {
            case FAILED:
                sendStatus = SendStatus.failed;
                break;
            case SENDING:
                sendStatus = SendStatus.sending;
                break;
            case SENT:
                sendStatus = SendStatus.sent;
                break;
            case RECEIVED:
            case READ:
            case DESTROYED:
                sendStatus = SendStatus.received;
                break;
            case CANCELED:
                sendStatus = SendStatus.failed;
                break;
        }
        // Sender and target are copied as the SDK returns them, null included.
        senderUserId = message.getSenderUserId();

        targetId = message.getTargetId();

        MessageContent messageContent = message.getContent();
        // Only text, image and rich content messages supply extra; with any other content type
        // tipBottom is left untouched.
        String extra = "";
        if (messageContent instanceof TextMessage) {
            extra = ((TextMessage) messageContent).getExtra();
        } else if (messageContent instanceof ImageMessage) {
            extra = ((ImageMessage) messageContent).getExtra();
        } else if (messageContent instanceof RichContentMessage) {
            extra = ((RichContentMessage) messageContent).getExtra();
        }
        // TextUtils.isEmpty is true for null or zero length, so a missing extra skips parsing.
        // tipBottom is never cleared here, so a second setMessage call keeps the earlier value.
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jObj = new JSONObject(extra);
                // optString gives an empty string when the key is absent, so valid JSON without
                // tipBottom overwrites any earlier value with an empty string.
                tipBottom = jObj.optString("tipBottom");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Direction getDirection() {
        return direction;
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public SendStatus getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(SendStatus sendStatus) {
        this.sendStatus = sendStatus;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getVirtualId() {
        return virtualId;
    }

    public void setVirtualId(String virtualId) {
        this.virtualId = virtualId;
    }

    public String getTipBottom() {
        return tipBottom;
    }

    public void setTipBottom(String tipBottom) {
        this.tipBottom = tipBottom;
    }
}
