/*
 * Extends the view-holder listener contract with a no-argument callback for when a comment is
 * deleted, which subclasses must implement.
 */
package cn.lorlarix.platform.activity.recycler.listeners;

import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;

public abstract class ActivityCommentListener implements ViewHolderListener {

    /**
     * 删除评论
     */
    public abstract void onDeleteComment();
}
