/*
 * Hooks YlStudioPhotoViewFragment's onClickOpenDetail to the bottom bar with a debounced click
 * listener, binding no fields, and removes that listener on unbind.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlStudioPhotoViewFragment_ViewBinding<T extends YlStudioPhotoViewFragment> implements Unbinder {
  protected T target;

  private View viewBottomBar;

  public YlStudioPhotoViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the bottom bar id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.yl_layout_photo_view_bottombar, "method 'onClickOpenDetail'");
    viewBottomBar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOpenDetail(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    viewBottomBar.setOnClickListener(null);
    viewBottomBar = null;

    this.target = null;
  }
}
