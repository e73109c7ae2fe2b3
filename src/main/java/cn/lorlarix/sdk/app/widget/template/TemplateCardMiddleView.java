/*
 * A horizontal, vertically centred card row holding an image, a title, a summary line with an
 * optional icon and attached text, an optional sub-summary, an arrow and a replaceable summary
 * area. Every constructor resolves styled attributes into a TypedArray and passes it to initView.
 * initView stores the divider settings, inflates the fixed child layout, looks up the children,
 * then applies the initial content through the same public setters callers use later. onMeasure
 * forces a preset height unless the parent gives an exact one, and onDraw paints divider strips
 * along the top and bottom edges. setSummaryLayout swaps in a view supplied by an ISummaryLayout,
 * such as the nested ScoreSummaryLayout.
 */
package cn.lorlarix.sdk.app.widget.template;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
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

public class TemplateCardMiddleView extends LinearLayout {
    /**
     * Inflated by inflaterView directly into this view, so its children become children of this
     * LinearLayout.
     */
    private static final int layoutId = R.layout.yl_widget_template_card_middle;
    private float dividerHeight;
    /**
     * Preset row heights in dp, converted to pixels once when the enum is first used. The
     * item_height attribute picks one by ordinal: 0 is HIGH (90dp) and 1 is LOW (80dp).
     */
    enum ItemHeight {
        HIGH(90), LOW(80);
        int height;
        ItemHeight(int dp) {
            height = DensityUtil.dip2px(dp);
        }
    }
    private ImageView imageView;
    private TextView titleView;
    private ImageView summaryIconView;
    private TextView summaryView;
    private TextView summaryAttachView;
    private TextView subSummaryView;
    private ViewGroup summaryContainer;
    private View arrowView;
    private Paint dividerPaint;
    private boolean dividerTopVisible;
    private boolean dividerBottomVisible;
    private int dividerColor;
    /**
     * Used by onMeasure only when the parent does not supply an exact height.
     */
    private ItemHeight itemHeight;
    private int dividerBottomMarginLeft;
    private int dividerBottomMarginRight;
    /**
     * The last layout accepted by setSummaryLayout, compared by reference so that passing the same
     * instance again does nothing.
     */
    private ISummaryLayout summaryLayout;
    /**
     * Resolves the default style from the theme of the SDK's top activity rather than from this
     * context. The theme attribute yields a style resource id that supplies every attribute value.
     */
    public TemplateCardMiddleView(Context context) {
        super(context);

        TypedValue typedValue = new TypedValue();
        TypedArray a;
        Resources.Theme theme = Sdk.page().getTopActivity().getTheme();
        theme.resolveAttribute(R.attr.templateCardMiddleView, typedValue, true);
        int defStyle = typedValue.resourceId;
        a = context.obtainStyledAttributes(defStyle, R.styleable.TemplateCardMiddleView);
        initView(a);
    }

    /**
     * Reads attributes straight from the given style resource, with no XML attribute set involved.
     */
    public TemplateCardMiddleView(Context context, int defStyle) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(defStyle, R.styleable.TemplateCardMiddleView);
        initView(a);
    }

    /**
     * XML inflation goes through the three-argument constructor, with the theme attribute as the
     * default style.
     */
    public TemplateCardMiddleView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.templateCardMiddleView);
    }

    public TemplateCardMiddleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Values written in XML override the default style; the trailing 0 means there is no
        // fallback style resource.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TemplateCardMiddleView, defStyle, 0);
        initView(a);
    }

    @SuppressWarnings("ResourceType")
    private void initView(TypedArray a) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setWillNotDraw(false);

        // Absent images fall back to the placeholder. The summary icon defaults to it too, and
        // setSummary hides the icon only for id 0, so the icon shows when the attribute is
        // missing.
        int image = a.getResourceId(R.styleable.TemplateCardMiddleView_item_image, R.drawable.bg_pic_placeholder);
        int summaryIcon = a.getResourceId(R.styleable.TemplateCardMiddleView_item_summaryIcon, R.drawable.bg_pic_placeholder);
        CharSequence summary = a.getText(R.styleable.TemplateCardMiddleView_item_summary);
        CharSequence summaryAttach = a.getText(R.styleable.TemplateCardMiddleView_item_summaryAttach);
        CharSequence subSummary = a.getText(R.styleable.TemplateCardMiddleView_item_subSummary);
        boolean isTextSmall = a.getBoolean(R.styleable.TemplateCardMiddleView_item_summaryTextSmall, false);
        // Kept as an ordinal and defaults to LOW, index 1.
        int itemHeight = a.getInt(R.styleable.TemplateCardMiddleView_item_height, ItemHeight.LOW.ordinal());
        // Read as a raw int and handed to setVisibility, so it must hold one of View's visibility
        // constants.
        int arrowVisible = a.getInt(R.styleable.TemplateCardMiddleView_item_arrowVisible, View.VISIBLE);
        // A value of 0 means no custom summary layout is inflated.
        int summaryLayout = a.getResourceId(R.styleable.TemplateCardMiddleView_item_summaryLayout, 0);

        dividerBottomMarginLeft = a.getDimensionPixelOffset(R.styleable.TemplateCardMiddleView_item_dividerBottomMarginLeft, 0);
        dividerBottomMarginRight = a.getDimensionPixelOffset(R.styleable.TemplateCardMiddleView_item_dividerBottomMarginRight, 0);
        dividerTopVisible = a.getBoolean(R.styleable.TemplateCardMiddleView_item_dividerTop, true);
        dividerBottomVisible = a.getBoolean(R.styleable.TemplateCardMiddleView_item_dividerBottom, true);
        // The default is 0.5dp, for example 1px on a density-2 screen.
        dividerHeight = a.getDimension(R.styleable.TemplateCardMiddleView_item_dividerHeight, DensityUtil.dip2px(0.5f));
        dividerColor = a.getColor(R.styleable.TemplateCardMiddleView_item_dividerColor, getResources().getColor(R.color.divider));

        // Every attribute read must come before recycle, because the array must not be used after
        // it.
        a.recycle();

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(false);//抗锯齿
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerHeight);
        // An ordinal outside 0..1 throws ArrayIndexOutOfBoundsException here.
        this.itemHeight = ItemHeight.values()[itemHeight];
        // Must run before the setters below, because they dereference the child fields it assigns.
        inflaterView();
        if (summaryLayout > 0) {
            // The inflated root must implement ISummaryLayout or the cast throws
            // ClassCastException. It is inflated without a parent so that setSummaryLayout can
            // attach it.
            setSummaryLayout((ISummaryLayout) LayoutInflater.from(getContext()).inflate(summaryLayout, null, false));
        }
        setImage(image);
        setSummary(summaryIcon, summary);
        setSummaryAttach(summaryAttach);
        setSubSummary(subSummary);
        setSummaryTextStyle(isTextSmall);
        setArrowVisible(arrowVisible);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The top strip spans the full width from y 0 down to dividerHeight. The bottom strip is
        // inset by the margins only, and its top edge uses the truncated height: with a height of
        // 160 and dividerHeight 1.5, it covers 159 to 160.
        if (dividerTopVisible) {
            canvas.drawRect(0, 0, getWidth(), dividerHeight, dividerPaint);
        }
        if (dividerBottomVisible) {
            canvas.drawRect(
                    dividerBottomMarginLeft, getHeight() - (int) dividerHeight,
                    getWidth() - dividerBottomMarginRight, getHeight(), dividerPaint);
        }
    }

    /**
     * findViewById returns null for any id that is missing from the inflated layout, which would
     * leave that field null.
     */
    private void inflaterView() {
        View.inflate(getContext(), layoutId, this);
        imageView = (ImageView) findViewById(R.id.yl_iv_image);
        titleView = (TextView) findViewById(R.id.yl_tv_title);
        summaryIconView = (ImageView) findViewById(R.id.yl_iv_summary_icon);
        summaryView = (TextView) findViewById(R.id.yl_tv_summary);
        summaryAttachView = (TextView) findViewById(R.id.yl_tv_summary_attach);
        subSummaryView = (TextView) findViewById(R.id.yl_tv_sub_summary);
        summaryContainer = (ViewGroup) findViewById(R.id.yl_layout_summary);
        arrowView = findViewById(R.id.yl_view_arrow);
    }

    public void setImage(String url, ImageOptions op) {
        // Loading and display of the URL are delegated to the SDK image service with the given
        // options.
        Sdk.image().bind(imageView, url, op);
    }

    public void setImageRightMargin(int dp) {
        // The cast requires the image's layout params to be MarginLayoutParams. The margin is
        // given in dp and converted to pixels.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
        params.rightMargin = DensityUtil.dip2px(dp);
        imageView.setLayoutParams(params);
    }

    public void setImage(int resId) {
        imageView.setImageResource(resId);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public float measureTitleText(CharSequence title) {
        // Returns the width in pixels using the title's current paint, so any text size change
        // must happen first. A null title throws.
        return titleView.getPaint().measureText(title.toString());
    }

    public float measureSummaryText(CharSequence title) {
        return summaryView.getPaint().measureText(title.toString());
    }

    public void setSummary(CharSequence summary) {
        // Icon id 0 hides the icon view.
        setSummary(0, summary);
    }

    public void setSummary(int icon, CharSequence summary) {
        if (icon == 0) {
            summaryIconView.setVisibility(View.GONE);
        } else {
            summaryIconView.setVisibility(View.VISIBLE);
            summaryIconView.setImageResource(icon);
        }
        summaryView.setText(summary);
    }

    public void setSummaryAttach(CharSequence attach) {
        // Empty or null text sets the attach view to GONE, so it takes no space in the row.
        summaryAttachView.setVisibility(TextUtils.isEmpty(attach) ? View.GONE : View.VISIBLE);
        summaryAttachView.setText(attach);
    }

    public void setSummaryTextStyle(boolean smallTextStyle) {
        if (smallTextStyle) {
            // DIP units keep these sizes fixed at 12 or 13 regardless of the user's font scale.
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            summaryAttachView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        } else {
            summaryView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            summaryAttachView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }
    }

    public void setSubSummary(CharSequence attach) {
        setSubSummary(attach, true);
    }

    /**
     * With autoLine, the title gets two lines when the sub-summary is empty and one line when it
     * is shown, so the title takes the line the sub-summary frees.
     */
    public void setSubSummary(CharSequence attach, boolean autoLine) {
        boolean isHiden = TextUtils.isEmpty(attach);
        if(autoLine) {
            setTitleLine(isHiden ? 2 : 1);
        }
        subSummaryView.setVisibility(isHiden ? View.GONE : View.VISIBLE);
        subSummaryView.setText(attach);
    }

    public void setTitleLine(int maxLine) {
        titleView.setMaxLines(maxLine);
        // Zero removes the extra line spacing; any other count adds 4dp between title lines.
        if (maxLine == 0) {
            titleView.setLineSpacing(0, 1);
        } else {
            titleView.setLineSpacing(DensityUtil.dip2px(4.0f), 1);
        }
    }

    public void setArrowVisible(int visible) {
        arrowView.setVisibility(visible);
    }

    public void setDividerTop(boolean mDividerTop) {
        this.dividerTopVisible = mDividerTop;
        // postInvalidate schedules a redraw from any thread, and onDraw then reads the new flag.
        postInvalidate();
    }

    public void setDividerBottom(boolean mDividerBottom) {
        this.dividerBottomVisible = mDividerBottom;
        postInvalidate();
    }

    public void setDividerBottomMargin(int left, int right) {
        // Values are converted from dp and are read by onDraw on the next redraw.
        this.dividerBottomMarginLeft = DensityUtil.dip2px(left);
        this.dividerBottomMarginRight = DensityUtil.dip2px(right);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // wrap_content and unspecified heights are replaced by the preset pixel height. Width is
        // always passed as EXACTLY at the given size, so under an unspecified width the size may
        // be 0.
        if (heightMode != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight.height, MeasureSpec.EXACTLY);
        }
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
    }

    public void setSummaryLayout(ISummaryLayout layout) {
        // A layout whose view is null, or the instance already stored, leaves the container
        // unchanged. Otherwise the old content is removed and the new view is attached.
        if (layout == null) {
            // A null layout clears the container and the stored summaryLayout.
            summaryContainer.removeAllViews();
            summaryLayout = null;
        } else {
            if (layout == this.summaryLayout) return;

            LayoutInflater inflater = LayoutInflater.from(getContext());
            View view = layout.inflaterView();

            if(view == null) return;

            if (summaryContainer.getChildCount() > 0
                    && summaryContainer.getChildAt(0) == layout) {
                return;
            }

            summaryContainer.removeAllViews();
            // A view can have only one parent, so addView would throw IllegalStateException if the
            // cached view were still attached elsewhere.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            summaryContainer.addView(view);
            summaryLayout = layout;
        }
    }

    /**
     * Hides or shows the whole summary container, including any custom layout inside it.
     */
    public void setSummaryLayoutVisible(int visible) {
        summaryContainer.setVisibility(visible);
    }

    /**
     * A summary layout showing a score and its caption. It inflates in its constructor so that the
     * setters work before it is attached to a row.
     */
    public static class ScoreSummaryLayout implements ISummaryLayout {
        private View rootView;
        private TextView scoreView;
        private TextView scoreContentView;
        private final LayoutInflater inflater;

        public ScoreSummaryLayout(Context context) {
            inflater = LayoutInflater.from(context);
            inflaterView();
        }

        @Override
        public View inflaterView() {
            // The root is inflated once and cached, so repeated calls return the same view.
            // setSummaryLayout relies on this when it detaches the view and re-adds it.
            if (rootView == null) {
                rootView = inflater.inflate(R.layout.yl_widget_middle_score_summary, null, false);
                scoreView = (TextView) rootView.findViewById(R.id.yl_tv_score);
                scoreContentView = (TextView) rootView.findViewById(R.id.yl_tv_score_content);
            }
            return rootView;
        }

        @Override
        public int getMeasureWidth() {
            return 0;
        }

        public void setScore(CharSequence text) {
            scoreView.setText(text);
        }

        public void setScoreContent(CharSequence text) {
            scoreContentView.setText(text);
        }
    }
}
