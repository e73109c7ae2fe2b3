/*
 * Binds the quadruple image view. The constructor finds the four image views by id in the source
 * view, assigns them to the target's fields and sends every click on them to onClickImage. It
 * keeps its own references so that unbind can detach the listeners and clear everything.
 */
package cn.lorlarix.platform.studio.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

/**
 * The target and the four view references stay held until unbind clears them.
 */
public class StudioTopicQuadrupleImageView_ViewBinding<T extends StudioTopicQuadrupleImageView> implements Unbinder {
  protected T target;

  private View viewImage01;

  private View viewImage02;

  private View viewImage03;

  private View viewImage04;

  public StudioTopicQuadrupleImageView_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing, so the source layout must contain all four
    // image ids; the message string names the field and method for that error.
    view = Utils.findRequiredView(source, R.id.yl_iv_image01, "field 'yl_iv_image01' and method 'onClickImage'");
    target.yl_iv_image01 = Utils.castView(view, R.id.yl_iv_image01, "field 'yl_iv_image01'", ImageView.class);
    viewImage01 = view;
    // Clicks pass through a debouncing listener, which drops rapid repeats, before reaching
    // onClickImage with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_iv_image02, "field 'yl_iv_image02' and method 'onClickImage'");
    target.yl_iv_image02 = Utils.castView(view, R.id.yl_iv_image02, "field 'yl_iv_image02'", ImageView.class);
    viewImage02 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_iv_image03, "field 'yl_iv_image03' and method 'onClickImage'");
    target.yl_iv_image03 = Utils.castView(view, R.id.yl_iv_image03, "field 'yl_iv_image03'", ImageView.class);
    viewImage03 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_iv_image04, "field 'yl_iv_image04' and method 'onClickImage'");
    target.yl_iv_image04 = Utils.castView(view, R.id.yl_iv_image04, "field 'yl_iv_image04'", ImageView.class);
    viewImage04 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImage(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since target is set to null as the last step.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_iv_image01 = null;
    target.yl_iv_image02 = null;
    target.yl_iv_image03 = null;
    target.yl_iv_image04 = null;

    // Listeners are removed through the held view references, because the target's own fields were
    // already cleared above.
    viewImage01.setOnClickListener(null);
    viewImage01 = null;
    viewImage02.setOnClickListener(null);
    viewImage02 = null;
    viewImage03.setOnClickListener(null);
    viewImage03 = null;
    viewImage04.setOnClickListener(null);
    viewImage04 = null;

    this.target = null;
  }
}
