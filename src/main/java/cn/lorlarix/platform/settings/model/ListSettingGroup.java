/*
 * Section header for settings lists. It holds a settable title; its tag stays -1 because nothing
 * here changes it.
 */
package cn.lorlarix.platform.settings.model;

public class ListSettingGroup implements IListSettingItem {

    private String title;
    private int tag = -1;

    public ListSettingGroup(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getTag() {
        return tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
