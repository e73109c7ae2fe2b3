/*
 * Wires the studio home fragment to its layout. The constructor takes the inflated source view and
 * finds each view by id with ButterKnife's Utils. It stores each one into a field of the fragment,
 * and attaches debouncing click listeners that call the fragment's upload, cancel and change-cover
 * methods. unbind reverses all of this. It nulls the fragment fields, detaches the three
 * listeners, and clears target, so it can run only once per binding.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

/**
 * Binds the studio home page's fields by view id and routes the cover panel taps to its click
 * methods. The cover image found here is the one in the fake title bar; the header's own cover is
 * wired by the fragment when the header is inflated.
 */
public class YlStudioHomeFragment_ViewBinding<T extends YlStudioHomeFragment> implements Unbinder {
  /**
   * The fragment being bound; set to null by unbind, which is how a second unbind is detected.
   */
  protected T target;

  /**
   * The upload button, kept here so unbind can detach its listener; the fragment also gets it as
   * yl_btn_cover_menu_upload.
   */
  private View coverMenuUploadView;

  /**
   * Kept only for its listener; the cancel view is not stored on the fragment.
   */
  private View coverMenuCancelView;

  /**
   * Kept only so unbind can remove its listener; the fragment gets no field for it.
   */
  private View studioBgView;

  /**
   * The source view must already contain every id below; the quoted descriptions are what
   * ButterKnife reports when one is missing.
   */
  public YlStudioHomeFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.yl_layout_cover_menu = Utils.findRequiredView(source, R.id.yl_layout_cover_menu, "field 'yl_layout_cover_menu'");
    // One lookup serves both a field and a click method, so the same view is stored and given a
    // listener.
    view = Utils.findRequiredView(source, R.id.yl_btn_cover_menu_upload, "field 'yl_btn_cover_menu_upload' and method 'onUploadStudioBgClick'");
    // castView checks that the view is a Button; a different view type fails with the given
    // description.
    target.yl_btn_cover_menu_upload = Utils.castView(view, R.id.yl_btn_cover_menu_upload, "field 'yl_btn_cover_menu_upload'", Button.class);
    coverMenuUploadView = view;
    // DebouncingOnClickListener collapses rapid repeated taps, so onUploadStudioBgClick is not run
    // twice for one burst of taps.
    coverMenuUploadView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadStudioBgClick(p0);
      }
    });
    target.yl_layout_studio_change_bg = Utils.findRequiredView(source, R.id.yl_layout_studio_change_bg, "field 'yl_layout_studio_change_bg'");
    // findRequiredViewAsType combines lookup and type check in one call for the TextView fields.
    target.yl_tv_cover_menu_tip = Utils.findRequiredViewAsType(source, R.id.yl_tv_cover_menu_tip, "field 'yl_tv_cover_menu_tip'", TextView.class);
    target.yl_layout_upload_user = Utils.findRequiredView(source, R.id.yl_layout_upload_user, "field 'yl_layout_upload_user'");
    target.rl_publish = Utils.findRequiredView(source, R.id.rl_publish, "field 'rl_publish'");
    target.yl_layout_loading = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_layout_loading'");
    target.studio_config_btn1 = Utils.findRequiredViewAsType(source, R.id.studio_config_btn1, "field 'studio_config_btn1'", TextView.class);
    target.studio_config_btn2 = Utils.findRequiredView(source, R.id.studio_config_btn2, "field 'studio_config_btn2'");
    target.tv_send_topic = Utils.findRequiredViewAsType(source, R.id.tv_send_topic, "field 'tv_send_topic'", TextView.class);
    target.tv_send_ac = Utils.findRequiredViewAsType(source, R.id.tv_send_ac, "field 'tv_send_ac'", TextView.class);
    target.yl_titlebar_fake_bg = Utils.findRequiredView(source, R.id.yl_titlebar_fake_bg, "field 'yl_titlebar_fake_bg'");
    // This view is bound only for its method, so the fragment gets no field for it.
    view = Utils.findRequiredView(source, R.id.yl_tv_cover_menu_cancel, "method 'onUploadStudioBgCancelClick'");
    coverMenuCancelView = view;
    coverMenuCancelView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUploadStudioBgCancelClick(p0);
      }
    });
    // Tapping this image calls onChangeStudioBgClick.
    view = Utils.findRequiredView(source, R.id.yl_iv_studio_bg, "method 'onChangeStudioBgClick'");
    studioBgView = view;
    studioBgView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChangeStudioBgClick(p0);
      }
    });
  }

  /**
   * Clears the fields and the click listeners so the views no longer reference the fragment. A
   * second call throws because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the null check and the field clearing below use the same reference.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fragment's fields drops its references to views of a layout that may be
    // discarded.
    target.yl_layout_cover_menu = null;
    target.yl_btn_cover_menu_upload = null;
    target.yl_layout_studio_change_bg = null;
    target.yl_tv_cover_menu_tip = null;
    target.yl_layout_upload_user = null;
    target.rl_publish = null;
    target.yl_layout_loading = null;
    target.studio_config_btn1 = null;
    target.studio_config_btn2 = null;
    target.tv_send_topic = null;
    target.tv_send_ac = null;
    target.yl_titlebar_fake_bg = null;

    // Listeners are removed before the view fields are nulled; doing it after would call
    // setOnClickListener on null.
    coverMenuUploadView.setOnClickListener(null);
    coverMenuUploadView = null;
    coverMenuCancelView.setOnClickListener(null);
    coverMenuCancelView = null;
    studioBgView.setOnClickListener(null);
    studioBgView = null;

    // Cleared last, so a later unbind call fails the check above instead of touching views again.
    this.target = null;
  }
}
