/*
 * Connects the tag page's three clickable views to onClickNoTag, onClickBottom and onClickSubmit
 * on the target fragment, and unbind detaches them again. Each view is looked up as required, so a
 * layout missing one fails at bind time, and each listener is debounced against rapid repeat taps.
 */
package cn.lorlarix.platform.im.ui.group;

import android.support.annotation.CallSuper;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlGroupEditTagFragment_ViewBinding<T extends YlGroupEditTagFragment> implements Unbinder {
  protected T target;

  private View noTagView;

  private View bottomView;

  private View submitView;

  public YlGroupEditTagFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.yl_layout_no_tag, "method 'onClickNoTag'");
    noTagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoTag(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_iv_bottom, "method 'onClickBottom'");
    bottomView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBottom(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_tv_submit, "method 'onClickSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmit(p0);
      }
    });
  }

  /**
   * Runs once per binding: the target reference acts as the bound flag, so a second call throws.
   * Listeners are removed and view references dropped so the fragment's views are no longer held
   * here.
   */
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    noTagView.setOnClickListener(null);
    noTagView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
