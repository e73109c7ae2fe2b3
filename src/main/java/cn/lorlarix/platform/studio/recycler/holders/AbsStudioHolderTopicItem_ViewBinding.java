/*
 * Butter Knife-style binder for AbsStudioHolderTopicItem. The constructor looks up each bound
 * field in the source view by id and routes four views' clicks to the holder's praise, reply,
 * avatar and more handlers. Lookups are optional, so a layout without an id leaves that field null
 * and gets no listener. unbind detaches those four listeners and drops the target.
 */
package cn.lorlarix.platform.studio.recycler.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.studio.widget.StudioTopicImageLayout;

public class AbsStudioHolderTopicItem_ViewBinding<T extends AbsStudioHolderTopicItem> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the click listeners; each stays null when its view is absent.
     */
    private View praiseLayout, replyLayout, avatarView, studioMoreLayout;

    public AbsStudioHolderTopicItem_ViewBinding(final T target, View source) {
        this.target = target;

        // findOptionalViewAsType returns null for an absent id instead of throwing, while a view
        // of the wrong type throws.
        target.yl_tv_topic_content = Utils.findOptionalViewAsType(source, R.id.yl_tv_topic_content, "field 'yl_tv_topic_content'", TextView.class);
        target.yl_tv_topic_time = Utils.findOptionalViewAsType(source, R.id.yl_tv_topic_time, "field 'yl_tv_topic_time'", TextView.class);
        // Clickable views use findViewById directly, so the listener is attached only when the
        // view exists, matching @Optional on the holder's handlers.
        View view = source.findViewById(R.id.yl_layout_praise);
        target.yl_layout_praise = view;
        if (view != null) {
            praiseLayout = view;
            // DebouncingOnClickListener drops further clicks until the main thread runs the
            // re-enable step posted after the first, so a double tap runs the handler once.
            praiseLayout.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickPraise(v);
                }
            });
        }
        view = source.findViewById(R.id.yl_layout_repley);
        target.yl_layout_repley = view;
        if (view != null) {
            replyLayout = view;
            replyLayout.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickReply(v);
                }
            });
        }

        target.yl_tv_praise_count = Utils.findOptionalViewAsType(source, R.id.yl_tv_praise_count, "field 'yl_tv_praise_count'", TextView.class);

        target.yl_tv_reply_count = Utils.findOptionalViewAsType(source, R.id.yl_tv_reply_count, "field 'yl_tv_reply_count'", TextView.class);

        target.yl_iv_jiang = Utils.findOptionalViewAsType(source, R.id.yl_iv_jiang, "field 'yl_iv_jiang'", ImageView.class);

        view = source.findViewById(R.id.yl_iv_user_avatar);
        // castView accepts a null view but throws if the avatar id is not an ImageView.
        target.yl_iv_user_avatar = Utils.castView(view, R.id.yl_iv_user_avatar, "field 'yl_iv_user_avatar'", ImageView.class);
        if (view != null) {
            avatarView = view;
            avatarView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickAvatar(v);
                }
            });
        }

        target.yl_tv_name = Utils.findOptionalViewAsType(source, R.id.yl_tv_name, "field 'yl_tv_name'", TextView.class);
        target.yl_tv_title_end = Utils.findOptionalViewAsType(source, R.id.yl_tv_title_end, "field 'yl_tv_title_end'", TextView.class);

        view = source.findViewById(R.id.yl_layout_studio_more);
        target.yl_layout_studio_more = view;
        if (view != null) {
            studioMoreLayout = view;
            studioMoreLayout.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View v) {
                    target.onClickStudioMore(v);
                }
            });
        }

        // Assigned without a type check or listener; the holder registers no click for this view.
        target.yl_btn_topic_more = source.findViewById(R.id.yl_btn_topic_more);

        target.yl_tv_topic_topright_time = Utils.findOptionalViewAsType(source, R.id.yl_tv_topic_topright_time, "field 'yl_tv_topic_topright_time'", TextView.class);

        target.yl_layout_images = Utils.findOptionalViewAsType(source, R.id.yl_layout_images, "field 'yl_layout_images'", StudioTopicImageLayout.class);
    }

    @Override
    public void unbind() {
        // Releases the click listeners set in the constructor
        if (praiseLayout != null) {
            praiseLayout.setOnClickListener(null);
            praiseLayout = null;
        }
        if (replyLayout != null) {
            replyLayout.setOnClickListener(null);
            replyLayout = null;
        }
        if (avatarView != null) {
            avatarView.setOnClickListener(null);
            avatarView = null;
        }
        if (studioMoreLayout != null) {
            studioMoreLayout.setOnClickListener(null);
            studioMoreLayout = null;
        }
        // A second unbind is harmless: the fields are already null, so every branch is skipped.
        target = null;
    }
}
