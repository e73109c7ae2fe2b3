/*
 * Connects a ShowCommentView's annotated fields and click methods to views found in a source
 * hierarchy, using ButterKnife helpers. The constructor fills all eight fields and installs two
 * debounced click listeners that forward to onActivityNum and onComment. unbind reverses this by
 * nulling the fields, detaching both listeners and dropping the target, and it may succeed only
 * once.
 */
package cn.lorlarix.platform.user.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;

public class ShowCommentView_ViewBinding<T extends ShowCommentView> implements Unbinder {
    protected T target;

    /**
     * Views that carry this binding's click listeners, kept so unbind can remove those listeners
     * again.
     */
    private View commentCardView;
    private View viewSource;

    public ShowCommentView_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type; the
        // quoted text names the field in that error.
        target.comment_card = Utils.findRequiredViewAsType(source, R.id.comment_card, "field 'comment_card'", LinearLayout.class);
        target.comment_rank = Utils.findRequiredViewAsType(source, R.id.comment_rank, "field 'comment_rank'", HorizontalItemTextView.class);
        target.comment_avatar = Utils.findRequiredViewAsType(source, R.id.comment_avatar, "field 'comment_avatar'", ImageView.class);
        target.comment_user_name = Utils.findRequiredViewAsType(source, R.id.comment_user_name, "field 'comment_user_name'", YlTextView.class);
        target.comment_user_community = Utils.findRequiredViewAsType(source, R.id.comment_user_community, "field 'comment_user_community'", YlTextView.class);
        target.comment_time = Utils.findRequiredViewAsType(source, R.id.comment_time, "field 'comment_time'", YlTextView.class);
        target.comment_content = Utils.findRequiredViewAsType(source, R.id.comment_content, "field 'comment_content'", YlTextView.class);
        // The activity-number view is both a field and a click target, so it is found once, cast
        // for the field and reused for the listener.
        view = Utils.findRequiredView(source, R.id.comment_activity_number, "field 'comment_activity_number' and method 'onActivityNum'");
        target.comment_activity_number = Utils.castView(view, R.id.comment_activity_number, "field 'comment_activity_number'", HorizontalItemTextView.class);
        viewSource = view;
        // ButterKnife's debouncing listener ignores a click that follows another before its reset,
        // so fast repeat taps run the handler once.
        viewSource.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onActivityNum(p0);
            }
        });
        // comment_card_ly has no field; only its click is routed, to onComment.
        view = Utils.findRequiredView(source, R.id.comment_card_ly, "method 'onComment'");
        commentCardView = view;
        commentCardView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onComment(p0);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already cleared and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.comment_card = null;
        target.comment_rank = null;
        target.comment_avatar = null;
        target.comment_user_name = null;
        target.comment_user_community = null;
        target.comment_time = null;
        target.comment_content = null;
        target.comment_activity_number = null;

        // Listeners are detached before the references are dropped, so the views no longer call
        // into the target.
        viewSource.setOnClickListener(null);
        viewSource = null;
        commentCardView.setOnClickListener(null);
        commentCardView = null;

        this.target = null;
    }
}
