/*
 * Finds the six views that CommodityInputItem needs in the given source view and stores each one,
 * cast to its expected type, in the item's fields. Each lookup is required, so the source layout
 * must contain all six ids, and unbind clears the fields again.
 */
package cn.lorlarix.platform.commodity.presentation.ui.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.YlEditText;
import cn.lorlarix.sdk.app.widget.YlTextView;

public class CommodityInputItem_ViewBinding<T extends CommodityInputItem> implements Unbinder {
  protected T target;

  /**
   * The lookups run in the constructor, so the item's fields are set as soon as this binding is
   * created.
   */
  public CommodityInputItem_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_check_toggle = Utils.findRequiredViewAsType(source, R.id.yl_check_toggle, "field 'yl_check_toggle'", CheckBox.class);
    target.yl_input_title = Utils.findRequiredViewAsType(source, R.id.yl_input_title, "field 'yl_input_title'", YlTextView.class);
    target.yl_end_text = Utils.findRequiredViewAsType(source, R.id.yl_end_text, "field 'yl_end_text'", YlTextView.class);
    target.yl_end_tips = Utils.findRequiredViewAsType(source, R.id.yl_end_tips, "field 'yl_end_tips'", ImageView.class);
    target.yl_input_right_content = Utils.findRequiredViewAsType(source, R.id.yl_input_right_content, "field 'yl_input_right_content'", YlEditText.class);
    target.yl_input_bottom_content = Utils.findRequiredViewAsType(source, R.id.yl_input_bottom_content, "field 'yl_input_bottom_content'", YlEditText.class);
  }

  @Override
  public void unbind() {
    // The target null check makes a second unbind do nothing.
    if (target != null) {
      target.yl_check_toggle = null;
      target.yl_input_title = null;
      target.yl_end_text = null;
      target.yl_end_tips = null;
      target.yl_input_right_content = null;
      target.yl_input_bottom_content = null;
      target = null;
    }
  }
}
