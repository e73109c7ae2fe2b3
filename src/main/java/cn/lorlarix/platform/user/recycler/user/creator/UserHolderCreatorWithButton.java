/*
 * Reuses the user-list mapping but swaps the plain user row for one that carries a summary button,
 * as the blacklist screen uses.
 */
package cn.lorlarix.platform.user.recycler.user.creator;

import cn.lorlarix.platform.user.recycler.user.UserViewHolderButtonSummery;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;

/**
 * 用户列表，带按钮的布局(如黑名单管理)。
 */
public class UserHolderCreatorWithButton extends UserHolderCreator {

    @Override
    public Class<? extends AbsViewHolder> getItemViewHolder(int viewType) {
        Class<? extends AbsViewHolder> holderClass = null;
        // Only type 0 changes; every other type is resolved by the parent, so 4 still maps to the
        // category holder.
        switch (viewType) {
            case 0:
                holderClass = UserViewHolderButtonSummery.class;
                break;
            default:
                holderClass = super.getItemViewHolder(viewType);
                break;
        }
        return holderClass;
    }
}
