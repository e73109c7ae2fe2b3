/*
 * Binds the three image fields of StudioTopicTripleImageView and gives each view its own
 * debouncing click listener. All three listeners forward to the same onClickImage, which tells the
 * views apart by identity. unbind clears the fields and listeners and may run only once.
 */
package cn.lorlarix.platform.studio.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class StudioTopicTripleImageView_ViewBinding<T extends StudioTopicTripleImageView> implements Unbinder {
  protected T target;

  private View clickView01;
  private View clickView02;
  private View clickView03;

  public StudioTopicTripleImageView_ViewBinding(T target, View source) {
    this.target = target;

    // view is reused for every lookup, so each view is also kept in its own clickView field for
    // unbind to detach later.
    View view;
    // findRequiredView fails when the id is absent from source, so the inflated layout must
    // contain all three ids.
    view = Utils.findRequiredView(source, R.id.yl_iv_image01, "field 'yl_iv_image01' and method 'onClickImage'");
    target.yl_iv_image01 = Utils.castView(view, R.id.yl_iv_image01, "field 'yl_iv_image01'", ImageView.class);
    clickView01 = view;
    clickView01.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_iv_image02, "field 'yl_iv_image02' and method 'onClickImage'");
    target.yl_iv_image02 = Utils.castView(view, R.id.yl_iv_image02, "field 'yl_iv_image02'", ImageView.class);
    clickView02 = view;
    clickView02.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImage(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_iv_image03, "field 'yl_iv_image03' and method 'onClickImage'");
    target.yl_iv_image03 = Utils.castView(view, R.id.yl_iv_image03, "field 'yl_iv_image03'", ImageView.class);
    clickView03 = view;
    clickView03.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickImage(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_iv_image01 = null;
    target.yl_iv_image02 = null;
    target.yl_iv_image03 = null;

    // Each listener is removed before its reference is dropped, so released views no longer call
    // into the target.
    clickView01.setOnClickListener(null);
    clickView01 = null;
    clickView02.setOnClickListener(null);
    clickView02 = null;
    clickView03.setOnClickListener(null);
    clickView03 = null;

    this.target = null;
  }
}
