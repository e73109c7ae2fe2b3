/*
 * Extends the web view binding with the create button's click handler and removes that handler
 * again when unbinding, after the parent has released its own bindings.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.webview.YlWebViewFragment_ViewBinding;

public class YlStudioCreateFragment_ViewBinding<T extends YlStudioCreateFragment> extends YlWebViewFragment_ViewBinding<T> {
  private View createStudioView;

  public YlStudioCreateFragment_ViewBinding(final T target, View source) {
    // The parent binding is set up first so the inherited web view fields exist before this class
    // adds its own.
    super(target, source);

    View view;
    view = Utils.findRequiredView(source, R.id.yl_btn_create_studio, "method 'onClickCreateStudio'");
    createStudioView = view;
    // The debouncing listener drops rapid repeat taps, so the first creation step is not opened
    // twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCreateStudio(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Parent bindings are cleared first; a second unbind fails there before reaching this listener
    // cleanup.
    super.unbind();

    createStudioView.setOnClickListener(null);
    createStudioView = null;
  }
}
