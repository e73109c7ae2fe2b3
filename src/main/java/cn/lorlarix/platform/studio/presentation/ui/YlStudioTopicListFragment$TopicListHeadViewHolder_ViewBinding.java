/*
 * Binds the five header views of the topic list onto the holder's fields when constructed, and
 * clears them again in unbind. The binding keeps the holder so that unbind can reach those fields;
 * once unbind has run it holds no target, so it can be unbound only once.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;

public class YlStudioTopicListFragment$TopicListHeadViewHolder_ViewBinding<T extends YlStudioTopicListFragment.TopicListHeadViewHolder> implements Unbinder {
    protected T target;

    public YlStudioTopicListFragment$TopicListHeadViewHolder_ViewBinding(T target, View source) {
        this.target = target;
        target.yl_iv_user_avatar = Utils.findRequiredViewAsType(source, R.id.yl_iv_user_avatar, "field 'yl_iv_user_avatar'", ImageView.class);
        target.yl_tv_nick_name = Utils.findRequiredViewAsType(source, R.id.yl_tv_nick_name, "field 'yl_tv_nick_name'", TextView.class);
        target.yl_iv_gender = Utils.findRequiredViewAsType(source, R.id.yl_iv_gender, "field 'yl_iv_gender'", ImageView.class);
        target.yl_tv_studio_comm = Utils.findRequiredViewAsType(source, R.id.yl_tv_studio_comm, "field 'yl_tv_studio_comm'", TextView.class);
        target.yl_tv_studio_distance = Utils.findRequiredViewAsType(source, R.id.yl_tv_studio_distance, "field 'yl_tv_studio_distance'", TextView.class);
    }


    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds the target already dropped and fails instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.yl_iv_user_avatar = null;
        target.yl_tv_nick_name = null;
        target.yl_iv_gender = null;
        target.yl_tv_studio_comm = null;
        target.yl_tv_studio_distance = null;

        // Dropping the target last is what marks this binding as cleared.
        this.target = null;
    }
}
