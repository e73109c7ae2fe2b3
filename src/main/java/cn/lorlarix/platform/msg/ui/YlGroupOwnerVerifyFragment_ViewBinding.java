/*
 * Connects YlGroupOwnerVerifyFragment to its view. The constructor finds yl_tv_tishi2 and the
 * three clickable views in source and forwards their clicks to onClickOk, onClickCancel and
 * onClickHead. Every lookup is required, so a missing id throws while binding. unbind detaches the
 * listeners and clears all held references.
 */
package cn.lorlarix.platform.msg.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlGroupOwnerVerifyFragment_ViewBinding<T extends YlGroupOwnerVerifyFragment> implements Unbinder {
  protected T target;

  private View okButtonView;

  private View cancelButtonView;

  private View headerView;

  public YlGroupOwnerVerifyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // Writes the package-private field directly, which is why the fragment declares it without
    // private.
    target.yl_tv_tishi2 = Utils.findRequiredViewAsType(source, R.id.yl_tv_tishi2, "field 'yl_tv_tishi2'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.yl_btn_ok, "method 'onClickOk'");
    okButtonView = view;
    // DebouncingOnClickListener ignores clicks that arrive in quick succession, so a double tap
    // reaches onClickOk only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_btn_cancel, "method 'onClickCancel'");
    cancelButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_layout_header, "method 'onClickHead'");
    headerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHead(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks the bindings as cleared, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_tv_tishi2 = null;

    okButtonView.setOnClickListener(null);
    okButtonView = null;
    cancelButtonView.setOnClickListener(null);
    cancelButtonView = null;
    headerView.setOnClickListener(null);
    headerView = null;

    this.target = null;
  }
}
