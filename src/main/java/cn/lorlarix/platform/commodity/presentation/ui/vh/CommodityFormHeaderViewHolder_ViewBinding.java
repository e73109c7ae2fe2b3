/*
 * Connects CommodityFormHeaderViewHolder to its inflated layout. The constructor finds the picture
 * selector and the four input rows by id under source, checks their types and stores them in the
 * holder's fields. unbind sets those fields back to null and may run only once; a second call
 * throws IllegalStateException because target is already cleared.
 */
package cn.lorlarix.platform.commodity.presentation.ui.vh;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.presentation.ui.widget.CommodityInputItem;
import cn.lorlarix.platform.commodity.presentation.ui.widget.PictureSelectView;

public class CommodityFormHeaderViewHolder_ViewBinding<T extends CommodityFormHeaderViewHolder> implements Unbinder {
    protected T target;

    public CommodityFormHeaderViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws with a message naming the field if the id is missing from
        // the layout or the view has a different type.
        target.mPicSelector = Utils.findRequiredViewAsType(source, R.id.widget_pic_select, "field 'mPicSelector'", PictureSelectView.class);
        target.yl_commodity_title = Utils.findRequiredViewAsType(source, R.id.yl_commodity_title, "field 'yl_commodity_title'", CommodityInputItem.class);
        target.yl_commodity_specification = Utils.findRequiredViewAsType(source, R.id.yl_commodity_specification, "field 'yl_commodity_specification'", CommodityInputItem.class);
        target.yl_commodity_price = Utils.findRequiredViewAsType(source, R.id.yl_commodity_price, "field 'yl_commodity_price'", CommodityInputItem.class);
        target.yl_commodity_stock = Utils.findRequiredViewAsType(source, R.id.yl_commodity_stock, "field 'yl_commodity_stock'", CommodityInputItem.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPicSelector = null;
        target.yl_commodity_title = null;
        target.yl_commodity_specification = null;
        target.yl_commodity_price = null;
        target.yl_commodity_stock = null;

        this.target = null;
    }
}
