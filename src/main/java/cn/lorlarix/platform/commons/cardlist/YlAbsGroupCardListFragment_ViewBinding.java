/*
 * Binds the fragment's loading view from its layout, after the superclass's bindings.
 */
package cn.lorlarix.platform.commons.cardlist;

import android.view.View;

import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.YlPagingFragment_ViewBinding;

public class YlAbsGroupCardListFragment_ViewBinding<T extends YlAbsGroupCardListFragment> extends YlPagingFragment_ViewBinding<T> {
  public YlAbsGroupCardListFragment_ViewBinding(T target, View source) {
    super(target, source);

    // findRequiredView throws if yl_layout_loading is absent, so the layout must define it.
    target.yl_layout_loading = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_layout_loading'");
  }

}
