/*
 * Connects the settings fragment's layout to its fields and click handlers using ButterKnife. The
 * constructor looks up each required view by id, casts it, and stores it in the matching fragment
 * field. For clickable rows it also attaches a DebouncingOnClickListener that calls the fragment
 * method of the same row. Views that have listeners are kept in this object so unbind can detach
 * them. unbind clears every field and listener and may run only once.
 */
package cn.lorlarix.platform.user.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ObservableScrollView;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;

public class YlUserCenterMySettingFragment_ViewBinding<T extends YlUserCenterMySettingFragment> implements Unbinder {
  /**
   * The bound fragment; unbind sets it to null, and a null target marks the bindings as already
   * cleared.
   */
  protected T target;

  /**
   * These view references exist only so unbind can remove the click listeners they were given.
   */
  private View headView;

  private View nameView;

  private View sexView;

  private View professionView;

  private View tagView;

  private View signView;

  private View communityView;

  private View emailView;

  private View qrView;

  public YlUserCenterMySettingFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent from the layout, and the description string names
    // the field and method for that failure message. castView then checks that the view is a
    // HorizontalItemTextView before it is stored in the fragment.
    view = Utils.findRequiredView(source, R.id.yl_view_item_head, "field 'yl_view_item_head' and method 'onClickUserAvator'");
    target.yl_view_item_head = Utils.castView(view, R.id.yl_view_item_head, "field 'yl_view_item_head'", HorizontalItemTextView.class);
    headView = view;
    // The debouncing listener drops rapid repeat clicks, so a quick double tap on a row opens its
    // page once. It forwards the clicked view to the fragment handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserAvator(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_item_name, "field 'yl_view_item_name' and method 'onClickName'");
    target.yl_view_item_name = Utils.castView(view, R.id.yl_view_item_name, "field 'yl_view_item_name'", HorizontalItemTextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickName(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_item_sex, "field 'yl_view_item_sex' and method 'chooseGender'");
    target.yl_view_item_sex = Utils.castView(view, R.id.yl_view_item_sex, "field 'yl_view_item_sex'", HorizontalItemTextView.class);
    sexView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.chooseGender(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_item_profession, "field 'yl_view_item_profession' and method 'onClickProfession'");
    target.yl_view_item_profession = Utils.castView(view, R.id.yl_view_item_profession, "field 'yl_view_item_profession'", HorizontalItemTextView.class);
    professionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickProfession(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_item_tag, "field 'yl_view_item_tag' and method 'onClickTag'");
    target.yl_view_item_tag = Utils.castView(view, R.id.yl_view_item_tag, "field 'yl_view_item_tag'", HorizontalItemTextView.class);
    tagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTag(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_item_sign, "field 'yl_view_item_sign' and method 'onClickSignature'");
    target.yl_view_item_sign = Utils.castView(view, R.id.yl_view_item_sign, "field 'yl_view_item_sign'", HorizontalItemTextView.class);
    signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSignature(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_item_community, "field 'yl_view_item_community' and method 'onClickComm'");
    target.yl_view_item_community = Utils.castView(view, R.id.yl_view_item_community, "field 'yl_view_item_community'", HorizontalItemTextView.class);
    communityView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickComm(p0);
      }
    });
    // Register time and phone rows have no click handler, so each is looked up and cast in one
    // call, and no reference is kept for unbind.
    target.yl_view_item_register_time = Utils.findRequiredViewAsType(source, R.id.yl_view_item_register_time, "field 'yl_view_item_register_time'", HorizontalItemTextView.class);
    target.yl_view_item_tel = Utils.findRequiredViewAsType(source, R.id.yl_view_item_tel, "field 'yl_view_item_tel'", HorizontalItemTextView.class);
    view = Utils.findRequiredView(source, R.id.yl_view_item_email, "field 'yl_view_item_email' and method 'onClickEmail'");
    target.yl_view_item_email = Utils.castView(view, R.id.yl_view_item_email, "field 'yl_view_item_email'", HorizontalItemTextView.class);
    emailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmail(p0);
      }
    });
    // The scroll view is bound only as a field; it has no listener.
    target.yl_scrollview_setting = Utils.findRequiredViewAsType(source, R.id.yl_scrollview_setting, "field 'yl_scrollview_setting'", ObservableScrollView.class);
    // The QR layout has a click handler but no field in the fragment, so only the view is kept
    // here for unbind.
    view = Utils.findRequiredView(source, R.id.yl_layout_qr, "method 'onClickQR'");
    qrView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickQR(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind throws, because the first one already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fragment's fields stops it from holding the old view hierarchy after the views
    // are gone.
    target.yl_view_item_head = null;
    target.yl_view_item_name = null;
    target.yl_view_item_sex = null;
    target.yl_view_item_profession = null;
    target.yl_view_item_tag = null;
    target.yl_view_item_sign = null;
    target.yl_view_item_community = null;
    target.yl_view_item_register_time = null;
    target.yl_view_item_tel = null;
    target.yl_view_item_email = null;
    target.yl_scrollview_setting = null;

    // Removing each listener drops the view's link to the fragment before the stored view
    // reference is cleared.
    headView.setOnClickListener(null);
    headView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    sexView.setOnClickListener(null);
    sexView = null;
    professionView.setOnClickListener(null);
    professionView = null;
    tagView.setOnClickListener(null);
    tagView = null;
    signView.setOnClickListener(null);
    signView = null;
    communityView.setOnClickListener(null);
    communityView = null;
    emailView.setOnClickListener(null);
    emailView = null;
    qrView.setOnClickListener(null);
    qrView = null;

    this.target = null;
  }
}
