package cn.lorlarix.platform.feed.model;

/**
 * 分享一个人，更多帖子
 *
 */
public class PostSharedStudioTopicFeedItem extends PostSharedStudioFeedItem {

}
