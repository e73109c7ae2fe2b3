/*
 * Studio-share post subtype that adds no fields or behaviour.
 */
package cn.lorlarix.platform.model.http.feed;

public class PostSharedStudioTopicFeedItem extends PostSharedStudioFeedItem {

}
