/*
 * Connects YlShareSquareFragment's annotated fields and click methods to views in its inflated
 * layout. The constructor looks up each required view by id, casts it to the field's type, and
 * attaches debouncing click listeners: the range row calls onClickLeftMenu and the emoji button
 * calls onClickEmoji. unbind undoes this by nulling the fields and removing both listeners, and it
 * can run only once.
 */
package cn.lorlarix.platform.share.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiGroupView;

public class YlShareSquareFragment_ViewBinding<T extends YlShareSquareFragment> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove the click listener from the range row.
   */
  private View rangeView;
  private View emojiView;

  /**
   * Utils.findRequiredView and its typed variant throw when source has no view with the id, and
   * the description string names the field or method in the message.
   */
  public YlShareSquareFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.yl_layout_loading = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_layout_loading'");
    target.yl_layout_keyboard_state = Utils.findRequiredViewAsType(source, R.id.yl_layout_keyboard_state, "field 'yl_layout_keyboard_state'", KeyboardListenRelativeLayout.class);
    target.yl_text_content_post_topic = Utils.findRequiredViewAsType(source, R.id.yl_text_content_post_topic, "field 'yl_text_content_post_topic'", EditText.class);
    target.yl_text_hin_note_remaining_str_num = Utils.findRequiredViewAsType(source, R.id.yl_text_hin_note_remaining_str_num, "field 'yl_text_hin_note_remaining_str_num'", TextView.class);
    target.yl_layout_feed_create_image_container = Utils.findRequiredViewAsType(source, R.id.yl_layout_feed_create_image_container, "field 'yl_layout_feed_create_image_container'", ViewGroup.class);
    target.yl_create_topic_add_picture_iv = Utils.findRequiredViewAsType(source, R.id.yl_create_topic_add_picture_iv, "field 'yl_create_topic_add_picture_iv'", ImageView.class);
    target.yl_emoji_group = Utils.findRequiredViewAsType(source, R.id.yl_emoji_group, "field 'yl_emoji_group'", EmojiGroupView.class);
    // The range row is looked up once and used both for the field and for its click binding.
    view = Utils.findRequiredView(source, R.id.yl_topic_range_rl, "field 'yl_topic_range_rl' and method 'onClickLeftMenu'");
    target.yl_topic_range_rl = Utils.castView(view, R.id.yl_topic_range_rl, "field 'yl_topic_range_rl'", HorizontalItemTextView.class);
    rangeView = view;
    // DebouncingOnClickListener drops further clicks until the current one has been handled, so a
    // quick double tap opens the range page once.
    rangeView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickLeftMenu(p0);
      }
    });
    target.yl_layout_attach_card = Utils.findRequiredViewAsType(source, R.id.yl_layout_attach_card, "field 'yl_layout_attach_card'", TemplateCardMiddleView.class);

    // The emoji button has no field; only its view is kept, so unbind can detach the listener.
    view = Utils.findRequiredView(source, R.id.yl_btn_emoji, "method 'onClickEmoji'");
    emojiView = view;
    emojiView.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClickEmoji(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_layout_loading = null;
    target.yl_layout_keyboard_state = null;
    target.yl_text_content_post_topic = null;
    target.yl_text_hin_note_remaining_str_num = null;
    target.yl_layout_feed_create_image_container = null;
    target.yl_create_topic_add_picture_iv = null;
    target.yl_emoji_group = null;
    target.yl_topic_range_rl = null;

    // The listener is removed before the reference is dropped, so the view no longer calls back
    // into the fragment after unbinding.
    if (rangeView != null) {
      rangeView.setOnClickListener(null);
      rangeView = null;
    }

    target.yl_layout_attach_card = null;

    if(emojiView != null) {
      emojiView.setOnClickListener(null);
      emojiView = null;
    }

    this.target = null;
  }
}
