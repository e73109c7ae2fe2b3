/*
 * Connects the welcome button to the fragment's onClickWelcome through a debouncing listener,
 * which suppresses rapid repeat taps so the home feed is not opened twice. unbind removes that
 * listener and clears both references, and may run only once.
 */
package cn.lorlarix.platform.login.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlLocationVerifiSuccessFragment_ViewBinding<T extends YlLocationVerifiSuccessFragment> implements Unbinder {
    protected T target;

    private View welcomeView;

    public YlLocationVerifiSuccessFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the layout lacks this id; the string names the handler for that message.
        view = Utils.findRequiredView(source, R.id.yl_btn_welcome, "method 'onClickWelcome'");
        welcomeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickWelcome(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        welcomeView.setOnClickListener(null);
        welcomeView = null;

        this.target = null;
    }
}
