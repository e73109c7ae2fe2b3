/*
 * Fills YlSearchKeysFragment's view fields and wires its cancel click in one constructor, then
 * clears them again in unbind. Every lookup is required, so a layout missing any of these ids
 * fails at bind time with a message naming the field or method. unbind can run only once, because
 * a second call finds target already null and throws.
 */
package cn.lorlarix.platform.search.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.search.ui.widget.SearchKeysView;

public class YlSearchKeysFragment_ViewBinding<T extends YlSearchKeysFragment> implements Unbinder {
  protected T target;

  private View cancelView;

  public YlSearchKeysFragment_ViewBinding(final T target, View source) {
    this.target = target;

    target.yl_et_search = Utils.findRequiredViewAsType(source, R.id.yl_et_search, "field 'yl_et_search'", EditText.class);
    target.yl_layout_feed_list_empty = Utils.findRequiredView(source, R.id.yl_layout_feed_list_empty, "field 'yl_layout_feed_list_empty'");
    target.yl_layout_loading = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_layout_loading'");
    target.yl_tv_feed_list_empty = Utils.findRequiredViewAsType(source, R.id.yl_tv_feed_list_empty, "field 'yl_tv_feed_list_empty'", TextView.class);
    target.yl_iv_feed_list_empty = Utils.findRequiredView(source, R.id.yl_iv_feed_list_empty, "field 'yl_iv_feed_list_empty'");
    target.yl_listview = Utils.findRequiredViewAsType(source, R.id.yl_listview, "field 'yl_listview'", RecyclerView.class);
    target.yl_skv_keys = Utils.findRequiredViewAsType(source, R.id.yl_skv_keys, "field 'yl_skv_keys'", SearchKeysView.class);
    target.yl_layout_search_keys = Utils.findRequiredView(source, R.id.yl_layout_search_keys, "field 'yl_layout_search_keys'");
    View view;
    view = Utils.findRequiredView(source, R.id.yl_tv_cancel, "method 'onClickCancel'");
    cancelView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap does not call
    // onClickCancel twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancel(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_et_search = null;
    target.yl_layout_feed_list_empty = null;
    target.yl_layout_loading = null;
    target.yl_tv_feed_list_empty = null;
    target.yl_iv_feed_list_empty = null;
    target.yl_listview = null;
    target.yl_skv_keys = null;
    target.yl_layout_search_keys = null;

    // The listener is removed before the reference is dropped, so the cancel view stops holding
    // the fragment through the anonymous listener.
    cancelView.setOnClickListener(null);
    cancelView = null;

    this.target = null;
  }
}
