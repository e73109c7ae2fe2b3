/*
 * Wires six views from the inflated layout to click handlers on a YlLoginFragment, and removes
 * that wiring when unbound. The constructor finds each view by id, keeps it in a field, and
 * attaches a debouncing listener that forwards the click to the matching target method. The
 * security-code text and the reset-verification icon both forward to onClickVerifyCode. unbind is
 * meant to run once after construction: it detaches every listener and clears every field, and a
 * second call throws because target is already null.
 */
package cn.lorlarix.platform.login.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlLoginFragment_ViewBinding<T extends YlLoginFragment> implements Unbinder {
  /**
   * Holds the fragment that receives clicks until unbind; null means the bindings were already
   * cleared.
   */
  protected T target;

  private View userTreatyView;

  private View openView;

  private View clearPhoneView;

  private View requestSecurityCodeView;

  private View resetVerificationView;

  private View sendLoginView;

  public YlLoginFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an IllegalStateException if the id is absent from source, and
    // the description string names the handler in that message.
    view = Utils.findRequiredView(source, R.id.yl_btn_user_treaty, "method 'onClickUserTreaty'");
    userTreatyView = view;
    // The debouncing listener lets one click through and ignores further clicks until it has been
    // handled, so a rapid double tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserTreaty(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_btn_open, "method 'onClickOpen'");
    openView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOpen(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_layout_clear_phone, "method 'onClickClearPhone'");
    clearPhoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearPhone(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_tv_request_security_code, "method 'onClickVerifyCode'");
    requestSecurityCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVerifyCode(p0);
      }
    });
    // Shares its handler with the previous view, so tapping either the text or the icon requests a
    // code through the same method.
    view = Utils.findRequiredView(source, R.id.yl_iv_reset_verification, "method 'onClickVerifyCode'");
    resetVerificationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVerifyCode(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_btn_send_login, "method 'onClickLogin'");
    sendLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLogin(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Listeners are detached before the fields are nulled, so the views no longer reach the
    // fragment through their click handlers.
    userTreatyView.setOnClickListener(null);
    userTreatyView = null;
    openView.setOnClickListener(null);
    openView = null;
    clearPhoneView.setOnClickListener(null);
    clearPhoneView = null;
    requestSecurityCodeView.setOnClickListener(null);
    requestSecurityCodeView = null;
    resetVerificationView.setOnClickListener(null);
    resetVerificationView = null;
    sendLoginView.setOnClickListener(null);
    sendLoginView = null;

    this.target = null;
  }
}
