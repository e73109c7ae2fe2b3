/*
 * Binds the topic detail holder's twelve views by id, in addition to the views the parent binding
 * class sets up through super. The super call runs first against the same source view, so the
 * parent's fields are filled before these. Eight of the lookups are type-checked as TextView or
 * ImageView. The praise layout, reply layout, studio-more layout and more button are plain View
 * lookups.
 */
package cn.lorlarix.platform.studio.recycler.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class StudioHolderDetail_ViewBinding<T extends StudioHolderDetail> extends AbsStudioHolderTopicItem_ViewBinding<T> {
  public StudioHolderDetail_ViewBinding(T target, View source) {
    super(target, source);

    // Each lookup fails with the quoted field name if the id is absent from the layout, and a
    // typed lookup also fails if the view has a different type.
    target.yl_tv_topic_content = Utils.findRequiredViewAsType(source, R.id.yl_tv_topic_content, "field 'yl_tv_topic_content'", TextView.class);
    target.yl_tv_topic_time = Utils.findRequiredViewAsType(source, R.id.yl_tv_topic_time, "field 'yl_tv_topic_time'", TextView.class);
    target.yl_layout_praise = Utils.findRequiredView(source, R.id.yl_layout_praise, "field 'yl_layout_praise'");
    target.yl_layout_repley = Utils.findRequiredView(source, R.id.yl_layout_repley, "field 'yl_layout_repley'");
    target.yl_tv_praise_count = Utils.findRequiredViewAsType(source, R.id.yl_tv_praise_count, "field 'yl_tv_praise_count'", TextView.class);
    target.yl_tv_reply_count = Utils.findRequiredViewAsType(source, R.id.yl_tv_reply_count, "field 'yl_tv_reply_count'", TextView.class);
    target.yl_iv_jiang = Utils.findRequiredViewAsType(source, R.id.yl_iv_jiang, "field 'yl_iv_jiang'", ImageView.class);
    target.yl_iv_user_avatar = Utils.findRequiredViewAsType(source, R.id.yl_iv_user_avatar, "field 'yl_iv_user_avatar'", ImageView.class);
    target.yl_tv_name = Utils.findRequiredViewAsType(source, R.id.yl_tv_name, "field 'yl_tv_name'", TextView.class);
    target.yl_tv_title_end = Utils.findRequiredViewAsType(source, R.id.yl_tv_title_end, "field 'yl_tv_title_end'", TextView.class);
    target.yl_layout_studio_more = Utils.findRequiredView(source, R.id.yl_layout_studio_more, "field 'yl_layout_studio_more'");
    target.yl_btn_topic_more = Utils.findRequiredView(source, R.id.yl_btn_topic_more, "field 'yl_btn_topic_more'");
  }
}
