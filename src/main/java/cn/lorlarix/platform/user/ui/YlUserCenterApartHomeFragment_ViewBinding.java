/*
 * Looks up views of YlUserCenterApartHomeFragment by id within a root view, stores 15 of them in
 * the fragment's fields, and routes clicks on ten views to the fragment's onClick… methods. Each
 * clickable view is also kept in a private field here, so unbind can detach its listener after the
 * fragment's fields are nulled. The two cover-menu buttons exist only here and get no fragment
 * field. unbind clears the fragment fields, removes all ten listeners, then clears the target so a
 * second call throws.
 */
package cn.lorlarix.platform.user.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ObservableScrollView;
import cn.lorlarix.sdk.app.widget.template.AlignLeftItemView;

public class YlUserCenterApartHomeFragment_ViewBinding<T extends YlUserCenterApartHomeFragment> implements Unbinder {
  protected T target;

  /**
   * These hold the views that have click listeners, so unbind can remove the listeners even though
   * it nulls the fragment's own fields first.
   */
  private View apartImageView;
  private View beautyStoryView;
  private View hotTopicView;
  private View userContainerView;
  private View networkErrorView;
  private View apartServiceView;
  private View apartSheqvView;
  private View hotCommView;
  private View coverMenuCancelView;
  private View coverMenuUploadView;

  /**
   * target is final because every anonymous listener below captures it; each is a ButterKnife
   * DebouncingOnClickListener, which filters rapid repeat clicks before calling doClick.
   */
  public YlUserCenterApartHomeFragment_ViewBinding(final T target, View source) {    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the field and method from this
    // description; castView then checks the view against the field's type.
    view = Utils.findRequiredView(source, R.id.yl_iv_apart_image, "field 'yl_iv_apart_image' and method 'onClickApartImage'");
    target.yl_iv_apart_image = Utils.castView(view, R.id.yl_iv_apart_image, "field 'yl_iv_apart_image'", ImageView.class);
    apartImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickApartImage(p0);
      }
    });
    // The field yl_tv_comm_name is looked up under R.id.yl_tv_title_end, so the layout must keep
    // that id for this field to bind.
    target.yl_tv_comm_name = Utils.findRequiredViewAsType(source, R.id.yl_tv_title_end, "field 'yl_tv_comm_name'", TextView.class);
    target.yl_tv_order_100 = Utils.findRequiredViewAsType(source, R.id.yl_tv_order_100, "field 'yl_tv_order_100'", TextView.class);
    // Bound as a plain View with no type check, like yl_layout_loading and
    // yl_layout_apart_home_container below.
    target.yl_layout_order = Utils.findRequiredView(source, R.id.yl_layout_order, "field 'yl_layout_order'");
    target.yl_tv_topic_count = Utils.findRequiredViewAsType(source, R.id.yl_tv_topic_count, "field 'yl_tv_topic_count'", TextView.class);
    view = Utils.findRequiredView(source, R.id.yl_layout_beauty_story_container, "field 'yl_layout_beauty_story_container' and method 'onClickBeautyStory'");
    target.yl_layout_beauty_story_container = Utils.castView(view, R.id.yl_layout_beauty_story_container, "field 'yl_layout_beauty_story_container'", AlignLeftItemView.class);
    beautyStoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickBeautyStory(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_layout_hot_topic, "field 'yl_layout_hot_topic' and method 'onClickHotTopic'");
    target.yl_layout_hot_topic = Utils.castView(view, R.id.yl_layout_hot_topic, "field 'yl_layout_hot_topic'", AlignLeftItemView.class);
    hotTopicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHotTopic(p0);
      }
    });
    target.yl_layout_loading = Utils.findRequiredView(source, R.id.yl_layout_loading, "field 'yl_layout_loading'");
    target.yl_layout_apart_home_container = Utils.findRequiredView(source, R.id.yl_layout_apart_home_container, "field 'yl_layout_apart_home_container'");
    view = Utils.findRequiredView(source, R.id.yl_layout_user_container, "field 'yl_layout_user_container' and method 'onClickUserContainer'");
    target.yl_layout_user_container = Utils.castView(view, R.id.yl_layout_user_container, "field 'yl_layout_user_container'", AlignLeftItemView.class);
    userContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUserContainer(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_layout_network_error, "field 'yl_layout_network_error' and method 'onClickNetworkError'");
    // Assigned without a cast, so the fragment field must accept a plain View.
    target.yl_layout_network_error = view;
    networkErrorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNetworkError(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_layout_apart_service_container, "field 'yl_layout_apart_service_container' and method 'onClickApart'");
    target.yl_layout_apart_service_container = Utils.castView(view, R.id.yl_layout_apart_service_container, "field 'yl_layout_apart_service_container'", AlignLeftItemView.class);
    apartServiceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickApart(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_layout_apart_sheqv_container, "field 'yl_layout_apart_sheqv_container' and method 'onClickShequ'");
    target.yl_layout_apart_sheqv_container = Utils.castView(view, R.id.yl_layout_apart_sheqv_container, "field 'yl_layout_apart_sheqv_container'", AlignLeftItemView.class);
    apartSheqvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShequ(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_layout_hot_comm_container, "field 'yl_layout_hot_comm_container' and method 'onClickHotComm'");
    target.yl_layout_hot_comm_container = Utils.castView(view, R.id.yl_layout_hot_comm_container, "field 'yl_layout_hot_comm_container'", AlignLeftItemView.class);
    hotCommView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickHotComm(p0);
      }
    });
    target.yl_parall_scrollview = Utils.findRequiredViewAsType(source, R.id.yl_parall_scrollview, "field 'yl_parall_scrollview'", ObservableScrollView.class);
    // Method-only binding: the fragment gets no field for this button, and the reference is kept
    // here only so unbind can remove its listener.
    view = Utils.findRequiredView(source, R.id.yl_btn_cover_menu_cancle, "method 'onClickCoverMenuCancle'");
    coverMenuCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCoverMenuCancle(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_btn_cover_menu_upload, "method 'onClickCoverMenuUpload'");
    coverMenuUploadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCoverMenuUpload(p0);
      }
    });
  }

  /**
   * Order: fragment fields are nulled first, then listeners are removed from the retained views,
   * then target is cleared so a repeated call fails fast.
   */
  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_iv_apart_image = null;
    target.yl_tv_comm_name = null;
    target.yl_tv_order_100 = null;
    target.yl_layout_order = null;
    target.yl_tv_topic_count = null;
    target.yl_layout_beauty_story_container = null;
    target.yl_layout_hot_topic = null;
    target.yl_layout_loading = null;
    target.yl_layout_apart_home_container = null;
    target.yl_layout_user_container = null;
    target.yl_layout_network_error = null;
    target.yl_layout_apart_service_container = null;
    target.yl_layout_apart_sheqv_container = null;
    target.yl_layout_hot_comm_container = null;
    target.yl_parall_scrollview = null;

    // Removing each listener also drops its captured reference to the fragment.
    apartImageView.setOnClickListener(null);
    apartImageView = null;
    beautyStoryView.setOnClickListener(null);
    beautyStoryView = null;
    hotTopicView.setOnClickListener(null);
    hotTopicView = null;
    userContainerView.setOnClickListener(null);
    userContainerView = null;
    networkErrorView.setOnClickListener(null);
    networkErrorView = null;
    apartServiceView.setOnClickListener(null);
    apartServiceView = null;
    apartSheqvView.setOnClickListener(null);
    apartSheqvView = null;
    hotCommView.setOnClickListener(null);
    hotCommView = null;
    coverMenuCancelView.setOnClickListener(null);
    coverMenuCancelView = null;
    coverMenuUploadView.setOnClickListener(null);
    coverMenuUploadView = null;

    this.target = null;
  }
}
