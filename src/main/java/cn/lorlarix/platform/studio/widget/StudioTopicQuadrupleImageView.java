/*
 * Shows four topic images as equal square tiles and reports which one was tapped. The parent
 * layout calls setSize once to size all four tiles, then setImages to load the first four
 * pictures. Taps reach the listener with the tile's index, 0 to 3, and getImageRects returns
 * window rectangles in that same order.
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

class StudioTopicQuadrupleImageView extends RelativeLayout implements StudioTopicImageView {

    @BindView(R.id.yl_iv_image01)
    ImageView yl_iv_image01;
    @BindView(R.id.yl_iv_image02)
    ImageView yl_iv_image02;
    @BindView(R.id.yl_iv_image03)
    ImageView yl_iv_image03;
    @BindView(R.id.yl_iv_image04)
    ImageView yl_iv_image04;

    private int maxSize;
    private int minSize;
    private int minHeight;

    private StudioTopicImageLayout.OnImageItemClickListener itemClickListener;

    public StudioTopicQuadrupleImageView(Context context) {
        this(context, null);
    }

    public StudioTopicQuadrupleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudioTopicQuadrupleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Injection has to follow inflation, because the four bound image views and their click
     * handlers are looked up by id inside this layout.
     */
    private void initView() {
        inflate(getContext(), R.layout.yl_widget_studio_home_time_line_item_image_04, this);
        Sdk.view().inject(this);
    }

    @Override
    public void setSize(int maxSize, int minSize, int minHeight) {
        this.maxSize = maxSize;
        this.minSize = minSize;
        this.minHeight = minHeight;
        // All four tiles take minSize for both width and height; their placement comes from the
        // inflated layout.
        setLayoutParams(yl_iv_image01, minSize, minSize);
        setLayoutParams(yl_iv_image02, minSize, minSize);
        setLayoutParams(yl_iv_image03, minSize, minSize);
        setLayoutParams(yl_iv_image04, minSize, minSize);
    }

    /**
     * Reuses the params the inflated image already holds and sets them back so the new size takes
     * effect.
     */
    private void setLayoutParams(ImageView imageView, int width, int height) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
    }

    /**
     * Requires at least four images; fewer makes get throw IndexOutOfBoundsException, and entries
     * past the fourth are not shown.
     */
    @Override
    public void setImages(ArrayList<Image> images, ImageOptions imageOptions) {
        Image notice01 = images.get(0);
        Sdk.image().bind(yl_iv_image01, notice01.getUrl(), imageOptions);
        Image notice02 = images.get(1);
        Sdk.image().bind(yl_iv_image02, notice02.getUrl(), imageOptions);

        Image notice03 = images.get(2);
        Sdk.image().bind(yl_iv_image03, notice03.getUrl(), imageOptions);

        Image notice04 = images.get(3);
        Sdk.image().bind(yl_iv_image04, notice04.getUrl(), imageOptions);
    }

    /**
     * Only stored here; onClickImage ignores taps made before a listener is set.
     */
    @Override
    public void setOnItemClick(StudioTopicImageLayout.OnImageItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public ArrayList<Rect> getImageRects() {
        // The rectangle order matches the click indices, so rects.get(i) belongs to image i.
        ArrayList<Rect> rects = new ArrayList<>();
        rects.add(Utils.getRectInWindow(yl_iv_image01));
        rects.add(Utils.getRectInWindow(yl_iv_image02));
        rects.add(Utils.getRectInWindow(yl_iv_image03));
        rects.add(Utils.getRectInWindow(yl_iv_image04));
        return rects;
    }

    @OnClick({R.id.yl_iv_image01, R.id.yl_iv_image02, R.id.yl_iv_image03, R.id.yl_iv_image04})
    public void onClickImage(View view) {
        if (itemClickListener != null) {
            // If the view matches no tile, the listener still gets index 0.
            int index = 0;
            if (view == yl_iv_image01) {
                index = 0;
            } else if (view == yl_iv_image02) {
                index = 1;
            } else if (view == yl_iv_image03) {
                index = 2;
            } else if (view == yl_iv_image04) {
                index = 3;
            }
            itemClickListener.onItemClick(view, index);
        }
    }

}
