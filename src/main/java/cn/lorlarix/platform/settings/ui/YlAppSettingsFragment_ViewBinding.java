/*
 * Binds YlAppSettingsFragment's views from a source view. Each of seven clickable rows is found
 * with findRequiredView, which throws if the id is absent, and gets a DebouncingOnClickListener
 * that forwards to the matching fragment method. The two @BindView fields are also cast and
 * assigned. unbind() reverses all of this and can only succeed once.
 */
package cn.lorlarix.platform.settings.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;

public class YlAppSettingsFragment_ViewBinding<T extends YlAppSettingsFragment> implements Unbinder {
    /**
     * Non-null while bound; unbind() sets it to null to mark the bindings as cleared.
     */
    protected T target;

    private View receiveNewMsgView;
    private View openAboutPageView;
    private View openPersonEditView;
    private View changeCommView;
    private View exitView;
    private View feedBackView;
    private View privacyView;

    public YlAppSettingsFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string is used only in the error message when the view is missing or has
        // the wrong type.
        view = Utils.findRequiredView(source, R.id.yl_layout_menu_receive_news_reminding, "field 'yl_layout_menu_receive_news_reminding' and method 'receiveNewMsg'");
        // castView checks the found view against HorizontalItemTextView before storing it in the
        // fragment field.
        target.yl_layout_menu_receive_news_reminding = Utils.castView(view, R.id.yl_layout_menu_receive_news_reminding, "field 'yl_layout_menu_receive_news_reminding'", HorizontalItemTextView.class);
        receiveNewMsgView = view;
        // Debouncing ignores a click that follows too quickly after one already handled, so one
        // tap does not run receiveNewMsg twice.
        receiveNewMsgView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.receiveNewMsg(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.yl_layout_menu_about_lorlarix, "field 'yl_layout_menu_about_lorlarix' and method 'openAboutPage'");
        target.yl_layout_menu_about_lorlarix = Utils.castView(view, R.id.yl_layout_menu_about_lorlarix, "field 'yl_layout_menu_about_lorlarix'", HorizontalItemTextView.class);
        openAboutPageView = view;
        openAboutPageView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openAboutPage(p0);
            }
        });

        // Rows without a @BindView field are looked up only to attach a listener; the View is kept
        // so unbind() can detach it.
        view = Utils.findRequiredView(source, R.id.yl_layout_menu_personal_setting, "method 'openPersonEdit'");
        openPersonEditView = view;
        openPersonEditView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.openPersonEdit(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.yl_layout_menu_change_comm, "method 'changeComm'");
        changeCommView = view;
        changeCommView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.changeComm(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.yl_btn_setting_menu_exit, "method 'exit'");
        exitView = view;
        exitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.exit(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.yl_view_item_feedback, "method 'onClickFeedBack'");
        feedBackView = view;
        feedBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickFeedBack(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.yl_layout_menu_personal_privacy, "method 'onPrivacyClick'");
        privacyView = view;
        privacyView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPrivacyClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Only the fields this class assigned are nulled; other fragment state is left alone.
        target.yl_layout_menu_receive_news_reminding = null;
        target.yl_layout_menu_about_lorlarix = null;

        // Each listener is removed before its stored View is dropped, so the views no longer call
        // into the fragment.
        receiveNewMsgView.setOnClickListener(null);
        receiveNewMsgView = null;
        openAboutPageView.setOnClickListener(null);
        openAboutPageView = null;
        openPersonEditView.setOnClickListener(null);
        openPersonEditView = null;
        changeCommView.setOnClickListener(null);
        changeCommView = null;
        exitView.setOnClickListener(null);
        exitView = null;
        feedBackView.setOnClickListener(null);
        feedBackView = null;
        privacyView.setOnClickListener(null);
        privacyView = null;

        // Cleared last; this null target is what makes any later unbind() throw.
        this.target = null;
    }

}
