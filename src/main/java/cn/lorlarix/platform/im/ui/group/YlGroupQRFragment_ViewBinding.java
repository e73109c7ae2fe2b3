/*
 * Connects YlGroupQRFragment's annotated view fields to the views in its layout and releases them
 * again. The constructor looks up each field's id in the source view and assigns the result to the
 * target. ButterKnife's findRequired helpers throw when a required view is missing. unbind may run
 * only once: it nulls every field and the stored target, so a second call finds no target and
 * throws.
 */
package cn.lorlarix.platform.im.ui.group;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.PageTipsView;

public class YlGroupQRFragment_ViewBinding<T extends YlGroupQRFragment> implements Unbinder {
  protected T target;

  public YlGroupQRFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_iv_group_img = Utils.findRequiredViewAsType(source, R.id.yl_iv_group_img, "field 'yl_iv_group_img'", ImageView.class);
    target.yl_iv_group_qr = Utils.findRequiredViewAsType(source, R.id.yl_iv_group_qr, "field 'yl_iv_group_qr'", ImageView.class);
    target.yl_tv_group_name = Utils.findRequiredViewAsType(source, R.id.yl_tv_group_name, "field 'yl_tv_group_name'", TextView.class);
    target.yl_tv_group_community = Utils.findRequiredViewAsType(source, R.id.yl_tv_group_community, "field 'yl_tv_group_community'", TextView.class);
    target.yl_tv_group_tip = Utils.findRequiredViewAsType(source, R.id.yl_tv_group_tip, "field 'yl_tv_group_tip'", TextView.class);
    target.yl_page_tips_view = Utils.findRequiredViewAsType(source, R.id.yl_page_tips_view, "field 'yl_page_tips_view'", PageTipsView.class);
    // The root is looked up as a plain View with no type check, since the fragment only uses it as
    // the area to snapshot.
    target.yl_layout_root = Utils.findRequiredView(source, R.id.yl_layout_root, "field 'yl_layout_root'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_iv_group_img = null;
    target.yl_iv_group_qr = null;
    target.yl_tv_group_name = null;
    target.yl_tv_group_community = null;
    target.yl_tv_group_tip = null;
    target.yl_page_tips_view = null;
    target.yl_layout_root = null;

    this.target = null;
  }
}
