/*
 * Binds the PhotoViewPager from the source layout into YlPhotoAlbumPreviewFragment's field,
 * throwing if the view is missing or not a PhotoViewPager; unbind nulls the field and the target,
 * so a second unbind throws IllegalStateException.
 */
package cn.lorlarix.platform.commons.photo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.photo.PhotoViewPager;

public class YlPhotoAlbumPreviewFragment_ViewBinding<T extends YlPhotoAlbumPreviewFragment> implements Unbinder {
  protected T target;

  public YlPhotoAlbumPreviewFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_viewpager_photoview = Utils.findRequiredViewAsType(source, R.id.yl_viewpager_photoview, "field 'yl_viewpager_photoview'", PhotoViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_viewpager_photoview = null;

    this.target = null;
  }
}
