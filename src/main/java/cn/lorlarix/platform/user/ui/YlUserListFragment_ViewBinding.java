/*
 * Binds the page tool, both search containers and the search box of YlUserListFragment to its
 * fields, and forwards taps on the search placeholder to onClickSearchView through a debouncing
 * listener. unbind fails if called a second time; otherwise it clears each bound field and the
 * click listener.
 */
package cn.lorlarix.platform.user.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment_ViewBinding;
import cn.lorlarix.sdk.app.widget.tools.PageTool;

public class YlUserListFragment_ViewBinding<T extends YlUserListFragment> extends PagingFragment_ViewBinding<T> {
  private T target;

  private View viewSearchNoInput;

  public YlUserListFragment_ViewBinding(final T target, View source) {
    super(target, source);
    this.target = target;

    View view;
    // Each required lookup fails with an exception naming the field when the view is missing or of
    // the wrong type.
    target.yl_page_tools = Utils.findRequiredViewAsType(source, R.id.yl_page_tools, "field 'yl_page_tools'", PageTool.class);
    view = Utils.findRequiredView(source, R.id.yl_layout_search_no_input, "field 'yl_layout_search_no_input' and method 'onClickSearchView'");
    target.yl_layout_search_no_input = view;
    viewSearchNoInput = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSearchView(p0);
      }
    });
    target.yl_layout_search_edit = Utils.findRequiredView(source, R.id.yl_layout_search_edit, "field 'yl_layout_search_edit'");
    target.yl_et_search = Utils.findRequiredViewAsType(source, R.id.yl_et_search, "field 'yl_et_search'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Because target is nulled on the first call, a second unbind reaches this check and throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;
    super.unbind();

    target.yl_page_tools = null;
    target.yl_layout_search_no_input = null;
    target.yl_layout_search_edit = null;
    target.yl_et_search = null;

    // The click listener is removed so the view no longer holds a reference to the fragment.
    viewSearchNoInput.setOnClickListener(null);
    viewSearchNoInput = null;
  }
}
