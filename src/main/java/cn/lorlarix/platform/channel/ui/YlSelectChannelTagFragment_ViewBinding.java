/*
 * Binds the refresh layout and recycler that the tag-selection fragment declares with @BindView,
 * and sets both to null on unbind.
 */
package cn.lorlarix.platform.channel.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.IRefreshLayout;

public class YlSelectChannelTagFragment_ViewBinding<T extends YlSelectChannelTagFragment> implements Unbinder {
  protected T target;

  public YlSelectChannelTagFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Either lookup fails with an exception if source lacks the id or holds a view of another
    // type.
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.yl_refresh_layout, "field 'mRefreshLayout'", IRefreshLayout.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.yl_recycler, "field 'mRecycler'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already cleared and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRefreshLayout = null;
    target.mRecycler = null;

    this.target = null;
  }
}
