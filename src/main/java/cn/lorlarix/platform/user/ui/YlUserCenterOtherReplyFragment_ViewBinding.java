/*
 * A ButterKnife binding that fills the fragment's @BindView fields. The constructor looks up each
 * view by id in source and casts those that need a specific type, failing if an id is missing.
 * unbind sets those fields and the target to null.
 */
package cn.lorlarix.platform.user.ui;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.SwipeChildRefreshLayout;

public class YlUserCenterOtherReplyFragment_ViewBinding<T extends YlUserCenterOtherReplyFragment> implements Unbinder {
  protected T target;

  public YlUserCenterOtherReplyFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_layout_content = Utils.findRequiredViewAsType(source, R.id.yl_layout_content, "field 'yl_layout_content'", SwipeChildRefreshLayout.class);
    target.yl_layout_warn = Utils.findRequiredView(source, R.id.yl_layout_warn, "field 'yl_layout_warn'");
    target.yl_warn_txt = Utils.findRequiredViewAsType(source, R.id.yl_warn_txt, "field 'yl_warn_txt'", TextView.class);
    target.yl_btn_all = Utils.findRequiredView(source, R.id.yl_btn_all, "field 'yl_btn_all'");
    target.yl_layout_network_error = Utils.findRequiredView(source, R.id.yl_layout_network_error, "field 'yl_layout_network_error'");
    target.yl_listview = Utils.findRequiredViewAsType(source, R.id.yl_listview, "field 'yl_listview'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_layout_content = null;
    target.yl_layout_warn = null;
    target.yl_warn_txt = null;
    target.yl_btn_all = null;
    target.yl_layout_network_error = null;
    target.yl_listview = null;

    this.target = null;
  }
}
