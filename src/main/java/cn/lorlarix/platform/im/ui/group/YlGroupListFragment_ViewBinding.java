/*
 * Binds the optional network-error view of YlGroupListFragment. When the view is present in the
 * source layout, a debouncing click listener forwards its taps to onClickNoNetwork. unbind()
 * detaches that listener and drops the references.
 */
package cn.lorlarix.platform.im.ui.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;

import cn.lorlarix.platform.R;

public class YlGroupListFragment_ViewBinding<T extends YlGroupListFragment> implements Unbinder {
  public YlGroupListFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = source.findViewById(R.id.yl_layout_network_error);
    // The view may be missing, because the handler is marked @Optional; in that case nothing is
    // bound.
    if (view != null) {
      viewyl_layout_network_error = view;
      viewyl_layout_network_error.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickNoNetwork(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind() throws because target has already been nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    if (viewyl_layout_network_error != null) {
      viewyl_layout_network_error.setOnClickListener(null);
      viewyl_layout_network_error = null;
    }

    this.target = null;
  }

  protected T target;

  private View viewyl_layout_network_error;
}
