/*
 * Adds group footer rows to the grouped creator, with a view type chosen from group index, last
 * child index and group, then mapped to a holder class.
 */
package cn.lorlarix.sdk.app.adapter;

import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;

/**
 * ViewHolder 创建器
 */
public interface ViewHolderCreatorGroupFooter<Group, Child> extends ViewHolderCreatorGroup<Group, Child> {

    Class<? extends AbsViewHolder> getGroupFooterHolder(int viewType);

    int getGroupFooterHolder(int groupIndex, int groupLastChildIndex, Group group);
}
