/*
 * Assigns the four views of ThankHolderRecordItem from source; unbind nulls them and may run only
 * once. No click listeners are attached here, because the holder sets its own in its constructor.
 */
package cn.lorlarix.platform.thank.recycler.holders;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class ThankHolderRecordItem_ViewBinding<T extends ThankHolderRecordItem> implements Unbinder {
  protected T target;

  public ThankHolderRecordItem_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_tv_content = Utils.findRequiredViewAsType(source, R.id.yl_tv_content, "field 'yl_tv_content'", TextView.class);
    target.yl_tv_thank_total_count = Utils.findRequiredViewAsType(source, R.id.yl_tv_thank_total_count, "field 'yl_tv_thank_total_count'", TextView.class);
    // Uses a plain findRequiredView with no cast, since the field is declared as View.
    target.yl_layout_image_click = Utils.findRequiredView(source, R.id.yl_layout_image_click, "field 'yl_layout_image_click'");
    target.yl_layout_images = Utils.findRequiredViewAsType(source, R.id.yl_layout_images, "field 'yl_layout_images'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Throws on a second unbind, after the first has cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_tv_content = null;
    target.yl_tv_thank_total_count = null;
    target.yl_layout_image_click = null;
    target.yl_layout_images = null;

    this.target = null;
  }
}
