/*
 * Butter Knife view binding for the join-reason page. The constructor finds the reason field and
 * the clear icon in the source view and stores them in the target's fields. It also routes clicks
 * on the icon to onClickClear. unbind reverses all of this and may run only once.
 */
package cn.lorlarix.platform.im.ui.group;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlGroupJoinReasonFragment_ViewBinding<T extends YlGroupJoinReasonFragment> implements Unbinder {
    protected T target;
    private View clearView;

    public YlGroupJoinReasonFragment_ViewBinding(final T target, View source) {
        this.target = target;

        target.yl_et_reason = Utils.findRequiredViewAsType(source, R.id.yl_et_reason, "field 'yl_et_reason'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.yl_iv_clear, "field 'yl_iv_clear' and method 'onClickClear'");
        target.yl_iv_clear = view;
        clearView = view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickClear(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws because target has already been set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.yl_et_reason = null;
        target.yl_iv_clear = null;

        // The listener is detached before the reference is dropped, so the icon no longer calls
        // into the fragment.
        clearView.setOnClickListener(null);
        clearView = null;

        this.target = null;
    }
}
