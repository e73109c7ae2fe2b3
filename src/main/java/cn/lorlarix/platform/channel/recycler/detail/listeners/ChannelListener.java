/*
 * View holder listener that also supplies a channel id and a tracker page name.
 */
package cn.lorlarix.platform.channel.recycler.detail.listeners;

import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;

public interface ChannelListener extends ViewHolderListener{

    public String getChannelId();
    public String getTrackerPageName();

}
