/*
 * Fills the fragment's mRecyclerView from the yl_page_recycler view when constructed, and clears
 * it again in unbind.
 */
package cn.lorlarix.platform.seller.income.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.recycler.PageRecyclerView;

public class YlIncomeOrderListFragment_ViewBinding<T extends YlIncomeOrderListFragment> implements Unbinder {
  protected T target;

  public YlIncomeOrderListFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source,         R.id.yl_page_recycler
        , "field 'mRecyclerView'", PageRecyclerView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // The first unbind nulls target, so a second call throws here instead of touching the fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    this.target = null;
  }
}
