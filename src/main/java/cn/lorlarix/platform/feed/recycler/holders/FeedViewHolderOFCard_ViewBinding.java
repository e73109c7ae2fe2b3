/*
 * Butter Knife binding for the OFCard holder. The constructor looks up six views by id in the
 * inflated source and assigns them to the holder's fields, checking the image, title, summary and
 * open views against their expected widget classes. unbind nulls every field and then drops the
 * reference to the holder.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class FeedViewHolderOFCard_ViewBinding<T extends FeedViewHolderOFCard> implements Unbinder {
  protected T target;

  public FeedViewHolderOFCard_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_iv_image = Utils.findRequiredViewAsType(source, R.id.yl_iv_image, "field 'yl_iv_image'", ImageView.class);
    target.yl_view_face = Utils.findRequiredView(source, R.id.yl_view_face, "field 'yl_view_face'");
    target.yl_layout_title_container = Utils.findRequiredView(source, R.id.yl_layout_title_container, "field 'yl_layout_title_container'");
    target.yl_tv_title = Utils.findRequiredViewAsType(source, R.id.yl_tv_title, "field 'yl_tv_title'", TextView.class);
    target.yl_tv_summary = Utils.findRequiredViewAsType(source, R.id.yl_tv_summary, "field 'yl_tv_summary'", TextView.class);
    target.yl_iv_open = Utils.findRequiredViewAsType(source, R.id.yl_iv_open, "field 'yl_iv_open'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws IllegalStateException instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_iv_image = null;
    target.yl_view_face = null;
    target.yl_layout_title_container = null;
    target.yl_tv_title = null;
    target.yl_tv_summary = null;
    target.yl_iv_open = null;

    // target is cleared last, so that the null check above catches any later call to unbind.
    this.target = null;
  }
}
