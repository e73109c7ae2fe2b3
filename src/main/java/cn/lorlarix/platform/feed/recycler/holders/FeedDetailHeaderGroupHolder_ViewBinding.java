/*
 * Butter Knife binding that looks up the header holder's root view by id when it is constructed,
 * and clears that field again on unbind.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class FeedDetailHeaderGroupHolder_ViewBinding<T extends FeedDetailHeaderGroupHolder> implements Unbinder {
  protected T target;

  public FeedDetailHeaderGroupHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_layout_root = Utils.findRequiredView(source, R.id.yl_layout_root, "field 'yl_layout_root'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_layout_root = null;

    this.target = null;
  }
}
