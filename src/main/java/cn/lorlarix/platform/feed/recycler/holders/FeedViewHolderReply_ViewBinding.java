/*
 * Connects FeedViewHolderReply to its layout: the constructor assigns each required view to the
 * holder's field and routes clicks on the four reply image ids to onImageClick. The image views
 * are kept only in private fields here; the holder gets its own references to them through
 * findViewById on the images container. unbind nulls the holder fields, removes those four
 * listeners and clears target, and a second call throws.
 */
package cn.lorlarix.platform.feed.recycler.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.widget.FeedCreatorView;

public class FeedViewHolderReply_ViewBinding<T extends FeedViewHolderReply> implements Unbinder {
  /**
   * Non-null until unbind; the null check in unbind relies on this.
   */
  protected T target;

  private View image0View;

  private View image1View;

  private View image2View;

  private View image3View;

  public FeedViewHolderReply_ViewBinding(T target, View source) {
    this.target = target;

    target.yl_view_creator = Utils.findRequiredViewAsType(source, R.id.yl_view_creator, "field 'yl_view_creator'", FeedCreatorView.class);
    target.yl_tv_reply_content = Utils.findRequiredViewAsType(source, R.id.yl_tv_reply_content, "field 'yl_tv_reply_content'", TextView.class);
    target.yl_layout_reply_images = Utils.findRequiredView(source, R.id.yl_layout_reply_images, "field 'yl_layout_reply_images'");
    target.yl_layout_repley_deleted = Utils.findRequiredView(source, R.id.yl_layout_repley_deleted, "field 'yl_layout_repley_deleted'");
    target.yl_layout_quote = Utils.findRequiredView(source, R.id.yl_layout_quote, "field 'yl_layout_quote'");
    target.yl_tv_quote_nick_name = Utils.findRequiredViewAsType(source, R.id.yl_tv_quote_nick_name, "field 'yl_tv_quote_nick_name'", TextView.class);
    target.yl_tv_quote_content = Utils.findRequiredViewAsType(source, R.id.yl_tv_quote_content, "field 'yl_tv_quote_content'", TextView.class);
    target.yl_layout_quote_deleted = Utils.findRequiredView(source, R.id.yl_layout_quote_deleted, "field 'yl_layout_quote_deleted'");
    View view;
    // A View holds a single click listener, so if this and the imageClickListener set in the
    // holder's constructor reach the same view, they replace each other and whichever is set last
    // handles the tap.
    view = Utils.findRequiredView(source, R.id.yl_iv_reply_image0, "method 'onImageClick'");
    image0View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_iv_reply_image1, "method 'onImageClick'");
    image1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_iv_reply_image2, "method 'onImageClick'");
    image2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yl_iv_reply_image3, "method 'onImageClick'");
    image3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onImageClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws rather than running the cleanup again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.yl_view_creator = null;
    target.yl_tv_reply_content = null;
    target.yl_layout_reply_images = null;
    target.yl_layout_repley_deleted = null;
    target.yl_layout_quote = null;
    target.yl_tv_quote_nick_name = null;
    target.yl_tv_quote_content = null;
    target.yl_layout_quote_deleted = null;

    // Removing the listeners stops the image views from calling onImageClick on a holder whose
    // fields are now null.
    image0View.setOnClickListener(null);
    image0View = null;
    image1View.setOnClickListener(null);
    image1View = null;
    image2View.setOnClickListener(null);
    image2View = null;
    image3View.setOnClickListener(null);
    image3View = null;

    this.target = null;
  }
}
