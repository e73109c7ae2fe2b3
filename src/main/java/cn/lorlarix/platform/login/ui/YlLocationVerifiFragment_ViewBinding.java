/*
 * Connects six views of the location screen to the fragment's click handlers, and both invite-code
 * links go to onClickVerifyCode. Each uses a debouncing listener, which suppresses rapid repeat
 * taps so a double tap does not start a request or open a page twice. unbind removes every
 * listener, clears each view reference and the target; a second call throws IllegalStateException.
 */
package cn.lorlarix.platform.login.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlLocationVerifiFragment_ViewBinding<T extends YlLocationVerifiFragment> implements Unbinder {
    protected T target;

    /**
     * One field per bound view, kept only so unbind can remove its listener.
     */
    private View codeVerifyView1;

    private View codeVerifyView2;

    private View restartView;

    private View helpView;

    private View startView;

    private View whyVerifyView;

    public YlLocationVerifiFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id; the string names the handler for the error message.
        view = Utils.findRequiredView(source, R.id.yl_tv_code_verifi_1, "method 'onClickVerifyCode'");
        codeVerifyView1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVerifyCode(p0);
            }
        });
        // The second invite-code link is bound to the same handler as the first.
        view = Utils.findRequiredView(source, R.id.yl_tv_code_verifi_2, "method 'onClickVerifyCode'");
        codeVerifyView2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickVerifyCode(p0);
            }
        });
        // Bound here; the fragment finds the same view separately in onViewCreated for its own
        // use.
        view = Utils.findRequiredView(source, R.id.yl_btn_location_verifi_restart, "method 'onClickLocationVerifyRestart'");
        restartView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLocationVerifyRestart(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yl_btn_location_verifi_help, "method 'onClickLocationVerifyHelp'");
        helpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLocationVerifyHelp(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yl_btn_location_verifi_start, "method 'onClickLocationVerifyStart'");
        startView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickLocationVerifyStart(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yl_tv_why_verifi, "method 'onClickWhyVerify'");
        whyVerifyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWhyVerify(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means the bindings were already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        codeVerifyView1.setOnClickListener(null);
        codeVerifyView1 = null;

        codeVerifyView2.setOnClickListener(null);
        codeVerifyView2 = null;

        restartView.setOnClickListener(null);
        restartView = null;

        helpView.setOnClickListener(null);
        helpView = null;

        startView.setOnClickListener(null);
        startView = null;

        whyVerifyView.setOnClickListener(null);
        whyVerifyView = null;

        // Dropping the target makes any later unbind call fail the check above.
        this.target = null;
    }
}
