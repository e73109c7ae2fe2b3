/*
 * Maps each user-list row to a view-holder class for the adapter: the row type is read straight
 * from the model's stored view type, and that number is then resolved to a holder class.
 */
package cn.lorlarix.platform.user.recycler.user.creator;

import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.recycler.user.UserCategoryViewHolder;
import cn.lorlarix.platform.user.recycler.user.UserHeadViewHolder;
import cn.lorlarix.platform.user.recycler.user.UserTipViewHolder;
import cn.lorlarix.platform.user.recycler.user.UserTopMenuViewHolder;
import cn.lorlarix.platform.user.recycler.user.UserViewHolder;
import cn.lorlarix.sdk.app.adapter.ViewHolderCreator;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;

public class UserHolderCreator implements ViewHolderCreator<UserListModel> {

    @Override
    public int getItemViewType(int position, UserListModel data) {
        // The position is ignored; only the type stored on the model decides which kind of row is
        // built.
        return data.getViewType();
    }

    @Override
    public Class<? extends AbsViewHolder> getItemViewHolder(int viewType) {
        Class<? extends AbsViewHolder> holderClass = null;
        // Types 0, 2, 3 and 4 have their own holders; every other value, including 1 or a negative
        // number, falls through to the head holder, so this method never returns null.
        switch (viewType) {
            case 0:
                holderClass = UserViewHolder.class;
                break;
            case 2:
                holderClass = UserTopMenuViewHolder.class;
                break;
            case 3:
                holderClass = UserTipViewHolder.class;
                break;
            case 4:
                holderClass = UserCategoryViewHolder.class;
                break;
            default:
                holderClass = UserHeadViewHolder.class;
                break;
        }
        return holderClass;
    }
}
