/*
 * Connects a YlPostTypeSelectFragment to its layout. The constructor finds three views by id,
 * stores the list in the fragment's yl_listview field and sets click listeners that call back into
 * the fragment. It keeps each view so that unbind() can clear those listeners and let go of the
 * fragment.
 */
package cn.lorlarix.platform.post.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlPostTypeSelectFragment_ViewBinding<T extends YlPostTypeSelectFragment> implements Unbinder {
    protected T target;

    private View touchPlaceView;
    private View closeView;
    private View listView;

    public YlPostTypeSelectFragment_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks this id, so the id must exist in the
        // fragment's layout.
        view = Utils.findRequiredView(source, R.id.yl_listview, "field 'yl_listview' and method 'onItemClick'");
        target.yl_listview = Utils.castView(view, R.id.yl_listview, "field 'yl_listview'", ListView.class);
        listView = view;
        ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> p0, View p1, int p2, long p3) {
                // Only the position p2 reaches the fragment; the view and the row id are dropped.
                target.onItemClick(p2);
            }
        });
        // Taps on the dimmed area above the list, or on the close bar, close the page.
        view = Utils.findRequiredView(source, R.id.yl_view_touch_place, "method 'onCloseClick'");
        touchPlaceView = view;
        // The debouncing listener ignores clicks that arrive right after one, so a quick double
        // tap calls onCloseClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.yl_layout_close_fcs, "method 'onCloseClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind() throws, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.yl_listview = null;

        ((AdapterView<?>) listView).setOnItemClickListener(null);
        listView = null;
        touchPlaceView.setOnClickListener(null);
        touchPlaceView = null;
        closeView.setOnClickListener(null);
        closeView = null;

        this.target = null;
    }
}
