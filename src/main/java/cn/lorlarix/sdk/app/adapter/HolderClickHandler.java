package cn.lorlarix.sdk.app.adapter;

import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;

/**
 * Row clicks of the holders an adapter created; returns whether the click was consumed.
 */
interface HolderClickHandler {

    boolean onHolderClick(AbsViewHolder holder, boolean longClick);
}
