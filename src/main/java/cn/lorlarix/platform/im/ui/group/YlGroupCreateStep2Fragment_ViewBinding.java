/*
 * Connects three views of the fragment's layout to its click handlers and keeps references to them
 * so unbind can detach the listeners.
 */
package cn.lorlarix.platform.im.ui.group;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlGroupCreateStep2Fragment_ViewBinding<T extends YlGroupCreateStep2Fragment>
        implements Unbinder {
    protected T target;
    private View noTagView;
    private View bottomView;
    private View submitView;

    public YlGroupCreateStep2Fragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout; the string only names the
        // method for that error.
        view = Utils.findRequiredView(source, R.id.yl_layout_no_tag, "method 'onClickNoTag'");
        noTagView = view;
        // DebouncingOnClickListener drops a click arriving right after another, so a double tap
        // runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickNoTag(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.yl_iv_bottom, "method 'onClickBottom'");
        bottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickBottom(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.yl_tv_submit, "method 'onClickSubmit'");
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSubmit(v);
            }
        });
    }

    /**
     * Removes all three listeners and drops the references, including the target, so the views no
     * longer point at the fragment.
     */
    @Override
    public void unbind() {
        noTagView.setOnClickListener(null);
        noTagView = null;
        bottomView.setOnClickListener(null);
        bottomView = null;
        submitView.setOnClickListener(null);
        submitView = null;
        this.target = null;
    }
}
