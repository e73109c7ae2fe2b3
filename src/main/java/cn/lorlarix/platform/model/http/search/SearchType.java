/*
 * Integer codes for the listType field of a search-result group, which SearchListParse uses to
 * choose the item class.
 */
package cn.lorlarix.platform.model.http.search;

/**
 * <b>功能描述：</b>搜索的总类别<br>
 */
public interface SearchType {
    int TYPE_TOPIC = 1;
    int TYPE_STUDIO_TOPIC = 2;
    int TYPE_NEIGHBOR = 3;
    int TYPE_GROUP = 4;
    int TYPE_STUDIO = 5;
    int TYPE_ACTIVITY = 6;
    int TYPE_GOODS = 7;
}
