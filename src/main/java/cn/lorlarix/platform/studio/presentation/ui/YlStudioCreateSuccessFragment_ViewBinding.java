/*
 * Connects two views of YlStudioCreateSuccessFragment to its click methods, each through a
 * debouncing listener: yl_btn_goto_studio_home to onClicOpenStudioHomek, and yl_iv_studio_cheats
 * to onClickCheats.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlStudioCreateSuccessFragment_ViewBinding<T extends YlStudioCreateSuccessFragment> implements Unbinder {
    protected T target;

    private View target1;
    private View target2;

    public YlStudioCreateSuccessFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the view is absent from the layout; the description string
        // names the bound method in that failure.
        view = Utils.findRequiredView(source, R.id.yl_btn_goto_studio_home, "method 'onClicOpenStudioHomek'");
        target1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClicOpenStudioHomek(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.yl_iv_studio_cheats, "method 'onClickCheats'");
        target2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickCheats(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws because target is nulled at the end. Both listeners are removed
        // and their views released before that happens.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target1.setOnClickListener(null);
        target1 = null;
        target2.setOnClickListener(null);
        target2 = null;

        this.target = null;
    }
}
