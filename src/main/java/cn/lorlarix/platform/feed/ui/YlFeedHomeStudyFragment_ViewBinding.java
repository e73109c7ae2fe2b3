/*
 * Links YlFeedHomeStudyFragment's three image fields to views in the given root. Taps on the first
 * icon and on the OK image go to onClickOk through debouncing listeners. The binding keeps its own
 * references to those two clickable views so unbind can detach their listeners after nulling the
 * fragment's fields. Unbind then clears target, so a second call throws.
 */
package cn.lorlarix.platform.feed.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlFeedHomeStudyFragment_ViewBinding<T extends YlFeedHomeStudyFragment> implements Unbinder {
  protected T target;

  private View icoOneView;

  private View okView;

  public YlFeedHomeStudyFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // One lookup serves as both the field value and the click source; the description string names
    // both in any error.
    view = Utils.findRequiredView(source, R.id.yl_iv_ico_1, "field 'yl_iv_ico_1' and method 'onClickOk'");
    target.yl_iv_ico_1 = Utils.castView(view, R.id.yl_iv_ico_1, "field 'yl_iv_ico_1'", ImageView.class);
    icoOneView = view;
    icoOneView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk(p0);
      }
    });
    target.yl_iv_ico_2 = Utils.findRequiredViewAsType(source, R.id.yl_iv_ico_2, "field 'yl_iv_ico_2'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.yl_iv_ok, "field 'yl_iv_ok' and method 'onClickOk'");
    target.yl_iv_ok = Utils.castView(view, R.id.yl_iv_ok, "field 'yl_iv_ok'", ImageView.class);
    okView = view;
    okView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOk(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_iv_ico_1 = null;
    target.yl_iv_ico_2 = null;
    target.yl_iv_ok = null;

    // Removing the listeners stops the views from holding anonymous listeners that capture the
    // fragment through the final target.
    icoOneView.setOnClickListener(null);
    icoOneView = null;

    okView.setOnClickListener(null);
    okView = null;

    this.target = null;
  }
}
