/*
 * Card-list entry with an id, a title and a checked flag; isCheck starts false, and viewType is 0
 * unless setViewType changes it.
 */
package cn.lorlarix.platform.channel.adapter.model;

import cn.lorlarix.platform.commons.cardlist.IChildModel;

public class ChildChannelTypeModel implements IChildModel {
    private int viewType = 0;
    public String id;
    public String title;
    public boolean isCheck;

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
