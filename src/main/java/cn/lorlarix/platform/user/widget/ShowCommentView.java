/*
 * Shows a neighbourhood rating summary and, when one exists, a single featured comment card. It
 * uses one of two layouts, chosen by the showCommentType XML attribute. The constructors inflate
 * the layout and inject the annotated view fields. refreshView must then be called to fill the
 * views and to store the comment, user id and URL that the click handlers read later. Tapping the
 * comment card opens either the comment's web page or the user's activity list, and tapping the
 * activity count opens the stored commodity list URL.
 */
package cn.lorlarix.platform.user.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.ColoredRatingBar;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.ActivityComment;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.YlTextView;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;

/**
 * 显示评论
 *
 */
public class ShowCommentView extends LinearLayout {

    @BindView(R.id.comment_avatar)
    ImageView comment_avatar;
    @BindView(R.id.comment_user_name)
    YlTextView comment_user_name;
    @BindView(R.id.comment_time)
    YlTextView comment_time;
    @BindView(R.id.comment_user_community)
    YlTextView comment_user_community;
    @BindView(R.id.comment_content)
    YlTextView comment_content;
    @BindView(R.id.comment_card)
    LinearLayout comment_card;
    @BindView(R.id.comment_activity_number)
    HorizontalItemTextView comment_activity_number;
    @BindView(R.id.comment_rank)
    HorizontalItemTextView comment_rank;
    private int activityNum;

    /**
     * Last non-null comment passed to refreshView; while it is still null, onComment does nothing.
     */
    private ActivityComment comment;
    private String userId;
    private boolean isStudio;
    /**
     * Circular avatar request shared by every bind; the placeholder drawable shows both while
     * loading and on failure.
     */
    private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
            .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
            .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
            .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
            .setCircular(true)
            .build();
    private String commodityListUrl;


    public ShowCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public ShowCommentView(Context context) {
        this(context, null);
    }

    public ShowCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads showCommentType before inflating, because the value decides both the layout and the
     * isStudio flag that refreshView checks; an unset attribute counts as 0, and type 1, for
     * example, inflates the user-profile layout and leaves isStudio false.
     */
    private void init(Context context, AttributeSet attrs) {
        // 0: studio layout, otherwise user profile layout
        int commentType = 0;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShowCommentView);
        if (a != null) {
            commentType = a.getInteger(R.styleable.ShowCommentView_showCommentType, 0);
            a.recycle();
        }
        isStudio = commentType == 0;
        // Inflating with this as root attaches the layout directly; injection must follow so the
        // bound fields are non-null before refreshView runs.
        View root = LayoutInflater.from(context).inflate(commentType == 0 ? R.layout.yl_widget_show_comment_studio : R.layout.yl_widget_show_comment_user_profile, this);
        Sdk.view().inject(this, root);
    }

    /**
     * 刷新
     *
     * @param data
     * @param activityNum
     */
    public void refreshView(ActivityComment data, int activityNum, String commodityListUrl, String userId) {
        // A null argument is ignored entirely, so the view keeps whatever the previous call
        // displayed.
        if (data != null) {
            comment = data;
            this.userId = userId;
            this.activityNum = activityNum;
            this.commodityListUrl = commodityListUrl;
            // The studio layout hides the activity count; the profile layout shows it with a 个
            // suffix, e.g. 3 becomes "3个".
            if (isStudio) {
                comment_activity_number.setVisibility(GONE);
            } else {
                comment_activity_number.setSummary(activityNum + "个");
            }
            // The rating bar and the score text are nested inside the rank row and are looked up
            // again on every refresh.
            ColoredRatingBar rating = (ColoredRatingBar) comment_rank.findViewById(R.id.yl_rating_studio);
            TextView rating_score = (TextView) comment_rank.findViewById(R.id.user_profile_studio_rating);
            if (data.getCommentNum() > 0) {
                comment_rank.setArrowVisible(View.VISIBLE);
                // Counts above 9999 are capped in the title: 12000 shows as "邻里口碑 ( 9999+ )",
                // while 42 shows as "邻里口碑 ( 42 )".
                comment_rank.setTitle("邻里口碑 ( " + (data.getCommentNum() > 9999 ? "9999+" : data.getCommentNum()) + " )");
                rating.setVisibility(VISIBLE);
                // The score string feeds both the bar and the label; Float.parseFloat throws
                // NumberFormatException if it is not numeric.
                rating.setRating(Float.parseFloat(data.getScore()));
                rating_score.setText(data.getScore());
                // With ratings but no comment text, only the summary row stays visible and the
                // card is hidden.
                if (TextUtils.isEmpty(data.getCommentContent())) {
                    comment_card.setVisibility(GONE);
                } else {
                    comment_card.setVisibility(VISIBLE);
                    comment_time.setText(DateUtil.formatCreateTime(data.getCommentTime()));
                    comment_user_name.setText(data.getUserName());
                    comment_content.setText(data.getCommentContent());
                    comment_user_community.setText(data.getUserCommunity());
                    Sdk.image().bind(comment_avatar, data.getUserAvatar(), avatarOptions);

                }
            } else {
                // No ratings: the bar, arrow and card are hidden, and the score label shows a text
                // message instead of a number.
                comment_rank.setTitle("邻里口碑 ( 0 )");
                rating.setVisibility(GONE);
                rating_score.setText("暂无评价哦");
                comment_rank.setArrowVisible(View.GONE);
                comment_card.setVisibility(GONE);
            }

        }


    }

    @OnClick(R.id.comment_card_ly)
    public void onComment(View v) {
        // A comment URL takes priority and opens in the webview page. Otherwise, when there are
        // ratings and a user id was supplied, the studio activity list opens for that user. If
        // neither holds, or no comment has been stored yet, the tap does nothing.
        if (comment != null && !TextUtils.isEmpty(comment.getCommentUrl())) {
            Bundle args = new Bundle();
            args.putString("url", comment.getCommentUrl());
            YlPageManager.INSTANCE.openPage("webview", args);
        } else if (comment != null
                && comment.getCommentNum() > 0
                && !TextUtils.isEmpty(userId)) {
            PageIntent pi = new PageIntent("studio/activityList");
            pi.putExtra("userId", userId);
            Sdk.page().gotoPage(pi, null);
        }
    }

    @OnClick(R.id.comment_activity_number)
    public void onActivityNum(View v) {
        // Passes on the URL stored by the last refreshView; before any refresh it is null.
        Sdk.protocol().openPage(commodityListUrl);
    }
}
