/*
 * Renders a post's images either as one image sized by its orientation or as a row of up to four
 * equal squares. setDatas stores the image array and picks the layout. The click listeners read
 * that stored array, measure the on-screen rectangles of the image views and open an image browser
 * page with the tapped index, the rectangles and the URLs.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;

/**
 * 帖子 - 附件 - 图片
 */
public class FeedAttachImageView extends RelativeLayout {

    /**
     * Short and long side of a single image: 140dp and 200dp. A landscape image gets 200 by 140,
     * any other gets 140 by 200.
     */
    protected static final int minImageSize = DensityUtil.dip2px(140);
    protected static final int maxImageSize = DensityUtil.dip2px(200);


    private ImageView singleImage;


    private View groupLayout;

    private ImageView firstImage;
    private ImageView secondImage;
    private ImageView thirdImage;
    private ImageView fourthImage;

    /**
     * The same four views as the named fields in slot order, used by index loops and by the tap
     * lookup.
     */
    private ImageView[] groupImages = new ImageView[4];

    /**
     * Last array passed to setDatas; read by both click listeners.
     */
    private Image[] images;

    private ImageOptions imageOptions;


    public FeedAttachImageView(Context context) {
        this(context, null);
    }


    public FeedAttachImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FeedAttachImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.initView();
    }


    private void initView() {
        View.inflate(getContext(), R.layout.yl_widget_feed_image, this);

        this.singleImage = (ImageView) findViewById(R.id.yl_iv_feed_list_item_image_single);
        this.singleImage.setOnClickListener(this.singleClickListener);


        this.groupLayout = findViewById(R.id.yl_layout_feed_list_item_image_group);
        this.groupImages[0] = this.firstImage = (ImageView) this.groupLayout.findViewById(R.id.yl_iv_feed_list_item_image_01);
        this.groupImages[1] = this.secondImage = (ImageView) this.groupLayout.findViewById(R.id.yl_iv_feed_list_item_image_02);
        this.groupImages[2] = this.thirdImage = (ImageView) this.groupLayout.findViewById(R.id.yl_iv_feed_list_item_image_03);
        this.groupImages[3] = this.fourthImage = (ImageView) this.groupLayout.findViewById(R.id.yl_iv_feed_list_item_image_04);

        // Cell side = (screen width − 3×12dp − 38dp) / 4; for example, a 1080px screen at density
        // 3 gives (1080 − 108 − 114) / 4 = 214px. The params are edited in place while the view is
        // still being built.
        int width = DensityUtil.getScreenWidth() - DensityUtil.dip2px(12) * 3 - DensityUtil.dip2px(38);
        int size = width / 4;
        for (int i = 0; i < this.groupImages.length; i++) {
            ImageView iv = this.groupImages[i];
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            lp.width = size;
            lp.height = size;
        }

        this.groupImages[0].setOnClickListener(this.groupClickListener);
        this.groupImages[1].setOnClickListener(this.groupClickListener);
        this.groupImages[2].setOnClickListener(this.groupClickListener);
        this.groupImages[3].setOnClickListener(this.groupClickListener);

        this.imageOptions = new YlImageOptions
                .Builder(ImageSize.NORMAL)
                .setFadeIn(true)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();
    }


    /**
     * Returns false and hides itself when given null or no images. One image uses the single view;
     * otherwise slots past the array's end are hidden and any images past the fourth are not
     * shown, so 3 images bind slots 0–2 and hide slot 3.
     */
    public boolean setDatas(Image... images) {

        boolean visible = true;
        this.images = images;

        if (null == this.images || this.images.length == 0) {
            this.setVisibility(GONE);
            visible = false;
        } else {

            this.setVisibility(VISIBLE);

            boolean single = (this.images.length == 1);

            this.singleImage.setVisibility(single ? VISIBLE : GONE);
            this.groupLayout.setVisibility(single ? GONE : VISIBLE);

            if (single) {
                this.setSingleImage(this.images[0]);
            } else {

                for (int i = 0; i < this.groupImages.length; i++) {

                    ImageView image = this.groupImages[i];

                    if (i >= this.images.length) {
                        image.setVisibility(GONE);
                    } else {
                        image.setVisibility(VISIBLE);

                        Image imageInfo = this.images[i];
                        Sdk.image().bind(image, imageInfo.getUrl(), this.imageOptions);
                    }
                }
            }
        }

        return visible;
    }


    private void setSingleImage(Image image) {

        // A missing or non-positive width or height is treated as portrait, and a square image
        // also gets the portrait size because width > height is false.
        int width = image.getWidth();
        int height = image.getHeight();

        if (width <= 0 || height <= 0) {
            width = minImageSize;
            height = maxImageSize;
        } else if (width > height) {
            width = maxImageSize;
            height = minImageSize;
        } else {
            width = minImageSize;
            height = maxImageSize;
        }

        if (width <= 0 || height <= 0) {
            width = minImageSize;
            height = maxImageSize;
        }

        ViewGroup.LayoutParams lp = this.singleImage.getLayoutParams();

        // setLayoutParams is only called when the size changes, so an unchanged size does not
        // request a new layout.
        if (lp.width != width || lp.height != height) {
            lp.width = width;
            lp.height = height;
            this.singleImage.setLayoutParams(lp);
        }

        Sdk.image().bind(this.singleImage, image.getUrl(), this.imageOptions);
    }


    /**
     * Opens the browser with no animation; "positions" and "dataSource" must line up index by
     * index, and "index" selects the starting entry.
     */
    public void openPagePhotoView(int index, ArrayList<Rect> positions, ArrayList<String> dataSources) {

        Bundle params = new Bundle();
        params.putInt("index", index);
        params.putParcelableArrayList("positions", positions);
        params.putStringArrayList("dataSource", dataSources);

        YlPageManager.INSTANCE.openPage("image/browser", params, Anims.NONE);
    }


    private View.OnClickListener singleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (null != FeedAttachImageView.this.images) {

                Image image = FeedAttachImageView.this.images[0];

                ArrayList<Rect> positions = new ArrayList<>();
                ArrayList<String> sources = new ArrayList<>();

                sources.add(image.getUrl());

                // The window rect's horizontal edges are reduced modulo the screen width, so a
                // left edge of 1200 on a 1080px screen becomes 120.
                Rect rect = Utils.getRectInWindow(v);
                rect.left = rect.left % DensityUtil.getScreenWidth();
                rect.right = rect.right % DensityUtil.getScreenWidth();

                positions.add(rect);

                FeedAttachImageView.this.openPagePhotoView(0, positions, sources);
            }
        }

    };


    private View.OnClickListener groupClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (null != FeedAttachImageView.this.images) {

                // Stays -1 when the tapped view is not one of the four slots.
                int selectIndex = -1;

                for (int i = 0; i < FeedAttachImageView.this.groupImages.length; i++) {
                    if (v == FeedAttachImageView.this.groupImages[i]) {
                        selectIndex = i;
                        break;
                    }
                }

                // Ignores taps that match no slot or land on a slot past the end of the image
                // array.
                if (selectIndex < 0 || selectIndex >= FeedAttachImageView.this.images.length) {
                    return;
                }

                ArrayList<Rect> positions = new ArrayList<>();
                ArrayList<String> sources = new ArrayList<>();

                // Collects rectangles and URLs for the first four images in order, so selectIndex
                // points at the same entry in both lists.
                for (int i = 0; i < FeedAttachImageView.this.images.length; i++) {

                    Image image = FeedAttachImageView.this.images[i];

                    if (i >= FeedAttachImageView.this.groupImages.length) {
                        break;
                    }

                    Rect rect = Utils.getRectInWindow(FeedAttachImageView.this.groupImages[i]);
                    rect.left = rect.left % DensityUtil.getScreenWidth();
                    rect.right = rect.right % DensityUtil.getScreenWidth();

                    positions.add(rect);
                    sources.add(image.getUrl());
                }

                FeedAttachImageView.this.openPagePhotoView(selectIndex, positions, sources);
            }
        }

    };

}
