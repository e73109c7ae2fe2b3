/*
 * Binds the publish page's add-picture and emoji views to its click handlers, using debouncing
 * listeners, and keeps those views so unbind can detach them. Both views must exist in the source
 * view, because findRequiredView is used. Calling unbind a second time throws, because target is
 * cleared on the first call.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlStudioPublishFragment_ViewBinding<T extends YlStudioPublishFragment> implements Unbinder {
  protected T target;

  private View addPictureButton;

  private View emojiButton;

  public YlStudioPublishFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.yl_create_topic_add_picture_iv, "method 'onClickTopicAddPic'");
    addPictureButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTopicAddPic(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_btn_emoji, "method 'onClickEmojiView'");
    emojiButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmojiView(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is null only after a previous unbind, so this check makes double unbinding fail
    // loudly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    addPictureButton.setOnClickListener(null);
    addPictureButton = null;
    emojiButton.setOnClickListener(null);
    emojiButton = null;

    this.target = null;
  }
}
