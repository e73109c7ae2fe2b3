/*
 * Connects the fragment to its layout. The constructor looks up the title and no-city tip views
 * and stores them in the fragment's fields. It also attaches click listeners on three views that
 * forward to the fragment's network-retry, city-select and search handlers. unbind detaches all of
 * it and can run only once.
 */
package cn.lorlarix.platform.login.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlApartSelectorListFragment_ViewBinding<T extends YlApartSelectorListFragment> implements Unbinder {
    protected T target;

    private View networkErrorClickView;
    private View openCitySelectView;
    private View searchInputView;

    public YlApartSelectorListFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // A required lookup fails with an error naming the field when the id is missing from the
        // layout.
        target.yl_tv_title = Utils.findRequiredViewAsType(source, R.id.yl_tv_title, "field 'yl_tv_title'", TextView.class);
        target.yl_layout_apart_select_tip_no_city = Utils.findRequiredView(source, R.id.yl_layout_apart_select_tip_no_city, "field 'yl_layout_apart_select_tip_no_city'");
        View view;
        view = Utils.findRequiredView(source, R.id.yl_layout_network_error, "method 'onClickNetworkError'");
        networkErrorClickView = view;
        // The debouncing listener ignores rapid repeat clicks, so a double tap does not start two
        // retries.
        networkErrorClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickNetworkError(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.yl_btn_open_city_select, "method 'onClickOpenCitySelect'");
        openCitySelectView = view;
        openCitySelectView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickOpenCitySelect(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.yl_layout_search_no_input, "method 'onClickSearch'");
        searchInputView = view;
        searchInputView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickSearch(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call throws here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.yl_tv_title = null;
        target.yl_layout_apart_select_tip_no_city = null;
        // The listeners are removed as well as the fields, so the views no longer hold a reference
        // to the fragment.
        networkErrorClickView.setOnClickListener(null);
        networkErrorClickView = null;
        openCitySelectView.setOnClickListener(null);
        openCitySelectView = null;
        searchInputView.setOnClickListener(null);
        searchInputView = null;
        this.target = null;
    }
}
