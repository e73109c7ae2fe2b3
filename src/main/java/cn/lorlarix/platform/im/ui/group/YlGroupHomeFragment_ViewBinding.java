/*
 * Binds the group home page's views to the target fragment, assigning view fields on it and
 * attaching debounced click listeners that call its handlers. Required views fail binding if
 * absent. The network-error layout is looked up plainly and bound only when present. unbind
 * reverses this by clearing the target's fields and the listeners, and it may run once per
 * binding.
 */
package cn.lorlarix.platform.im.ui.group;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.template.AlignLeftItemView;

public class YlGroupHomeFragment_ViewBinding<T extends YlGroupHomeFragment> implements Unbinder {
  protected T target;

  private View chatView;

  private View memberView;

  private View ownerView;

  private View bottomView;

  private View settingView;

  private View coverMenuCancelView;

  private View groupBgView;

  private View coverMenuUploadView;

  private View networkErrorView;

  public YlGroupHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Views used only as fields are assigned without listeners.
    target.yl_layout_bottom = Utils.findRequiredView(source, R.id.yl_layout_bottom, "field 'yl_layout_bottom'");
    // Some views act as both a target field and a click source, and the same View is stored in
    // both.
    view = Utils.findRequiredView(source, R.id.yl_btn_chat, "field 'yl_btn_chat' and method 'onClickBottomChat'");
    target.yl_btn_chat = view;
    chatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBottomChat(p0);
      }
    });
    target.yl_btn_setting = Utils.findRequiredViewAsType(source, R.id.yl_btn_setting, "field 'yl_btn_setting'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yl_layout_member, "field 'yl_layout_member' and method 'onClickMemberHead'");
    // castView checks the found view against AlignLeftItemView before it is stored in the typed
    // field.
    target.yl_layout_member = Utils.castView(view, R.id.yl_layout_member, "field 'yl_layout_member'", AlignLeftItemView.class);
    memberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMemberHead(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_layout_owner, "field 'yl_layout_owner' and method 'onClickOwner'");
    target.yl_layout_owner = Utils.castView(view, R.id.yl_layout_owner, "field 'yl_layout_owner'", AlignLeftItemView.class);
    ownerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOwner(p0);
      }
    });
    target.yl_layout_intro = Utils.findRequiredViewAsType(source, R.id.yl_layout_intro, "field 'yl_layout_intro'", AlignLeftItemView.class);
    target.yl_layout_tags = Utils.findRequiredViewAsType(source, R.id.yl_layout_tags, "field 'yl_layout_tags'", AlignLeftItemView.class);
    // Views that have handlers but no target field are held only here, so unbind can detach them.
    view = Utils.findRequiredView(source, R.id.yl_btn_bottom, "method 'onClickBottom'");
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBottom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_layout_setting, "method 'onClickBottomSetting'");
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBottomSetting(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_btn_cover_menu_cancle, "method 'onClickCoverMenuCancle'");
    coverMenuCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCoverMenuCancle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_iv_group_bg, "method 'onClickGroupBg'");
    groupBgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGroupBg(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_btn_cover_menu_upload, "method 'onClickCoverMenuUpload'");
    coverMenuUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCoverMenuUpload(p0);
      }
    });
    // Optional view: the layout may lack it, so a null result skips binding and unbind checks for
    // null too.
    view = source.findViewById(R.id.yl_layout_network_error);
    if (view != null) {
      networkErrorView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickNetworkError(p0);
        }
      });
    }
  }

  @CallSuper
  public void unbind() {
    T target = this.target;
    // A cleared target means unbind already ran, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Target fields are nulled so the fragment no longer references these views after unbinding.
    target.yl_layout_bottom = null;
    chatView.setOnClickListener(null);
    target.yl_btn_chat = null;
    target.yl_btn_setting = null;
    memberView.setOnClickListener(null);
    target.yl_layout_member = null;
    ownerView.setOnClickListener(null);
    target.yl_layout_owner = null;
    target.yl_layout_intro = null;
    target.yl_layout_tags = null;
    bottomView.setOnClickListener(null);
    settingView.setOnClickListener(null);
    coverMenuCancelView.setOnClickListener(null);
    coverMenuCancelView = null;
    groupBgView.setOnClickListener(null);
    groupBgView = null;
    coverMenuUploadView.setOnClickListener(null);
    coverMenuUploadView = null;
    // Mirrors the optional lookup in the constructor.
    if (networkErrorView != null) {
      networkErrorView.setOnClickListener(null);
      networkErrorView = null;
    }

    // Clearing target last marks this binding as spent.
    this.target = null;
  }
}
