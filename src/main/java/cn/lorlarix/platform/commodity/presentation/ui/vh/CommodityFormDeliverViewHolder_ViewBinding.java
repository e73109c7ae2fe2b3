/*
 * Connects CommodityFormDeliverViewHolder to its views. The constructor looks up the express-types
 * container as a LinearLayout and the deliver title row as a CommodityInputItem in the source
 * view, failing if either is missing. unbind nulls both fields and forgets the target.
 */
package cn.lorlarix.platform.commodity.presentation.ui.vh;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.presentation.ui.widget.CommodityInputItem;

public class CommodityFormDeliverViewHolder_ViewBinding<T extends CommodityFormDeliverViewHolder> implements Unbinder {
  protected T target;

  public CommodityFormDeliverViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_ll_express_types = Utils.findRequiredViewAsType(source, R.id.yl_ll_express_types, "field 'yl_ll_express_types'", LinearLayout.class);
    target.yl_deliver_type_title = Utils.findRequiredViewAsType(source, R.id.yl_deliver_type_title, "field 'yl_deliver_type_title'", CommodityInputItem.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws IllegalStateException, because the first call set target to
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_ll_express_types = null;
    target.yl_deliver_type_title = null;

    this.target = null;
  }
}
