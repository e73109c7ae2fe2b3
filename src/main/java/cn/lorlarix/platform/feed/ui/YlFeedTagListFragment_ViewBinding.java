/*
 * Binds the fragment's refresh layout and post button on top of the parent binding, and routes
 * clicks on the post button to onPostClick. unbind clears both fields and removes the click
 * listener.
 */
package cn.lorlarix.platform.feed.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment_ViewBinding;

// Generated code from Butter Knife. Do not modify!
public class YlFeedTagListFragment_ViewBinding<T extends YlFeedTagListFragment> extends PagingFragment_ViewBinding<T> {
  private View postView;

  private T target;

  public YlFeedTagListFragment_ViewBinding(final T target, View source) {
    super(target, source);
    this.target = target;

    target.yl_refresh_layout = Utils.findRequiredViewAsType(source, R.id.yl_refresh_layout, "field 'yl_refresh_layout'", SwipeRefreshLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_of_post, "field 'iv_of_post' and method 'onPostClick'");
    target.iv_of_post = view;
    postView = view;
    // Butter Knife's debouncing listener ignores repeated clicks in quick succession, so one tap
    // opens the composer once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPostClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local before the parent's unbind runs, and the fields are cleared
    // afterwards.
    T target = this.target;
    super.unbind();

    target.yl_refresh_layout = null;
    target.iv_of_post = null;

    postView.setOnClickListener(null);
    postView = null;

    this.target = null;
  }
}
