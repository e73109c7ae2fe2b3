/*
 * Assigns the text view of a ChannelTagItemHolder from its item view and clears it in unbind().
 */
package cn.lorlarix.platform.channel.recycler.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class ChannelTagItemHolder_ViewBinding<T extends ChannelTagItemHolder> implements Unbinder {
  protected T target;

  public ChannelTagItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup: ButterKnife throws if the layout lacks this id.
    target.yl_tv_text = Utils.findRequiredViewAsType(source, R.id.yl_tv_text, "field 'yl_tv_text'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind() twice throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_tv_text = null;

    this.target = null;
  }
}
