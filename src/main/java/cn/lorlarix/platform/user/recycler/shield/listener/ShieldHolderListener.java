/*
 * Callbacks a shielded-user row uses to open a user's profile and to request an unblock.
 */
package cn.lorlarix.platform.user.recycler.shield.listener;

import cn.lorlarix.platform.user.model.BlockList;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;

public interface ShieldHolderListener extends ViewHolderListener {
    public void onOpenUserProfile(int position);
    public void requestBlock(BlockList.Response.Person item, boolean needAsyncRest);
}
