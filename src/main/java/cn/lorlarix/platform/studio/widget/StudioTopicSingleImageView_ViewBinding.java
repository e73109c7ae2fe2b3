/*
 * Binds yl_iv_image from the inflated view tree into StudioTopicSingleImageView and routes its
 * clicks through a debouncing listener to onClickImage. unbind undoes both and may run only once.
 */
package cn.lorlarix.platform.studio.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class StudioTopicSingleImageView_ViewBinding<T extends StudioTopicSingleImageView> implements Unbinder {
  protected T target;

  private View clickView;

  public StudioTopicSingleImageView_ViewBinding(T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.yl_iv_image, "field 'yl_iv_image' and method 'onClickImage'");
    target.yl_iv_image = Utils.castView(view, R.id.yl_iv_image, "field 'yl_iv_image'", ImageView.class);
    clickView = view;
    clickView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImage(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target null and fails here, before it touches any cleared field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_iv_image = null;

    // Detaching the listener stops clicks from reaching a target that has been released.
    clickView.setOnClickListener(null);
    clickView = null;

    this.target = null;
  }
}
