/*
 * Binds the fragment's two ButterKnife view fields from the given root view;
 * findRequiredViewAsType fails when an id is absent or has the wrong type. unbind sets both fields
 * and the target reference to null, and a second call finds the target null and does nothing.
 */
package cn.lorlarix.platform.share.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.YlEditText;

public class YlShareWeiboFragment_ViewBinding<T extends YlShareWeiboFragment> implements Unbinder {
  protected T target;

  public YlShareWeiboFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_text_share_weibo_content = Utils.findRequiredViewAsType(source, R.id.yl_text_share_weibo_content, "field 'yl_text_share_weibo_content'", YlEditText.class);
    target.yl_tv_surplus_content_length = Utils.findRequiredViewAsType(source, R.id.yl_tv_surplus_content_length, "field 'yl_tv_surplus_content_length'", TextView.class);
  }

  @Override
  public void unbind() {
    // The fragment's view fields are cleared along with the target reference.
    T target = this.target;
    if (target != null) {
      target.yl_text_share_weibo_content = null;
      target.yl_tv_surplus_content_length = null;
    }
    this.target = null;
  }

}
