/*
 * Connects YlHomeUserCenterFragment's @BindView fields and its @OnClick handler to views inside
 * the inflated layout, and undoes that in unbind. The studio row view is kept here so its click
 * listener can be removed later.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.AdGroupLayout;
import cn.lorlarix.platform.user.widget.UserProfileHeaderView;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;

public class YlHomeUserCenterFragment_ViewBinding<T extends YlHomeUserCenterFragment> implements Unbinder {
  protected T target;

  private View studioView;

  public YlHomeUserCenterFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.yl_view_profile_header = Utils.findRequiredViewAsType(source, R.id.yl_view_profile_header, "field 'yl_view_profile_header'", UserProfileHeaderView.class);
    View view;
    // One lookup serves both the field and the click handler; findRequiredView fails at once if
    // the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.yl_view_item_studio, "field 'yl_view_item_studio' and method 'onClickStudio'");
    target.yl_view_item_studio = Utils.castView(view, R.id.yl_view_item_studio, "field 'yl_view_item_studio'", HorizontalItemTextView.class);
    studioView = view;
    // ButterKnife's debouncing listener drops rapid repeat clicks, so a double tap does not
    // navigate to the studio shop twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickStudio(p0);
      }
    });
    target.yl_ad_user = Utils.findRequiredViewAsType(source, R.id.yl_ad_user, "field 'yl_ad_user'", AdGroupLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice is rejected with an exception instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_view_profile_header = null;
    target.yl_view_item_studio = null;
    // After this the fragment's view fields are null, which is why its async ad callbacks
    // null-check yl_ad_user.
    target.yl_ad_user = null;

    // Removing the listener keeps the detached view from holding on to the fragment through the
    // click callback.
    studioView.setOnClickListener(null);
    studioView = null;

    this.target = null;
  }
}
