/*
 * Looks up the icon and title views of a channel row by resource id, stores them in an
 * ItemHolder's fields, and nulls them on unbind.
 */
package cn.lorlarix.platform.post.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class PostChannelsAdapter$ItemHolder_ViewBinding<T extends PostChannelsAdapter.ItemHolder> implements Unbinder {
  protected T target;

  public PostChannelsAdapter$ItemHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Throws if either id is absent or the view has another type, with the field name in the
    // message.
    target.yl_iv_icon = Utils.findRequiredViewAsType(source, R.id.yl_iv_icon, "field 'yl_iv_icon'", ImageView.class);
    target.yl_tv_title = Utils.findRequiredViewAsType(source, R.id.yl_tv_title, "field 'yl_tv_title'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind returns here and does nothing.
    if (target == null) {
      return;
    }

    target.yl_iv_icon = null;
    target.yl_tv_title = null;

    this.target = null;
  }
}
