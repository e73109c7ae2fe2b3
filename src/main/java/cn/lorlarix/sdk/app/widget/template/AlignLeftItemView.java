/*
 * Builds a horizontal list row with a title and optional subtitle on the left, a summary area that
 * can be swapped, and an arrow on the right, with divider strips painted at the top and bottom
 * edges. Every constructor ends in initView. initView reads the styled attributes, inflates the
 * fixed row layout and then applies the values through the public setters. The summary area holds
 * one ISummaryLayout at a time. The nested AlignLeftTextView, AlignLeftImages, AlignLeftUserInfo
 * and AlignLeftImageText classes each inflate their own view once and offer setters for its
 * content.
 */
package cn.lorlarix.sdk.app.widget.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 左对齐ListItem组件.
 * 左边是标题，可有副标题
 * 右边是文字汇总、用户信息、图文
 */
public class AlignLeftItemView extends LinearLayout {


    /**
     * Row height variant taken from the item_height attribute; initView uses it to pick the title
     * margins.
     */
    private ItemHeight itemHeight;
    /**
     * Summary currently shown in summaryContainer, or null when none has been set.
     */
    private ISummaryLayout summaryLayout;
    private View titleLayout;
    private TextView titleView;
    private TextView subTitleView;
    private ViewGroup summaryContainer;
    private View arrowView;
    private Paint dividerPaint;
    private boolean dividerTop;
    private boolean dividerBottom;
    /**
     * Divider thickness in pixels. It sets the height of the top strip, and it is cut to an int
     * for the start of the bottom strip.
     */
    private float dividerHeight;
    private int dividerColor;

    /**
     * Takes its default style from the theme of the activity returned by
     * Sdk.page().getTopActivity(), not from the given context, so a top activity must exist when
     * this constructor runs.
     */
    public AlignLeftItemView(Context context) {
        super(context);

        TypedValue typedValue = new TypedValue();
        Sdk.page().getTopActivity().getTheme().resolveAttribute(R.attr.alignLeftItemView, typedValue, true);
        int defaultStyle = typedValue.resourceId;
        TypedArray typedArray = context.obtainStyledAttributes(defaultStyle, R.styleable.AlignLeftItemView);
        initView(typedArray);
    }

    /**
     * Reads every attribute from the given style resource alone; no XML attributes take part.
     */
    public AlignLeftItemView(Context context, int style) {
        super(context);

        TypedArray typedArray = context.obtainStyledAttributes(style, R.styleable.AlignLeftItemView);
        initView(typedArray);
    }

    /**
     * Used by XML inflation; defaults come from the theme's alignLeftItemView attribute.
     */
    public AlignLeftItemView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.alignLeftItemView);
    }

    public AlignLeftItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Attributes set in XML take priority over the style found through defStyle.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AlignLeftItemView, defStyle, 0);
        initView(typedArray);
    }

    /**
     * Every attribute value is copied out before recycle(), because the TypedArray can't be read
     * after that. The setters run last because the views they change exist only after inflateView.
     */
    private void initView(TypedArray typedArray) {
        setOrientation(HORIZONTAL);
        // As a ViewGroup, LinearLayout skips onDraw by default; clearing this flag lets onDraw
        // paint the dividers.
        setWillNotDraw(false);
        CharSequence title = typedArray.getText(R.styleable.AlignLeftItemView_item_title);
        CharSequence subTitle = typedArray.getText(R.styleable.AlignLeftItemView_item_subTitle);
        int subTitleColor = typedArray.getColor(R.styleable.AlignLeftItemView_item_subTitleColor, 0);
        // item_height is stored as an ordinal of ItemHeight: 0 is HIGH and 1, the default, is LOW.
        // Any other value would index past ItemHeight.values().
        int height = typedArray.getInt(R.styleable.AlignLeftItemView_item_height, ItemHeight.LOW.ordinal());
        int arrowVisible = typedArray.getInt(R.styleable.AlignLeftItemView_item_arrowVisible, View.VISIBLE);
        dividerTop = typedArray.getBoolean(R.styleable.AlignLeftItemView_item_dividerTop, true);
        dividerBottom = typedArray.getBoolean(R.styleable.AlignLeftItemView_item_dividerBottom, true);
        dividerHeight = typedArray.getDimension(R.styleable.AlignLeftItemView_item_dividerHeight, DensityUtil.dip2px(0.5f));
        dividerColor = typedArray.getColor(R.styleable.AlignLeftItemView_item_dividerColor,
            getResources().getColor(R.color.divider));
        int summaryLayoutResId = typedArray.getResourceId(R.styleable.AlignLeftItemView_item_summaryLayout, 0);
        typedArray.recycle();

        this.itemHeight = ItemHeight.values()[height];
        inflateView();

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(false);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerHeight);

        // Zero means the attribute was absent, so the layout's own subtitle color stays.
        if (subTitleColor != 0) {
            setSubTitleColor(subTitleColor);
        }

        // The root of the inflated layout is cast to ISummaryLayout, so that resource's root view
        // must implement it. It is inflated without a parent and then handed to setSummaryLayout,
        // which places it.
        if (summaryLayoutResId > 0) {
            ISummaryLayout layout = (ISummaryLayout) LayoutInflater.from(getContext())
                .inflate(summaryLayoutResId, null, false);
            setSummaryLayout(layout);
        }

        MarginLayoutParams params = (MarginLayoutParams) titleLayout.getLayoutParams();
        // HIGH rows get 20dp above and below the title block; LOW rows get 16dp.
        if (this.itemHeight == ItemHeight.HIGH) {
            params.topMargin = DensityUtil.dip2px(20);
            params.bottomMargin = DensityUtil.dip2px(20);
        } else {
            params.topMargin = DensityUtil.dip2px(16);
            params.bottomMargin = DensityUtil.dip2px(16);
        }

        setTitle(title);
        setSubTitle(subTitle);
        setArrowVisible(arrowVisible);
    }

    /**
     * Inflates the row layout straight into this view and caches its children. Each of these ids
     * must exist in yl_widget_align_left, or the cached field is null.
     */
    private void inflateView() {
        View.inflate(getContext(), R.layout.yl_widget_align_left, this);
        titleLayout = findViewById(R.id.yl_layout_title);
        titleView = (TextView) findViewById(R.id.yl_tv_title);
        subTitleView = (TextView) findViewById(R.id.yl_tv_subtitle);
        summaryContainer = (ViewGroup) findViewById(R.id.yl_layout_summary);
        arrowView = findViewById(R.id.yl_view_arrow);
    }

    /**
     * Null empties the container and clears the current layout. Passing the current layout again
     * changes nothing.
     */
    public void setSummaryLayout(ISummaryLayout layout) {
        if (layout == null) {
            summaryContainer.removeAllViews();
            summaryLayout = null;
        } else if (layout != summaryLayout) {
            // A new layout replaces the container's contents only when inflaterView returns a view
            // and the container's first child is not the layout object itself. Otherwise both the
            // container and summaryLayout stay as they were.
            View view = layout.inflaterView();
            if (view != null && (summaryContainer.getChildCount() <= 0
                || summaryContainer.getChildAt(0) != layout)) {
                summaryContainer.removeAllViews();
                // A View can have only one parent, so it is detached from any earlier container
                // first; addView would throw otherwise.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                summaryContainer.addView(view);
                summaryLayout = layout;
            }
        }
    }

    public ISummaryLayout getSummaryLayout() {
        return summaryLayout;
    }

    /**
     * Divider rectangles are painted over the view's own background. Example: with a height of 141
     * px and dividerHeight 1.5, the top strip covers 0 to 1.5 and the bottom strip covers 140 to
     * 141, because the offset is cut to 1.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (dividerTop) {
            canvas.drawRect(0, 0, getWidth(), dividerHeight, dividerPaint);
        }
        if (dividerBottom) {
            canvas.drawRect(0, getHeight() - (int) dividerHeight, getWidth(), getHeight(), dividerPaint);
        }
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    /**
     * Null or empty text hides the subtitle with GONE so that it takes no space; any other text
     * shows it.
     */
    public void setSubTitle(CharSequence content) {
        subTitleView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
        subTitleView.setText(content);
    }

    /**
     * Zero is ignored, so a fully transparent color can't be set through this method.
     */
    public void setSubTitleColor(int color) {
        if (color != 0) {
            subTitleView.setTextColor(color);
        }
    }

    /**
     * Expects View.VISIBLE, View.INVISIBLE or View.GONE; the int from item_arrowVisible is passed
     * straight through.
     */
    public void setArrowVisible(int type) {
        arrowView.setVisibility(type);
    }

    /**
     * Set whether to show top dividerline
     */
    public void setDividerTop(boolean mDividerTop) {
        this.dividerTop = mDividerTop;
        // postInvalidate schedules a redraw so that onDraw sees the new flag, and it may be called
        // off the UI thread.
        postInvalidate();
    }

    /**
     * Set whether to show bottom divider line
     */
    public void setDividerBottom(boolean mDividerBottom) {
        this.dividerBottom = mDividerBottom;
        // Same redraw path as setDividerTop.
        postInvalidate();
    }

    /**
     * Declaration order matters: item_height stores the ordinal, so HIGH must stay 0 and LOW must
     * stay 1.
     */
    enum ItemHeight {
        HIGH(80), LOW(47);

        int pixelHeight;

        /**
         * Converted to pixels once, when the enum is first loaded, using whatever density
         * DensityUtil reports at that moment; it is not computed again.
         */
        ItemHeight(int dip) {
            this.pixelHeight = DensityUtil.dip2px(dip);
        }
    }

    /**
     * Single text summary. Its view is inflated in the constructor, so the setters below can use
     * summaryView at once.
     */
    public static class AlignLeftTextView implements ISummaryLayout {
        private View rootView;
        private final LayoutInflater inflater;
        private TextView summaryView;

        public AlignLeftTextView(Context context) {
            this.inflater = LayoutInflater.from(context);
            inflaterView();
        }

        /**
         * Repeated calls return the same root view instance; the layout is inflated only on the
         * first call.
         */
        @Override
        public View inflaterView() {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.yl_widget_align_left_summary_text, null, false);
                summaryView = (TextView) rootView.findViewById(R.id.yl_tv_summary);
            }
            return rootView;
        }

        /**
         * Returns 0, as every summary class in this file does.
         */
        @Override
        public int getMeasureWidth() {
            return 0;
        }

        /**
         * One line or fewer forces single-line mode with no extra spacing. More lines allow
         * wrapping up to maxLines, with 4dp added between lines. Example: setTextLines(3) wraps to
         * at most 3 lines.
         */
        public void setTextLines(int maxLines) {
            if (maxLines <= 1) {
                summaryView.setSingleLine();
                summaryView.setLineSpacing(0, 1.0f);
            } else {
                summaryView.setSingleLine(false);
                summaryView.setMaxLines(maxLines);
                summaryView.setLineSpacing(DensityUtil.dip2px(4), 1.0f);
            }
        }

        public void setSummary(CharSequence text) {
            summaryView.setText(text);
            // requestLayout asks for a fresh layout so that getLineCount matches the new text
            // after the next pass.
            summaryView.requestLayout();
        }

        /**
         * Reads the TextView's current layout, so it is 0 before the first layout and lags behind
         * setSummary until the next pass.
         */
        public int getLineCount() {
            return summaryView.getLineCount();
        }
    }

    /**
     * Row of equal square thumbnails. The number of slots is fixed from the screen width when the
     * view is first built and does not change afterwards.
     */
    public static class AlignLeftImages implements ISummaryLayout {
        private final LayoutInflater inflater;
        private ViewGroup container;
        private ImageView[] imageViews;
        private final int itemMargin;
        /**
         * itemSize and itemMargin are given in dp and stored in pixels.
         */
        private final int itemSize;
        private Context context;

        public AlignLeftImages(Context context, int itemSize, int itemMargin) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.itemSize = DensityUtil.dip2px(itemSize);
            this.itemMargin = DensityUtil.dip2px(itemMargin);
            inflaterView();
        }

        @Override
        public View inflaterView() {
            if (container == null) {
                container = (ViewGroup) inflater.inflate(R.layout.yl_widget_align_left_summary_images, null, false);
                // Fits n squares with n-1 gaps into the width left after a fixed 151dp. The
                // condition n*size + (n-1)*margin <= width becomes n*(size+margin) <=
                // width+margin, which is why one margin is added. Example at 1 px per dp: screen
                // 360, size 40 and margin 8 give 217 / 48 = 4.52, so 4 slots using 184 of 209 px.
                int imgWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(151) + itemMargin;
                int num = (int) Math.floor((float) imgWidth / (itemSize + itemMargin));

                imageViews = new ImageView[num];
                for (int i = 0; i < num; i++) {
                    ImageView imageView = new ImageView(context);
                    imageViews[i] = imageView;
                    imageView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams marginParams = new LinearLayout.LayoutParams(itemSize, itemSize);
                    // Each gap is split in half between neighbours and the outer edges get none,
                    // so an 8 px margin gives 4 + 4 between slots. An odd margin loses one pixel
                    // per gap to integer division.
                    marginParams.leftMargin = i > 0 ? itemMargin / 2 : 0;
                    marginParams.rightMargin = i < num - 1 ? itemMargin / 2 : 0;
                    imageView.setLayoutParams(marginParams);
                    container.addView(imageView);
                }
            }
            return container;
        }

        @Override
        public int getMeasureWidth() {
            return 0;
        }

        /**
         * Null or no URLs hide the whole strip. Otherwise slot i shows urls[i] when i is below the
         * URL count, and the remaining slots are hidden; URLs beyond the slot count are dropped.
         * Example: 4 slots and 2 URLs bind slots 0 and 1 and hide slots 2 and 3.
         */
        public void setImages(ImageOptions overrideImageOptions, String ... urls) {
            if (urls == null || urls.length == 0) {
                container.setVisibility(View.GONE);
                return;
            }
            container.setVisibility(View.VISIBLE);
            int num = urls.length;
            for (int i = 0; i < imageViews.length; i++) {
                ImageView view = imageViews[i];
                if (i >= num) {
                    view.setVisibility(View.GONE);
                } else {
                    view.setVisibility(View.VISIBLE);
                    Sdk.image().bind(view, urls[i], overrideImageOptions);
                }
            }
        }
    }

    /**
     * Avatar with title and summary text. The avatar size is given in dp and written into the
     * avatar's layout params before the view is ever attached.
     */
    public static class AlignLeftUserInfo implements ISummaryLayout {
        private View rootView;
        private final LayoutInflater inflater;
        private ImageView avatarView;
        private TextView titleView;
        private TextView summaryView;
        private int avatarSize;

        public AlignLeftUserInfo(Context context, int avatarSize) {
            this.inflater = LayoutInflater.from(context);
            this.avatarSize = DensityUtil.dip2px(avatarSize);
            inflaterView();
        }

        @Override
        public View inflaterView() {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.yl_widget_align_left_summary_user_info, null, false);
                avatarView = (ImageView) rootView.findViewById(R.id.yl_iv_avatar);
                // The avatar's layout params from the inflated layout must be MarginLayoutParams
                // for this cast; their width and height are replaced with the pixel size.
                MarginLayoutParams params = (MarginLayoutParams) avatarView.getLayoutParams();
                params.width = avatarSize;
                params.height = avatarSize;
                titleView = (TextView) rootView.findViewById(R.id.yl_tv_title);
                summaryView = (TextView) rootView.findViewById(R.id.yl_tv_summary);
            }
            return rootView;
        }

        @Override
        public int getMeasureWidth() {
            return 0;
        }

        /**
         * Loading is handed to Sdk.image(), and overrideImageOptions is passed along unchanged.
         */
        public void setAvatar(String url, ImageOptions overrideImageOptions) {
            Sdk.image().bind(avatarView, url, overrideImageOptions);
        }

        public void setTitle(CharSequence text) {
            titleView.setText(text);
        }

        public void setSummary(CharSequence text) {
            summaryView.setText(text);
        }
    }

    /**
     * Single square image beside summary text, sized the same way as the avatar in
     * AlignLeftUserInfo.
     */
    public static class AlignLeftImageText implements ISummaryLayout {
        private View rootView;
        private final LayoutInflater inflater;
        private ImageView imageView;
        private TextView summaryView;
        private int imageSize;

        public AlignLeftImageText(Context context, int imageSize) {
            this.inflater = LayoutInflater.from(context);
            this.imageSize = DensityUtil.dip2px(imageSize);
            inflaterView();
        }

        @Override
        public View inflaterView() {
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.yl_widget_align_left_summary_image_text, null, false);
                imageView = (ImageView) rootView.findViewById(R.id.yl_iv_image);
                MarginLayoutParams params = (MarginLayoutParams) imageView.getLayoutParams();
                params.width = imageSize;
                params.height = imageSize;
                summaryView = (TextView) rootView.findViewById(R.id.yl_tv_summary);
            }
            return rootView;
        }

        @Override
        public int getMeasureWidth() {
            return 0;
        }

        public void setImage(String url, ImageOptions overrideImageOptions) {
            Sdk.image().bind(imageView, url, overrideImageOptions);
        }

        public void setSummary(CharSequence text) {
            summaryView.setText(text);
        }
    }
}
