/*
 * Fills the QR fragment's @BindView fields from the inflated layout through ButterKnife, and
 * clears them on unbind. Every lookup is required, so a missing id fails at bind time rather than
 * later in the fragment. yl_layout_root is taken as a plain View with no cast. No listeners are
 * attached here, so unbind only nulls fields. Calling unbind twice throws because target is nulled
 * last.
 */
package cn.lorlarix.platform.user.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.PageTipsView;

public class YlUserQRFragment_ViewBinding<T extends YlUserQRFragment> implements Unbinder {
  /**
   * The fragment being bound; null after unbind.
   */
  protected T target;

  public YlUserQRFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_iv_user_avatar = Utils.findRequiredViewAsType(source, R.id.yl_iv_user_avatar, "field 'yl_iv_user_avatar'", ImageView.class);
    target.yl_iv_qr = Utils.findRequiredViewAsType(source, R.id.yl_iv_qr, "field 'yl_iv_qr'", ImageView.class);
    target.yl_tv_name = Utils.findRequiredViewAsType(source, R.id.yl_tv_name, "field 'yl_tv_name'", TextView.class);
    target.yl_iv_gender = Utils.findRequiredViewAsType(source, R.id.yl_iv_gender, "field 'yl_iv_gender'", ImageView.class);
    target.yl_iv_studio_icon = Utils.findRequiredViewAsType(source, R.id.yl_iv_studio_icon, "field 'yl_iv_studio_icon'", ImageView.class);
    target.yl_tv_content = Utils.findRequiredViewAsType(source, R.id.yl_tv_content, "field 'yl_tv_content'", TextView.class);
    target.yl_tv_tip = Utils.findRequiredViewAsType(source, R.id.yl_tv_tip, "field 'yl_tv_tip'", TextView.class);
    target.yl_page_tips_view = Utils.findRequiredViewAsType(source, R.id.yl_page_tips_view, "field 'yl_page_tips_view'", PageTipsView.class);
    target.yl_layout_root = Utils.findRequiredView(source, R.id.yl_layout_root, "field 'yl_layout_root'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Stops a second unbind, since the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.yl_iv_user_avatar = null;
    target.yl_iv_qr = null;
    target.yl_tv_name = null;
    target.yl_iv_gender = null;
    target.yl_iv_studio_icon = null;
    target.yl_tv_content = null;
    target.yl_tv_tip = null;
    target.yl_page_tips_view = null;
    target.yl_layout_root = null;

    this.target = null;
  }
}
