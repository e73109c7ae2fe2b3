/*
 * Builds a fixed-height horizontal row with an avatar, a title with two optional icons, summary
 * text, an optional custom summary view, a right icon, a thank counter and an arrow, with divider
 * strips painted at the top and bottom. Each constructor leads into initView. initView reads the
 * styled attributes, inflates the row and applies the values through the setters. onMeasure holds
 * the row at 78dp unless the parent fixes its height.
 */
package cn.lorlarix.sdk.app.widget.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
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
import cn.lorlarix.sdk.app.widget.AvatarView;
import cn.lorlarix.sdk.app.widget.thank.ThankView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * 带头像和签名组件.
 */
public class HorizontalItemAvatarView extends LinearLayout {
    /**
     * Row layout inflated into this view; every id looked up in inflateView must exist in it.
     */
    private final static int layoutId = R.layout.yl_widget_horizontal_item_avatar;

    private AvatarView avatarView;
    private TextView titleView;
    private ImageView titleIconSmall;
    private ImageView titleIcon;
    private TextView summaryView;
    private View summaryLayoutView;
    private ViewGroup summaryContainer;
    private ImageView rightIconView;
    private ThankView thankView;
    private View arrowView;
    private Paint dividerPaint;
    private boolean dividerTop;
    private boolean dividerBottom;
    private float dividerHeight;
    private int dividerColor;
    /**
     * Fallback height in pixels, applied by onMeasure whenever the height spec is not EXACTLY.
     */
    private int defaultHeight = DensityUtil.dip2px(78);

    /**
     * The default style comes from the theme of Sdk.page().getTopActivity(), so a top activity
     * must be present when this runs.
     */
    public HorizontalItemAvatarView(Context context) {
        super(context);

        TypedValue typedValue = new TypedValue();
        Sdk.page().getTopActivity().getTheme().resolveAttribute(R.attr.horizontalItemAvatar, typedValue, true);
        int defaultStyle = typedValue.resourceId;
        TypedArray typedArray = context.obtainStyledAttributes(defaultStyle, R.styleable.HorizontalItemAvatarView);
        initView(typedArray);
    }


    /**
     * Reads attributes only from the given style resource.
     */
    public HorizontalItemAvatarView(Context context, int style) {
        super(context);

        TypedArray typedArray = context.obtainStyledAttributes(style, R.styleable.HorizontalItemAvatarView);
        initView(typedArray);
    }

    public HorizontalItemAvatarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HorizontalItemAvatarView, defStyle, 0);
        initView(typedArray);
    }

    /**
     * XML inflation path; defaults come from the theme's horizontalItemAvatar attribute.
     */
    public HorizontalItemAvatarView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.horizontalItemAvatar);
    }

    /**
     * Attributes are read and the TypedArray recycled before anything is inflated. The icon
     * attributes default to -1, which the icon setters treat as absent because they show only
     * resource ids above 0.
     */
    private void initView(TypedArray typedArray) {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);

        int avatarId = typedArray.getResourceId(R.styleable.HorizontalItemAvatarView_item_avatar, R.drawable.bg_avatar_placeholder);
        CharSequence title = typedArray.getText(R.styleable.HorizontalItemAvatarView_item_title);
        int iconSmallResId = typedArray.getResourceId(R.styleable.HorizontalItemAvatarView_item_titleIconSmall, -1);
        int iconResId = typedArray.getResourceId(R.styleable.HorizontalItemAvatarView_item_titleIcon, -1);
        CharSequence summary = typedArray.getText(R.styleable.HorizontalItemAvatarView_item_summary);
        int rightIconResId = typedArray.getResourceId(R.styleable.HorizontalItemAvatarView_item_rightIcon, -1);
        int arrowVisible = typedArray.getInt(R.styleable.HorizontalItemAvatarView_item_arrowVisible, View.VISIBLE);
        dividerTop = typedArray.getBoolean(R.styleable.HorizontalItemAvatarView_item_dividerTop, true);
        dividerBottom = typedArray.getBoolean(R.styleable.HorizontalItemAvatarView_item_dividerBottom, true);
        dividerHeight = typedArray.getDimension(R.styleable.HorizontalItemAvatarView_item_dividerHeight, DensityUtil.dip2px(0.5f));
        dividerColor = typedArray.getColor(R.styleable.HorizontalItemAvatarView_item_dividerColor, getResources().getColor(R.color.divider));
        int summaryLayoutResId = typedArray.getResourceId(R.styleable.HorizontalItemAvatarView_item_summaryLayout, 0);
        int thankVisible = typedArray.getInt(R.styleable.HorizontalItemAvatarView_item_thankVisible, View.GONE);
        typedArray.recycle();

        inflateView();
        // The custom summary here is a plain View added once. Nothing replaces it later, and
        // getSummaryLayout returns null when the attribute was not set.
        if (summaryLayoutResId > 0) {
            summaryLayoutView = LayoutInflater.from(getContext())
                    .inflate(summaryLayoutResId, null, false);
            summaryContainer.addView(summaryLayoutView);
        }

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(false);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerHeight);

        // With no item_avatar attribute, the placeholder drawable shows until a URL is set.
        setAvatar(avatarId);
        setTitle(title);
        setSummary(summary);
        setIcon(iconResId);
        setIconSmall(iconSmallResId);
        setRightIcon(rightIconResId);
        setArrowVisible(arrowVisible);
        setThankVisible(thankVisible);
    }

    private void inflateView() {
        inflate(getContext(), layoutId, this);
        avatarView = (AvatarView) findViewById(R.id.yl_iv_avatar);
        titleView = (TextView) findViewById(R.id.yl_tv_title);
        titleIconSmall = (ImageView) findViewById(R.id.yl_iv_title_icon_small);
        titleIcon = (ImageView) findViewById(R.id.yl_iv_title_icon);
        summaryView = (TextView) findViewById(R.id.yl_tv_summary);
        rightIconView = (ImageView) findViewById(R.id.yl_iv_right_icon);
        arrowView = findViewById(R.id.yl_view_arrow);
        summaryContainer = (ViewGroup) findViewById(R.id.yl_layout_summary);
        thankView = (ThankView) findViewById(R.id.yl_view_thank);
    }

    /**
     * Same divider painting as AlignLeftItemView: a strip of dividerHeight at the top, and one
     * ending at the bottom edge whose start offset cuts dividerHeight to an int.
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

    public View getSummaryLayout() {
        return summaryLayoutView;
    }

    public void setAvatar(String url, ImageOptions op) {
        avatarView.setAvatar(url, op);
    }

    public void setAvatar(String url, ImageOptions op, boolean isAuth) {
        avatarView.setAvatar(url, op, isAuth);
    }

    /**
     * Private: sets a local drawable on the avatar's inner ImageView without any URL loading.
     */
    private void setAvatar(int resId) {
        this.avatarView.getImgAvatar().setImageResource(resId);
    }

    /**
     * Zero or negative ids, including the -1 default, hide the icon with GONE instead of leaving
     * an old image showing.
     */
    public void setIcon(int resId) {
        if (resId > 0) {
            titleIcon.setVisibility(VISIBLE);
            titleIcon.setImageResource(resId);
        } else {
            titleIcon.setVisibility(GONE);
        }
    }

    public void setIconSmall(int resId) {
        if (resId > 0) {
            titleIconSmall.setVisibility(VISIBLE);
            titleIconSmall.setImageResource(resId);
        } else {
            titleIconSmall.setVisibility(GONE);
        }
    }

    public void setRightIcon(int resId) {
        if (resId > 0) {
            rightIconView.setVisibility(VISIBLE);
            rightIconView.setImageResource(resId);
        } else {
            rightIconView.setVisibility(GONE);
        }
    }

    public void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    public void setArrowVisible(int type) {
        arrowView.setVisibility(type);
    }

    public void setSummary(CharSequence content) {
        summaryView.setText(content);
    }

    /**
     * Set whether to show top dividerline
     */
    public void setDividerTop(boolean mDividerTop) {
        this.dividerTop = mDividerTop;
        postInvalidate();
    }

    /**
     * Set whether to show bottom divider line
     */
    public void setDividerBottom(boolean mDividerBottom) {
        this.dividerBottom = mDividerBottom;
        postInvalidate();
    }

    /**
     * Height: any spec that is not EXACTLY, such as wrap_content or unspecified, becomes exactly
     * defaultHeight, so the row is 78dp unless the parent fixes it, for example 234 px at 3 px per
     * dp. Width: the offered size is always made EXACTLY, so under AT_MOST the row takes the full
     * width offered instead of wrapping.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        if (hMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
        }
        int wSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        super.onMeasure(wSpec, heightMeasureSpec);
    }

    /**
     * Handles clicks on the avatar only; the row's own click listener is separate.
     */
    public void setAvatarOnClickListener(OnClickListener listener) {
        avatarView.setOnClickListener(listener);
    }

    /**
     * Only updates the ThankView's count. It leaves visibility alone, and visibility defaults to
     * GONE from item_thankVisible.
     */
    public void setThank(int count) {
        thankView.setThankCount(count);
    }

    /**
     * Takes View visibility constants, as read from item_thankVisible.
     */
    public void setThankVisible(int visible) {
        thankView.setVisibility(visible);
    }
}
