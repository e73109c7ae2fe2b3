/*
 * Callbacks a studio list holder sends to its host: the page name, a deleted topic with its
 * position, a praise toggle for a topic, a reply click that returns a boolean result, and popup
 * windows opening and closing.
 */
package cn.lorlarix.platform.studio.recycler.listeners;

import cn.lorlarix.platform.commons.widget.CustomPopupWindow;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;

public interface StudioHolderListener extends ViewHolderListener {
    String getPageName();

    void onTopicDeleted(int position, StudioTimeline.Response.Topic topic);

    void onPraise(boolean praised, StudioTimeline.Response.Topic topic);

    boolean onClickReply(int position, StudioTimeline.Response.Topic topic);

    void onPopupWindowShow(CustomPopupWindow popupWindow);

    void onPopupWindowClose(CustomPopupWindow popupWindow);

}
