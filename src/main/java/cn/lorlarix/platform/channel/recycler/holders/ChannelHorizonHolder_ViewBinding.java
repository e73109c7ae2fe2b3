/*
 * Assigns the divider and container fields of a ChannelHorizonHolder from its item view and clears
 * them again in unbind().
 */
package cn.lorlarix.platform.channel.recycler.holders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.Divider;

public class ChannelHorizonHolder_ViewBinding<T extends ChannelHorizonHolder> implements Unbinder {
  protected T target;

  public ChannelHorizonHolder_ViewBinding(T target, View source) {
    this.target = target;

    // An optional lookup, so a layout without this id leaves the field null instead of failing.
    target.yl_divider = Utils.findOptionalViewAsType(source, R.id.yl_divider, "field 'yl_divider'", Divider.class);
    target.yl_layout_container = source.findViewById(R.id.yl_layout_container);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind() throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_divider = null;
    target.yl_layout_container = null;

    this.target = null;
  }
}
