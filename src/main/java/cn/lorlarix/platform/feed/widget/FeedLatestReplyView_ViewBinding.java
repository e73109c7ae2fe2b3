/*
 * Binds FeedLatestReplyView's five @BindView fields by looking up their ids in source, and clears
 * them again on unbind. Each lookup is required, so a layout lacking any of the ids fails at bind
 * time with a message naming the field.
 */
package cn.lorlarix.platform.feed.widget;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class FeedLatestReplyView_ViewBinding<T extends FeedLatestReplyView> implements Unbinder {
  protected T target;

  public FeedLatestReplyView_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_tv_statistics = Utils.findRequiredViewAsType(source, R.id.yl_tv_statistics, "field 'yl_tv_statistics'", TextView.class);
    target.yl_tv_reply_1 = Utils.findRequiredViewAsType(source, R.id.yl_tv_reply_1, "field 'yl_tv_reply_1'", TextView.class);
    target.yl_tv_reply_2 = Utils.findRequiredViewAsType(source, R.id.yl_tv_reply_2, "field 'yl_tv_reply_2'", TextView.class);
    target.yl_tv_reply_3 = Utils.findRequiredViewAsType(source, R.id.yl_tv_reply_3, "field 'yl_tv_reply_3'", TextView.class);
    target.yl_layout_text = Utils.findRequiredView(source, R.id.yl_layout_text, "field 'yl_layout_text'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target doubles as the still-bound flag and is cleared at the end, so a second unbind throws
    // instead of silently running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_tv_statistics = null;
    target.yl_tv_reply_1 = null;
    target.yl_tv_reply_2 = null;
    target.yl_tv_reply_3 = null;
    target.yl_layout_text = null;

    this.target = null;
  }
}
