/*
 * Connects the holder's annotated view fields to views found under a source view, and clears them
 * again on unbind. The constructor must run before those fields are used, and unbind may be called
 * only once.
 */
package cn.lorlarix.platform.activity.recycler.holders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.activity.widget.ActivityCommentCard;
import cn.lorlarix.platform.activity.widget.StudioActivityCard;

public class ActivityHolderByStudio_ViewBinding<T extends ActivityHolderByStudio> implements Unbinder
{
  /**
   * Set by the constructor and cleared by unbind; null afterwards marks the binding as released.
   */
  protected T target;

  public ActivityHolderByStudio_ViewBinding(T target, View source)
  {
    this.target = target;

    // findRequiredView and findRequiredViewAsType throw an exception naming the field when the id
    // is absent; the typed form also casts the view to the given class.
    target.yl_layout_studio_activity_card = Utils.findRequiredViewAsType(source, R.id.yl_layout_studio_activity_card, "field 'yl_layout_studio_activity_card'", StudioActivityCard.class);
    target.yl_layout_activity_comment_card_01 = Utils.findRequiredViewAsType(source, R.id.yl_layout_activity_comment_card_01, "field 'yl_layout_activity_comment_card_01'", ActivityCommentCard.class);
    target.yl_layout_activity_comment_card_02 = Utils.findRequiredViewAsType(source, R.id.yl_layout_activity_comment_card_02, "field 'yl_layout_activity_comment_card_02'", ActivityCommentCard.class);
    target.yl_layout_activity_comment_card_03 = Utils.findRequiredViewAsType(source, R.id.yl_layout_activity_comment_card_03, "field 'yl_layout_activity_comment_card_03'", ActivityCommentCard.class);
    target.yl_layout_more = Utils.findRequiredView(source, R.id.yl_layout_more, "field 'yl_layout_more'");
    target.yl_tv_more = Utils.findRequiredViewAsType(source, R.id.yl_tv_more, "field 'yl_tv_more'", TextView.class);
    target.yl_layout_comment_title = Utils.findRequiredView(source, R.id.yl_layout_comment_title, "field 'yl_layout_comment_title'");
    target.yl_tv_comment_count_tips = Utils.findRequiredViewAsType(source, R.id.yl_tv_comment_count_tips, "field 'yl_tv_comment_count_tips'", TextView.class);
  }

  @Override
  public void unbind()
  {
    // A second call finds target already null and throws, so unbinding twice is an error.
    T target = this.target;
    if (target == null)
    {
      throw new IllegalStateException("Bindings already cleared.");
    }

    // Nulling each view field lets the holder drop its references to the layout.
    target.yl_layout_studio_activity_card = null;
    target.yl_layout_activity_comment_card_01 = null;
    target.yl_layout_activity_comment_card_02 = null;
    target.yl_layout_activity_comment_card_03 = null;
    target.yl_layout_more = null;
    target.yl_tv_more = null;
    target.yl_layout_comment_title = null;
    target.yl_tv_comment_count_tips = null;

    this.target = null;
  }
}
