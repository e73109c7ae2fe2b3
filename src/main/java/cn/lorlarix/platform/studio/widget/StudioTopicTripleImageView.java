/*
 * Lays out three ImageViews as one large square and two equal small squares, with sides derived
 * from a total width. It binds the first three images of a list into them and reports clicks and
 * on-screen bounds by index 0 to 2. setSize fixes all three sizes, so it must run before layout;
 * setImages only loads the URLs.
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
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;

class StudioTopicTripleImageView extends RelativeLayout implements StudioTopicImageView {

    private int maxSize;
    private int minSize;
    private int minHeight;
    private StudioTopicImageLayout.OnImageItemClickListener itemClickListener;

    @BindView(R.id.yl_iv_image01)
    ImageView yl_iv_image01;

    @BindView(R.id.yl_iv_image02)
    ImageView yl_iv_image02;

    @BindView(R.id.yl_iv_image03)
    ImageView yl_iv_image03;

    public StudioTopicTripleImageView(Context context) {
        this(context, null);
    }

    public StudioTopicTripleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudioTopicTripleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.yl_widget_studio_home_time_line_item_image_03, this);
        Sdk.view().inject(this);
    }

    @Override
    public void setSize(int max, int min, int minHeight) {
        maxSize = max;
        minSize = min;
        this.minHeight = minHeight;

        // With g = DensityUtil.dip2px(5), the small side is ceil((max - 2g) / 3) and the large
        // side is ceil((2max - g) / 3). For max 900 and g 15, small is 290 and large is 595. So
        // the large side equals two small sides plus one gap, and large + gap + small = 900.
        int minWidth = ((int) Math.ceil((((float) maxSize - (float) DensityUtil.dip2px(5) * 2f) / 3f)));
        int maxWidth = ((int) Math.ceil((((float) maxSize * 2f - (float) DensityUtil.dip2px(5))) / 3f));

        setLayoutParams(yl_iv_image01, maxWidth, maxWidth);
        setLayoutParams(yl_iv_image02, minWidth, minWidth);
        setLayoutParams(yl_iv_image03, minWidth, minWidth);
    }

    private void setLayoutParams(ImageView view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = height;
        view.setLayoutParams(params);
    }

    @Override
    public void setImages(ArrayList<Image> images, ImageOptions op) {
        // Needs at least three images, or get throws IndexOutOfBoundsException; images past the
        // third are ignored.
        Image image = images.get(0);
        Sdk.image().bind(yl_iv_image01, image.getUrl(), op);

        image = images.get(1);
        Sdk.image().bind(yl_iv_image02, image.getUrl(), op);

        image = images.get(2);
        Sdk.image().bind(yl_iv_image03, image.getUrl(), op);
    }

    @Override
    public void setOnItemClick(StudioTopicImageLayout.OnImageItemClickListener listener) {
        itemClickListener = listener;
    }

    @OnClick({R.id.yl_iv_image01, R.id.yl_iv_image02, R.id.yl_iv_image03})
    public void onClickImage(View view) {
        if (null != itemClickListener) {
            // The index follows the clicked view's identity, not any list position; a view that
            // matches none of the three keeps 0.
            int index = 0;
            if (view == yl_iv_image01) {
                index = 0;
            } else if (view == yl_iv_image02) {
                index = 1;
            } else if (view == yl_iv_image03) {
                index = 2;
            }
            itemClickListener.onItemClick(view, index);
        }
    }

    @Override
    public ArrayList<Rect> getImageRects() {
        // The order matches the click indices, so rects.get(i) holds the bounds of image i.
        ArrayList<Rect> rects = new ArrayList<>();
        rects.add(Utils.getRectInWindow(yl_iv_image01));
        rects.add(Utils.getRectInWindow(yl_iv_image02));
        rects.add(Utils.getRectInWindow(yl_iv_image03));
        return rects;
    }
}
