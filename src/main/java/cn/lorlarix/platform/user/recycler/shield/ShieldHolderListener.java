/*
 * Callbacks that a blocked-user row raises: a block or unblock request for one person, and opening
 * the profile at an adapter position.
 */
package cn.lorlarix.platform.user.recycler.shield;

import cn.lorlarix.platform.user.model.BlockList;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;

public interface ShieldHolderListener extends ViewHolderListener {

    public void requestBlock(BlockList.Response.Person person, boolean isAdd);

    public void onOpenUserProfile(int position);
}
