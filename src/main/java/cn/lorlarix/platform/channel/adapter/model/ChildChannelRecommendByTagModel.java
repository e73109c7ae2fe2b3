/*
 * Carries one recommended channel for a card list. Its fields are public and set directly, and
 * IChildModel callers read viewType, id and title through getters, with viewType at 0 until
 * setViewType runs.
 */
package cn.lorlarix.platform.channel.adapter.model;

import cn.lorlarix.platform.commons.cardlist.IChildModel;

public class ChildChannelRecommendByTagModel implements IChildModel {
    private int viewType;
    public String id;
    public String photoUrl;
    public String title;
    public String description;
    public int status;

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
