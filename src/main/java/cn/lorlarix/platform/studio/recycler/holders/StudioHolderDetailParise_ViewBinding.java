/*
 * Looks up the praise holder's content text view and its item layout by id and stores them in the
 * holder's fields; unbind sets both back to null. Each lookup is required, so a layout without
 * either id fails with the quoted field name. A second unbind throws IllegalStateException,
 * because the first call clears target.
 */
package cn.lorlarix.platform.studio.recycler.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class StudioHolderDetailParise_ViewBinding<T extends StudioHolderDetailParise> implements Unbinder {
  protected T target;

  public StudioHolderDetailParise_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_tv_studio_topic_reply_content = Utils.findRequiredViewAsType(source, R.id.yl_tv_studio_topic_reply_content, "field 'yl_tv_studio_topic_reply_content'", TextView.class);
    target.yl_layout_studio_topic_parise_item = Utils.findRequiredView(source, R.id.yl_layout_studio_topic_parise_item, "field 'yl_layout_studio_topic_parise_item'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_tv_studio_topic_reply_content = null;
    target.yl_layout_studio_topic_parise_item = null;

    this.target = null;
  }
}
