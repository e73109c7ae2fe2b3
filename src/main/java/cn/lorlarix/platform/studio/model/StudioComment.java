/*
 * Holds one comment as plain strings: its id, the topic it belongs to, the text, the author's id
 * and nickname, and, for a reply, the target comment's id plus that user's id and nickname. It is
 * Serializable, so a whole comment can be written out or passed in a Bundle. It defines no equals,
 * so two instances match only by identity; compare by id instead.
 */
package cn.lorlarix.platform.studio.model;

import java.io.Serializable;

/**
 * 小铺动态的一条评论; replyId / replyUserId are set when it answers another comment.
 */
public class StudioComment implements Serializable {
    private String id;
    private String topicId;
    private String comment;
    private String userId;
    private String userNickName;
    private String replyId;
    private String replyUserId;
    private String replyUserNickName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyUserId() {
        return replyUserId;
    }

    public void setReplyUserId(String replyUserId) {
        this.replyUserId = replyUserId;
    }

    public String getReplyUserNickName() {
        return replyUserNickName;
    }

    public void setReplyUserNickName(String replyUserNickName) {
        this.replyUserNickName = replyUserNickName;
    }
}
