/*
 * Common contract for layout and single-ad views: the click listener, a layout check, and the
 * Android view.
 */
package cn.lorlarix.platform.ui.wiget.ad;

import android.view.View;

import cn.lorlarix.platform.ui.wiget.ad.typelayout.IAdLayoutItemView;

public interface IAdvertiseView {

    public boolean isLayout();

    public void setOnLayoutItemActionListener(IAdLayoutItemView.OnLayoutItemActionListener mListener);

    public View getView();

}
