/*
 * Routes clicks on the header image to the fragment's onClickHead through a debouncing listener,
 * and keeps the view so that unbind can detach the listener. unbind clears both the view and the
 * target.
 */
package cn.lorlarix.platform.im.ui.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlGroupCreateStep3Fragment_ViewBinding<T extends YlGroupCreateStep3Fragment> implements Unbinder {
  protected T target;

  private View headerView;

  public YlGroupCreateStep3Fragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.yl_img_header, "method 'onClickHead'");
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
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    headerView.setOnClickListener(null);
    headerView = null;

    this.target = null;
  }
}
