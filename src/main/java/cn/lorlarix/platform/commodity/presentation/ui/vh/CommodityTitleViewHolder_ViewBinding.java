/*
 * Wires a title view holder to its layout: it looks up the title input and the "more" button in
 * the source view and stores them in the holder. It routes button clicks to the holder's
 * onClickHandler, and unbind undoes all of this.
 */
package cn.lorlarix.platform.commodity.presentation.ui.vh;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class CommodityTitleViewHolder_ViewBinding<T extends CommodityTitleViewHolder> implements Unbinder {
  protected T target;

  private View btnMoreView;

  public CommodityTitleViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.text_intro_title, "field 'mTextTitle'", EditText.class);
    View view = Utils.findRequiredView(source, R.id.btn_more, "field 'mBtnMore' and method 'onClickHandler'");
    target.mBtnMore = Utils.castView(view, R.id.btn_more, "field 'mBtnMore'", TextView.class);
    btnMoreView = view;
    // The debouncing listener drops a click that arrives while an earlier click is still being
    // handled, so onClickHandler does not run twice for a double tap.
    btnMoreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickHandler(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing the holder's fields and the listener drops the references to the views, and a
    // second unbind call finds both fields null and does nothing.
    if (target != null) {
      target.mTextTitle = null;
      target.mBtnMore = null;
      target = null;
    }
    if (btnMoreView != null) {
      btnMoreView.setOnClickListener(null);
      btnMoreView = null;
    }
  }
}
