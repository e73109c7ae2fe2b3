/*
 * Binds the crop view from the source layout into CutPictureFragment's field, throwing if it is
 * missing or of another type; unbind clears the field and the target, so a second unbind throws
 * IllegalStateException.
 */
package cn.lorlarix.platform.commons.photo;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class CutPictureFragment_ViewBinding<T extends CutPictureFragment> implements Unbinder {
  protected T target;

  public CutPictureFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_cut_picture = Utils.findRequiredViewAsType(source, R.id.yl_cut_picture, "field 'yl_cut_picture'", CutPictureView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_cut_picture = null;

    this.target = null;
  }
}
