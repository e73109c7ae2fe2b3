/*
 * Looks up the reply holder's content text view and its layout, arrow and divider views by id when
 * the binding is created, and unbind sets all four back to null. Each lookup is required, so a
 * layout without one of these ids fails at construction with the quoted field name. The content
 * view is also checked to be a TextView. Calling unbind a second time throws
 * IllegalStateException, because the first call nulls target.
 */
package cn.lorlarix.platform.studio.recycler.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class StudioHolderDetailReply_ViewBinding<T extends StudioHolderDetailReply> implements Unbinder {
  protected T target;

  public StudioHolderDetailReply_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_tv_studio_topic_reply_content = Utils.findRequiredViewAsType(source, R.id.yl_tv_studio_topic_reply_content, "field 'yl_tv_studio_topic_reply_content'", TextView.class);
    target.yl_layout_studio_topic_reply_item = Utils.findRequiredView(source, R.id.yl_layout_studio_topic_reply_item, "field 'yl_layout_studio_topic_reply_item'");
    target.yl_iv_studio_topic_reply_arrow = Utils.findRequiredView(source, R.id.yl_iv_studio_topic_reply_arrow, "field 'yl_iv_studio_topic_reply_arrow'");
    target.yl_view_studio_topic_reply_line = Utils.findRequiredView(source, R.id.yl_view_studio_topic_reply_line, "field 'yl_view_studio_topic_reply_line'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_tv_studio_topic_reply_content = null;
    target.yl_layout_studio_topic_reply_item = null;
    target.yl_iv_studio_topic_reply_arrow = null;
    target.yl_view_studio_topic_reply_line = null;

    this.target = null;
  }
}
