/*
 * Connects CategoryViewHolder to its views. The constructor looks up the parent label as a
 * YlTextView and the categories grid as a GridView in the source view, failing if either is
 * missing. unbind nulls both fields and forgets the target.
 */
package cn.lorlarix.platform.commodity.presentation.ui.vh;

import android.view.View;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.YlTextView;

public class CategoryViewHolder_ViewBinding<T extends CategoryViewHolder> implements Unbinder {
  protected T target;

  public CategoryViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mParentCategoryText = Utils.findRequiredViewAsType(source, R.id.yl_tv_parent_category, "field 'mParentCategoryText'", YlTextView.class);
    target.mCategoriesGrid = Utils.findRequiredViewAsType(source, R.id.yl_gv_categories, "field 'mCategoriesGrid'", GridView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is nulled at the end of the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mParentCategoryText = null;
    target.mCategoriesGrid = null;

    this.target = null;
  }
}
