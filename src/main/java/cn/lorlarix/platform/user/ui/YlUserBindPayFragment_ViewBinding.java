/*
 * Fills the three view fields of a YlUserBindPayFragment by id from a root view, failing if a view
 * is missing or of the wrong type. unbind nulls those fields and the stored target, so a second
 * call throws IllegalStateException.
 */
package cn.lorlarix.platform.user.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.YlEditText;

public class YlUserBindPayFragment_ViewBinding<T extends YlUserBindPayFragment> implements Unbinder {
  protected T target;

  public YlUserBindPayFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.bind_account = Utils.findRequiredViewAsType(source, R.id.bind_account, "field 'bind_account'", YlEditText.class);
    target.bind_name = Utils.findRequiredViewAsType(source, R.id.bind_name, "field 'bind_name'", YlEditText.class);
    target.btn_bind = Utils.findRequiredViewAsType(source, R.id.btn_bind, "field 'btn_bind'", Button.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.bind_account = null;
    target.bind_name = null;
    target.btn_bind = null;

    this.target = null;
  }
}
