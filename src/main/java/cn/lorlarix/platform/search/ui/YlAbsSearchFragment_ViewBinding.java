/*
 * Connects YlAbsSearchFragment's bound fields and click handlers to views found in the inflated
 * layout, after the base binding runs. The clear and home views are kept in fields so unbind can
 * remove their listeners and drop the references.
 */
package cn.lorlarix.platform.search.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.page.PagingFragment_ViewBinding;
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.sdk.app.widget.tools.PageTool;

public class YlAbsSearchFragment_ViewBinding<T extends YlAbsSearchFragment> extends
        PagingFragment_ViewBinding<T> {
    private View clearView;
    private View homeView;

    public YlAbsSearchFragment_ViewBinding(final T target, View source) {
        super(target, source);

        // Each findRequired call fails when the ID is missing or the view has the wrong type. The
        // string names the field or method in that error.
        target.yl_layout_keyboard = Utils.findRequiredViewAsType(source,
                R.id.yl_layout_keyboard, "field 'yl_layout_keyboard'",
                KeyboardListenRelativeLayout.class);
        target.yl_view_touch_place = Utils.findRequiredView(source,
                R.id.yl_view_touch_place, "field 'yl_view_touch_place'");
        target.yl_et_search = Utils.findRequiredViewAsType(source, R.id.yl_et_search,
                "field 'yl_et_search'", EditText.class);
        View view = Utils.findRequiredView(source, R.id.yl_iv_clear,
                "field 'yl_iv_clear' and method 'onClickClearKeyword'");
        target.yl_iv_clear = view;
        this.clearView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks before calling the fragment's
        // handler.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onClickClearKeyword(p0);
            }
        });
        target.yl_page_tools = Utils.findRequiredViewAsType(source, R.id.yl_page_tools,
                "field 'yl_page_tools'", PageTool.class);
        // The home icon has only a click handler, with no field on the fragment.
        view = Utils.findRequiredView(source, R.id.yl_iv_search_home,
                "method 'onClickHome'");
        this.homeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(
                    View p0) {
                target.onClickHome(p0);
            }
        });
    }

    @Override
    public void unbind() {
        super.unbind();

        // Listeners are cleared before the references are nulled so the views stop holding the
        // fragment after unbinding.
        clearView.setOnClickListener(null);
        clearView = null;
        homeView.setOnClickListener(null);
        homeView = null;
    }
}
