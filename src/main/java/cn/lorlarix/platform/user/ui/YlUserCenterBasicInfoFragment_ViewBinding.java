/*
 * Connects the basic info fragment's view fields to views in its inflated layout and releases them
 * again. The constructor looks each id up in source and stores the view in the matching field of
 * target. unbind nulls the same eight fields and then drops the target reference.
 */
package cn.lorlarix.platform.user.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlUserCenterBasicInfoFragment_ViewBinding<T extends YlUserCenterBasicInfoFragment> implements Unbinder {
    /**
     * Becomes null after the first unbind.
     */
    protected T target;

    public YlUserCenterBasicInfoFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type; the
        // quoted text names the field in that error.
        target.yl_et_personal_setting_nick_name = Utils.findRequiredViewAsType(source, R.id.yl_et_personal_setting_nick_name, "field 'yl_et_personal_setting_nick_name'", TextView.class);
        target.yl_tv_personal_setting_birthday = Utils.findRequiredViewAsType(source, R.id.yl_tv_personal_setting_birthday, "field 'yl_tv_personal_setting_birthday'", TextView.class);
        target.yl_tv_personal_setting_gender = Utils.findRequiredViewAsType(source, R.id.yl_tv_personal_setting_gender, "field 'yl_tv_personal_setting_gender'", TextView.class);
        target.yl_tv_personal_setting_skills = Utils.findRequiredViewAsType(source, R.id.yl_tv_personal_setting_skills, "field 'yl_tv_personal_setting_skills'", TextView.class);
        target.yl_tv_personal_setting_tag = Utils.findRequiredViewAsType(source, R.id.yl_tv_personal_setting_tag, "field 'yl_tv_personal_setting_tag'", TextView.class);
        target.yl_tv_personal_setting_signature = Utils.findRequiredViewAsType(source, R.id.yl_tv_personal_setting_signature, "field 'yl_tv_personal_setting_signature'", TextView.class);
        target.yl_tv_personal_setting_address = Utils.findRequiredViewAsType(source, R.id.yl_tv_personal_setting_address, "field 'yl_tv_personal_setting_address'", TextView.class);
        // The loading layout is kept as a plain View, so no type is checked.
        target.yl_layout_loading = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_layout_loading'");
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Returns early on a repeated unbind, because the first call cleared target.
        if (target == null) {
            return;
        }
        target.yl_et_personal_setting_nick_name = null;
        target.yl_tv_personal_setting_birthday = null;
        target.yl_tv_personal_setting_gender = null;
        target.yl_tv_personal_setting_skills = null;
        target.yl_tv_personal_setting_tag = null;
        target.yl_tv_personal_setting_signature = null;
        target.yl_tv_personal_setting_address = null;
        target.yl_layout_loading = null;
        // Clearing target here makes any later unbind a no-op.
        this.target = null;
    }

}
