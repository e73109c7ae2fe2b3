/*
 * Finds the edit page's four item rows, assigns each to the fragment's matching field and routes
 * its clicks to the matching onClick method through a debouncing listener. The views are kept so
 * that unbind can remove each listener, null the fragment's fields and drop the target.
 */
package cn.lorlarix.platform.im.ui.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;

public class YlGroupEditFragment_ViewBinding<T extends YlGroupEditFragment> implements Unbinder {
  protected T target;

  private View headView;

  private View nameView;

  private View tagView;

  private View introView;

  public YlGroupEditFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is missing from the layout, and castView checks that the
    // view is a HorizontalItemTextView.
    view = Utils.findRequiredView(source, R.id.yl_view_item_head, "field 'yl_view_item_head' and method 'onClickHead'");
    target.yl_view_item_head = Utils.castView(view, R.id.yl_view_item_head, "field 'yl_view_item_head'", HorizontalItemTextView.class);
    headView = view;
    // The debouncing listener ignores rapid repeat taps, so a double tap does not open the same
    // editor page twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHead(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_item_name, "field 'yl_view_item_name' and method 'onClickName'");
    target.yl_view_item_name = Utils.castView(view, R.id.yl_view_item_name, "field 'yl_view_item_name'", HorizontalItemTextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickName(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_item_tag, "field 'yl_view_item_tag' and method 'onClickTag'");
    target.yl_view_item_tag = Utils.castView(view, R.id.yl_view_item_tag, "field 'yl_view_item_tag'", HorizontalItemTextView.class);
    tagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTag(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_item_intro, "field 'yl_view_item_intro' and method 'onClickIntro'");
    target.yl_view_item_intro = Utils.castView(view, R.id.yl_view_item_intro, "field 'yl_view_item_intro'", HorizontalItemTextView.class);
    introView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickIntro(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means unbind has already run, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Each row's fragment field, listener and kept view are cleared together, in the same order
    // the rows were bound.
    target.yl_view_item_head = null;
    headView.setOnClickListener(null);
    headView = null;
    target.yl_view_item_name = null;
    nameView.setOnClickListener(null);
    nameView = null;
    target.yl_view_item_tag = null;
    tagView.setOnClickListener(null);
    tagView = null;
    target.yl_view_item_intro = null;
    introView.setOnClickListener(null);
    introView = null;

    this.target = null;
  }
}
