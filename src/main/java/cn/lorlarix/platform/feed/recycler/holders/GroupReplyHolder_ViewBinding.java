/*
 * Connects GroupReplyHolder's reply count field to the text view found in a given root, and unbind
 * clears it again. Unbind works once, because it clears target and a second call throws
 * IllegalStateException.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class GroupReplyHolder_ViewBinding<T extends GroupReplyHolder> implements Unbinder {
  protected T target;

  public GroupReplyHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_tv_reply_count = Utils.findRequiredViewAsType(source, R.id.yl_tv_reply_count, "field 'yl_tv_reply_count'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_tv_reply_count = null;

    this.target = null;
  }
}
