/*
 * Overloads taking row details return a view type; overloads taking that view type return the
 * holder class for group or child rows.
 */
package cn.lorlarix.sdk.app.adapter;

import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;

/**
 * ViewHolder 创建器
 */
public interface ViewHolderCreatorGroup<Group, Child> {

    Class<? extends AbsViewHolder> getGroupHolder(int viewType);

    Class<? extends AbsViewHolder> getChildHolder(int viewType);

    int getGroupHolder(int groupIndex, int groupPosition, Group group);

    int getChildHolder(int groupIndex, int childIndex, int groupPosition, Child child);

}
