/*
 * Looks up each view the topic-create fragment needs inside its layout, stores it in the
 * fragment's fields, and routes clicks on four of them to fragment methods through debouncing
 * listeners. The constructor does all the binding at once and unbind reverses it, nulling the
 * fragment's view fields, detaching the listeners and clearing the target. Unbind can run once; a
 * second call throws IllegalStateException. Required views fail at construction when absent, while
 * the emoji group, range row and emoji button may be missing and stay null, which is why unbind
 * null-checks the last two.
 */
package cn.lorlarix.platform.post.ui;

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
import cn.lorlarix.sdk.app.widget.text.emojicon.EmojiGroupView;

public class YlFeedTopicCreateFragment_ViewBinding<T extends YlFeedTopicCreateFragment> implements Unbinder {
  /**
   * Fragment being bound; set to null by unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The four views that received click listeners are kept so unbind can detach them; the range and
   * emoji ones stay null when the layout lacks those views.
   */
  private View viewContentPostTopic;

  private View viewAddPicture;

  private View viewTopicRange;

  private View viewEmoji;

  public YlFeedTopicCreateFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Utils.findRequiredView throws when the id is not in the layout, naming the quoted field in
    // the message.
    target.yl_layout_loading = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_layout_loading'");
    target.yl_layout_keyboard_state = Utils.findRequiredViewAsType(source, R.id.yl_layout_keyboard_state, "field 'yl_layout_keyboard_state'", KeyboardListenRelativeLayout.class);
    // Looked up as a plain View first so the same reference can be cast for the field and also
    // kept for the listener.
    view = Utils.findRequiredView(source, R.id.yl_text_content_post_topic, "field 'yl_text_content_post_topic'");
    target.yl_text_content_post_topic = Utils.castView(view, R.id.yl_text_content_post_topic, "field 'yl_text_content_post_topic'", EditText.class);
    viewContentPostTopic = view;
    // The debouncing listener drops rapid repeat taps, so a burst of taps calls onClickFocuseEdit
    // once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFocuseEdit(p0);
      }
    });
    target.yl_text_hin_note_remaining_str_num = Utils.findRequiredViewAsType(source, R.id.yl_text_hin_note_remaining_str_num, "field 'yl_text_hin_note_remaining_str_num'", TextView.class);
    target.yl_layout_feed_create_image_container = Utils.findRequiredViewAsType(source, R.id.yl_layout_feed_create_image_container, "field 'yl_layout_feed_create_image_container'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.yl_create_topic_add_picture_iv, "field 'yl_create_topic_add_picture_iv' and method 'openPagePhotoAlbum'");
    target.yl_create_topic_add_picture_iv = Utils.castView(view, R.id.yl_create_topic_add_picture_iv, "field 'yl_create_topic_add_picture_iv'", ImageView.class);
    viewAddPicture = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPagePhotoAlbum(p0);
      }
    });
    // Optional: null when the layout has no emoji group, so any fragment code using it must
    // null-check it.
    target.yl_emoji_group = Utils.findOptionalViewAsType(source, R.id.yl_emoji_group, "field 'yl_emoji_group'", EmojiGroupView.class);
    // Plain findViewById makes the range row optional; the listener is attached only when the row
    // exists.
    view = source.findViewById(R.id.yl_topic_range_rl);
    target.yl_topic_range_rl = Utils.castView(view, R.id.yl_topic_range_rl, "field 'yl_topic_range_rl'", HorizontalItemTextView.class);
    if (view != null) {
      viewTopicRange = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.onClickChangeRange(p0);
        }
      });
    }
    // Emoji button is optional and has no field; only its click is bound, and only when it exists.
    view = source.findViewById(R.id.yl_btn_emoji);
    if (view != null) {
      viewEmoji = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.toggleEmojiView(p0);
        }
      });
    }
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_layout_loading = null;
    target.yl_layout_keyboard_state = null;
    target.yl_text_content_post_topic = null;
    target.yl_text_hin_note_remaining_str_num = null;
    target.yl_layout_feed_create_image_container = null;
    target.yl_create_topic_add_picture_iv = null;
    target.yl_emoji_group = null;
    target.yl_topic_range_rl = null;

    // The two required views always got listeners in the constructor, so they are detached without
    // null checks.
    viewContentPostTopic.setOnClickListener(null);
    viewContentPostTopic = null;
    viewAddPicture.setOnClickListener(null);
    viewAddPicture = null;
    if (viewTopicRange != null) {
      viewTopicRange.setOnClickListener(null);
      viewTopicRange = null;
    }
    if (viewEmoji != null) {
      viewEmoji.setOnClickListener(null);
      viewEmoji = null;
    }

    this.target = null;
  }
}
