/*
 * Connects YlAuthenticationFragment's two EditText fields to the views with the matching ids when
 * constructed. unbind nulls both fields and drops the fragment reference. Construction fails if
 * either view is missing or is not an EditText.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlAuthenticationFragment_ViewBinding<T extends YlAuthenticationFragment> implements Unbinder {
  protected T target;

  public YlAuthenticationFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mEdtRealName = Utils.findRequiredViewAsType(source, R.id.edt_real_name, "field 'mEdtRealName'", EditText.class);
    target.mEdtIdentityId = Utils.findRequiredViewAsType(source, R.id.edt_identity_id, "field 'mEdtIdentityId'", EditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mEdtRealName = null;
    target.mEdtIdentityId = null;

    this.target = null;
  }
}
