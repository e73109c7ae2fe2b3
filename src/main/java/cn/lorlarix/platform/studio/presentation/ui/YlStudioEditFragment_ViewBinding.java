/*
 * Connects the four rows of YlStudioEditFragment. For each id it finds the required view, casts it
 * into the fragment field, and attaches a click listener that calls the matching onClick method.
 * Each view is kept so unbind can remove its listener, and unbind then clears the fragment fields.
 * Unbinding works only once.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;

public class YlStudioEditFragment_ViewBinding<T extends YlStudioEditFragment> implements Unbinder {
  /**
   * Set to null by unbind; a second unbind then throws.
   */
  protected T target;

  private View coverView;

  private View nameView;

  private View tagView;

  private View introView;

  public YlStudioEditFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description names the field and method in the failure raised when the layout has no view
    // with this id.
    view = Utils.findRequiredView(source, R.id.yl_layout_cover, "field 'yl_layout_cover' and method 'onClickCover'");
    target.yl_layout_cover = Utils.castView(view, R.id.yl_layout_cover, "field 'yl_layout_cover'", HorizontalItemTextView.class);
    coverView = view;
    // DebouncingOnClickListener turns rapid repeated taps into one doClick call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCover(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_studio_name, "field 'yl_view_studio_name' and method 'onClickName'");
    target.yl_view_studio_name = Utils.castView(view, R.id.yl_view_studio_name, "field 'yl_view_studio_name'", HorizontalItemTextView.class);
    nameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickName(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_studio_tag, "field 'yl_view_studio_tag' and method 'onClickTag'");
    target.yl_view_studio_tag = Utils.castView(view, R.id.yl_view_studio_tag, "field 'yl_view_studio_tag'", HorizontalItemTextView.class);
    tagView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTag(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_view_studio_intro, "field 'yl_view_studio_intro' and method 'onClickIntro'");
    target.yl_view_studio_intro = Utils.castView(view, R.id.yl_view_studio_intro, "field 'yl_view_studio_intro'", HorizontalItemTextView.class);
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
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_layout_cover = null;
    target.yl_view_studio_name = null;
    target.yl_view_studio_tag = null;
    target.yl_view_studio_intro = null;

    // Listeners are removed before the views are dropped, so a later click cannot reach the
    // fragment.
    coverView.setOnClickListener(null);
    coverView = null;
    nameView.setOnClickListener(null);
    nameView = null;
    tagView.setOnClickListener(null);
    tagView = null;
    introView.setOnClickListener(null);
    introView = null;

    this.target = null;
  }
}
