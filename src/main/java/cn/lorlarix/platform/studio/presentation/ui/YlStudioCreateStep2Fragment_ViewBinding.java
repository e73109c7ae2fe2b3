/*
 * Wires three views of the tag step to the fragment: the "no tag" layout, the bottom area and the
 * submit button are each looked up as required views and given a debouncing listener that calls
 * onClickNoTag, onClickBottom or onClickSubmit. The views are held only so unbind can remove those
 * listeners. unbind clears all three and then the target; a second call throws because target is
 * already null.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlStudioCreateStep2Fragment_ViewBinding<T extends YlStudioCreateStep2Fragment> implements Unbinder {
  protected T target;

  private View noTagView;

  private View bottomView;

  private View submitView;

  public YlStudioCreateStep2Fragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string is used in the error raised when the layout lacks this id.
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
    // The local variable is reused for each lookup, so each view must be stored in its field
    // before the next assignment.
    view = Utils.findRequiredView(source, R.id.yl_tv_submit, "method 'onClickSubmit'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmit(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The null target check is the only guard against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing each listener drops its reference to the fragment held through the captured target.
    noTagView.setOnClickListener(null);
    noTagView = null;
    bottomView.setOnClickListener(null);
    bottomView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    this.target = null;
  }
}
