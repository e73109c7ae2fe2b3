/*
 * Shows two topic images side by side as square tiles and reports which one was tapped. The parent
 * image layout creates it, calls setSize once to size both tiles, then calls setImages to load the
 * pictures. Taps reach the listener with the tile's index, and getImageRects returns the tiles'
 * window rectangles in that same index order.
 */
package cn.lorlarix.platform.studio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.ArrayList;

class StudioTopicDoubleImageView extends LinearLayout implements StudioTopicImageView {

    @BindView(R.id.yl_iv_image01)
    ImageView yl_iv_image01;
    @BindView(R.id.yl_iv_image02)
    ImageView yl_iv_image02;

    private int maxSize;
    private int minSize;
    private int minHeight;

    private StudioTopicImageLayout.OnImageItemClickListener itemClickListener;

    public StudioTopicDoubleImageView(Context context) {
        this(context, null);
    }

    public StudioTopicDoubleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudioTopicDoubleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The layout must be inflated into this view before injection, since the bound image fields
     * and click handlers are looked up by id among its children.
     */
    private void initView() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.yl_widget_studio_home_time_line_item_image_02, this);
        Sdk.view().inject(this);
    }

    @Override
    public void setSize(int maxSize, int minSize, int minHeight) {
        this.maxSize = maxSize;
        this.minSize = minSize;
        this.minHeight = minHeight;
        // Both tiles take minSize as width and height; for example, a tileSize of 398 from the
        // parent gives two 398-pixel squares.
        setLayoutParams(yl_iv_image01, minSize, minSize);
        setLayoutParams(yl_iv_image02, minSize, minSize);
    }

    /**
     * Reuses the params the image got from the inflated layout, so it must already have them;
     * setting them back makes the new size take effect.
     */
    private void setLayoutParams(ImageView imageView, int width, int height) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        lp.height = height;
        imageView.setLayoutParams(lp);
    }

    @Override
    public void setImages(ArrayList<Image> images, ImageOptions imageOptions) {
        // Needs at least two images or get throws IndexOutOfBoundsException; entries after the
        // second are ignored.
        Image image01 = images.get(0);
        Sdk.image().bind(yl_iv_image01, image01.getUrl(), imageOptions);
        Image image02 = images.get(1);
        Sdk.image().bind(yl_iv_image02, image02.getUrl(), imageOptions);
    }

    @Override
    public void setOnItemClick(StudioTopicImageLayout.OnImageItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @OnClick({R.id.yl_iv_image01, R.id.yl_iv_image02})
    public void onClickImage(View view) {
        if (itemClickListener != null) {
            // Index 0 is also the fallback if the view matches neither tile.
            int index = 0;
            if (view == yl_iv_image01) {
                index = 0;
            } else if (view == yl_iv_image02) {
                index = 1;
            }
            itemClickListener.onItemClick(view, index);
        }
    }

    @Override
    public ArrayList<Rect> getImageRects() {
        ArrayList<Rect> rects = new ArrayList<>();
        rects.add(Utils.getRectInWindow(yl_iv_image01));
        rects.add(Utils.getRectInWindow(yl_iv_image02));
        return rects;
    }
}
