/*
 * Connects the fragment's annotated fields and click handlers to views in the inflated layout, and
 * disconnects them again. The constructor looks up each required view in source, stores it in the
 * target's field, and attaches debouncing listeners that call onClickOk, onClickCancel and
 * onClickHeader. The three clickable views are also kept here so unbind can remove their listeners
 * after clearing the target's fields.
 */
package cn.lorlarix.platform.msg.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlMsgCenterGroupFragment_ViewBinding<T extends YlMsgCenterGroupFragment> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can clear the listeners; headerLayout has no matching field on the
   * fragment.
   */
  private View okButton;

  private View cancelButton;

  private View headerLayout;

  /**
   * Butter Knife's findRequired helpers fail with the quoted description when an id is absent from
   * source.
   */
  public YlMsgCenterGroupFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_tv_description = Utils.findRequiredViewAsType(source, R.id.yl_tv_description, "field 'yl_tv_description'", TextView.class);
    target.yl_tv_name = Utils.findRequiredViewAsType(source, R.id.yl_tv_name, "field 'yl_tv_name'", TextView.class);
    target.yl_tv_tishi = Utils.findRequiredViewAsType(source, R.id.yl_tv_tishi, "field 'yl_tv_tishi'", TextView.class);
    target.yl_tv_time = Utils.findRequiredViewAsType(source, R.id.yl_tv_time, "field 'yl_tv_time'", TextView.class);

    target.yl_img_header = Utils.findRequiredViewAsType(source, R.id.yl_img_header, "field 'yl_img_header'", ImageView.class);
    target.yl_img_header_group = Utils.findRequiredViewAsType(source, R.id.yl_img_header_group, "field 'yl_img_header_group'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.yl_btn_ok, "field 'yl_btn_ok' and method 'onClickOk'");
    target.yl_btn_ok = view;
    okButton = view;

    // DebouncingOnClickListener drops clicks arriving before the current click has been handled,
    // limiting duplicate OK or Cancel requests.
    okButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_btn_cancel, "field 'yl_btn_cancel' and method 'onClickCancel'");
    target.yl_btn_cancel = view;
    cancelButton = view;

    cancelButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
    target.yl_iv_arrow = Utils.findRequiredView(source, R.id.yl_iv_arrow, "field 'yl_iv_arrow'");
    view = Utils.findRequiredView(source, R.id.yl_layout_header, "method 'onClickHeader'");
    headerLayout = view;

    headerLayout.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHeader(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is cleared at the end, so a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_tv_description = null;
    target.yl_tv_name = null;
    target.yl_tv_tishi = null;
    target.yl_tv_time = null;
    target.yl_img_header = null;
    target.yl_img_header_group = null;
    target.yl_btn_ok = null;
    target.yl_btn_cancel = null;
    target.yl_iv_arrow = null;

    okButton.setOnClickListener(null);
    okButton = null;
    cancelButton.setOnClickListener(null);
    cancelButton = null;
    headerLayout.setOnClickListener(null);
    headerLayout = null;

    this.target = null;
  }
}
