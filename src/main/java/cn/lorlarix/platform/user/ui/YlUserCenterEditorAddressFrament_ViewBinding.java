/*
 * Connects the address editor's three view fields to views in its layout and releases them. The
 * community name is looked up as a TextView and both inputs as EditText. unbind nulls all three
 * fields and the target.
 */
package cn.lorlarix.platform.user.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlUserCenterEditorAddressFrament_ViewBinding<T extends YlUserCenterEditorAddressFrament> implements Unbinder {
    protected T target;

    public YlUserCenterEditorAddressFrament_ViewBinding(T target, View source) {
        this.target = target;

        // A view with a different type or a missing id makes the lookup throw, with the quoted
        // field name in the message.
        target.yl_tv_address_editor_community_name = Utils.findRequiredViewAsType(source, R.id.yl_tv_address_editor_community_name, "field 'yl_tv_address_editor_community_name'", TextView.class);
        target.yl_et_address_editor_sub_community_name = Utils.findRequiredViewAsType(source, R.id.yl_et_address_editor_sub_community_name, "field 'yl_et_address_editor_sub_community_name'", EditText.class);
        target.yl_et_address_editor_door_num = Utils.findRequiredViewAsType(source, R.id.yl_et_address_editor_door_num, "field 'yl_et_address_editor_door_num'", EditText.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and does nothing.
        if (target == null) {
            return;
        }
        target.yl_tv_address_editor_community_name = null;
        target.yl_et_address_editor_sub_community_name = null;
        target.yl_et_address_editor_door_num = null;
        this.target = null;
    }

}
