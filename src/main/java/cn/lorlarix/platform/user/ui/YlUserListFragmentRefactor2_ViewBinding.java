/*
 * Binds the search placeholder view of YlUserListFragmentRefactor2 to its field and forwards taps
 * on it to onClickSearchView through Butterknife's debouncing click listener. unbind clears the
 * field, the click listener and both stored references.
 */
package cn.lorlarix.platform.user.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment_ViewBinding;

public class YlUserListFragmentRefactor2_ViewBinding<T extends YlUserListFragmentRefactor2> extends PagingFragment_ViewBinding<T> {
  private T target;

  private View viewSearchNoInput;

  public YlUserListFragmentRefactor2_ViewBinding(final T target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // Butterknife's findRequiredView fails with an exception when the layout lacks this id, so the
    // layout must contain it.
    view = Utils.findRequiredView(source, R.id.yl_layout_search_no_input, "field 'yl_layout_search_no_input' and method 'onClickSearchView'");
    target.yl_layout_search_no_input = view;
    viewSearchNoInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearchView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read before the base class unbinds, because this.target is set to null only at
    // the end.
    T target = this.target;
    super.unbind();

    target.yl_layout_search_no_input = null;

    viewSearchNoInput.setOnClickListener(null);
    viewSearchNoInput = null;
    this.target = null;
  }
}
