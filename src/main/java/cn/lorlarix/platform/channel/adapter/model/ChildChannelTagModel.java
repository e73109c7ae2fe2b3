/*
 * Holds a titled group of tag items for a card list and exposes viewType, id and title through the
 * IChildModel getters; viewType is 0 until setViewType is called.
 */
package cn.lorlarix.platform.channel.adapter.model;

import cn.lorlarix.platform.commons.cardlist.IChildModel;

import java.util.ArrayList;

public class ChildChannelTagModel implements IChildModel {
    private int viewType;
    public String id;
    public String title;
    /**
     * Starts as an empty list, so callers can add items without a null check unless the list is
     * replaced.
     */
    public ArrayList<Item> items = new ArrayList<>();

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

    /**
     * One entry of the group: isWide and isCheck start false, and bizs and tags stay null until
     * they are assigned.
     */
    public static class Item {
        public String id;
        public String photoUrl;
        public boolean isWide = false;
        public boolean isCheck = false;
        public ArrayList<String> bizs;
        public ArrayList<String> tags;
    }
}
