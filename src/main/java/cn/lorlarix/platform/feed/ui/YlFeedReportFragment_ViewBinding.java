/*
 * Binds YlFeedReportFragment's four view fields from the given root and wires three handlers. Taps
 * on the network error layout call requestReportList and taps on the submit button call
 * requestReport, both through debouncing listeners. List row clicks call onItemClick with the row
 * position. The three wired views are kept here so unbind can remove their listeners after nulling
 * the fields. Clearing target makes a second unbind throw.
 */
package cn.lorlarix.platform.feed.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlFeedReportFragment_ViewBinding<T extends YlFeedReportFragment> implements Unbinder {
  protected T target;

  private View layoutNetworkErrorView;

  private View submitButtonView;

  /**
   * Stored as a plain View and cast back to AdapterView both when the item listener is attached
   * and when it is detached.
   */
  private View listView;

  public YlFeedReportFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.yl_layout_loading = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_layout_loading'");
    view = Utils.findRequiredView(source, R.id.yl_layout_network_error, "field 'yl_layout_network_error' and method 'requestReportList'");
    // The error layout field is a plain View, so no cast is needed.
    target.yl_layout_network_error = view;
    layoutNetworkErrorView = view;
    layoutNetworkErrorView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestReportList(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_btn_submit_report, "field 'yl_btn_submit_report' and method 'requestReport'");
    target.yl_btn_submit_report = Utils.castView(view, R.id.yl_btn_submit_report, "field 'yl_btn_submit_report'", Button.class);
    submitButtonView = view;
    submitButtonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestReport(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_listview, "field 'yl_listview' and method 'onItemClick'");
    target.yl_listview = Utils.castView(view, R.id.yl_listview, "field 'yl_listview'", ListView.class);
    listView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position is passed on; the parent, row view and row id are dropped.
        target.onItemClick(p2);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_layout_loading = null;
    target.yl_layout_network_error = null;
    target.yl_btn_submit_report = null;
    target.yl_listview = null;

    // Detaching the listeners releases the anonymous listeners that capture the fragment.
    layoutNetworkErrorView.setOnClickListener(null);
    layoutNetworkErrorView = null;

    submitButtonView.setOnClickListener(null);
    submitButtonView = null;

    ((AdapterView<?>) listView).setOnItemClickListener(null);
    listView = null;

    this.target = null;
  }
}
