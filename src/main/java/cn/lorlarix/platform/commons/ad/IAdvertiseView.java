/*
 * Common contract for ad views: layout kind, close handling, the backing Android View, and the
 * item-action listener.
 */
package cn.lorlarix.platform.commons.ad;

import android.view.View;

import cn.lorlarix.platform.commons.ad.typelayout.IAdLayoutItemView;

public interface IAdvertiseView {

    public boolean isLayout();

    public void onClose();

    public View getView();

    public void setOnLayoutItemActionListener(IAdLayoutItemView.OnLayoutItemActionListener listener);
}
