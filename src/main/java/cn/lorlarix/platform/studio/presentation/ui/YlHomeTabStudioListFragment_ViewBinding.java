/*
 * Extends the PagingFragment binding by finding yl_layout_create and assigning it to the fragment.
 * A debounced click listener on it calls onClickCreate. The view and the fragment are kept so
 * unbind can null the field and remove the listener.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment_ViewBinding;

public class YlHomeTabStudioListFragment_ViewBinding<T extends YlHomeTabStudioListFragment> extends PagingFragment_ViewBinding<T> {
  private View createLayout;

  private T boundTarget;

  public YlHomeTabStudioListFragment_ViewBinding(final T target, View source) {
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.yl_layout_create, "field 'yl_layout_create' and method 'onClickCreate'");
    target.yl_layout_create = view;
    boundTarget = target;
    createLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreate(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The fragment is taken from boundTarget before super.unbind runs, and is used afterwards to
    // null its field.
    T target = boundTarget;
    super.unbind();

    target.yl_layout_create = null;
    boundTarget = null;

    // Removing the listener drops the anonymous class, which holds the final target, so the view
    // no longer references the fragment.
    createLayout.setOnClickListener(null);
    createLayout = null;
  }
}
