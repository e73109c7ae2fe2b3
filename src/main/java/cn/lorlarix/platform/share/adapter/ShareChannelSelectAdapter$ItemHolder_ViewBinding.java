/*
 * Binds the five view fields of a channel row holder to views in a row layout, and clears them
 * again. The constructor looks up each view by id under the source view and stores it on the
 * holder. unbind sets every field back to null and drops the holder reference, so a second unbind
 * throws.
 */
package cn.lorlarix.platform.share.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class ShareChannelSelectAdapter$ItemHolder_ViewBinding<T extends ShareChannelSelectAdapter.ItemHolder> implements Unbinder {
  protected T target;

  public ShareChannelSelectAdapter$ItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each required lookup raises an error naming the field if the id is absent, or, for typed
    // lookups, if the view is of another class.
    target.yl_check_toggle = Utils.findRequiredViewAsType(source, R.id.yl_check_toggle, "field 'yl_check_toggle'", CheckBox.class);
    target.yl_iv_icon = Utils.findRequiredViewAsType(source, R.id.yl_iv_icon, "field 'yl_iv_icon'", ImageView.class);
    target.yl_tv_title = Utils.findRequiredViewAsType(source, R.id.yl_tv_title, "field 'yl_tv_title'", TextView.class);
    target.yl_divider = Utils.findRequiredView(source, R.id.yl_divider, "field 'yl_divider'");
    target.yl_divider_bottom = Utils.findRequiredView(source, R.id.yl_divider_bottom, "field 'yl_divider_bottom'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so repeating the call fails loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_check_toggle = null;
    target.yl_iv_icon = null;
    target.yl_tv_title = null;
    target.yl_divider = null;
    target.yl_divider_bottom = null;

    this.target = null;
  }
}
