/*
 * Renders an activity attachment as a horizontal row made of a source image, an optional action
 * row and an optional target card. setDatas decides what is visible from the attachment and
 * reports whether the view is shown. Taps on the source image and on the card are forwarded to a
 * single listener.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.model.PostActivityCardFeedItem;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 帖子 - 动态 - 附件 - 活动
 */
@Deprecated
public class FeedAttachActivityView extends LinearLayout {

    private PostActivityCardFeedItem attachment;

    /**
     * May be null; taps are then ignored.
     */
    private OnFeedAttachActivityClickListener clickListener;

    private ImageView sourceImage;

    private View actionLayout;

    private ImageView actionIcon;

    private TextView actionText;

    private TemplateCardMiddleView targetCard;

    private ImageOptions imageOptions;


    public FeedAttachActivityView(Context context) {
        this(context, null);
    }


    public FeedAttachActivityView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FeedAttachActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.initView();
    }


    private void initView() {
        View.inflate(getContext(), R.layout.yl_widget_feed_attach_activity_view, this);
        this.setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_outer_link);

        int padding = DensityUtil.dip2px(20);
        // 20dp padding on each side.
        setPadding(padding, padding, padding, padding);

        this.sourceImage = (ImageView) findViewById(R.id.yl_iv_feed_list_dynamic_photo);
        this.actionLayout = findViewById(R.id.yl_layout_feed_list_dynamic_action);
        this.actionIcon = (ImageView) actionLayout.findViewById(R.id.yl_iv_feed_list_dynamic_action);
        this.actionText = (TextView) actionLayout.findViewById(R.id.yl_tv_feed_list_dynamic_action);

        this.targetCard = (TemplateCardMiddleView) findViewById(R.id.yl_layout_attach_card);
        this.targetCard.setSummaryTextStyle(false);

        this.sourceImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onClickSource();
                }
            }

        });

        this.targetCard.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != clickListener) {
                    clickListener.onClickTarget();
                }
            }

        });

        // One options object for every image this view loads: normal size, fade-in, loading and
        // failure placeholders.
        this.imageOptions = new YlImageOptions
                .Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .build();
    }


    /**
     * Returns true only when the item, its attachment and a source with a non-empty image URL are
     * all present; otherwise the whole view is hidden and false returned. Action and target only
     * change what is shown: a source with a URL but no action and no target still returns true
     * with just the image.
     */
    public boolean setDatas(PostActivityCardFeedItem attachment) {

        boolean visible = false;
        // Stored even when null.
        this.attachment = attachment;

        if (null != this.attachment && null != this.attachment.getAttachment()) {

            this.setVisibility(VISIBLE);

            PostActivityCardFeedItem.Attachment attach = attachment.getAttachment();
            PostActivityCardFeedItem.Source source = attach.getSource();

            boolean sourceVisible = (null != source && !TextUtils.isEmpty(source.getImageURL()));
            // When this is false, the whole view is hidden further down.
            this.sourceImage.setVisibility(sourceVisible ? VISIBLE : GONE);

            if (sourceVisible) {

                Sdk.image().bind(this.sourceImage, source.getImageURL(), this.imageOptions);

                PostActivityCardFeedItem.Action action = attach.getAction();

                if (null == action) {
                    actionLayout.setVisibility(GONE);
                } else {

                    actionLayout.setVisibility(VISIBLE);

                    // An empty icon URL falls back to the bundled drawable.
                    if (!TextUtils.isEmpty(action.getIcon())) {
                        Sdk.image().bind(this.actionIcon, action.getIcon(), this.imageOptions);
                    } else {
                        this.actionIcon.setImageResource(R.drawable.ico_feed_activity_togo);
                    }

                    this.actionText.setText(action.getTitle());
                }

                PostActivityCardFeedItem.Target target = attach.getTarget();

                if (null != target) {

                    this.targetCard.setVisibility(VISIBLE);

                    this.targetCard.setImage(target.getImageUrl(), this.imageOptions);
                    this.targetCard.setTitle(target.getTitle());
                    this.targetCard.setSummary(target.getContent());
                    // The sub-summary is cleared on every bind.
                    this.targetCard.setSubSummary(null);

                } else {

                    this.targetCard.setVisibility(GONE);
                }

                visible = true;
            } else {
                this.setVisibility(GONE);
            }
        } else {
            this.setVisibility(GONE);
        }

        return visible;
    }


    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setOnFeedAttachActivityClickListener(OnFeedAttachActivityClickListener listener) {
        this.clickListener = listener;
    }


    /**
     * Callbacks for taps on the source image and on the target card.
     */
    public interface OnFeedAttachActivityClickListener {

        void onClickSource();

        void onClickTarget();
    }
}
