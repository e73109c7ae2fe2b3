/*
 * A topic result row holding a creator header, a content text and up to four images, with optional
 * dividers painted along its top and bottom edges. Divider settings come from the SearchTopicView
 * styleable. They are read from XML attributes, or in the code-only constructor from the style
 * that the top activity's theme names under searchTopicView. setImages shows one image slot per
 * URL, up to four, and hides the rest.
 */
package cn.lorlarix.platform.search.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.List;

public class SearchTopicView extends LinearLayout {
    SearchTopicCreatorView creatorView;
    TextView content;

    View imagesLayout;
    ImageView images[] = new ImageView[4];

    private float dividerHeight;
    private int dividerPaddingLeft;
    private int dividerPaddingRight;
    private int dividerColor;
    private boolean drawTopDivider;
    private boolean drawBottomDivider;
    private Paint dividerPaint;

    public SearchTopicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.SearchTopicView, defStyleAttr, 0);
        initView(attributes);
    }

    public SearchTopicView(Context context) {
        super(context);
        final TypedValue outValue = new TypedValue();
        // The code-only constructor resolves the style from the theme of
        // Sdk.page().getTopActivity(), not from the given context.
        Sdk.page().getTopActivity().getTheme().resolveAttribute(R.attr.searchTopicView, outValue, true);
        int styleId = outValue.resourceId;
        TypedArray attributes = context.obtainStyledAttributes(styleId, R.styleable.SearchTopicView);
        initView(attributes);
    }

    public SearchTopicView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.searchTopicView);
    }

    private void initView(TypedArray attributes) {
        // A LinearLayout skips onDraw by default; clearing this flag makes onDraw run so the
        // dividers get painted.
        setWillNotDraw(false);

        // Attributes are read by index into the styleable; the defaults are both dividers on, a
        // 0.5 dp height, R.color.divider and no side insets.
        drawTopDivider = attributes.getBoolean(5, true);
        drawBottomDivider = attributes.getBoolean(0, true);
        dividerHeight = attributes.getDimension(4, DensityUtil.dip2px(.5f));
        dividerColor = attributes.getColor(3, getResources().getColor(R.color.divider));
        dividerPaddingLeft = attributes.getDimensionPixelOffset(1, 0);
        dividerPaddingRight = attributes.getDimensionPixelOffset(2, 0);
        // The TypedArray must not be read after recycle, so every attribute is fetched before this
        // call.
        attributes.recycle();

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(false);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(getResources().getDimension(R.dimen.divider_height));

        inflaterView();
    }

    private void inflaterView() {
        LayoutInflater.from(getContext()).inflate(R.layout.yl_widget_search_topic, this);
        this.creatorView = (SearchTopicCreatorView) findViewById(R.id.yl_view_creator);
        this.content = (TextView) findViewById(R.id.yl_tv_content);

        this.imagesLayout = findViewById(R.id.yl_layout_images);
        this.images[0] = (ImageView) imagesLayout.findViewById(R.id.yl_iv_image01);
        this.images[1] = (ImageView) imagesLayout.findViewById(R.id.yl_iv_image02);
        this.images[2] = (ImageView) imagesLayout.findViewById(R.id.yl_iv_image03);
        this.images[3] = (ImageView) imagesLayout.findViewById(R.id.yl_iv_image04);
    }

    public void setDividerBottom(boolean divider) {
        drawBottomDivider = divider;
        // postInvalidate schedules a redraw and can be called from any thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (drawTopDivider) {
            // The top divider spans the full width, while the bottom one is inset by the left and
            // right divider offsets.
            canvas.drawRect(0, 0, getWidth(), dividerHeight, dividerPaint);
        }

        if (drawBottomDivider) {
            // The height is truncated to an int for the top edge; for example, dividerHeight 1.5
            // in a 100-high view draws from 99 to 100.
            canvas.drawRect(dividerPaddingLeft, getHeight() - ((int) dividerHeight), getWidth() - dividerPaddingRight,
                    getHeight(), dividerPaint);
        }
    }

    public SearchTopicCreatorView getCreatorView() {
        return creatorView;
    }

    public void setContent(CharSequence content) {
        this.content.setText(content);
    }

    public float measureContentText(CharSequence content) {
        // Returns the single-line pixel width of the text as drawn with the content view's paint,
        // without wrapping.
        return this.content.getPaint().measureText(content.toString());
    }

    public void setImages(String urls[], ImageOptions op) {
        if (urls == null || urls.length == 0) {
            imagesLayout.setVisibility(GONE);
            return;
        }
        imagesLayout.setVisibility(VISIBLE);
        // For example, 2 URLs bind and show slots 0 and 1 and hide slots 2 and 3; URLs beyond the
        // fourth are ignored.
        for (int i = 0; i < images.length; i++) {
            ImageView imageview = images[i];
            if (i >= urls.length) {
                imageview.setVisibility(GONE);
                continue;
            }

            imageview.setVisibility(View.VISIBLE);
            Sdk.image().bind(imageview, urls[i], op);
        }
    }

    public void setImages(List<String> urls, ImageOptions op) {
        // A null list becomes an empty array, which hides the whole image area.
        String[] imgs = new String[urls == null ? 0 : urls.size()];
        for (int i = 0; i < imgs.length; i++) {
            imgs[i] = urls.get(i);
        }
        setImages(imgs, op);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's size is forced as an EXACTLY width, so this row fills the available width
        // even when set to wrap_content.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
