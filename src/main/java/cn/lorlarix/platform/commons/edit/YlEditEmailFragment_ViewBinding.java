/*
 * Connects YlEditEmailFragment's three annotated view fields to views found by id in the given
 * root, failing if any is missing, and clears them again on unbind. After unbind the target is
 * null, so a second unbind call returns at once.
 */
package cn.lorlarix.platform.commons.edit;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlEditEmailFragment_ViewBinding<T extends YlEditEmailFragment> implements Unbinder {
	protected T target;

	public YlEditEmailFragment_ViewBinding(T target, View source) {
		this.target = target;

		target.yl_et_text = Utils.findRequiredViewAsType(source, R.id.yl_et_text, "field 'yl_et_text'", EditText.class);
		target.yl_widget_progress_layout_trans = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_widget_progress_layout_trans'");
		target.yl_tv_editor_number = Utils.findRequiredViewAsType(source, R.id.yl_tv_editor_number, "field 'yl_tv_editor_number'", TextView.class);
	}

	@Override
	public void unbind() {
		T target = this.target;
		if (target == null) {
			return;
		}
		target.yl_et_text = null;
		target.yl_widget_progress_layout_trans = null;
		target.yl_tv_editor_number = null;
		this.target = null;
	}
}
