/*
 * Connects a ThankListUserHeaderView to the views under a source view and disconnects it again.
 * The constructor looks up every view by id, casts it to the field's type and assigns it to the
 * target. It routes taps on the avatar through a debouncing listener to onAavatarClick. unbind
 * undoes all of this and may run only once per instance.
 */
package cn.lorlarix.platform.thank.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class ThankListUserHeaderView_ViewBinding<T extends ThankListUserHeaderView> implements Unbinder {
    /**
     * Held until unbind, which uses a null here to detect a second call.
     */
    protected T target;

    /**
     * Kept apart from the target's field so unbind can still remove the click listener after that
     * field is cleared.
     */
    private View avatarView;

    public ThankListUserHeaderView_ViewBinding(final T target, View source) {
        this.target = target;

        target.yl_iv_avatar_bg = Utils.findRequiredViewAsType(source, R.id.yl_iv_avatar_bg, "field 'yl_iv_avatar_bg'", ImageView.class);
        target.yl_layout_content = Utils.findRequiredView(source, R.id.yl_layout_content, "field 'yl_layout_content'");
        View view;
        // A missing id throws at once, and the description string names both the field and the
        // click method that need the view.
        view = Utils.findRequiredView(source, R.id.yl_iv_avatar, "field 'yl_iv_avatar' and method 'onAavatarClick'");
        target.yl_iv_avatar = Utils.castView(view, R.id.yl_iv_avatar, "field 'yl_iv_avatar'", ImageView.class);
        avatarView = view;
        // DebouncingOnClickListener ignores further taps until the main thread has handled the
        // current one.
        avatarView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAavatarClick(p0);
            }
        });
        target.yl_tv_user_nickname = Utils.findRequiredViewAsType(source, R.id.yl_tv_user_nickname, "field 'yl_tv_user_nickname'", TextView.class);
        target.yl_iv_sex = Utils.findRequiredViewAsType(source, R.id.yl_iv_sex, "field 'yl_iv_sex'", ImageView.class);
        target.yl_iv_jiang = Utils.findRequiredViewAsType(source, R.id.yl_iv_jiang, "field 'yl_iv_jiang'", ImageView.class);
        target.yl_layout_thank_total_count = Utils.findRequiredView(source, R.id.yl_layout_thank_total_count, "field 'yl_layout_thank_total_count'");
        target.yl_tv_thank_total_count = Utils.findRequiredViewAsType(source, R.id.yl_tv_thank_total_count, "field 'yl_tv_thank_total_count'", TextView.class);
        target.yl_layout_ranking = Utils.findRequiredView(source, R.id.yl_layout_ranking, "field 'yl_layout_ranking'");
        target.yl_tv_ranking = Utils.findRequiredViewAsType(source, R.id.yl_tv_ranking, "field 'yl_tv_ranking'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind fails here instead of working on fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.yl_iv_avatar_bg = null;
        target.yl_layout_content = null;
        target.yl_iv_avatar = null;
        target.yl_tv_user_nickname = null;
        target.yl_iv_sex = null;
        target.yl_iv_jiang = null;
        target.yl_layout_thank_total_count = null;
        target.yl_tv_thank_total_count = null;
        target.yl_layout_ranking = null;
        target.yl_tv_ranking = null;

        // The listener is removed explicitly, because nulling the field alone would leave the view
        // holding this listener and, through it, the target.
        avatarView.setOnClickListener(null);
        avatarView = null;

        this.target = null;
    }
}
