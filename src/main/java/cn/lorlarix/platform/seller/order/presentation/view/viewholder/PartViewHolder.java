/*
 * Contract for one section of the order detail page: build binds to the section's view, then
 * render fills it from its model and the detail presenter.
 */
package cn.lorlarix.platform.seller.order.presentation.view.viewholder;

import android.view.View;

import cn.lorlarix.platform.seller.order.presentation.presenter.OrderPresenter;

public interface PartViewHolder<T> {
    void build(View stub);

    void render(T t, OrderPresenter.OrderDetailPresenter presenter);
}
