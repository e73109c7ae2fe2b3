/*
 * Connects the header row of YlGroupVerifyStatusFragment to onClickHead through a debounced
 * listener, so quick repeated taps open the group page once. unbind removes that listener, drops
 * both references, and throws if the bindings were already cleared.
 */
package cn.lorlarix.platform.msg.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlGroupVerifyStatusFragment_ViewBinding<T extends YlGroupVerifyStatusFragment> implements Unbinder {
  protected T target;

  private View headerView;

  public YlGroupVerifyStatusFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.yl_layout_header, "method 'onClickHead'");
    headerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHead(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a repeated call stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    headerView.setOnClickListener(null);
    headerView = null;

    this.target = null;
  }
}
