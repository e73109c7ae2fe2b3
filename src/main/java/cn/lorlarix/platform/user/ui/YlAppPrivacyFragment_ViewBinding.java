/*
 * Connects the privacy fragment's two menu rows to its click methods. The constructor finds each
 * row in the given root view, keeps it, and installs a listener that forwards the tap to the
 * target. Unbind later removes both listeners and drops every reference, and it may run only once
 * per binding.
 */
package cn.lorlarix.platform.user.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlAppPrivacyFragment_ViewBinding<T extends YlAppPrivacyFragment> implements Unbinder {
  protected T target;

  private View shieldView;

  private View blackListView;

  public YlAppPrivacyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookup fails, naming the quoted method in its message, if the layout lacks this
    // id, so a renamed id breaks binding as soon as the page is created.
    view = Utils.findRequiredView(source, R.id.yl_layout_menu_personal_shield, "method 'onShieldClick'");
    shieldView = view;
    // The debouncing listener drops taps that follow too quickly on a previous one, so a fast
    // double tap opens the page only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onShieldClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_layout_menu_black_list, "method 'onBlackListClick'");
    blackListView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View p0
      ) {
        target.onBlackListClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A second call throws, because a null target is the only sign that the bindings were already
    // cleared.
    if (this.target == null) throw new IllegalStateException("Bindings already cleared.");

    shieldView.setOnClickListener(null);
    shieldView = null;
    blackListView.setOnClickListener(null);
    blackListView = null;

    this.target = null;
  }
}
