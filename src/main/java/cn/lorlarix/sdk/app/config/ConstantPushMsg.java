/*
 * Integer codes that identify kinds of push message, grouped by topic: guarantee rewards, post
 * replies, tips, likes and updates, property and community notices, group membership events, and
 * studio comments and likes. As interface fields they are implicitly public, static and final, so
 * the written modifiers add nothing.
 */
package cn.lorlarix.sdk.app.config;

public interface ConstantPushMsg {

    /**
     * 0.保障奖励
     */
    public static final int PUSH_TYPE_GUARANTEE = 1;
    /**
     * The leading numbers in these doc comments count the entries and are not the codes; the
     * assigned int is what identifies each type.
     */
    public static final int PUSH_TYPE_GUARANTEE_RESULT_SUCCESS = 2;

    /**
     * 1.帖子盖楼
     */
    public static final int PUSH_TYPE_FEED_TOPIC_REPLAY = 3;

    /**
     * 2.帖子被塞钱
     */
    public static final int PUSH_TYPE_FEED_TOPIC_THANK = 4;

    /**
     * 3.物业消息
     */
    public static final int PUSH_TYPE_PROPERTY = 5;

    /**
     * 4.帖子赞
     */
    public static final int PUSH_TYPE_FEED_TOPIC_PRAISE = 6;

    /**小广播
     */
    public static final int PUSH_TYPE_YL_BROADCAST = 7;

    /**
     * 5.帖子更新
     */
    public static final int PUSH_TYPE_FEED_TOPIC_UPDATE = 8;

    /**
     * 6.邻社社区推送
     */
    public static final int PUSH_TYPE_COMMUNITY_NOTIFY = 9;

    /**
     * 7.社区聊天有新回复
     */
    public static final int PUSH_TYPE_CHAT_COMMUNITY_REPLAY = 10;

    /**
     * 8.U加群申请
     */
    public static final int PUSH_TYPE_GROUP_JOIN_APPLY = 11;
    /**
     * Group join codes are not contiguous: the apply variants take 18 to 20, while join success
     * and refusal keep 12 and 13, so compare against the named constants rather than numeric
     * ranges.
     */
    public static final int PUSH_TYPE_GROUP_JOIN_APPLY_V2 = 18;
    public static final int PUSH_TYPE_GROUP_JOIN_APPLY_REFUSE = 19;
    public static final int PUSH_TYPE_GROUP_JOIN_APPLY_SUCCESS = 20;

    /**
     * 9.加群成功
     */
    public static final int PUSH_TYPE_GROUP_JOIN_SUCCESS = 12;

    /**
     * 10.拒绝加群
     */
    public static final int PUSH_TYPE_GROUP_REFUSE = 13;

    /**
     * Being kicked out is 21, placed after the apply variants, while dismiss, invite and quit stay
     * at 14 to 16.
     */
    public static final int PUSH_TYPE_GROUP_BE_KICKED = 21;

    /**
     * 11.解散小组
     */
    public static final int PUSH_TYPE_GROUP_DISMISS = 14;

    /**
     * 12.邀请
     */
    public static final int PUSH_TYPE_GROUP_INVITE = 15;

    /**
     * 13.退出小组
     */
    public static final int PUSH_TYPE_GROUP_QUIT = 16;

    /**
     * 14.演播室评论回复
     */
    public static final int PUSH_TYPE_STUDIO_REPLAY = 31;
    /**
     * 15.演播室回复回复
     */
    public static final int PUSH_TYPE_STUDIO_REPLAY_REPLAY = 32;
    /**
     * 16.演播室回复回复 并且需要指定群主
     */
    public static final int PUSH_TYPE_STUDIO_REPLAY_REPLAY_HOST = 33;
    /**
     * 17.演播室点赞
     */
    public static final int PUSH_TYPE_STUDIO_PRAISE = 34;


}
