/*
 * Connects FeedViewHolderRecommand to its layout. The constructor looks up each required view in
 * source and assigns it to the holder's field. It also attaches click handlers that send the three
 * entry views to onClickItem and the bottom bar to onClickMore. The clickable views are also kept
 * in private fields so that unbind can detach their listeners. unbind clears the holder fields,
 * removes those listeners and drops the target, and a second call then fails.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.ItemMoreBarView;
import cn.lorlarix.platform.feed.ui.widget.FeedRecommendItemView;
import cn.lorlarix.platform.feed.widget.FeedTitleView;
import cn.lorlarix.sdk.app.widget.Divider;

public class FeedViewHolderRecommand_ViewBinding<T extends FeedViewHolderRecommand> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null to detect a repeated call.
   */
  protected T target;

  private View item1View;

  private View item2View;

  private View item3View;

  private View bottomBarView;

  public FeedViewHolderRecommand_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_layout_feed_title = Utils.findRequiredViewAsType(source, R.id.yl_layout_feed_title, "field 'yl_layout_feed_title'", FeedTitleView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.yl_view_item1, "field 'yl_view_item1' and method 'onClickItem'");
    target.yl_view_item1 = Utils.castView(view, R.id.yl_view_item1, "field 'yl_view_item1'", FeedRecommendItemView.class);
    item1View = view;
    // The listener passes the clicked view itself, which onClickItem compares against its
    // itemViews array to find the entry index; DebouncingOnClickListener filters rapid repeat
    // clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_item2, "field 'yl_view_item2' and method 'onClickItem'");
    target.yl_view_item2 = Utils.castView(view, R.id.yl_view_item2, "field 'yl_view_item2'", FeedRecommendItemView.class);
    item2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_item3, "field 'yl_view_item3' and method 'onClickItem'");
    target.yl_view_item3 = Utils.castView(view, R.id.yl_view_item3, "field 'yl_view_item3'", FeedRecommendItemView.class);
    item3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickItem(p0);
      }
    });
    // The title and divider get no listeners, so unbind only nulls their fields.
    target.yl_divider_bottom = Utils.findRequiredViewAsType(source, R.id.yl_divider_bottom, "field 'yl_divider_bottom'", Divider.class);
    view = Utils.findRequiredView(source, R.id.yl_layout_bottom_bar, "field 'yl_layout_bottom_bar' and method 'onClickMore'");
    target.yl_layout_bottom_bar = Utils.castView(view, R.id.yl_layout_bottom_bar, "field 'yl_layout_bottom_bar'", ItemMoreBarView.class);
    bottomBarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMore(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_layout_feed_title = null;
    target.yl_view_item1 = null;
    target.yl_view_item2 = null;
    target.yl_view_item3 = null;
    target.yl_divider_bottom = null;
    target.yl_layout_bottom_bar = null;

    // Removing the listeners stops the views from calling back into a holder whose fields are now
    // null.
    item1View.setOnClickListener(null);
    item1View = null;
    item2View.setOnClickListener(null);
    item2View = null;
    item3View.setOnClickListener(null);
    item3View = null;
    bottomBarView.setOnClickListener(null);
    bottomBarView = null;

    this.target = null;
  }
}
