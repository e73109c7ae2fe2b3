/*
 * Hosts a topic's pictures and picks a child layout by picture count: one, two, three, or four and
 * more. On the first non-empty setImages the child is created, added, sized from widths computed
 * at construction and given the current click listener. Later calls reuse that same child. The
 * layout hides itself when it is given no images.
 */
package cn.lorlarix.platform.studio.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;

public class StudioTopicImageLayout extends RelativeLayout {

    private ViewStub stubImages01;
    private ViewStub stubImages02;
    private ViewStub stubImages03;
    private ViewStub stubImages04;
    /**
     * Created lazily once and never replaced, so the first image count fixes which child layout is
     * used.
     */
    private StudioTopicImageView imageView;
    private int contentWidth;
    private int tileSize;
    private int halfWidth;
    private OnImageItemClickListener itemClickListener;

    public StudioTopicImageLayout(Context context) {
        this(context, null);
    }

    public StudioTopicImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudioTopicImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.yl_widget_studio_topic_images, this);
        stubImages01 = (ViewStub) findViewById(R.id.yl_stub_images_01);
        stubImages02 = (ViewStub) findViewById(R.id.yl_stub_images_02);
        stubImages03 = (ViewStub) findViewById(R.id.yl_stub_images_03);
        stubImages04 = (ViewStub) findViewById(R.id.yl_stub_images_04);
        // If dip2px(90) gives 270 and dip2px(5) gives 15, a 1080-pixel screen yields contentWidth
        // 810, tileSize ceil((810 - 15) / 2) = 398 and halfWidth ceil(810 / 2) = 405.
        contentWidth = (int) Math.ceil(DensityUtil.getScreenWidth() - DensityUtil.dip2px(90.0f));
        tileSize = (int) Math.ceil((contentWidth - DensityUtil.dip2px(5.0f)) / 2.0f);
        halfWidth = (int) Math.ceil(contentWidth / 2.0f);
    }

    private StudioTopicImageView getImageView(ArrayList<Image> images) {
        if (imageView == null) {
            if (images.isEmpty()) {
                setVisibility(GONE);
                return null;
            }
            int size = images.size();
            // The count picks the child only on the first call; the default branch covers four or
            // more images.
            switch (size) {
                case 1:
                    imageView = new StudioTopicSingleImageView(getContext());
                    break;
                case 2:
                    imageView = new StudioTopicDoubleImageView(getContext());
                    break;
                case 3:
                    imageView = new StudioTopicTripleImageView(getContext());
                    break;
                default:
                    imageView = new StudioTopicQuadrupleImageView(getContext());
                    break;
            }
            addView((View) imageView);
            // The child receives contentWidth as maxSize, tileSize as minSize and halfWidth as
            // minHeight.
            imageView.setSize(contentWidth, tileSize, halfWidth);
            imageView.setOnItemClick(itemClickListener);
        }
        return imageView;
    }

    public void setImages(ArrayList<Image> images, ImageOptions imageOptions) {
        // Null or empty input only hides the layout; a child that was already created is kept for
        // a later call.
        if (images == null || images.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        StudioTopicImageView imageView = getImageView(images);
        if (imageView != null) {
            imageView.setImages(images, imageOptions);
        }
    }

    /**
     * The listener is stored so that a child created later gets it, and it is forwarded at once to
     * a child that already exists.
     */
    public void setOnImageItemClickListener(OnImageItemClickListener listener) {
        this.itemClickListener = listener;
        if (imageView != null) {
            imageView.setOnItemClick(this.itemClickListener);
        }
    }

    public ArrayList<Rect> getImageRects() {
        // Null until the first non-empty setImages has created a child.
        return imageView == null ? null : imageView.getImageRects();
    }

    public interface OnImageItemClickListener {
        void onItemClick(View view, int index);
    }

}
