/*
 * Links the clear icon in the step-one layout to YlGroupCreateStep1Fragment.onClickClear through a
 * debouncing click listener, and undoes that link in unbind. The constructor requires the view to
 * exist in source. A second unbind throws, because target is already null.
 */
package cn.lorlarix.platform.im.ui.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlGroupCreateStep1Fragment_ViewBinding<T extends YlGroupCreateStep1Fragment> implements Unbinder {
  protected T target;

  private View clearView;

  public YlGroupCreateStep1Fragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.yl_img_clear, "method 'onClickClear'");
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    

    // Removing the listener and dropping the references means the view no longer points back to
    // the fragment.
    clearView.setOnClickListener(null);
    clearView = null;

    this.target = null;
  }
}
