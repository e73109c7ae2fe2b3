/*
 * Looks up the header holder's five views by id in the source view, types the image and text ones,
 * and stores them in the holder's fields. unbind later clears those fields and the stored target.
 */
package cn.lorlarix.platform.feed.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

// Generated code from Butter Knife. Do not modify!
public class YlFeedTagListFragment$HeaderAttachViewHolder_ViewBinding<T extends YlFeedTagListFragment.HeaderAttachViewHolder> implements Unbinder {
  protected T target;

  public YlFeedTagListFragment$HeaderAttachViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_layout_root = Utils.findRequiredView(source, R.id.yl_layout_root, "field 'yl_layout_root'");
    target.iv_of_bg = Utils.findRequiredViewAsType(source, R.id.iv_of_bg, "field 'iv_of_bg'", ImageView.class);
    target.iv_of_bg_overlay = Utils.findRequiredView(source, R.id.iv_of_bg_overlay, "field 'iv_of_bg_overlay'");
    target.tv_of_title = Utils.findRequiredViewAsType(source, R.id.tv_of_title, "field 'tv_of_title'", TextView.class);
    target.tv_of_content = Utils.findRequiredViewAsType(source, R.id.tv_of_content, "field 'tv_of_content'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call nulls target at its end. Nulling each field
    // stops the holder from keeping references to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_layout_root = null;
    target.iv_of_bg = null;
    target.iv_of_bg_overlay = null;
    target.tv_of_title = null;
    target.tv_of_content = null;

    this.target = null;
  }
}
