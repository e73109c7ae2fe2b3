/*
 * Looks up the six views of ThankHolderRecordDetail in source and assigns them to its fields.
 * unbind clears them and may run only once.
 */
package cn.lorlarix.platform.thank.recycler.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class ThankHolderRecordDetail_ViewBinding<T extends ThankHolderRecordDetail> implements Unbinder {
  protected T target;

  public ThankHolderRecordDetail_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or its view is not of the given class,
    // so the row layout must hold all six ids with matching types.
    target.yl_iv_avatar = Utils.findRequiredViewAsType(source, R.id.yl_iv_avatar, "field 'yl_iv_avatar'", ImageView.class);
    target.yl_iv_title_icon_small = Utils.findRequiredViewAsType(source, R.id.yl_iv_title_icon_small, "field 'yl_iv_title_icon_small'", ImageView.class);
    target.yl_iv_title_icon = Utils.findRequiredViewAsType(source, R.id.yl_iv_title_icon, "field 'yl_iv_title_icon'", ImageView.class);
    target.yl_tv_title = Utils.findRequiredViewAsType(source, R.id.yl_tv_title, "field 'yl_tv_title'", TextView.class);
    target.yl_tv_time = Utils.findRequiredViewAsType(source, R.id.yl_tv_time, "field 'yl_tv_time'", TextView.class);
    target.yl_tv_summary = Utils.findRequiredViewAsType(source, R.id.yl_tv_summary, "field 'yl_tv_summary'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the holder's references to the views.
    target.yl_iv_avatar = null;
    target.yl_iv_title_icon_small = null;
    target.yl_iv_title_icon = null;
    target.yl_tv_title = null;
    target.yl_tv_time = null;
    target.yl_tv_summary = null;

    this.target = null;
  }
}
