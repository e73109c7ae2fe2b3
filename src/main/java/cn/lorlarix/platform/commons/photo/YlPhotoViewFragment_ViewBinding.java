/*
 * Wires a YlPhotoViewFragment to its inflated layout. The constructor looks up each required view
 * by id, casting where the field type needs it, and makes the save button call target.save. unbind
 * undoes this by nulling every bound field and the click listener.
 */
package cn.lorlarix.platform.commons.photo;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.photo.PhotoViewPager;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;

public class YlPhotoViewFragment_ViewBinding<T extends YlPhotoViewFragment> implements Unbinder {
  protected T target;

  private View saveView;

  public YlPhotoViewFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.yl_viewpager_photoview = Utils.findRequiredViewAsType(source, R.id.yl_viewpager_photoview, "field 'yl_viewpager_photoview'", PhotoViewPager.class);
    target.yl_indicator_album_indicator = Utils.findRequiredViewAsType(source, R.id.yl_indicator_album_indicator, "field 'yl_indicator_album_indicator'", CirclePageIndicator.class);
    target.yl_photoView_background = Utils.findRequiredView(source, R.id.yl_photoView_background, "field 'yl_photoView_background'");
    target.yl_photoview_container = Utils.findRequiredView(source, R.id.yl_photoview_container, "field 'yl_photoview_container'");
    target.yl_layout_photo_view_bottombar = Utils.findRequiredView(source, R.id.yl_layout_photo_view_bottombar, "field 'yl_layout_photo_view_bottombar'");
    target.yl_tv_step = Utils.findRequiredViewAsType(source, R.id.yl_tv_step, "field 'yl_tv_step'", TextView.class);
    // The save button is kept in saveView only so that unbind can detach its listener; the
    // fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.yl_btn_photo_save, "method 'save'");
    saveView = view;
    // Butter Knife's debouncing listener drops rapid repeat clicks and passes the clicked view on
    // to save.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.save(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_viewpager_photoview = null;
    target.yl_indicator_album_indicator = null;
    target.yl_photoView_background = null;
    target.yl_photoview_container = null;
    target.yl_layout_photo_view_bottombar = null;
    target.yl_tv_step = null;

    saveView.setOnClickListener(null);
    saveView = null;

    this.target = null;
  }
}
