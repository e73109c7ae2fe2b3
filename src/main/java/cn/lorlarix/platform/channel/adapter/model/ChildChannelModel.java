/*
 * Plain data holder for one channel row in a card list. Its public fields are filled in directly,
 * and the list reads viewType, id and title through the IChildModel getters; viewType stays 0
 * until setViewType is called.
 */
package cn.lorlarix.platform.channel.adapter.model;

import cn.lorlarix.platform.commons.cardlist.IChildModel;

public class ChildChannelModel implements IChildModel {
    private int viewType;
    public String id;
    public String photoUrl;
    public String title;
    public String typeId;// 频道类型
    public String description;
    public int isFollow;
    public Object extra;// 扩展字段
    public CharSequence desExtra;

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
