package cn.lorlarix.platform.search.model;

/**
 * <b>功能描述：</b>工作室话题条目<br>
 */
public class SearchItemStudioTopic extends SearchItemFeed {
}
