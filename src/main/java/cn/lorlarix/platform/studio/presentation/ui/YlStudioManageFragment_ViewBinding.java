/*
 * Connects YlStudioManageFragment's bound fields and its click handler to views in the inflated
 * layout. The constructor looks up each required view by id, casts it to the field's type and
 * stores it on the target; the six clickable views also get a debounced listener that forwards to
 * onClickHandler. It keeps its own references to those six views so unbind can remove their
 * listeners after clearing the target's fields. Unbinding a second time throws
 * IllegalStateException.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;

public class YlStudioManageFragment_ViewBinding<T extends YlStudioManageFragment> implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null as the sign that bindings were
   * already cleared.
   */
  protected T target;

  /**
   * Own references to the clickable views, kept because unbind clears the target's fields before
   * it removes the listeners.
   */
  private View viewStudioCard;

  private View viewOrderManager;

  private View viewCommodityManager;

  private View viewComment;

  private View viewSellerIncome;

  private View viewBindAccount;

  /**
   * findRequiredView throws if an id is missing from source, and the description string names the
   * field and method for that error.
   */
  public YlStudioManageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The shop card is both a field and a click target, so it is found once as a plain View, cast
    // for the field, and given the listener.
    view = Utils.findRequiredView(source, R.id.rl_studio_card, "field 'mRlStudioCard' and method 'onClickHandler'");
    target.mRlStudioCard = Utils.castView(view, R.id.rl_studio_card, "field 'mRlStudioCard'", RelativeLayout.class);
    viewStudioCard = view;
    // DebouncingOnClickListener drops a further click that arrives before the first one has been
    // handled, so a double tap does not run onClickHandler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    // These three views are fields only and get no click listener.
    target.mImgStudioPic = Utils.findRequiredViewAsType(source, R.id.img_studio_pic, "field 'mImgStudioPic'", ImageView.class);
    target.mTvStudioName = Utils.findRequiredViewAsType(source, R.id.tv_studio_name, "field 'mTvStudioName'", TextView.class);
    target.mTvCommunity = Utils.findRequiredViewAsType(source, R.id.tv_studio_community, "field 'mTvCommunity'", TextView.class);
    view = Utils.findRequiredView(source, R.id.widget_order_manager, "field 'mWidgetOrderManager' and method 'onClickHandler'");
    target.mWidgetOrderManager = Utils.castView(view, R.id.widget_order_manager, "field 'mWidgetOrderManager'", HorizontalItemTextView.class);
    viewOrderManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.widget_commodity_manager, "field 'mWidgetCommodityManager' and method 'onClickHandler'");
    target.mWidgetCommodityManager = Utils.castView(view, R.id.widget_commodity_manager, "field 'mWidgetCommodityManager'", HorizontalItemTextView.class);
    viewCommodityManager = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.widget_comment, "field 'mWidgetComment' and method 'onClickHandler'");
    target.mWidgetComment = Utils.castView(view, R.id.widget_comment, "field 'mWidgetComment'", HorizontalItemTextView.class);
    viewComment = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.widget_seller_income, "field 'mWidgetIncome' and method 'onClickHandler'");
    target.mWidgetIncome = Utils.castView(view, R.id.widget_seller_income, "field 'mWidgetIncome'", HorizontalItemTextView.class);
    viewSellerIncome = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.widget_bind_account, "field 'mWidgetBindAccount' and method 'onClickHandler'");
    target.mWidgetBindAccount = Utils.castView(view, R.id.widget_bind_account, "field 'mWidgetBindAccount'", HorizontalItemTextView.class);
    viewBindAccount = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHandler(p0);
      }
    });
  }

  /**
   * Clears the target's fields first, then detaches each listener and drops the view reference,
   * and finally clears target.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here instead of dereferencing the already-nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlStudioCard = null;
    target.mImgStudioPic = null;
    target.mTvStudioName = null;
    target.mTvCommunity = null;
    target.mWidgetOrderManager = null;
    target.mWidgetCommodityManager = null;
    target.mWidgetComment = null;
    target.mWidgetIncome = null;
    target.mWidgetBindAccount = null;

    viewStudioCard.setOnClickListener(null);
    viewStudioCard = null;
    viewOrderManager.setOnClickListener(null);
    viewOrderManager = null;
    viewCommodityManager.setOnClickListener(null);
    viewCommodityManager = null;
    viewComment.setOnClickListener(null);
    viewComment = null;
    viewSellerIncome.setOnClickListener(null);
    viewSellerIncome = null;
    viewBindAccount.setOnClickListener(null);
    viewBindAccount = null;

    this.target = null;
  }
}
