/*
 * Shows the buyer and delivery section of the order detail page. The name, community, delivery
 * type, delivery description and notes come from the model, and the status text and colour come
 * from the presenter. build binds the views and must run before render.
 */
package cn.lorlarix.platform.seller.order.presentation.view.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.seller.order.presentation.model.OrderUIModel;
import cn.lorlarix.platform.seller.order.presentation.presenter.OrderPresenter;

public class OrderUserViewHolder implements PartViewHolder<OrderUIModel.OrderUserModel> {
  private static int layoutId = R.layout.yl_order_user_layout;

  @BindView(R.id.user_name_text)
  TextView user_name_text;

  @BindView(R.id.order_status_text)
  TextView order_status_text;

  @BindView(R.id.community_name_text)
  TextView community_name_text;

  @BindView(R.id.deliver_type_name)
  TextView deliver_type_name;

  @BindView(R.id.deliver_type_description_text)
  TextView deliver_type_description_text;

  @BindView(R.id.notes_content)
  TextView notes_content;

  private OrderPresenter.OrderDetailPresenter presenter;

  private OrderUIModel.OrderUserModel model;

  @Override
  public void build(View view) {
    ButterKnife.bind(this,view);
  }

  @Override
  public void render(OrderUIModel.OrderUserModel userModel, OrderPresenter.OrderDetailPresenter presenter) {

    this.presenter = presenter;
    this.model = userModel;

    user_name_text.setText(model.userName);
    // Status comes from the presenter rather than the model, so one presenter decides both the
    // text and its colour for this order.
    order_status_text.setText(this.presenter.statusText());
    order_status_text.setTextColor(this.presenter.statusTextColor());

    community_name_text.setText(model.communityName);
    deliver_type_name.setText(model.deliverTypeName);
    deliver_type_description_text.setText(model.deliverDescription);
    // Texts are set directly; unlike the info section, no row is hidden when a value is empty.
    notes_content.setText(model.notes);
  }
}
