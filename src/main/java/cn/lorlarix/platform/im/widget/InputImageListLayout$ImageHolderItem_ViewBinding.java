/*
 * Attaches the two image views of an ImageHolderItem by id and detaches them again. The
 * constructor fails if either required view is missing. Because the target reference is nulled
 * first, unbind clears both fields once, and a second unbind throws IllegalStateException.
 */
package cn.lorlarix.platform.im.widget;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public final class InputImageListLayout$ImageHolderItem_ViewBinding implements Unbinder {
  private InputImageListLayout.ImageHolderItem target;

  public InputImageListLayout$ImageHolderItem_ViewBinding(InputImageListLayout.ImageHolderItem target,
      View source) {
    this.target = target;

    target.yl_iv_pic = Utils.findRequiredViewAsType(source, R.id.yl_iv_pic, "field 'yl_iv_pic'", ImageView.class);
    target.yl_iv_pic_delete = Utils.findRequiredViewAsType(source, R.id.yl_iv_pic_delete, "field 'yl_iv_pic_delete'", ImageView.class);
  }

  @Override
  public void unbind() {
    InputImageListLayout.ImageHolderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.yl_iv_pic = null;
    target.yl_iv_pic_delete = null;
  }
}
