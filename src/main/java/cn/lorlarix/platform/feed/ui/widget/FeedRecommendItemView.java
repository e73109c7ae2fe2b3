/*
 * Renders one recommendation row as a vertical LinearLayout that inflates its own layout and binds
 * its child views through the SDK injector. Callers then set the image, the title and summary, the
 * bottom divider and the style of the right side. setText measures the title to choose which of
 * two summary views is shown.
 */
package cn.lorlarix.platform.feed.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

public class FeedRecommendItemView extends LinearLayout {

    // 标题的最大展示宽度
    private static final int maxTitleWidth = DensityUtil.dip2px(131);


    @BindView(R.id.yl_iv_image)
    ImageView yl_iv_image;
    @BindView(R.id.yl_tv_title)
    TextView yl_tv_title;
    @BindView(R.id.yl_tv_summary1)
    TextView yl_tv_summary1;
    @BindView(R.id.yl_tv_summary2)
    TextView yl_tv_summary2;
    @BindView(R.id.yl_layout_right_container)
    View yl_layout_right_container;
    @BindView(R.id.yl_iv_arrow)
    View yl_iv_arrow;
    @BindView(R.id.yl_tv_go_fuck_talking)
    TextView yl_tv_go_fuck_talking;
    @BindView(R.id.yl_view_bottom_divider)
    View yl_view_bottom_divider;


    public FeedRecommendItemView(Context context) {
        this(context, null);
    }


    public FeedRecommendItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FeedRecommendItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        setOrientation(VERTICAL);
        // Inflation must come before inject so the bound ids exist among the children.
        inflate(getContext(), R.layout.yl_widget_feed_channel_item, this);
        Sdk.view().inject(this);
    }


    public void setImage(String url, ImageOptions ops) {
        Sdk.image().bind(yl_iv_image, url, ops);
    }

    public void setText(CharSequence title, CharSequence summary) {
        yl_tv_title.setText(title);
        // measureText gives the single-line width, and dividing by maxTitleWidth and rounding up
        // estimates the line count; for example, a 300px title against 262px (131dp at density 2)
        // gives ceil(1.15) = 2, so summary2 is shown and summary1 hidden. title must be non-null.
        float titleWidth = yl_tv_title.getPaint().measureText(title.toString());
        int lines = (int) Math.ceil(titleWidth / maxTitleWidth);
        TextView hiddenTextView;
        TextView showTextView;
        if (lines > 1) {
            hiddenTextView = yl_tv_summary1;
            showTextView = yl_tv_summary2;
        } else {
            hiddenTextView = yl_tv_summary2;
            showTextView = yl_tv_summary1;
        }
        hiddenTextView.setVisibility(GONE);
        showTextView.setVisibility(VISIBLE);
        showTextView.setText(summary);
    }


    public void setVisibleBottomDivider(boolean visible) {
        yl_view_bottom_divider.setVisibility(visible ? VISIBLE : GONE);
    }


    /**
     * showType 1 swaps the arrow for a text label; any other value shows the arrow and hides the
     * label, leaving its old text in place.
     */
    public void setShowStyleType(int showType, CharSequence text) {
        if (showType == 1) {
            yl_iv_arrow.setVisibility(GONE);
            yl_tv_go_fuck_talking.setVisibility(VISIBLE);
            yl_tv_go_fuck_talking.setText(text);
        } else {
            yl_iv_arrow.setVisibility(VISIBLE);
            yl_tv_go_fuck_talking.setVisibility(GONE);
        }
    }
}
