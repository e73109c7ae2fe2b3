/*
 * Binds the edit field, the counter text and the loading layout of YlGroupMarkNameFragment as
 * required views. unbind() nulls all three fields and the target, so calling unbind() a second
 * time throws.
 */
package cn.lorlarix.platform.im.ui.group;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlGroupMarkNameFragment_ViewBinding<T extends YlGroupMarkNameFragment> implements Unbinder {
  public YlGroupMarkNameFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the layout or the view has a
    // different type; the quoted field name is used in that error.
    target.yl_et_text = Utils.findRequiredViewAsType(source, R.id.yl_et_text, "field 'yl_et_text'", EditText.class);
    target.yl_tv_editor_number = Utils.findRequiredViewAsType(source, R.id.yl_tv_editor_number, "field 'yl_tv_editor_number'", TextView.class);
    target.yl_widget_progress_layout_trans = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_widget_progress_layout_trans'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.yl_et_text = null;
    target.yl_tv_editor_number = null;
    target.yl_widget_progress_layout_trans = null;

    this.target = null;
  }

  protected T target;
}
