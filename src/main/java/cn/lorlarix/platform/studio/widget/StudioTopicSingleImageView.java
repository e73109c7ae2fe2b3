/*
 * Shows the first image of a list in one ImageView and sizes it from that image's proportions. The
 * view's width is fixed, and its height follows the image's aspect ratio, clamped between two
 * limits. Clicks and on-screen bounds go back to the caller. setSize only stores the limits, and
 * setImages reads them when it sizes the view, so setSize must come first.
 */
package cn.lorlarix.platform.studio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.ArrayList;

class StudioTopicSingleImageView extends RelativeLayout implements StudioTopicImageView {

    /**
     * Width given to the image and the upper bound for its height; it stays 0 until setSize runs.
     */
    private int maxSize;
    private int minSize;
    private int minHeight;
    private StudioTopicImageLayout.OnImageItemClickListener itemClickListener;

    @BindView(R.id.yl_iv_image)
    ImageView yl_iv_image;

    public StudioTopicSingleImageView(Context context) {
        this(context, null);
    }

    public StudioTopicSingleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudioTopicSingleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating first puts yl_iv_image into this view, so the injection on the next line can
        // find it.
        inflate(getContext(), R.layout.yl_widget_studio_home_time_line_item_image_01, this);
        Sdk.view().inject(this);
    }

    @Override
    public void setSize(int max, int min, int minHeight) {
        maxSize = max;
        minSize = min;
        this.minHeight = minHeight;
    }

    private void setLayoutParams(int width, int height) {
        ViewGroup.LayoutParams params = yl_iv_image.getLayoutParams();
        params.width = width;
        params.height = height;
        yl_iv_image.setLayoutParams(params);
    }

    /**
     * Width is always maxSize. Wide images get a height scaled by their ratio, and all others get
     * maxSize. Example with maxSize 600 and minHeight 200: 800x600 gives 600/800*600 = 450, which
     * is kept; 1200x300 gives 150, which is raised to 200; 400x900 gives 600.
     */
    private void setSizeSingleAutoHeight(Image image) {
        int height;
        // A zero width or height has no usable ratio, so such images fall back to a full square.
        if (image.getWidth() == 0 || image.getHeight() == 0) {
            height = maxSize;
        } else {
            if (image.getWidth() > image.getHeight()) {
                // 图片是长方形
                if (maxSize > image.getWidth()) {
                    // 小图片，进行放大
                    height = (int) (((float) maxSize / image.getWidth()) * image.getHeight());
                } else {
                    // 大图片，进行缩小
                    height = (int) (((float) maxSize / image.getWidth()) * image.getHeight());
                }
            } else {
                // 图片为正方形或者是竖着的长方形
                // 宽和高都要最大化
                height = maxSize;
            }
        }
        // Clamps the height into minHeight..maxSize; a height exactly equal to minHeight takes the
        // else branch unchanged.
        if (height > minHeight) {
            height = Math.min(height, maxSize);
        } else {
            height = Math.max(height, minHeight);
        }
        setLayoutParams(maxSize, height);
    }

    @Override
    public void setImages(ArrayList<Image> images, ImageOptions op) {
        // An empty list throws IndexOutOfBoundsException here. If setSize was never called,
        // maxSize and minHeight are 0 and the view is laid out at 0x0.
        Image image = images.get(0);
        setSizeSingleAutoHeight(image);
        Sdk.image().bind(yl_iv_image, image.getUrl(), op);
    }

    @Override
    public void setOnItemClick(StudioTopicImageLayout.OnImageItemClickListener listener) {
        itemClickListener = listener;
    }

    @OnClick(R.id.yl_iv_image)
    public void onClickImage(View view) {
        if (null != itemClickListener) {
            // There is only one image, so the reported index is always 0; without a listener the
            // click is dropped.
            itemClickListener.onItemClick(view, 0);
        }
    }

    @Override
    public ArrayList<Rect> getImageRects() {
        ArrayList<Rect> rects = new ArrayList<>();
        rects.add(Utils.getRectInWindow(yl_iv_image));
        return rects;
    }
}
