/*
 * Assigns the image, title, summary, badge and divider fields of a ChannelViewHolder from its item
 * view, and sets all five back to null in unbind().
 */
package cn.lorlarix.platform.channel.recycler.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.Divider;
import cn.lorlarix.sdk.app.widget.RoundView;

public class ChannelViewHolder_ViewBinding<T extends ChannelViewHolder> implements Unbinder {
  protected T target;

  public ChannelViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so binding fails at once if the layout lacks any of the five ids or
    // a view has a different type than expected.
    target.yl_iv_image = Utils.findRequiredViewAsType(source, R.id.yl_iv_image, "field 'yl_iv_image'", ImageView.class);
    target.yl_tv_title = Utils.findRequiredViewAsType(source, R.id.yl_tv_title, "field 'yl_tv_title'", TextView.class);
    target.yl_tv_summary = Utils.findRequiredViewAsType(source, R.id.yl_tv_summary, "field 'yl_tv_summary'", TextView.class);
    target.yl_rv_roundview = Utils.findRequiredViewAsType(source, R.id.yl_rv_roundview, "field 'yl_rv_roundview'", RoundView.class);
    target.yl_divider = Utils.findRequiredViewAsType(source, R.id.yl_divider, "field 'yl_divider'", Divider.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind() a second time throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_iv_image = null;
    target.yl_tv_title = null;
    target.yl_tv_summary = null;
    target.yl_rv_roundview = null;
    target.yl_divider = null;

    // Clearing target last lets the check at the top detect a repeated call.
    this.target = null;
  }
}
