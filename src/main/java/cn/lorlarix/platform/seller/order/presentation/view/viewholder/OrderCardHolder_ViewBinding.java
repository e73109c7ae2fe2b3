/*
 * Connects OrderCardHolder's fields to the views in its card layout and routes clicks on five of
 * those views to its onClickHandler. The avatar and the action button are stored in fields and are
 * also clickable; the detail card, remark card and contact button are only clickable. Each
 * listener is a debouncing listener, so rapid repeated taps are handled once. The binding keeps
 * its own references to the clickable views so that unbind can detach their listeners. unbind
 * clears the holder's fields and may run only once.
 */
package cn.lorlarix.platform.seller.order.presentation.view.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class OrderCardHolder_ViewBinding<T extends OrderCardHolder> implements Unbinder {
  protected T target;

  private View avatarView;
  private View actionView;
  private View detailView;
  private View remarkView;
  private View contactView;

  public OrderCardHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;

    // The description names both the field and the method, so an error for a missing view reports
    // both uses.
    view = Utils.findRequiredView(source, R.id.img_avatar, "field 'mImgAvatar' and method 'onClickHandler'");
    // castView checks that the found view is an ImageView and fails with the field name otherwise.
    target.mImgAvatar = Utils.castView(view, R.id.img_avatar, "field 'mImgAvatar'", ImageView.class);
    avatarView = view;
    avatarView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        // Every listener passes the clicked view on, and onClickHandler switches on its id to
        // choose the action.
        target.onClickHandler(view);
      }
    });

    target.mTextCustomName = Utils.findRequiredViewAsType(source, R.id.text_custom_name, "field 'mTextCustomName'", TextView.class);
    target.mTextCustomCommunity = Utils.findRequiredViewAsType(source, R.id.text_custom_community, "field 'mTextCustomCommunity'", TextView.class);
    target.mTextOrderStatus = Utils.findRequiredViewAsType(source, R.id.text_order_status, "field 'mTextOrderStatus'", TextView.class);
    target.mTextOrderTime = Utils.findRequiredViewAsType(source, R.id.text_order_time, "field 'mTextOrderTime'", TextView.class);
    target.mTextCommodityName = Utils.findRequiredViewAsType(source, R.id.text_commodity_name, "field 'mTextCommodityName'", TextView.class);
    target.mTextOrderExpress = Utils.findRequiredViewAsType(source, R.id.text_order_express, "field 'mTextOrderExpress'", TextView.class);
    target.mTextRemark = Utils.findRequiredViewAsType(source, R.id.text_remark, "field 'mTextRemark'", TextView.class);

    view = Utils.findRequiredView(source, R.id.btn_order_action, "field 'btn_order_action' and method 'onClickHandler'");
    target.btn_order_action = Utils.castView(view, R.id.btn_order_action, "field 'btn_order_action'", TextView.class);
    actionView = view;
    actionView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickHandler(view);
      }
    });

    // The holder has no field for this view, so only the binding's own reference is kept, for
    // unbind.
    view = Utils.findRequiredView(source, R.id.card_order_detail, "method 'onClickHandler'");
    detailView = view;
    detailView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickHandler(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_order_remark, "method 'onClickHandler'");
    remarkView = view;
    remarkView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickHandler(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_contact_buyer, "method 'onClickHandler'");
    contactView = view;
    contactView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClickHandler(view);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;

    target.mImgAvatar = null;
    target.mTextCustomName = null;
    target.mTextCustomCommunity = null;
    target.mTextOrderStatus = null;
    target.mTextOrderTime = null;
    target.mTextCommodityName = null;
    target.mTextOrderExpress = null;
    target.mTextRemark = null;

    target.btn_order_action = null;

    // Listeners are removed before the references are dropped, because each anonymous listener
    // holds the holder as its target.
    avatarView.setOnClickListener(null);
    avatarView = null;
    actionView.setOnClickListener(null);
    actionView = null;
    detailView.setOnClickListener(null);
    detailView = null;
    remarkView.setOnClickListener(null);
    remarkView = null;
    contactView.setOnClickListener(null);
    contactView = null;

    // With target cleared, a second unbind fails at its first field.
    this.target = null;
  }
}
