/*
 * Binds the about fragment's two text views, its icon area and its three clickable rows to one
 * fragment instance, and undoes that on unbind. The constructor finds each view by id under the
 * given root and fails with a message naming the field or method if one is missing. Each click
 * handler is wrapped in a debouncing listener that forwards to the fragment. unbind can succeed
 * once.
 */
package cn.lorlarix.platform.settings.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlUserCenterAboutLorlarixFragment_ViewBinding<T extends YlUserCenterAboutLorlarixFragment> implements Unbinder {
  protected T target;

  private View treatyView;

  private View clearCacheView;

  private View checkUpgradeView;

  public YlUserCenterAboutLorlarixFragment_ViewBinding(final T target, View source) {
    this.target = target;

    // The AsType lookup also checks that the found view is a TextView.
    target.yl_tv_lorlarix_app_version = Utils.findRequiredViewAsType(source, R.id.yl_tv_lorlarix_app_version, "field 'yl_tv_lorlarix_app_version'", TextView.class);
    target.yl_tv_lorlarix_app_version_hint = Utils.findRequiredViewAsType(source, R.id.yl_tv_lorlarix_app_version_hint, "field 'yl_tv_lorlarix_app_version_hint'", TextView.class);
    target.mIconView = Utils.findRequiredView(source, R.id.yl_layout, "field 'mIconView'");
    treatyView = Utils.findRequiredView(source, R.id.yl_layout_about_lorlarix_user_treaty, "method 'onClickTreaty'");
    // DebouncingOnClickListener drops clicks that arrive too soon after the previous one, so fast
    // double taps call the handler once.
    treatyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTreaty(p0);
      }
    });
    clearCacheView = Utils.findRequiredView(source, R.id.yl_layout_about_lorlarix_clear_cache, "method 'showClearDialog'");
    clearCacheView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.showClearDialog(p0);
      }
    });
    checkUpgradeView = Utils.findRequiredView(source, R.id.yl_layout_about_check_upgrade, "method 'onClickBackground'");
    checkUpgradeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBackground(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_tv_lorlarix_app_version = null;
    target.yl_tv_lorlarix_app_version_hint = null;
    target.mIconView = null;

    // Listeners are removed before the views are dropped so the rows no longer hold a reference
    // back to the fragment.
    treatyView.setOnClickListener(null);
    treatyView = null;
    clearCacheView.setOnClickListener(null);
    clearCacheView = null;
    checkUpgradeView.setOnClickListener(null);
    checkUpgradeView = null;

    this.target = null;
  }
}
