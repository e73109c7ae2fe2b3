/*
 * Fills AdFragment's three view fields from a source view and sends clicks on the close image to
 * AdFragment.onClick through a debouncing listener. unbind clears the fields and the listener. The
 * butterknife lookups throw if a required id is missing or has the wrong type.
 */
package cn.lorlarix.platform.commons.ad;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;

public class AdFragment_ViewBinding<T extends AdFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view.
   */
  private View closeButton;

  public AdFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.mGlAdWindow = Utils.findRequiredViewAsType(source, R.id.gl_content, "field 'mGlAdWindow'", AdGroupLayout.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_close, "field 'mImgBtnClose' and method 'onClick'");
    target.mImgBtnClose = Utils.castView(view, R.id.img_close, "field 'mImgBtnClose'", ImageView.class);
    closeButton = view;
    // The debouncing listener filters out rapid repeated clicks before calling onClick.
    closeButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.widget_indicator, "field 'mIndicator'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mGlAdWindow = null;
    target.mImgBtnClose = null;
    target.mIndicator = null;

    closeButton.setOnClickListener(null);
    closeButton = null;

    this.target = null;
  }
}
