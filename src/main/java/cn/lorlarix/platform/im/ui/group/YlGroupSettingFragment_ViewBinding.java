/*
 * Connects YlGroupSettingFragment's annotated fields and click handlers to views in the inflated
 * layout. For each clickable row it finds the required view, casts it into the target's field,
 * keeps the view in a private field, and attaches a debounced listener that forwards to the
 * matching fragment method. unbind() reverses all of this, nulling the target's fields and the
 * stored listeners. A second unbind call returns early.
 */
package cn.lorlarix.platform.im.ui.group;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.PageTipsView;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;

public class YlGroupSettingFragment_ViewBinding<T extends YlGroupSettingFragment> implements Unbinder {
  /**
   * Nulled at the end of unbind, which makes any later unbind call a no-op.
   */
  protected T target;

  /**
   * The clickable views are kept only so that unbind can detach their listeners.
   */
  private View notifyView;

  private View nickNameView;

  private View kickMemberView;

  private View inviteMemberView;

  private View editGroupView;

  private View transferGroupView;

  private View exitView;

  private View qrView;

  public YlGroupSettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout, and the description string
    // names the field and method in that failure.
    view = Utils.findRequiredView(source, R.id.yl_setting_no_notify, "field 'yl_setting_no_notify' and method 'onClickNoNotify'");
    target.yl_setting_no_notify = Utils.castView(view, R.id.yl_setting_no_notify, "field 'yl_setting_no_notify'", HorizontalItemTextView.class);
    notifyView = view;
    // DebouncingOnClickListener drops a click that arrives right after another debounced click, so
    // a quick double tap cannot open a page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoNotify(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_setting_nick_name, "field 'yl_setting_nick_name' and method 'onClickNickName'");
    target.yl_setting_nick_name = Utils.castView(view, R.id.yl_setting_nick_name, "field 'yl_setting_nick_name'", HorizontalItemTextView.class);
    nickNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNickName(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_setting_kick_member, "field 'yl_setting_kick_member' and method 'onClickKickMember'");
    target.yl_setting_kick_member = Utils.castView(view, R.id.yl_setting_kick_member, "field 'yl_setting_kick_member'", HorizontalItemTextView.class);
    kickMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickKickMember(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_setting_invite_member, "field 'yl_setting_invite_member' and method 'onClickInviteMember'");
    target.yl_setting_invite_member = Utils.castView(view, R.id.yl_setting_invite_member, "field 'yl_setting_invite_member'", HorizontalItemTextView.class);
    inviteMemberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickInviteMember(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_setting_edit_group, "field 'yl_setting_edit_group' and method 'onClickEditGroup'");
    target.yl_setting_edit_group = Utils.castView(view, R.id.yl_setting_edit_group, "field 'yl_setting_edit_group'", HorizontalItemTextView.class);
    editGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditGroup(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_setting_transfer_group, "field 'yl_setting_transfer_group' and method 'onClickTransferGroup'");
    target.yl_setting_transfer_group = Utils.castView(view, R.id.yl_setting_transfer_group, "field 'yl_setting_transfer_group'", HorizontalItemTextView.class);
    transferGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTransferGroup(p0);
      }
    });
    // The tips view has a field but no click method, so it gets no listener and is not stored for
    // unbinding.
    target.yl_page_tips_view = Utils.findRequiredViewAsType(source, R.id.yl_page_tips_view, "field 'yl_page_tips_view'", PageTipsView.class);
    view = Utils.findRequiredView(source, R.id.yl_btn_exit, "field 'yl_btn_exit' and method 'onClickExit'");
    target.yl_btn_exit = Utils.castView(view, R.id.yl_btn_exit, "field 'yl_btn_exit'", Button.class);
    exitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExit(p0);
      }
    });
    // The QR row has only a click method and no field, so only its listener is stored.
    view = Utils.findRequiredView(source, R.id.yl_setting_qr, "method 'onClickQr'");
    qrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQr(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Reads the target into a local first; a null value means unbind already ran.
    T target = this.target;
    if (target == null) {
      return;
    }

    target.yl_setting_no_notify = null;
    target.yl_setting_nick_name = null;
    target.yl_setting_kick_member = null;
    target.yl_setting_invite_member = null;
    target.yl_setting_edit_group = null;
    target.yl_setting_transfer_group = null;
    target.yl_page_tips_view = null;
    target.yl_btn_exit = null;

    // Clearing the listeners drops the anonymous classes that hold the fragment, so the views no
    // longer keep it reachable.
    notifyView.setOnClickListener(null);
    notifyView = null;
    nickNameView.setOnClickListener(null);
    nickNameView = null;
    kickMemberView.setOnClickListener(null);
    kickMemberView = null;
    inviteMemberView.setOnClickListener(null);
    inviteMemberView = null;
    editGroupView.setOnClickListener(null);
    editGroupView = null;
    transferGroupView.setOnClickListener(null);
    transferGroupView = null;
    exitView.setOnClickListener(null);
    exitView = null;
    qrView.setOnClickListener(null);
    qrView = null;

    this.target = null;
  }
}
