/*
 * Connects the overlay fragment's three view fields to views found in the source layout, and sends
 * clicks on the first icon and the ok view to onClickOk through debouncing listeners. The
 * constructor keeps those two clickable views so that unbind can detach their listeners before it
 * clears every reference.
 */
package cn.lorlarix.platform.channel.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlChannelFeedChannelStudyFragment_ViewBinding<T extends YlChannelFeedChannelStudyFragment> implements Unbinder {
    protected T fragment;
    private View ico1View;
    private View okView;

    public YlChannelFeedChannelStudyFragment_ViewBinding(final T target, View source) {
        this.fragment = target;

        View view;
        // findRequiredView fails if the id is absent, and its message names the field and method
        // tied to that view.
        view = Utils.findRequiredView(source, R.id.yl_iv_ico_1, "field 'yl_iv_ico_1' and method 'onClickOk'");
        target.yl_iv_ico_1 = view;
        this.ico1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickOk(p0);
            }
        });
        // The second icon is bound without a click handler, so no reference to it is kept for
        // unbind.
        target.yl_iv_ico_2 = Utils.findRequiredView(source, R.id.yl_iv_ico_2, "field 'yl_iv_ico_2'");
        view = Utils.findRequiredView(source, R.id.yl_iv_ok, "field 'yl_iv_ok' and method 'onClickOk'");
        target.yl_iv_ok = view;
        this.okView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View p0) {
                target.onClickOk(p0);
            }
        });
    }

    // Clears the bound views and their click listeners
    @Override
    public void unbind() {
        T target = this.fragment;
        // A null fragment means unbind already ran, so a repeated call returns before it touches
        // the cleared views.
        if (target == null) {
            return;
        }
        target.yl_iv_ico_1 = null;
        target.yl_iv_ico_2 = null;
        target.yl_iv_ok = null;
        this.ico1View.setOnClickListener(null);
        this.ico1View = null;
        this.okView.setOnClickListener(null);
        this.okView = null;
        this.fragment = null;
    }

}
