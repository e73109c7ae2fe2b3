/*
 * Binds the home feed fragment's views on top of the parent binding: the page tools, the root
 * layout, the post-count text switcher, the message-top group, the stick-top view and two filter
 * views. It also wires the back-to-top view's clicks to onClickBack2Top. unbind nulls all eight
 * fields and detaches the click listener.
 */
package cn.lorlarix.platform.feed.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment_ViewBinding;
import cn.lorlarix.platform.homepage.ui.widget.MessageTopGroupView;
import cn.lorlarix.sdk.app.widget.tools.PageTool;

// Generated code from Butter Knife. Do not modify!
public class YlHomeFeedListFragment_ViewBinding<T extends YlHomeFeedListFragment> extends PagingFragment_ViewBinding<T> {
  private T boundTarget;

  private View backToTopView;

  public YlHomeFeedListFragment_ViewBinding(final T target, View source) {
    super(target, source);
    boundTarget = target;

    target.yl_page_tools = Utils.findRequiredViewAsType(source, R.id.yl_page_tools, "field 'yl_page_tools'", PageTool.class);
    target.mLyRoot = Utils.findRequiredViewAsType(source, R.id.ly_root, "field 'mLyRoot'", RelativeLayout.class);
    target.yl_tv_feed_list_post_count_tips = Utils.findRequiredViewAsType(source, R.id.yl_tv_feed_list_post_count_tips, "field 'yl_tv_feed_list_post_count_tips'", TextSwitcher.class);
    View view;
    view = Utils.findRequiredView(source, R.id.yl_iv_top, "field 'yl_iv_top' and method 'onClickBack2Top'");
    target.yl_iv_top = view;
    backToTopView = view;
    // Clicks are debounced, so rapid repeated taps call onClickBack2Top once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBack2Top(p0);
      }
    });
    target.yl_layout_message_top = Utils.findRequiredViewAsType(source, R.id.yl_layout_message_top, "field 'yl_layout_message_top'", MessageTopGroupView.class);
    target.mStickTop = Utils.findRequiredView(source, R.id.stick_top, "field 'mStickTop'");
    target.mFilterOrder1 = Utils.findRequiredView(source, R.id.yl_view_order_1, "field 'mFilterOrder1'");
    target.mFilterOrder2 = Utils.findRequiredView(source, R.id.yl_view_order_2, "field 'mFilterOrder2'");
  }

  @Override
  public void unbind() {
    // The target is taken into a local before the parent's unbind, then its eight fields are
    // cleared. boundTarget is nulled before the click listener is removed.
    T target = boundTarget;
    super.unbind();

    target.yl_page_tools = null;
    target.mLyRoot = null;
    target.yl_tv_feed_list_post_count_tips = null;
    target.yl_iv_top = null;
    target.yl_layout_message_top = null;
    target.mStickTop = null;
    target.mFilterOrder1 = null;
    target.mFilterOrder2 = null;
    boundTarget = null;

    // Removing the listener stops it, and its reference to the target, from outliving the binding.
    backToTopView.setOnClickListener(null);
    backToTopView = null;
  }
}
