/*
 * Wires the fragment's channel list and subtitle views from a source view and forwards each list
 * item click to the fragment's onItemClick, passing only the position. unbind must come after
 * construction and may run only once: it clears both view fields and the click listener.
 */
package cn.lorlarix.platform.share.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlShareChannelSelectFragment_ViewBinding<T extends YlShareChannelSelectFragment> implements Unbinder {
  protected T target;

  /**
   * The list view is kept here so that unbind can detach the click listener after the fragment's
   * fields are nulled.
   */
  private View listView;

  public YlShareChannelSelectFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.yl_lv_channels_select, "field 'yl_lv_channels_select' and method 'onItemClick'");
    target.yl_lv_channels_select = Utils.castView(view, R.id.yl_lv_channels_select, "field 'yl_lv_channels_select'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onItemClick(p2);
      }
    });
    target.yl_tv_select_sub_title = Utils.findRequiredViewAsType(source, R.id.yl_tv_select_sub_title, "field 'yl_tv_select_sub_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_lv_channels_select = null;
    target.yl_tv_select_sub_title = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;

    this.target = null;
  }
}
