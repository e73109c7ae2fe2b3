/*
 * Connects CommodityFormFragment to its recycler view. The constructor looks up R.id.yl_recycler
 * in the source view as a RecyclerView and fails if it is missing. unbind nulls that field and
 * forgets the target.
 */
package cn.lorlarix.platform.commodity.presentation.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class CommodityFormFragment_ViewBinding<T extends CommodityFormFragment> implements Unbinder {
  protected T target;

  public CommodityFormFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_recycler = Utils.findRequiredViewAsType(source, R.id.yl_recycler, "field 'yl_recycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_recycler = null;

    this.target = null;
  }
}
