/*
 * Wires the order-management fragment's tab strip, pager and container views into its fields, and
 * clears them again on unbind.
 */
package cn.lorlarix.platform.seller.order.presentation.view;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlOrderManageFragment_ViewBinding<T extends YlOrderManageFragment> implements Unbinder {
  protected T target;

  public YlOrderManageFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source, or if a typed lookup finds a view of
    // another class; the quoted field name goes into that error message.
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_order, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.pager_order, "field 'mViewPager'", ViewPager.class);
    target.mContainer = Utils.findRequiredView(source, R.id.ly_container, "field 'mContainer'");
  }

  @Override
  public void unbind() {
    // unbind may run only once, because target is null after the first call and the next call
    // fails at its first field.
    T target = this.target;

    target.mTabLayout = null;
    target.mViewPager = null;
    target.mContainer = null;

    this.target = null;
  }
}
