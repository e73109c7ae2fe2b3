/*
 * Connects YlCommentSuccessFragment to its layout. The constructor looks up three required views
 * by id and stores them in the fragment's fields, then routes clicks on the share and complete
 * buttons to onClickAction. unbind undoes all of it and may run only once.
 */
package cn.lorlarix.platform.share.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlCommentSuccessFragment_ViewBinding<T extends YlCommentSuccessFragment> implements Unbinder {
  protected T target;

  private View commentShareView;

  private View commentCompleteView;

  public YlCommentSuccessFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.yl_fl_container_layout = Utils.findRequiredViewAsType(source, R.id.yl_fl_container_layout, "field 'yl_fl_container_layout'", FrameLayout.class);
    target.yl_iv_header_bg = Utils.findRequiredViewAsType(source, R.id.yl_iv_activity_header_bg, "field 'yl_iv_header_bg'", ImageView.class);
    target.mShareTitle = Utils.findRequiredViewAsType(source, R.id.yl_tv_share_title, "field 'mShareTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yl_fl_comment_share, "method 'onClickAction'");
    commentShareView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap reaches onClickAction
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_fl_comment_complete, "method 'onClickAction'");
    commentCompleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickAction(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_fl_container_layout = null;
    target.yl_iv_header_bg = null;
    target.mShareTitle = null;

    // Clearing the listeners leaves the views holding no reference to the fragment after
    // unbinding.
    commentShareView.setOnClickListener(null);
    commentShareView = null;
    commentCompleteView.setOnClickListener(null);
    commentCompleteView = null;

    this.target = null;
  }
}
