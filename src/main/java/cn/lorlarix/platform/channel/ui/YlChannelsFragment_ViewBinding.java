/*
 * Assigns the four views a channels fragment needs from its inflated layout when constructed, and
 * clears them again on unbind. The constructor must run against the inflated root before the
 * fragment reads those fields, and unbind may run only once.
 */
package cn.lorlarix.platform.channel.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.AdGroupLayout;
import cn.lorlarix.platform.commons.widget.SwipeChildRefreshLayout;

public class YlChannelsFragment_ViewBinding<T extends YlChannelsFragment> implements Unbinder {
  protected T target;

  /**
   * Each lookup fails with an exception if source lacks the id or the view found is not of the
   * named class, so the layout must contain all four views.
   */
  public YlChannelsFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.yl_refresh_layout, "field 'mRefreshLayout'", SwipeChildRefreshLayout.class);
    target.yl_ad_banner = Utils.findRequiredViewAsType(source, R.id.yl_ad_banner, "field 'yl_ad_banner'", AdGroupLayout.class);
    target.mRecyclerType = Utils.findRequiredViewAsType(source, R.id.yl_recycler_type, "field 'mRecyclerType'", RecyclerView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.yl_recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.yl_ad_banner = null;
    target.mRecyclerType = null;
    target.mRecycler = null;

    this.target = null;
  }
}
