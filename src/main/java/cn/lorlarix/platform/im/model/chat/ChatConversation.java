/*
 * Holds one conversation-list row: the IM library's Conversation next to a target id, a type code
 * and display fields, plus a flag set once name and logo are known.
 */
package cn.lorlarix.platform.im.model.chat;

import io.rong.imlib.model.Conversation;

/**
 * 会话列表项: 融云会话 + 对方（或群）的名称和头像
 */
public class ChatConversation {

    private Conversation conversation;
    /**
     * Stored apart from the Conversation; nothing here keeps the two in step, so set both
     * together.
     */
    private String targetId;
    /**
     * 0 单聊, 1 群聊, 100 客服, 101 其他
     */
    private int type;
    private String name;
    /**
     * name and logo start null and hasInit starts false.
     */
    private String logo;
    /**
     * 名称和头像已经填充
     */
    private boolean hasInit;

    public Conversation getConversation() {
        return conversation;
    }

    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public boolean isHasInit() {
        return hasInit;
    }

    public void setHasInit(boolean hasInit) {
        this.hasInit = hasInit;
    }
}
