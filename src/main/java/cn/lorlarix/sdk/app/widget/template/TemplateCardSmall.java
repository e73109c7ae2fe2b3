/*
 * Renders a compact card row: an avatar on the left, a middle column holding a title row (title
 * plus two optional icons) and a subtitle row (summary icon plus summary text), and a right-hand
 * slot filled by a pluggable ISummaryLayout. Each constructor resolves a styled attribute set and
 * hands it to initView, which inflates the layout, binds the children and applies the initial
 * text, icons and divider settings. On each measure pass onMeasure splits a screen-derived content
 * width between the middle column and the right slot by rewriting their layout params, then caps
 * the height at 60dp. onDraw paints optional top and bottom dividers, and the nested classes are
 * ready-made right-slot widgets that inflate their own view once and reuse it.
 */
package cn.lorlarix.sdk.app.widget.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.R;
import cn.lorlarix.sdk.app.widget.AvatarView;
import cn.lorlarix.sdk.app.widget.thank.ThankView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

/**
 * View fields are bound in initView, which every constructor reaches, so the public setters rely
 * on it having run.
 */
public class TemplateCardSmall extends RelativeLayout {

    private AvatarView avatar;
    private View middleContainer;
    private View titleLayout;
    private TextView title;
    private ImageView titleIconSmall;
    private ImageView titleIcon;
    private View subtitleLayout;
    private ImageView summaryIcon;
    private TextView summary;
    private ViewGroup summaryContainer;

    private ISummaryLayout summaryLayout;

    private boolean dividerTop;
    private boolean dividerBottom;
    private float dividerHeight;
    private int dividerColor;
    private int dividerBottomMarginLeft;
    private int dividerBottomMarginRight;
    private int contentWidth;

    private Paint dividerPaint;
    /**
     * Height cap passed as an AT_MOST spec in onMeasure, so the row never measures taller than
     * 60dp whatever the parent allows.
     */
    private static final int maxHeight = DensityUtil.dip2px(60);

    /**
     * Cap on the right slot's width when both columns overflow, and the threshold above which the
     * right slot gives up the spacing.
     */
    private int rightLayoutWidth = DensityUtil.dip2px(68);
    /**
     * 头像的宽度，包括边距
     */
    private int avatarWidth = DensityUtil.dip2px(80);
    private int extraWidth = 0;

    /**
     * Width limit for the middle column, derived from screen width in initView; crossing it picks
     * the clamping branch in onMeasure and decides which column loses the spacing.
     */
    private int middleMaxWidth;

    /**
     * middle和右侧布局之间的间距
     */
    private int contentSpacing = DensityUtil.dip2px(7);

    /**
     * When true, an empty summary collapses the whole subtitle row so the title stands alone; read
     * from the autoCenter attribute, default true.
     */
    private boolean autoCenter;

    public TemplateCardSmall(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.templateCardSmall);
    }

    /**
     * Looks up the style through the theme of Sdk.page().getTopActivity() rather than the passed
     * context's theme, then reads attributes from the resolved style resource.
     */
    public TemplateCardSmall(Context context) {
        super(context);
        TypedValue typedValue = new TypedValue();
        Sdk.page().getTopActivity().getTheme().resolveAttribute(R.attr.templateCardSmall, typedValue, true);
        int resourceId = typedValue.resourceId;

        TypedArray a = context.obtainStyledAttributes(resourceId, R.styleable.TemplateCardSmall);
        initView(a);
    }

    /**
     * Takes a style resource directly, with no XML attributes, so every value comes from that
     * style or the defaults in initView.
     */
    public TemplateCardSmall(Context context, int defStyleRes) {
        super(context);
        TypedArray a = context.obtainStyledAttributes(defStyleRes, R.styleable.TemplateCardSmall);
        initView(a);
    }

    /**
     * Attributes written in XML win over those from the defStyle theme attribute; the XML
     * constructor passes R.attr.templateCardSmall here.
     */
    public TemplateCardSmall(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TemplateCardSmall, defStyle, 0);
        initView(a);
    }

    private void initView(TypedArray a) {
        setWillNotDraw(false);

        // Missing resource ids default to -1, which the icon setters treat as absent and hide, and
        // which the private setAvatar ignores.
        int avatarId = a.getResourceId(R.styleable.TemplateCardSmall_avatar, -1);
        int titleIconSmallId = a.getResourceId(R.styleable.TemplateCardSmall_title_icon_small, -1);
        int titleIconId = a.getResourceId(R.styleable.TemplateCardSmall_title_icon, -1);
        int summaryIconId = a.getResourceId(R.styleable.TemplateCardSmall_summary_icon, -1);

        // Both dividers are drawn unless the style turns them off; height defaults to 0.5dp and
        // color to R.color.divider.
        dividerTop = a.getBoolean(R.styleable.TemplateCardSmall_item_dividerTop, true);
        dividerBottom = a.getBoolean(R.styleable.TemplateCardSmall_item_dividerBottom, true);
        dividerHeight = a.getDimension(R.styleable.TemplateCardSmall_item_dividerHeight, DensityUtil.dip2px(0.5f));
        dividerColor = a.getColor(R.styleable.TemplateCardSmall_item_dividerColor, getResources().getColor(R.color.divider));
        dividerBottomMarginLeft = a.getDimensionPixelOffset(R.styleable.TemplateCardSmall_item_dividerBottomMarginLeft, 0);
        dividerBottomMarginRight = a.getDimensionPixelOffset(R.styleable.TemplateCardSmall_item_dividerBottomMarginRight, 0);
        // The paint is built once from the styled values; the later divider setters change only
        // the flags and margins, not color or height.
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(false);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerHeight);

        String titleText = a.getString(R.styleable.TemplateCardSmall_title_text);
        String summaryText = a.getString(R.styleable.TemplateCardSmall_summary_text);

        // Read before setSummary below, because setSummary consults autoCenter to decide the
        // subtitle row's visibility.
        autoCenter = a.getBoolean(R.styleable.TemplateCardSmall_autoCenter, true);

        // All attribute reads must happen above this line; a recycled TypedArray must not be used
        // again.
        a.recycle();

        // Passing this as root attaches the inflated children directly to this RelativeLayout,
        // which is why findViewById finds them on the next lines.
        inflate(getContext(), R.layout.yl_widget_template_card_small, this);
        avatar = (AvatarView) findViewById(R.id.yl_iv_avatar);
        middleContainer = findViewById(R.id.yl_layout_middle_container);
        titleLayout = middleContainer.findViewById(R.id.yl_layout_title);
        title = (TextView) middleContainer.findViewById(R.id.yl_tv_title);
        titleIconSmall = (ImageView) middleContainer.findViewById(R.id.yl_iv_title_icon_small);
        titleIcon = (ImageView) middleContainer.findViewById(R.id.yl_iv_title_icon);
        subtitleLayout = middleContainer.findViewById(R.id.yl_layout_subtitle);
        summaryIcon = (ImageView) middleContainer.findViewById(R.id.yl_iv_summary_icon);
        summary = (TextView) middleContainer.findViewById(R.id.yl_tv_summary);
        summaryContainer = (ViewGroup) findViewById(R.id.yl_layout_summary);

        // Both widths come from screen width, not this view's own width, so a card narrower than
        // the screen still splits as if full-width. Example at density 1 on a 360px screen:
        // middleMaxWidth = 360 - 80 - 68 - 15 - 7 = 190 and contentWidth = 360 - 80 - 15 = 265.
        middleMaxWidth = DensityUtil.getScreenWidth() - avatarWidth - rightLayoutWidth - DensityUtil.dip2px(15) - contentSpacing;
        contentWidth = DensityUtil.getScreenWidth() - avatarWidth - DensityUtil.dip2px(15);

        // Applied after binding so the styled values reach the views; a missing summary text
        // counts as empty and hides the subtitle row when autoCenter is on.
        setAvatar(avatarId);
        setTitleIconSmall(titleIconSmallId);
        setTitleIcon(titleIconId);
        setSummaryIcon(summaryIconId);
        setTitle(titleText);
        setSummary(summaryText);

        setWillNotDraw(false);
    }

    /**
     * 设置summary右侧的布局
     */
    public void setSummaryLayout(ISummaryLayout layout) {
        // Null clears the slot; passing the current layout again does nothing, and a layout whose
        // inflaterView returns null leaves the slot unchanged.
        if (layout == null) {
            summaryContainer.removeAllViews();
            summaryLayout = null;
        } else if (layout != summaryLayout) {
            View view = layout.inflaterView();
            if (view != null && (summaryContainer.getChildCount() <= 0 || summaryContainer.getChildAt(0) != layout)) {
                summaryContainer.removeAllViews();
                // A View can have only one parent, so a layout view still attached to another card
                // is detached first; otherwise addView would throw.
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                summaryContainer.addView(view);
                // The layout is remembered only when its view was added; onMeasure reads it to
                // size the right slot.
                summaryLayout = layout;
            }
        }
    }

    public AvatarView getAvatar() {
        return avatar;
    }

    /**
     * Only positive resource ids are applied, so the -1 default from initView leaves the avatar
     * image untouched.
     */
    private void setAvatar(int drawable) {
        if (drawable > 0) {
            avatar.getImgAvatar().setImageResource(drawable);
        }
    }

    public void setAvatar(String url, ImageOptions options) {
        avatar.setAvatar(url, options);
    }

    public void setAvatar(String url, ImageOptions options, boolean isAuth) {
        avatar.setAvatar(url, options, isAuth);
    }

    public void setTitle(CharSequence text) {
        title.setText(text);
    }

    public void setSummary(CharSequence text) {
        summary.setText(text);
        // With autoCenter off the row stays visible even when empty, keeping its height; null and
        // empty text both count as empty.
        subtitleLayout.setVisibility(autoCenter && TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * A non-positive id hides the icon with GONE so it takes no space in the row; the Drawable
     * overload does the same for null, and setTitleIcon and setSummaryIcon follow the same rule.
     */
    public void setTitleIconSmall(int drawable) {
        if (drawable <= 0) {
            titleIconSmall.setVisibility(View.GONE);
        } else {
            titleIconSmall.setVisibility(View.VISIBLE);
            titleIconSmall.setImageResource(drawable);
        }
    }

    public void setTitleIconSmall(Drawable drawable) {
        if (drawable == null) {
            titleIconSmall.setVisibility(View.GONE);
        } else {
            titleIconSmall.setVisibility(View.VISIBLE);
            titleIconSmall.setImageDrawable(drawable);
        }
    }

    public void setTitleIcon(int drawable) {
        if (drawable <= 0) {
            titleIcon.setVisibility(View.GONE);
        } else {
            titleIcon.setVisibility(View.VISIBLE);
            titleIcon.setImageResource(drawable);
        }
    }

    public void setTitleIcon(Drawable drawable) {
        if (drawable == null) {
            titleIcon.setVisibility(View.GONE);
        } else {
            titleIcon.setVisibility(View.VISIBLE);
            titleIcon.setImageDrawable(drawable);
        }
    }

    public void setSummaryIcon(int drawable) {
        if (drawable <= 0) {
            summaryIcon.setVisibility(View.GONE);
        } else {
            summaryIcon.setVisibility(View.VISIBLE);
            summaryIcon.setImageResource(drawable);
        }
    }

    public void setSummaryIcon(Drawable drawable) {
        if (drawable == null) {
            summaryIcon.setVisibility(View.GONE);
        } else {
            summaryIcon.setVisibility(View.VISIBLE);
            summaryIcon.setImageDrawable(drawable);
        }
    }

    public void setDividerTop(boolean mDividerTop) {
        this.dividerTop = mDividerTop;
        // postInvalidate schedules a redraw so the new flag is painted, and may be called off the
        // UI thread.
        postInvalidate();
    }

    public void setDividerBottom(boolean mDividerBottom) {
        this.dividerBottom = mDividerBottom;
        postInvalidate();
    }

    /**
     * 控制图在本View中的绘制偏移dp
     */
    public void setDividerBottomMargin(int left, int right) {
        // Arguments are in dp and stored as pixels; the new inset shows up whenever the view next
        // draws.
        this.dividerBottomMarginLeft = DensityUtil.dip2px(left);
        this.dividerBottomMarginRight = DensityUtil.dip2px(right);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For a ViewGroup this runs before the children draw, so children reaching the top or
        // bottom edge paint over the dividers.
        super.onDraw(canvas);
        if (dividerTop) {
            canvas.drawRect(0, 0, getWidth(), dividerHeight, dividerPaint);
        }
        if (dividerBottom) {
            // The bottom rect is inset by the two margins and its top edge uses an int cast of the
            // height, so a 1.5px divider spans from height - 1 to height, while the top divider
            // keeps the full 1.5px.
            canvas.drawRect(dividerBottomMarginLeft, getHeight() - (int) dividerHeight, getWidth() - dividerBottomMarginRight, getHeight(), dividerPaint);
        }
    }

    /**
     * The layout params are mutated in place before RelativeLayout measures, so the new column
     * widths take effect in this same pass.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int middleMeasureWidth;
        int rightMeasureWidth = 0;// 右边布局的宽度

        // UNSPECIFIED ignores the size, so each row reports its natural, unwrapped width; the
        // wider of the two becomes the middle column's desired width.
        titleLayout.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        int titleMeaWidth = titleLayout.getMeasuredWidth();
        subtitleLayout.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.UNSPECIFIED), heightMeasureSpec);
        int summaryMeaWidth = subtitleLayout.getMeasuredWidth();

        middleMeasureWidth = Math.max(titleMeaWidth, summaryMeaWidth);
        if (summaryLayout != null) {
            rightMeasureWidth = summaryLayout.getMeasureWidth();
            // A return of 0 asks for live measuring, so the layout's view is measured here,
            // bounded by contentWidth; SingleLineTextLayout also lands here when its text is
            // empty.
            if (rightMeasureWidth == 0) {
                View view = summaryLayout.inflaterView();
                view.measure(MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.AT_MOST), heightMeasureSpec);
                rightMeasureWidth = view.getMeasuredWidth();
            }
        }
        // With no right widget the middle column takes the whole content width; the next branch
        // lets shrinkable layouts be clamped, and any other layout keeps its width while the
        // middle column takes the rest.
        if (summaryLayout == null) {
            middleMeasureWidth = contentWidth;
            rightMeasureWidth = 0;
        } else if (summaryLayout instanceof SecondLineTextLayout || summaryLayout instanceof ThankLayout) {
            // The middle text is wider than its cap. If the right side is also over 68dp, both are
            // clamped to their caps. Otherwise the right side keeps its width, the middle column
            // takes the rest, and the middle column gives up the spacing.
            if (middleMeasureWidth > middleMaxWidth) {
                if(rightMeasureWidth > rightLayoutWidth){
                    middleMeasureWidth = middleMaxWidth;
                    rightMeasureWidth = rightLayoutWidth;
                }else{
                    middleMeasureWidth = contentWidth - rightMeasureWidth;
                }
            } else {
                // The middle text fits, so the right slot gets all the remaining width.
                rightMeasureWidth = contentWidth - middleMeasureWidth;
            }
        } else {
            // E.g. contentWidth 265 and a SingleLineTextLayout reporting 50 gives a middle of 215,
            // which exceeds 190 and loses the 7px spacing below, ending at 208.
            middleMeasureWidth = contentWidth - rightMeasureWidth;
        }

        // Spacing comes out of whichever column is over its cap, middle first. E.g. a
        // SecondLineTextLayout with a 120px middle gets a right of 145, over 68, so it drops to
        // 138. When both were clamped to 190 and 68, neither is over its cap, and the 7px left of
        // 265 serves as the gap.
        if (middleMeasureWidth > middleMaxWidth) {
            middleMeasureWidth -= contentSpacing;
        } else if (rightMeasureWidth > rightLayoutWidth) {
            rightMeasureWidth -= contentSpacing;
        }

        ViewGroup.LayoutParams params = middleContainer.getLayoutParams();
        // Params are rewritten only when the width changed, since setLayoutParams requests another
        // layout; a computed 0 becomes WRAP_CONTENT so the column sizes itself instead of
        // collapsing.
        if (params.width != middleMeasureWidth) {
            params.width = middleMeasureWidth == 0 ? LayoutParams.WRAP_CONTENT : middleMeasureWidth;
            middleContainer.setLayoutParams(params);
        }
        params = summaryContainer.getLayoutParams();
        if (params.width != rightMeasureWidth) {
            params.width = rightMeasureWidth == 0 ? LayoutParams.WRAP_CONTENT : rightMeasureWidth;
            summaryContainer.setLayoutParams(params);
        }
        // Width follows the parent's spec, but height is forced to AT_MOST 60dp regardless of the
        // parent's height spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }

    /**
     * 两行模式，适用于标题+一行介绍，
     */
    public static class SecondLineTextLayout implements ISummaryLayout {
        /**
         * Holds the one view this instance ever inflates; it sits in at most one card at a time,
         * because setSummaryLayout detaches it from any earlier parent.
         */
        View rootView;
        private TextView firstTextView;
        private TextView secondTextView;

        /**
         * Inflating eagerly makes the text views exist before setTextFirst or setTextSecondly can
         * run; the other nested layouts follow the same pattern.
         */
        public SecondLineTextLayout() {
            inflaterView();
        }

        @Override
        public View inflaterView() {
            if (rootView == null) {
                // Inflated with the application context and no parent, so the XML root's layout_
                // attributes are ignored and the slot gives it default params when added.
                rootView = LayoutInflater.from(Sdk.app()).inflate(R.layout.yl_widget_summary_second_line_text, null, false);
                firstTextView = (TextView) rootView.findViewById(R.id.yl_tv_first);
                secondTextView = (TextView) rootView.findViewById(R.id.yl_tv_secondly);
            }
            return rootView;
        }

        /**
         * 需要实时切换需要返回0
         */
        @Override
        public int getMeasureWidth() {
            // onMeasure then measures the two-line view on each pass, so changed text resizes the
            // slot.
            return 0;
        }

        public void setTextFirst(CharSequence text) {
            firstTextView.setText(text);
        }

        public void setTextSecondly(CharSequence text) {
            secondTextView.setText(text);
        }
    }

    /**
     * 单行模式
     */
    public static class SingleLineTextLayout implements ISummaryLayout {
        View rootView;
        private TextView textView;

        public SingleLineTextLayout() {
            inflaterView();
        }

        @Override
        public View inflaterView() {
            if (rootView == null) {
                rootView = LayoutInflater.from(Sdk.app()).inflate(R.layout.yl_widget_summary_single_line_text, null, false);
                textView = (TextView) rootView.findViewById(R.id.yl_tv_text);
            }
            return rootView;
        }

        @Override
        public int getMeasureWidth() {
            // Measures only the raw text with the view's paint, ignoring padding; an empty string
            // gives 0, which sends onMeasure back to measuring the view.
            return (int) textView.getPaint().measureText(textView.getText().toString());
        }

        public void setText(CharSequence text) {
            textView.setText(text);
        }
    }

    /**
     * Right-slot widget pairing a ThankView with a text label; onMeasure groups it with
     * SecondLineTextLayout, so it can be clamped to 68dp when the middle text is long.
     */
    public static class ThankLayout implements ISummaryLayout {
        View rootView;
        private ThankView thankView;
        private TextView textView;

        public ThankLayout() {
            inflaterView();
        }

        @Override
        public View inflaterView() {
            if (rootView == null) {
                rootView = LayoutInflater.from(Sdk.app()).inflate(R.layout.yl_widget_summary_thank, null, false);
                thankView = (ThankView) rootView.findViewById(R.id.yl_view_thank);
                textView = (TextView) rootView.findViewById(R.id.yl_tv_text);
                thankView.setAutoVisible(false);
            }
            return rootView;
        }

        /**
         * 需要支持实时刷新
         */
        @Override
        public int getMeasureWidth() {
            return 0;
        }

        public void setThankCount(int thankCount) {
            if (thankView != null)
                thankView.setThankCount(thankCount);
        }

        public void setText(CharSequence text) {
            if (textView != null) textView.setText(text);
        }

        public void setTextColor(int color) {
            if (textView != null)
                textView.setTextColor(color);
        }
    }

    /**
     * Right-slot widget showing a clickable text; being outside the clampable group, it keeps its
     * measured width and the middle column takes the rest.
     */
    public static class ButtonLayout implements ISummaryLayout {
        View rootView;
        private TextView textView;

        public ButtonLayout() {
            inflaterView();
        }

        @Override
        public View inflaterView() {
            if (rootView == null) {
                rootView = LayoutInflater.from(Sdk.app()).inflate(R.layout.yl_widget_summary_button, null, false);
                textView = (TextView) rootView.findViewById(R.id.yl_tv_text);
            }
            return rootView;
        }

        /**
         * 需要实时切换需要返回0
         */
        @Override
        public int getMeasureWidth() {
            return 0;
        }

        public void setText(CharSequence text) {
            textView.setText(text);
        }

        /**
         * The listener goes on the text view only, so taps elsewhere on the inflated root do not
         * reach it.
         */
        public void setOnClickListener(OnClickListener listener) {
            textView.setOnClickListener(listener);
        }
    }

    /**
     * Implements Checkable by forwarding each call to the inner CheckBox, so callers can check or
     * toggle the right slot without reaching into its views.
     */
    public static class CheckboxLayout implements Checkable, ISummaryLayout {
        View rootView;
        private CheckBox checkBox;

        public CheckboxLayout() {
            inflaterView();
        }

        @Override
        public View inflaterView() {
            if (rootView == null) {
                rootView = LayoutInflater.from(Sdk.app()).inflate(R.layout.yl_widget_summary_checkbox, null, false);
                checkBox = (CheckBox) rootView.findViewById(R.id.yl_checkbox_right);
            }
            return rootView;
        }

        /**
         * 需要实时切换需要返回0
         */
        @Override
        public int getMeasureWidth() {
            // With 0 returned, onMeasure measures the checkbox view itself on every pass.
            return 0;
        }

        @Override
        public boolean isChecked() {
            return checkBox.isChecked();
        }

        @Override
        public void setChecked(boolean checked) {
            checkBox.setChecked(checked);
        }

        @Override
        public void toggle() {
            checkBox.toggle();
        }
    }
}
