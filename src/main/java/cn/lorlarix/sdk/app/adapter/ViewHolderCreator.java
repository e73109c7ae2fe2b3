/*
 * Maps each position and item to a view type, and each view type to a holder class.
 */
package cn.lorlarix.sdk.app.adapter;

import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;

/**
 * ViewHolder 创建器
 */
public interface ViewHolderCreator<T> {

    Class<? extends AbsViewHolder> getItemViewHolder(int viewType);

    int getItemViewType(int position, T item);

}
