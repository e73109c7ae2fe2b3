/*
 * Renders one comment as a card: avatar, nickname, sex icon, a summary line with community,
 * distance and time, the score as stars and one-decimal text, hyperlinked content, and up to four
 * square thumbnails. The constructor inflates the layout, collects the four thumbnails into an
 * array, sizes each to a quarter of the screen width left after a fixed 116dp, and builds the
 * avatar and picture image options. setData stores the comment that both click handlers later
 * read. Tapping the avatar opens the author's profile; tapping a thumbnail opens an image browser
 * with that index, the window rects of all four thumbnails, and every image URL of the comment.
 */
package cn.lorlarix.platform.activity.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.activity.model.ActivityComment;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.ColoredRatingBar;
import cn.lorlarix.platform.commons.widget.texthelper.TextHyperlink;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ActivityCommentCard extends FrameLayout implements View.OnClickListener {

    private ImageView avatarView;
    private TextView nameView;
    private ImageView sexView;
    private TextView summaryView;
    private ColoredRatingBar ratingBar;
    private TextView ratingView;
    private TextView contentView;
    private View imagesLayout;
    private View bottomDivider;
    /**
     * Holds the same four views as the named fields, in slot order, so setData can fill them by
     * index.
     */
    private ImageView[] imageViews;
    private ImageView firstImageView, secondImageView, thirdImageView, fourthImageView;
    /**
     * Null until setData runs; both click handlers do nothing while it is null.
     */
    private ActivityComment comment;
    private ImageOptions avatarOptions;
    private ImageOptions pictureOptions;

    public ActivityCommentCard(Context context) {
        this(context, null);
    }

    public ActivityCommentCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityCommentCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with this view as root attaches the layout's children directly, so the
        // findViewById calls below resolve.
        inflate(context, R.layout.yl_widget_activity_comment_card, this);

        avatarView = (ImageView) findViewById(R.id.yl_iv_avatar);
        avatarView.setOnClickListener(this);
        nameView = (TextView) findViewById(R.id.yl_tv_name);
        sexView = (ImageView) findViewById(R.id.yl_iv_sex);
        summaryView = (TextView) findViewById(R.id.yl_tv_summary);
        ratingBar = (ColoredRatingBar) findViewById(R.id.yl_rating_grade);
        ratingView = (TextView) findViewById(R.id.yl_tv_rating);
        contentView = (TextView) findViewById(R.id.yl_tv_content);
        // Lets hyperlink spans that TextHyperlink puts into the content respond to taps.
        contentView.setMovementMethod(LinkMovementClickMethod.getInstance());

        imagesLayout = findViewById(R.id.yl_layout_images);
        bottomDivider = findViewById(R.id.yl_divider_bottom);
        {
            imageViews = new ImageView[4];
            firstImageView = (ImageView) imagesLayout.findViewById(R.id.yl_iv_image_01);
            imageViews[0] = firstImageView;
            secondImageView = (ImageView) imagesLayout.findViewById(R.id.yl_iv_image_02);
            imageViews[1] = secondImageView;
            thirdImageView = (ImageView) imagesLayout.findViewById(R.id.yl_iv_image_03);
            imageViews[2] = thirdImageView;
            fourthImageView = (ImageView) imagesLayout.findViewById(R.id.yl_iv_image_04);
            imageViews[3] = fourthImageView;
            // 事件
            firstImageView.setOnClickListener(imageClickListener);
            secondImageView.setOnClickListener(imageClickListener);
            thirdImageView.setOnClickListener(imageClickListener);
            fourthImageView.setOnClickListener(imageClickListener);

            // 68 + 48 = 116dp is subtracted from the screen width and the rest split four ways;
            // e.g. if 116dp is 348px on a 1080px screen, each thumbnail is (1080 - 348) / 4 =
            // 183px square.
            int space = DensityUtil.dip2px(68 + 48);
            int imageSize = (DensityUtil.getScreenWidth() - space) / 4;
            // 设置大小
            ViewGroup.LayoutParams params;
            params = firstImageView.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            firstImageView.setLayoutParams(params);

            params = secondImageView.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            secondImageView.setLayoutParams(params);

            params = thirdImageView.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            thirdImageView.setLayoutParams(params);

            params = fourthImageView.getLayoutParams();
            params.width = imageSize;
            params.height = imageSize;
            fourthImageView.setLayoutParams(params);
        }
        // 头像
        avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(true)
                .build();
        // 图片
        pictureOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setCircular(false)
                .build();
    }

    /**
     * Expects a non-null comment; each call rewrites every field and thumbnail visibility, so a
     * reused card shows no slots left over from its previous comment.
     */
    public void setData(ActivityComment data) {
        this.comment = data;
        // 头像
        String avatar = data.getUserPhotoUrl();
        Sdk.image().bind(avatarView, avatar, avatarOptions, null);
        // 名称
        nameView.setText(data.getUserNickName());
        // 性别
        sexView.setImageResource(data.getUserSex() == 0 ? R.drawable.ico_list_girl : R.drawable.ico_list_boy);
        // 简介：小区 距离 时间
        String summary = String.format("%1$s %2$s %3$s", data.getCommName(), UtilFormat.formatDistance(data.getDistance()), DateUtil.formatCreateTime(data.getCreateTime()));
        summaryView.setText(summary);
        // 分数
        float grade = data.getScore();
        ratingBar.setRating(grade);
        // One decimal place in the default locale, e.g. a score of 4 shows "4.0" and 4.5 shows
        // "4.5".
        ratingView.setText(String.format("%.1f", grade));
        // 内容
        contentView.setText(TextHyperlink.parse(data.getContent(), getContext()));

        List<Image> images = data.getImages();
        // With no images the whole thumbnail row is removed from the layout.
        if (null == images || images.isEmpty()) {
            imagesLayout.setVisibility(View.GONE);
        } else {
            imagesLayout.setVisibility(View.VISIBLE);
            int size = images.size();
            int sourceSize = imageViews.length;
            // All four slots are visited: with 2 images, slots 0 and 1 are shown and bound and
            // slots 2 and 3 are hidden; with more than 4 images only the first four appear.
            for (int i = 0; i < sourceSize; i++) {
                ImageView imageView = imageViews[i];
                if (i >= size) {
                    imageView.setVisibility(View.GONE);
                } else {
                    imageView.setVisibility(View.VISIBLE);
                    Image image = images.get(i);
                    String url = image.getUrl();
                    // 加载图片
                    Sdk.image().bind(imageView, url, pictureOptions, null);
                }
            }
        }
    }

    public void setVisibleBottomDivider(Boolean visible) {
        // GONE removes the divider's space entirely rather than just hiding it.
        bottomDivider.setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void onClick(View v) {
        if (null == this.comment) {
            return;
        }
        if (v == avatarView) {
            // 个人主页
            PageIntent intent = new PageIntent("person/profile");
            intent.putExtra("userId", this.comment.getUserId());
            Sdk.page().gotoPage(intent, null);
        }
    }

    /**
     * 设置图片点击事件
     */
    private OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (null != comment) {
                // The switch limits handling to the four thumbnail ids; any other view id does
                // nothing.
                int position = 0;
                int id = v.getId();
                switch (id) {
                    case R.id.yl_iv_image_01:
                    case R.id.yl_iv_image_02:
                    case R.id.yl_iv_image_03:
                    case R.id.yl_iv_image_04:
                        if (R.id.yl_iv_image_01 == id) {
                            position = 0;
                        } else if (R.id.yl_iv_image_02 == id) {
                            position = 1;
                        } else if (R.id.yl_iv_image_03 == id) {
                            position = 2;
                        } else if (R.id.yl_iv_image_04 == id) {
                            position = 3;
                        }
                        // Always four rects in slot order, one per thumbnail, whatever the image
                        // count.
                        ArrayList<Rect> positions = new ArrayList<Rect>();
                        Bundle bundle = new Bundle();
                        positions.add(Utils.getRectInWindow(firstImageView));
                        positions.add(Utils.getRectInWindow(secondImageView));
                        positions.add(Utils.getRectInWindow(thirdImageView));
                        positions.add(Utils.getRectInWindow(fourthImageView));
                        bundle.putInt("index", position);
                        bundle.putParcelableArrayList("positions", positions);
                        ArrayList<String> images = new ArrayList<String>();
                        // The URL list holds every image of the comment, which can be more than
                        // the four rects sent alongside.
                        for (Image image : comment.getImages()) {
                            images.add(image.getUrl());
                        }
                        bundle.putStringArrayList("dataSource", images);
                        // The browser page opens with no transition animation.
                        YlPageManager.INSTANCE.openPage("image/browser", bundle, Anims.NONE);
                        break;
                }
            }
        }
    };
}
