/*
 * Binds one followed-studio timeline topic into a list row. The base holder fills the common topic
 * card, then this class adds the poster's avatar and nickname, a clickable studio name and a level
 * badge. The last bound topic is kept in a field, so the one shared click span opens the studio of
 * whatever topic the row currently shows.
 */
package cn.lorlarix.platform.homepage.recycler.studio.holders;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.platform.studio.recycler.holders.AbsStudioHolderTopicItem;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.image.ImageOptions;

/**
 * 关注的小铺动态 item: the timeline card plus the poster and the studio the topic belongs to.
 * Tapping the studio name opens that studio's home page.
 */
public class StudioHolderHomeItem extends AbsStudioHolderTopicItem {

    /**
     * Built once per holder and reused for every avatar bound.
     */
    private final ImageOptions avatarOptions = YlImageOptions.createAvatarBuilder().build();

    /**
     * Set on each bind and read by studioSpan when clicked; null until the first bind, so a click
     * before that does nothing.
     */
    private StudioTimeline.Response.Topic topic;

    public StudioHolderHomeItem(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_hometab_studio_topic_list_item);
    }

    @Override
    public void onBindViewHolder(StudioTimeline.Response.Topic data) {
        super.onBindViewHolder(data);
        topic = data;
        Sdk.image().bind(yl_iv_user_avatar, data.getUserPhotoUrl(), avatarOptions, null);
        yl_tv_name.setText(data.getUserNickName());

        // "更新 " + studio name, the name part is the link
        String text = "更新 " + data.getStudioName();
        SpannableString span = new SpannableString(text);
        // The span covers only the name: for a 4-char studio name the text is 7 chars and the span
        // runs from 3 to 7.
        span.setSpan(studioSpan, "更新 ".length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without a link movement method the span's onClick never fires.
        yl_tv_title_end.setMovementMethod(LinkMovementClickMethod.getInstance());
        yl_tv_title_end.setText(span);

        // Level 100 gets the top badge, every other level the regular one.
        yl_iv_jiang.setImageResource(data.getStudioLevel() == 100 ? R.drawable.ic_top_jiang : R.drawable.ic_studio_jiang);
    }

    /**
     * One span instance per holder, reused across binds; it reads topic when clicked rather than
     * capturing the bound data.
     */
    private final LinkMovementClickMethod.ClickableTouchSpan studioSpan = new LinkMovementClickMethod.ClickableTouchSpan() {
        @Override
        public int getNormalTextColor() {
            return getContext().getResources().getColor(R.color.text_link_color);
        }

        @Override
        public void onClick(View v) {
            if (topic != null) {
                Bundle bundle = new Bundle();
                bundle.putString("studioId", topic.getStudioId());
                bundle.putString("studioName", topic.getStudioName());
                YlPageManager.INSTANCE.openPage("studio/home", bundle);
            }
        }
    };
}
