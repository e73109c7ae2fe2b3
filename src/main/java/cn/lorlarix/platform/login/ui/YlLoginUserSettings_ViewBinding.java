/*
 * Wires two click handlers of a YlLoginUserSettings target to views found in a source view. The
 * yl_btn_sex view forwards to onClickSex and the yl_rl_user_avatar view forwards to onClickHead,
 * each through a DebouncingOnClickListener. unbind detaches both listeners and drops the target,
 * so it can run only once.
 */
package cn.lorlarix.platform.login.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlLoginUserSettings_ViewBinding<T extends YlLoginUserSettings> implements Unbinder {

    protected T target;

    private View sexView;
    private View headView;

    public YlLoginUserSettings_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent, so the source layout must contain both
        // views.
        view = Utils.findRequiredView(source, R.id.yl_btn_sex, "method 'onClickSex'");
        sexView = view;
        sexView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickSex(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yl_rl_user_avatar, "method 'onClickHead'");
        headView = view;
        headView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickHead(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws instead of touching the
        // already nulled views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        sexView.setOnClickListener(null);
        sexView = null;
        headView.setOnClickListener(null);
        headView = null;

        this.target = null;
    }
}
