/*
 * Contract for child rows: getViewType picks the adapter path, and an empty or null getId makes
 * the row unclickable and hides a more row's content.
 */
package cn.lorlarix.platform.commons.cardlist;

public interface IChildModel {
    String getId();
    String getTitle();
    int getViewType();
}
