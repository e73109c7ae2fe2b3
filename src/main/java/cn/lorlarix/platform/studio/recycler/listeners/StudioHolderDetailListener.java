/*
 * Adds to the studio holder callbacks a reply dialog for a comment and a comment count.
 */
package cn.lorlarix.platform.studio.recycler.listeners;

import cn.lorlarix.platform.studio.model.StudioComment;

public interface StudioHolderDetailListener extends StudioHolderListener {

    void showItemDialogByReply(StudioComment comment);

    int getCountOfComment();

}
