/*
 * Wires one studio home list item to a StudioHomeViewHolder. The constructor finds each required
 * view in the item layout, stores typed references in the holder's fields and attaches debounced
 * click listeners that forward to the holder's handlers. unbind reverses this: it clears the
 * holder's fields, detaches every listener and drops its own references. It can run only once,
 * because target is null afterwards and a second call throws.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.user.widget.ShowCommentView;
import cn.lorlarix.sdk.app.widget.template.AlignLeftItemView;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemAvatarView;

public class YlStudioHomeFragment$StudioHomeViewHolder_ViewBinding<T extends YlStudioHomeFragment.StudioHomeViewHolder> implements Unbinder {
  /**
   * The holder being bound. It is set to null at the end of unbind, which is how a repeated unbind
   * is detected.
   */
  protected T target;

  /**
   * Each private View field keeps a view that got a click listener, so unbind can remove the
   * listener later. ll_fans and yl_tv_studio_follow have no holder field, so these fields are the
   * only references to them.
   */
  private View userHeaderView;

  private View expandSummaryView;

  private View topicView;

  private View activityView;

  private View fansView;

  private View followView;

  public YlStudioHomeFragment$StudioHomeViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The description string names both the field and the handler. findRequiredView puts it in the
    // exception it throws when the id is absent from source, so a layout without this view fails
    // at bind time.
    view = Utils.findRequiredView(source, R.id.yl_layout_user_header, "field 'yl_layout_user_header' and method 'onAvatarClick'");
    target.yl_layout_user_header = Utils.castView(view, R.id.yl_layout_user_header, "field 'yl_layout_user_header'", HorizontalItemAvatarView.class);
    userHeaderView = view;
    // The debouncing listener drops taps that arrive before the previous tap has finished being
    // handled, so a fast double tap calls onAvatarClick once.
    userHeaderView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick(p0);
      }
    });
    // These views only get stored in the holder and have no listener, so no private field keeps
    // them.
    target.show_comment = Utils.findRequiredViewAsType(source, R.id.show_comment, "field 'show_comment'", ShowCommentView.class);
    target.tv_studio_tags = Utils.findRequiredViewAsType(source, R.id.tv_studio_tags, "field 'tv_studio_tags'", AlignLeftItemView.class);
    target.tv_studio_address = Utils.findRequiredViewAsType(source, R.id.tv_studio_address, "field 'tv_studio_address'", AlignLeftItemView.class);
    target.tv_studio_intro = Utils.findRequiredViewAsType(source, R.id.tv_studio_intro, "field 'tv_studio_intro'", AlignLeftItemView.class);
    view = Utils.findRequiredView(source, R.id.tv_expand_summary, "field 'tv_expand_summary' and method 'onExpandSummaryClick'");
    target.tv_expand_summary = Utils.castView(view, R.id.tv_expand_summary, "field 'tv_expand_summary'", TextView.class);
    expandSummaryView = view;
    expandSummaryView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onExpandSummaryClick(p0);
      }
    });
    target.v_expand_summary_line = Utils.findRequiredView(source, R.id.v_expand_summary_line, "field 'v_expand_summary_line'");
    view = Utils.findRequiredView(source, R.id.tv_studio_topic, "field 'tv_studio_topic' and method 'onStudioTopicClick'");
    target.tv_studio_topic = Utils.castView(view, R.id.tv_studio_topic, "field 'tv_studio_topic'", AlignLeftItemView.class);
    topicView = view;
    topicView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStudioTopicClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_studio_activity, "field 'tv_studio_activity' and method 'onStudioActivityClick'");
    target.tv_studio_activity = Utils.castView(view, R.id.tv_studio_activity, "field 'tv_studio_activity'", AlignLeftItemView.class);
    activityView = view;
    activityView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStudioActivityClick(p0);
      }
    });
    // This view is bound only for its click method, with no holder field. The holder looks the
    // same view up itself through the header's summary layout.
    view = Utils.findRequiredView(source, R.id.ll_fans, "method 'onFansClick'");
    fansView = view;
    fansView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFansClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_tv_studio_follow, "method 'onFollowClick'");
    followView = view;
    followView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFollowClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_layout_user_header = null;
    target.show_comment = null;
    target.tv_studio_tags = null;
    target.tv_studio_address = null;
    target.tv_studio_intro = null;
    target.tv_expand_summary = null;
    target.v_expand_summary_line = null;
    target.tv_studio_topic = null;
    target.tv_studio_activity = null;

    // Listeners are removed before the references are dropped. Otherwise the views would keep the
    // anonymous listeners, which capture target.
    userHeaderView.setOnClickListener(null);
    userHeaderView = null;
    expandSummaryView.setOnClickListener(null);
    expandSummaryView = null;
    topicView.setOnClickListener(null);
    topicView = null;
    activityView.setOnClickListener(null);
    activityView = null;
    fansView.setOnClickListener(null);
    fansView = null;
    followView.setOnClickListener(null);
    followView = null;

    this.target = null;
  }
}
