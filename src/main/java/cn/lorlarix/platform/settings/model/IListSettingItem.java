/*
 * Contract for settings-list rows: a title plus an int tag.
 */
package cn.lorlarix.platform.settings.model;

public interface IListSettingItem {
    String getTitle();

    int getTag();
}
