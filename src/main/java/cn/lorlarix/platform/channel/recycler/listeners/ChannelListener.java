/*
 * Adds two queries to the view-holder listener: the tracker page name and the channel id.
 */
package cn.lorlarix.platform.channel.recycler.listeners;

import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;

public interface ChannelListener extends ViewHolderListener {

    String getTrackerPageName();

    String getChannelId();

}
