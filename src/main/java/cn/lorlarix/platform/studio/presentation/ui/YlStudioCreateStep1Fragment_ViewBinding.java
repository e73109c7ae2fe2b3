/*
 * Binds the clear icon of the name step: the view is looked up as a required view, stored in the
 * fragment's field and given a debouncing click listener that calls onClickClear. unbind reverses
 * both the field and the listener and must be called once, because the target reference is its
 * only guard.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlStudioCreateStep1Fragment_ViewBinding<T extends YlStudioCreateStep1Fragment> implements Unbinder {
  protected T target;

  private View clearView;

  public YlStudioCreateStep1Fragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.yl_img_clear, "field 'yl_img_clear' and method 'onClickClear'");
    target.yl_img_clear = view;
    clearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClear(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_img_clear = null;

    // Removing the listener drops its reference to the fragment held through the captured target.
    clearView.setOnClickListener(null);
    clearView = null;

    this.target = null;
  }
}
