/*
 * Connects YlShareFragment to its inflated layout. The constructor looks up four views by id and
 * assigns them to the fragment's fields. It routes clicks on the mask and cancel button to
 * onClickOut, and grid item clicks to onItemClick with the tapped position. unbind reverses this
 * by nulling the fields and removing the listeners, and it may run only once.
 */
package cn.lorlarix.platform.share.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlShareFragment_ViewBinding<T extends YlShareFragment> implements Unbinder {
    /**
     * Becomes null once unbind has run, which makes a second unbind throw.
     */
    protected T target;

    /**
     * Kept so unbind can remove the listeners set here.
     */
    private View layoutShareView;
    private View cancelView;
    private View gridView;

    public YlShareFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView fails with the given description when the layout lacks the id, so a
        // missing view shows up at bind time rather than as a later null.
        View view = Utils.findRequiredView(source, R.id.yl_layout_share, "field 'yl_layout_share' and method 'onClickOut'");
        target.yl_layout_share = view;
        layoutShareView = view;
        // The debouncing listener drops clicks that arrive in quick succession, so a double tap
        // does not restart outAnim.
        layoutShareView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickOut(view);
            }
        });
        target.yl_layout_share_menu = Utils.findRequiredView(source, R.id.yl_layout_share_menu, "field 'yl_layout_share_menu'");
        view = Utils.findRequiredView(source, R.id.yl_btn_share_cancel, "field 'yl_btn_share_cancel' and method 'onClickOut'");
        target.yl_btn_share_cancel = view;
        cancelView = view;
        cancelView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickOut(view);
            }
        });
        view = Utils.findRequiredView(source, R.id.yl_gv_share, "field 'yl_gv_share' and method 'onItemClick'");
        // castView checks that the view really is a GridView before assigning it.
        target.yl_gv_share = Utils.castView(view, R.id.yl_gv_share, "field 'yl_gv_share'", GridView.class);
        gridView = view;
        ((AdapterView<?>) gridView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                target.onItemClick(position);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.yl_layout_share = null;
        target.yl_layout_share_menu = null;
        target.yl_btn_share_cancel = null;
        target.yl_gv_share = null;

        // Listeners are cleared before the references are dropped, so the views no longer call
        // back into the fragment.
        layoutShareView.setOnClickListener(null);
        layoutShareView = null;
        cancelView.setOnClickListener(null);
        cancelView = null;
        ((AdapterView<?>) gridView).setOnItemClickListener(null);
        gridView = null;

        this.target = null;
    }

}
