/*
 * Wraps a section holder so that its layout is inflated from a ViewStub only once the section
 * first gets data. build must receive a ViewStub. render with a null model hides the section. With
 * data, the first render inflates the stub, binds the delegate to the inflated view, renders and
 * shows it.
 */
package cn.lorlarix.platform.seller.order.presentation.view.viewholder;

import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.seller.order.presentation.presenter.OrderPresenter;

public class StubViewHolder<T> implements PartViewHolder<T> {
  ViewStub stub;
  View inflatedView;

  /**
   * Set on the first non-null render; from then on visibility is set on inflatedView, since an
   * inflated stub is replaced in the layout.
   */
  boolean isInflated = false;

  PartViewHolder<T> delegate;

  public StubViewHolder(PartViewHolder<T> delegate) {
    this.delegate = delegate;
  }

  @Override
  public void build(View stub) {
    this.stub = ((ViewStub) stub);
  }

  @Override
  public void render(T t, OrderPresenter.OrderDetailPresenter presenter) {
    if (t != null) {
      // Inflation happens once; later renders reuse the views the delegate already bound.
      if (!isInflated) {
        isInflated = true;
        inflatedView = stub.inflate();
        delegate.build(inflatedView);
        delegate.render(t, presenter);
      } else {
        delegate.render(t, presenter);
      }
      show();
    } else {
      hide();
    }
  }

  void show() {
    if (isInflated) {
      inflatedView.setVisibility(View.VISIBLE);
    } else {
      stub.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Before inflation, hiding the stub itself with GONE keeps its space out of the layout.
   */
  void hide() {
    if (isInflated) {
      inflatedView.setVisibility(View.GONE);
    } else {
      stub.setVisibility(View.GONE);
    }
  }
}
