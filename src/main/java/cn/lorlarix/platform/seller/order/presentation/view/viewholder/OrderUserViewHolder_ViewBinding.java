/*
 * Binds the six buyer and delivery text views into OrderUserViewHolder and clears them on unbind.
 * None of these views has a click handler, so the binding keeps no views of its own.
 */
package cn.lorlarix.platform.seller.order.presentation.view.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class OrderUserViewHolder_ViewBinding<T extends OrderUserViewHolder> implements Unbinder {
  protected T target;

  public OrderUserViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is not found under source or the view
    // is not a TextView.
    target.user_name_text = Utils.findRequiredViewAsType(source, R.id.user_name_text, "field 'user_name_text'", TextView.class);
    target.order_status_text = Utils.findRequiredViewAsType(source, R.id.order_status_text, "field 'order_status_text'", TextView.class);
    target.community_name_text = Utils.findRequiredViewAsType(source, R.id.community_name_text, "field 'community_name_text'", TextView.class);
    target.deliver_type_name = Utils.findRequiredViewAsType(source, R.id.deliver_type_name, "field 'deliver_type_name'", TextView.class);
    target.deliver_type_description_text = Utils.findRequiredViewAsType(source, R.id.deliver_type_description_text, "field 'deliver_type_description_text'", TextView.class);
    target.notes_content = Utils.findRequiredViewAsType(source, R.id.notes_content, "field 'notes_content'", TextView.class);
  }

  @Override
  public void unbind() {
    // The fields are nulled so the holder drops its references to the layout; target is cleared
    // last, so a second unbind fails at the first field.
    T target = this.target;

    target.user_name_text = null;
    target.order_status_text = null;
    target.community_name_text = null;
    target.deliver_type_name = null;
    target.deliver_type_description_text = null;
    target.notes_content = null;

    this.target = null;
  }
}
