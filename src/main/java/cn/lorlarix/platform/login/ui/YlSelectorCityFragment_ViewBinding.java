/*
 * Hooks the fragment's network-error layout up to onClickNetworkError through a debouncing click
 * listener when constructed, and detaches that listener in unbind.
 */
package cn.lorlarix.platform.login.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlSelectorCityFragment_ViewBinding<T extends YlSelectorCityFragment> implements Unbinder {
  protected T target;

  private View networkErrorView;

  public YlSelectorCityFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.yl_layout_network_error, "method 'onClickNetworkError'");
    networkErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNetworkError(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind works only once; a second call throws because target is already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    networkErrorView.setOnClickListener(null);
    networkErrorView = null;

    this.target = null;
  }
}
