/*
 * Connects the verify button to the fragment's onClickInvitationVerfiy through a debouncing click
 * listener, which suppresses rapid repeat taps so a double tap does not send two requests. unbind
 * removes that listener and drops both references; it may run only once, because a second call
 * throws IllegalStateException.
 */
package cn.lorlarix.platform.login.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlInvitationVerificationFragment_ViewBinding<T extends YlInvitationVerificationFragment> implements Unbinder {
    protected T target;

    private View verifyButtonView;

    public YlInvitationVerificationFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id; the string names the handler for that error message.
        view = Utils.findRequiredView(source, R.id.yl_btn_invitation_verification, "method 'onClickInvitationVerfiy'");
        verifyButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickInvitationVerfiy(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        verifyButtonView.setOnClickListener(null);
        verifyButtonView = null;

        this.target = null;
    }
}
