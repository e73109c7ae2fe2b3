/*
 * Binds the channel-select fragment's list and its wrapper view from the layout, and forwards list
 * item taps to the fragment with only the tapped position. Both views are required, so a layout
 * missing either fails in the constructor. Unbind clears both fields and the item listener, and
 * throws if it is called again.
 */
package cn.lorlarix.platform.post.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlPostChannelSelectFragment_ViewBinding<T extends YlPostChannelSelectFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the item listener.
   */
  private View viewChannelsSelect;

  public YlPostChannelSelectFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.yl_lv_channels_select, "field 'yl_lv_channels_select' and method 'onItemClick'");
    target.yl_lv_channels_select = Utils.castView(view, R.id.yl_lv_channels_select, "field 'yl_lv_channels_select'", ListView.class);
    viewChannelsSelect = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the position is passed on; the row view and row id are dropped.
        target.onItemClick(p2);
      }
    });
    target.yl_ll_select_list = Utils.findRequiredView(source, R.id.yl_ll_select_list, "field 'yl_ll_select_list'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_lv_channels_select = null;
    target.yl_ll_select_list = null;

    ((AdapterView<?>) viewChannelsSelect).setOnItemClickListener(null);
    viewChannelsSelect = null;

    this.target = null;
  }
}
