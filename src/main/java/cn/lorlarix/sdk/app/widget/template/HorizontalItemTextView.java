/*
 * Builds a horizontal row made of an optional icon, a title, a summary area backed by SummaryView
 * and a trailing arrow, with optional divider lines along the top and bottom edges. Every
 * constructor gets a TypedArray and passes it to initView. initView reads all attributes, recycles
 * the array, inflates the child layout and then pushes the values through the public setters. The
 * setters need the child views found by inflateView, so they can only run after it. onMeasure sets
 * the height to one of two preset dp heights unless the parent gives an exact height, and onDraw
 * paints the dividers.
 */
package cn.lorlarix.sdk.app.widget.template;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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

public class HorizontalItemTextView extends LinearLayout {

    /**
     * Icon modes read from item_iconType and applied by setIconType: hidden, a 21dp square image,
     * or a 3x13dp colour bar.
     */
    public final static int ICON_GONE = 0;
    public final static int ICON_IMAGE = 1;
    public final static int ICON_COLOR = 2;
    /**
     * Indexes into VALUES chosen by item_height: LOW (the default) picks 47dp and HIGH picks 55dp.
     */
    public final static int LOW = 1;
    public final static int HIGH = 0;
    /**
     * Row heights in dp, converted to pixels for defaultHeight. Only 0 and 1 index this array, so
     * item_height must be LOW or HIGH.
     */
    public final static int[] VALUES = new int[]{55,47};

    private ImageView iconView;
    private TextView titleView;
    private LinearLayout summaryContainer;
    private View arrowView;
    private SummaryView summaryView;

    private Paint dividerPaint;
    private boolean dividerTop;
    private boolean dividerBottom;
    private int dividerColor;
    /**
     * Divider thickness in pixels, truncated to a whole number when read. It is also the height of
     * each divider rectangle.
     */
    private float dividerHeight;
    /**
     * Height in pixels that onMeasure imposes when the parent does not supply an exact height.
     */
    private int defaultHeight;

    /**
     * For use from code without attributes. The style comes from the horizontalItemText attribute
     * in the theme of the activity returned by Sdk.page().getTopActivity(), not in the theme of
     * the passed context.
     */
    public HorizontalItemTextView(Context context) {
        super(context);
        TypedValue typedValue = new TypedValue();
        Sdk.page().getTopActivity().getTheme().resolveAttribute(R.attr.horizontalItemText, typedValue, true);
        int style = typedValue.resourceId;
        final TypedArray a = context.obtainStyledAttributes(style, R.styleable.HorizontalItemTextView);
        initView(a);
    }

    /**
     * Applies the given style resource directly, with no theme lookup.
     */
    public HorizontalItemTextView(Context context,int style) {
        super(context);
        final TypedArray a = context.obtainStyledAttributes(style, R.styleable.HorizontalItemTextView);
        initView(a);
    }

    /**
     * Inflation entry point that falls back to the horizontalItemText theme attribute as the
     * default style.
     */
    public HorizontalItemTextView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.horizontalItemText);
    }

    public HorizontalItemTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalItemTextView, defStyleAttr, 0);
        initView(a);
    }

    private void initView(TypedArray typedArray){
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // LinearLayout skips onDraw by default; without this call the dividers would never be
        // painted.
        setWillNotDraw(false);

        // Total gap between title and summary, split evenly between the two further down.
        int middleSpace = (int)typedArray.getDimension(R.styleable.HorizontalItemTextView_item_middleSpace,DensityUtil.dip2px(18f));

        CharSequence title = typedArray.getText(R.styleable.HorizontalItemTextView_item_title);
        // -1 marks an absent icon resource, which makes initView call setIconColor instead of
        // setIcon.
        int icon= typedArray.getResourceId(R.styleable.HorizontalItemTextView_item_icon,-1);
        int iconColor= typedArray.getColor(R.styleable.HorizontalItemTextView_item_iconColor,0);
        int iconMarginRight = (int)typedArray.getDimension(R.styleable.HorizontalItemTextView_item_iconMarginRight,DensityUtil.dip2px(18f));
        int iconType= typedArray.getInt(R.styleable.HorizontalItemTextView_item_iconType,ICON_GONE);

        CharSequence summary= typedArray.getText(R.styleable.HorizontalItemTextView_item_summary);
        int summaryTextColor= typedArray.getColor(R.styleable.HorizontalItemTextView_item_summaryTextColor,getResources().getColor(R.color.c_666666));

        int arrowVisible= typedArray.getInt(R.styleable.HorizontalItemTextView_item_arrowVisible,View.VISIBLE);

        int summaryLayout= typedArray.getResourceId(R.styleable.HorizontalItemTextView_item_summaryLayout,-1);
        int itemHeight= typedArray.getInt(R.styleable.HorizontalItemTextView_item_height,LOW);
        int summaryIcon =typedArray.getResourceId(R.styleable.HorizontalItemTextView_item_summaryIcon,0);

        // This is 0 when unset. SummaryView.setRightIconSize ignores non-positive sizes and keeps
        // the layout's own size.
        float summaryIconSize = typedArray.getDimension(R.styleable.HorizontalItemTextView_item_summaryIconSize,0);

        // 0 means unset: setTitleSize and setTitleColor both treat 0 as keeping the layout
        // default.
        float title_size =typedArray.getDimension(R.styleable.HorizontalItemTextView_item_title_size,0);
        int title_color =typedArray.getColor(R.styleable.HorizontalItemTextView_item_title_color,0);

        dividerTop =typedArray.getBoolean(R.styleable.HorizontalItemTextView_item_dividerTop,true);
        dividerBottom =typedArray.getBoolean(R.styleable.HorizontalItemTextView_item_dividerBottom,true);
        // The int cast truncates, e.g. a 1.5px dimension becomes 1px.
        dividerHeight = (int)typedArray.getDimension(R.styleable.HorizontalItemTextView_item_dividerHeight,DensityUtil.dip2px(0.5f));

        dividerColor =typedArray.getColor(R.styleable.HorizontalItemTextView_item_dividerColor,getResources().getColor(R.color.divider));
        // Every value is read above because the array can't be used after recycle.
        typedArray.recycle();
        // The child views must exist before any setter below runs.
        inflateView();
        defaultHeight = DensityUtil.dip2px(VALUES[itemHeight]);

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(false);
        dividerPaint.setColor(dividerColor);
        dividerPaint.setStrokeWidth(dividerHeight);
        setTitle(title);
        setTitleSize(title_size);
        setTitleColor(title_color);
        // Visibility and size are set before the image so that the icon's params match its mode.
        setIconType(iconType);
        if(icon!=-1){
            setIcon(icon);
        }
        else{
            setIconColor(iconColor);
        }
        setArrowVisible(arrowVisible);

        // Margins are changed in place on the children's existing params objects, with no
        // setLayoutParams call.
        ViewGroup.MarginLayoutParams iconParam =(ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
        iconParam.rightMargin=iconMarginRight;

        // Half the gap goes to each side: 18px gives 9px after the title and 9px before the
        // summary, and an odd 19px also gives 9px and 9px.
        int titleMiddleSpace = middleSpace/2;
        ViewGroup.MarginLayoutParams titleParam =(ViewGroup.MarginLayoutParams) titleView.getLayoutParams();
        titleParam.rightMargin = titleMiddleSpace;

        ViewGroup.MarginLayoutParams summaryParam =(ViewGroup.MarginLayoutParams) summaryContainer.getLayoutParams();
        summaryParam.leftMargin = titleMiddleSpace;

        setSummary(summary);
        setSummaryTextColor(summaryTextColor);

        summaryView.setRightIconSize((int)summaryIconSize);

        // The custom layout goes at index 0, ahead of the container's existing children.
        if(summaryLayout>0){
            View layout = LayoutInflater.from(getContext()).inflate(summaryLayout, null, false);
            summaryContainer.addView(layout, 0);
        }
        // A summary icon from attributes is shown image-only (null text) with no red badge.
        if(summaryIcon>0){
            setSummaryIcon(null,getResources().getDrawable(summaryIcon),0, SummaryView.TYPE_RED_GONE,null);
        }

    }

    private void inflateView(){
        View.inflate(getContext(), R.layout.yl_widget_horizontal_item_text, this);
        iconView=(ImageView)findViewById(R.id.yl_iv_icon);
        titleView =(TextView)findViewById(R.id.yl_tv_title);
        summaryContainer = (LinearLayout)findViewById(R.id.yl_layout_summary);
        summaryView = (SummaryView)findViewById(R.id.yl_view_summary);
        arrowView =findViewById(R.id.yl_view_arrow);
    }

    /**
     * The top divider spans y 0 to dividerHeight and the bottom one spans the last
     * (int)dividerHeight pixels. Children are drawn after onDraw, so they can cover the dividers
     * where they overlap.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(dividerTop){
            canvas.drawRect(0, 0, getWidth(), dividerHeight, dividerPaint);
        }
        if(dividerBottom){
            canvas.drawRect(0, getHeight() - (int)dividerHeight, getWidth(), getHeight(),  dividerPaint);
        }
    }

    /**
     * A non-positive id clears the image. Visibility is left to setIconType.
     */
    public void setIcon(int iconResouces){
        if(iconResouces>0) {
            iconView.setImageResource(iconResouces);
        }else{
            iconView.setImageDrawable(null);
        }
    }

    /**
     * A non-zero colour fills the icon with a ColorDrawable, which ICON_COLOR sizes into a 3x13dp
     * bar; 0 clears the image.
     */
    public void setIconColor(int color){
        if(color!=0){
            ColorDrawable drawable = new ColorDrawable(color);
            iconView.setImageDrawable(drawable);
        }else{
            iconView.setImageDrawable(null);
        }

    }

    /**
     * Loads a remote image through Sdk.image() without changing the icon's visibility or size.
     */
    public void setIcon(String iconUrl, ImageOptions op){
        Sdk.image().bind(iconView,iconUrl,op);
    }

    /**
     * Unknown values change nothing. Both visible modes rewrite the icon's width and height, e.g.
     * ICON_IMAGE gives a 21x21dp square.
     */
    public void setIconType(int iconType){
        switch (iconType) {
            case ICON_GONE:
                iconView.setVisibility(View.GONE);
                break;
            case ICON_COLOR:
            case ICON_IMAGE:
                iconView.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams)iconView.getLayoutParams();
                if(iconType == ICON_IMAGE){
                    int size = DensityUtil.dip2px(21f);
                    param.width=size;
                    param.height=size;
                }else{
                    param.width=DensityUtil.dip2px(3f);
                    param.height=DensityUtil.dip2px(13f);
                }
                iconView.setLayoutParams(param);
                break;
            default:
                break;
        }
    }

    public void setSummaryTextColor(int color){
        summaryView.setTextColor(color);
    }

    public void setTitle(CharSequence title){
        titleView.setText(title);
    }

    /**
     * 0 keeps the current colour, so fully transparent black can't be set through this method.
     */
    public void setTitleColor(int color){
        if(color!=0){
            titleView.setTextColor(color);
        }

    }

    /**
     * The size is in raw pixels, and values of 0 or less are ignored.
     */
    public void setTitleSize(float size){
        if(size>0){
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,size);
        }
    }

    /**
     * Takes a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void setArrowVisible(int arrowVisible){
        arrowView.setVisibility(arrowVisible);
    }

    /**
     * Shows plain text with any red badge hidden.
     */
    public void setSummary(CharSequence summary){
       summaryView.setText(summary);
    }


    /**
     * redType selects the badge, e.g. SummaryView.TYPE_RED_NUMBER shows redCount.
     */
    public void setSummary(CharSequence summary,int redCount,int redType, String typeText){
        summaryView.setText(summary,redCount,redType,typeText);
    }

    public void setSummaryIcon(CharSequence text, String urlPath, ImageOptions options, int redCount, int redType, String typeText) {
        summaryView.setIcon(text,urlPath,options,redCount,redType,typeText);
    }

    /**
     * A height that is not exact, such as wrap_content, becomes defaultHeight, e.g. 47dp for LOW.
     * The width is always made exact at the offered size, so under wrap_content the row takes the
     * full width the parent allows.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mh = heightMeasureSpec;
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            mh = MeasureSpec.makeMeasureSpec(defaultHeight, MeasureSpec.EXACTLY);
        }
        int mw = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY);
        super.onMeasure(mw, mh);
    }

    /**
     * A null drawable keeps the previous image and shows the text beside it.
     */
    public void setSummaryIcon(CharSequence txt, Drawable drawable, int redCount, int redType, String typeText) {
        summaryView.setIcon(txt,drawable,redCount,redType,typeText);
    }

    /**
     * postInvalidate queues a redraw so that onDraw sees the new flag. It can also be called off
     * the UI thread.
     */
    public void setDividerTop(boolean top){
        this.dividerTop =top;
        postInvalidate();
    }

    public void setDividerBottom(boolean bottom){
        this.dividerBottom =bottom;
        postInvalidate();
    }
}
