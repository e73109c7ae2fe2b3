/*
 * Fills the host fragment's pager, indicator and three header fields from the inflated layout. It
 * also wires each header view to its click handler through DebouncingOnClickListener. The
 * constructor must run before the fragment touches those fields. unbind clears the fields and the
 * listeners, and a second call throws IllegalStateException.
 */
package cn.lorlarix.platform.user.ui;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.PagerTextIndicator;

public class YlUserTopicFragment_ViewBinding<T extends YlUserTopicFragment> implements Unbinder {
  protected T target;

  private View publishListView;

  private View replyListView;

  private View attentionListView;

  /**
   * findRequiredView throws if any of the five ids is missing from source, so the layout must
   * contain all of them.
   */
  public YlUserTopicFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.yl_viewpager_page = Utils.findRequiredViewAsType(source, R.id.yl_viewpager_page, "field 'yl_viewpager_page'", ViewPager.class);
    target.yl_view_indicator = Utils.findRequiredViewAsType(source, R.id.yl_view_indicator, "field 'yl_view_indicator'", PagerTextIndicator.class);
    view = Utils.findRequiredView(source, R.id.yl_tv_publish_list, "field 'yl_tv_publish_list' and method 'onClickPublish'");
    target.yl_tv_publish_list = Utils.castView(view, R.id.yl_tv_publish_list, "field 'yl_tv_publish_list'", TextView.class);
    publishListView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a quick double tap calls
    // onClickPublish once.
    publishListView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickPublish(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_tv_reply_list, "field 'yl_tv_reply_list' and method 'onClickReply'");
    target.yl_tv_reply_list = Utils.castView(view, R.id.yl_tv_reply_list, "field 'yl_tv_reply_list'", TextView.class);
    replyListView = view;
    replyListView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickReply(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_tv_attention_list, "field 'yl_tv_attention_list' and method 'onClickAttention'");
    target.yl_tv_attention_list = Utils.castView(view, R.id.yl_tv_attention_list, "field 'yl_tv_attention_list'", TextView.class);
    attentionListView = view;
    attentionListView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickAttention(view);
      }
    });
  }

  @Override
  public void unbind() {
    // Binding state is keyed on target, which is set to null at the end, so a repeat call is
    // caught here.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_viewpager_page = null;
    target.yl_view_indicator = null;
    target.yl_tv_publish_list = null;
    target.yl_tv_reply_list = null;
    target.yl_tv_attention_list = null;

    // Removing the listeners drops their references to target, so the clicked views no longer keep
    // the fragment alive.
    publishListView.setOnClickListener(null);
    publishListView = null;
    replyListView.setOnClickListener(null);
    replyListView = null;
    attentionListView.setOnClickListener(null);
    attentionListView = null;

    this.target = null;
  }
}
