/*
 * Default listener for user rows whose hooks do nothing and whose two flags return false, so a
 * caller overrides only what it needs, as the blacklist screen does for row and button clicks.
 */
package cn.lorlarix.platform.user.recycler.user.listener;

import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;

/**
 * UserViewHolder的默认事件监听器。
 */
public class UserHolderListener implements ViewHolderListener {

    /**
     * ViewHolder是否显示checkbox供用户勾选，默认为false。
     *
     * @return true 显示，false 不显示
     */
    public boolean isCheck() {
        return false;
    }

    /**
     * ViewHolder是否支持点头像直接感谢，默认为false。
     */
    public boolean isThank() {
        return false;
    }

    public void onItemClick(int position, UserListModel data) {
    }

    /**
     * 点击条目上的按钮。
     */
    public void onSummaryClick(UserListModel model) {
    }
}
