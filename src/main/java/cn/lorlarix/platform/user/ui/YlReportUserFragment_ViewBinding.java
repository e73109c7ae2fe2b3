/*
 * Wires a YlReportUserFragment to its layout: each required view is looked up by id in the source
 * view, cast and stored in the fragment's fields. Click handlers forward to openPagePhotoAlbum,
 * requestReportList and onSubmitEvent, and an item-click listener passes the row position to
 * onItemClick. The clickable views are also kept in this binding, so unbind can detach their
 * listeners after the fragment's fields are cleared. unbind is good for one call only.
 */
package cn.lorlarix.platform.user.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlReportUserFragment_ViewBinding<T extends YlReportUserFragment> implements Unbinder {
  /**
   * The fragment being bound; it is set to null by unbind, and that null is how a second unbind is
   * detected.
   */
  protected T target;

  private View viewAddPicture;

  private View viewNetworkError;

  private View viewSubmitReport;

  private View viewListView;

  public YlReportUserFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method that need this view, for the error
    // raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.yl_create_topic_add_picture_iv, "field 'yl_create_topic_add_picture_iv' and method 'openPagePhotoAlbum'");
    target.yl_create_topic_add_picture_iv = Utils.castView(view, R.id.yl_create_topic_add_picture_iv, "field 'yl_create_topic_add_picture_iv'", ImageView.class);
    viewAddPicture = view;
    // The debouncing listener drops rapid repeat clicks before they reach the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPagePhotoAlbum(p0);
      }
    });
    target.yl_layout_feed_create_image_container = Utils.findRequiredViewAsType(source, R.id.yl_layout_feed_create_image_container, "field 'yl_layout_feed_create_image_container'", ViewGroup.class);
    target.yl_layout_loading = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_layout_loading'");
    view = Utils.findRequiredView(source, R.id.yl_layout_network_error, "field 'yl_layout_network_error' and method 'requestReportList'");
    target.yl_layout_network_error = view;
    viewNetworkError = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.requestReportList(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_btn_submit_report, "field 'yl_btn_submit_report' and method 'onSubmitEvent'");
    target.yl_btn_submit_report = Utils.castView(view, R.id.yl_btn_submit_report, "field 'yl_btn_submit_report'", Button.class);
    viewSubmitReport = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitEvent(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_listview, "field 'yl_listview' and method 'onItemClick'");
    target.yl_listview = Utils.castView(view, R.id.yl_listview, "field 'yl_listview'", ListView.class);
    viewListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
        // Only the row position is passed on; the adapter view, row view and id are dropped.
        target.onItemClick(p2);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of running the cleanup twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_create_topic_add_picture_iv = null;
    target.yl_layout_feed_create_image_container = null;
    target.yl_layout_loading = null;
    target.yl_layout_network_error = null;
    target.yl_btn_submit_report = null;
    target.yl_listview = null;

    // Listeners are detached through this binding's own references, because the fragment's fields
    // were already set to null above.
    viewAddPicture.setOnClickListener(null);
    viewAddPicture = null;
    viewNetworkError.setOnClickListener(null);
    viewNetworkError = null;
    viewSubmitReport.setOnClickListener(null);
    viewSubmitReport = null;
    ((AdapterView<?>) viewListView).setOnItemClickListener(null);
    viewListView = null;

    this.target = null;
  }
}
