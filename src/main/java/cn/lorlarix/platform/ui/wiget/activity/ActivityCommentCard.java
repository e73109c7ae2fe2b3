/*
 * Shows one activity comment as a card: the author's avatar, name and sex icon, a summary line, a
 * star rating with its number, link-aware text and up to four square thumbnails. setData binds all
 * views from an ActivityComment and keeps it for the click handlers. A click on the avatar opens
 * the author's profile page. A click on a thumbnail opens the image browser with the slot index,
 * the window rects of all four slots and every image URL of the comment.
 */
package cn.lorlarix.platform.ui.wiget.activity;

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
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.platform.model.http.activity.ActivityComment;
import cn.lorlarix.platform.ui.wiget.ColoredRatingBar;
import cn.lorlarix.platform.ui.wiget.texthelper.TextHyperlink;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.util.text.LinkMovementClickMethod;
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
    private ImageView[] imageViews;
    private ImageView imageView01;
    private ImageView imageView02;
    private ImageView imageView03;
    private ImageView imageView04;

    private ImageOptions avatarOptions;
    private ImageOptions imageOptions;

    /**
     * The comment currently bound; both click handlers do nothing until setData has run.
     */
    private ActivityComment comment;

    public ActivityCommentCard(Context context) {
        this(context, null);
    }

    public ActivityCommentCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityCommentCard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.yl_widget_activity_comment_card, this);

        avatarView = (ImageView) findViewById(R.id.yl_iv_avatar);
        avatarView.setOnClickListener(this);

        nameView = (TextView) findViewById(R.id.yl_tv_name);
        sexView = (ImageView) findViewById(R.id.yl_iv_sex);
        summaryView = (TextView) findViewById(R.id.yl_tv_summary);
        ratingBar = (ColoredRatingBar) findViewById(R.id.yl_rating_grade);
        ratingView = (TextView) findViewById(R.id.yl_tv_rating);

        contentView = (TextView) findViewById(R.id.yl_tv_content);
        contentView.setMovementMethod(LinkMovementClickMethod.getInstance());

        imagesLayout = findViewById(R.id.yl_layout_images);

        // Indexes 0-3 match the four thumbnail slots, which setData fills in order.
        imageViews = new ImageView[4];
        imageView01 = (ImageView) imagesLayout.findViewById(R.id.yl_iv_image_01);
        imageViews[0] = imageView01;
        imageView02 = (ImageView) imagesLayout.findViewById(R.id.yl_iv_image_02);
        imageViews[1] = imageView02;
        imageView03 = (ImageView) imagesLayout.findViewById(R.id.yl_iv_image_03);
        imageViews[2] = imageView03;
        imageView04 = (ImageView) imagesLayout.findViewById(R.id.yl_iv_image_04);
        imageViews[3] = imageView04;
        imageView01.setOnClickListener(imageClickListener);
        imageView02.setOnClickListener(imageClickListener);
        imageView03.setOnClickListener(imageClickListener);
        imageView04.setOnClickListener(imageClickListener);
        // Each thumbnail is a square a quarter as wide as the screen width left after a 116 dp
        // margin. For example, if that margin is 348 px on a 1080 px wide screen, each side is
        // (1080 - 348) / 4 = 183 px, with any remainder dropped by integer division.
        int startMargin = DensityUtil.dip2px(116.0F);
        int imageWH = (DensityUtil.getScreenWidth() - startMargin) / 4;
        ViewGroup.LayoutParams imageParams = imageView01.getLayoutParams();
        imageParams.width = imageWH;
        imageParams.height = imageWH;
        imageView01.setLayoutParams(imageParams);
        imageParams = imageView02.getLayoutParams();
        imageParams.width = imageWH;
        imageParams.height = imageWH;
        imageView02.setLayoutParams(imageParams);
        imageParams = imageView03.getLayoutParams();
        imageParams.width = imageWH;
        imageParams.height = imageWH;
        imageView03.setLayoutParams(imageParams);
        imageParams = imageView04.getLayoutParams();
        imageParams.width = imageWH;
        imageParams.height = imageWH;
        imageView04.setLayoutParams(imageParams);

        // Avatars load circular, with one placeholder for loading and failure; content images fade
        // in and use separate loading and failure placeholders.
        avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(true)
                .build();
        imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setCircular(false)
                .build();
    }

    /**
     * data must not be null. Every view is overwritten, including hiding unused slots, so the card
     * can be rebound to another comment.
     */
    public void setData(ActivityComment data) {
        comment = data;

        String avatar = data.getUserPhotoUrl();
        Sdk.image().bind(avatarView, avatar, avatarOptions, null);

        nameView.setText(data.getUserNickName());

        // 0 picks the girl icon; any other value picks the boy icon.
        sexView.setImageResource(data.getUserSex() == 0
                ? R.drawable.ico_list_girl
                : R.drawable.ico_list_boy);

        // Community name, formatted distance and formatted creation time, separated by single
        // spaces.
        String summary = String.format("%1$s %2$s %3$s",
                data.getCommName(),
                Utils.formatDistance(data.getDistance()),
                DateUtil.formatCreateTime(data.getCreateTime())
        );
        summaryView.setText(summary);

        float score = data.getScore();
        ratingBar.setRating(score);
        // One decimal place in the default locale, e.g. a score of 3.56 shows as 3.6.
        ratingView.setText(String.format("%.1f", score));

        // Parsed links stay clickable through the movement method set in the constructor.
        contentView.setText(TextHyperlink.parse(data.getContent(), getContext()));

        List<Image> images = data.getImages();
        if (images != null && !images.isEmpty()) {
            imagesLayout.setVisibility(View.VISIBLE);
            int dataSize = images.size();
            int imageSize = imageViews.length;
            // Slots beyond the list size are hidden. With more than four images only the first
            // four are shown, though a thumbnail click passes all URLs to the browser.
            for (int i = 0; i < imageSize; i++) {
                ImageView imageView = imageViews[i];
                if (i >= dataSize) {
                    imageView.setVisibility(View.GONE);
                    continue;
                }
                imageView.setVisibility(View.VISIBLE);

                Image image = images.get(i);
                Sdk.image().bind(imageView, image.getUrl(), imageOptions, null);
            }
        } else {
            imagesLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (comment != null) {
            // Only the avatar uses this handler; thumbnails have their own listener.
            if (v == avatarView) {
                PageIntent page = new PageIntent("person/profile");
                page.putExtra("userId", comment.getUserId());
                Sdk.page().gotoPage(page, null);
            }
        }
    }

    private View.OnClickListener imageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (comment != null) {
                int viewIds = v.getId();
                switch (viewIds) {

                    case R.id.yl_iv_image_01:
                    case R.id.yl_iv_image_02:
                    case R.id.yl_iv_image_03:
                    case R.id.yl_iv_image_04:
                        // Maps the clicked slot's id to its position 0-3, which becomes the
                        // browser's starting index.
                        int index = 0;
                        if (R.id.yl_iv_image_01 == viewIds) {
                            index = 0;
                        } else if (R.id.yl_iv_image_02 == viewIds) {
                            index = 1;
                        } else if (R.id.yl_iv_image_03 == viewIds) {
                            index = 2;
                        } else if (R.id.yl_iv_image_04 == viewIds) {
                            index = 3;
                        }

                        ArrayList<Rect> locations = new ArrayList<Rect>();
                        Bundle data = new Bundle();
                        // Window rects of all four slots are sent, hidden ones included, so entry
                        // i always matches slot i.
                        locations.add(Utils.getRectInWindow(imageView01));
                        locations.add(Utils.getRectInWindow(imageView02));
                        locations.add(Utils.getRectInWindow(imageView03));
                        locations.add(Utils.getRectInWindow(imageView04));

                        data.putInt("index", index);
                        data.putParcelableArrayList("positions", locations);

                        ArrayList<String> images = new ArrayList<String>();
                        // URLs come from the comment's full image list in order, so index points
                        // at the image its slot showed.
                        for (Image image : comment.getImages()) {
                            images.add(image.getUrl());
                        }
                        data.putStringArrayList("dataSource", images);

                        YlPageManager.INSTANCE.openPage("image/browser", data, Anims.NONE);

                        break;

                }
            }

        }
    };

}
