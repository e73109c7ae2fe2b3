/*
 * Fills the fragment's two view fields from the inflated layout by id, and clears them again on
 * unbind.
 */
package cn.lorlarix.platform.webview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlWebViewFragment_ViewBinding<T extends YlWebViewFragment> implements Unbinder {
  protected T target;

  public YlWebViewFragment_ViewBinding(T target, View source) {
    this.target = target;

    // The required lookups throw when the id is absent from the layout, and name the field in the
    // message.
    target.yl_layout_loading = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_layout_loading'");
    target.yl_webview = Utils.findRequiredViewAsType(source, R.id.yl_webview_layout, "field 'yl_webview'", YlWebViewLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbind may run once per binding; a second call fails fast instead of doing nothing.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    target.yl_layout_loading = null;
    target.yl_webview = null;
    this.target = null;
  }
}
