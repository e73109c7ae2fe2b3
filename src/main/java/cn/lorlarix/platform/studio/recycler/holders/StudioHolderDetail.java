/*
 * Shows the full detail of one studio topic in a recycler row, binding a StudioTimeline topic to
 * the avatar, nickname, a clickable studio-name title, a level badge, an owner-only more button
 * and a community-and-time line. onBindViewHolder runs the parent binding first and then stores
 * the topic in topic3. The shared userSpan reads topic3 when the title link is tapped and opens
 * the studio home page with that studio's id and name. Tapping the row itself does nothing in this
 * class.
 */
package cn.lorlarix.platform.studio.recycler.holders;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.ClickPreventableTextView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ViewTools;

public class StudioHolderDetail extends AbsStudioHolderTopicItem {
    @BindView(R.id.yl_tv_topic_content)
    TextView yl_tv_topic_content;
    @BindView(R.id.yl_tv_topic_time)
    TextView yl_tv_topic_time;
    @BindView(R.id.yl_layout_praise)
    View yl_layout_praise;

    @BindView(R.id.yl_layout_repley)
    View yl_layout_repley;

    @BindView(R.id.yl_tv_praise_count)
    TextView yl_tv_praise_count;
    @BindView(R.id.yl_tv_reply_count)
    TextView yl_tv_reply_count;

    @BindView(R.id.yl_iv_jiang)
    ImageView yl_iv_jiang;
    @BindView(R.id.yl_iv_user_avatar)
    ImageView yl_iv_user_avatar;
    @BindView(R.id.yl_tv_name)
    TextView yl_tv_name;

    @BindView(R.id.yl_tv_title_end)
    TextView yl_tv_title_end;

    @BindView(R.id.yl_layout_studio_more)
    View yl_layout_studio_more;

    @BindView(R.id.yl_btn_topic_more)
    View yl_btn_topic_more;

    ImageOptions avatarOptions = YlImageOptions.createAvatarBuilder().build();

    /**
     * Topic from the most recent bind. userSpan reads it at click time, so a tap navigates for the
     * topic currently shown. Before the first bind it is null, and the span ignores clicks.
     */
    StudioTimeline.Response.Topic topic3;

    public StudioHolderDetail(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_studio_topic_detail_item);
    }

    /**
     * Left empty, so a row tap has no effect; navigation happens only through the title span.
     */
    @Override
    public void onClick(int position, StudioTimeline.Response.Topic data) {
    }

    @Override
    public void onBindViewHolder(final StudioTimeline.Response.Topic data) {
        super.onBindViewHolder(data);
        topic3 = data;
        yl_tv_topic_content.setMovementMethod(LinkMovementMethod.getInstance());
        Sdk.image().bind(yl_iv_user_avatar, data.getUserPhotoUrl(), avatarOptions, null);
        yl_tv_topic_content.setMaxLines(200);
        yl_tv_name.setText(data.getUserNickName());
        // The title is a fixed 3-char prefix followed by the studio name, and only the name is
        // linked. For the name "Farm" (4 chars) the span covers indices 3 to 7. A null studio name
        // still concatenates, but then throws at getStudioName().length().
        String text = "更新 " + data.getStudioName();
        SpannableString mSpannableString = new SpannableString(text);
        int start = "更新 ".length();
        int lentgh = data.getStudioName().length();
        mSpannableString.setSpan(userSpan, start, start + lentgh,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A movement method must be set for taps to reach userSpan's onClick; the title uses the
        // SDK's LinkMovementClickMethod, while the content text uses the standard
        // LinkMovementMethod.
        yl_tv_title_end.setMovementMethod(LinkMovementClickMethod.getInstance());
        yl_tv_title_end.setText(mSpannableString);

        // Level 100 gets the top badge image; every other level, including 0, gets the regular
        // studio badge.
        if (data.getStudioLevel() == 100) {
            yl_iv_jiang.setImageResource(R.drawable.ic_top_jiang);
        } else {
            yl_iv_jiang.setImageResource(R.drawable.ic_studio_jiang);
        }
        // The more button is visible only when the topic's author id equals the logged-in user's
        // id, and its touch area is then widened by 20 on each side. equals is called on
        // data.getUserId(), so a null author id throws here.
        if (data.getUserId().equals(LoginUserPrefs.getInstance().getId())) {
            yl_layout_studio_more.setVisibility(View.VISIBLE);
            ViewTools.increaseClickRegion(yl_layout_studio_more, 20, 20, 20, 20);
        } else {
            yl_layout_studio_more.setVisibility(View.GONE);
        }
        yl_tv_topic_time.setText(data.getCommName() + " "
                + DateUtil.formatCreateTime(data.getCreateTime()));

    }

    /**
     * One span instance lives as long as the holder and is reused on every bind, which is why it
     * reads topic3 instead of capturing the bound data.
     */
    ClickableSpan userSpan = new ClickableSpan() {
        @Override
        public void onClick(View widget) {
            if (topic3 != null) {
                // On a ClickPreventableTextView the span returns early when ignoreSpannableClick
                // is true; otherwise it calls preventNextClick on that view before navigating.
                if (widget instanceof ClickPreventableTextView) {
                    if (((ClickPreventableTextView) widget).ignoreSpannableClick()) {
                        return;
                    }
                    ((ClickPreventableTextView) widget).preventNextClick();
                }
                // Only the title view's id leads to navigation, and this span is attached only to
                // that view; any other id falls through with no action.
                switch (widget.getId()) {
                    case R.id.yl_tv_title_end:
                        Bundle bun = new Bundle();
                        bun.putString("studioId", topic3.getStudioId());
                        bun.putString("studioName", topic3.getStudioName());
                        YlPageManager.INSTANCE.openPage("studio/home", bun);
                        break;
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only the link color is applied. Because super.updateDrawState is not called,
            // ClickableSpan's default underline is not drawn.
            ds.setColor(getContext().getResources().getColor(R.color.text_link_color));
        }
    };

}
