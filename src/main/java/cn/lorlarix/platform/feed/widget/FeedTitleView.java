/*
 * Draws a feed post title as a coloured tag bar, the title text and a row of remote icons. Both
 * setContentText overloads end in the three-argument form, which parses the tag colour with a
 * fallback, sets the text and then reconciles the icon row so existing ImageViews are reused,
 * missing ones created and surplus ones removed. initViews runs from the constructor and must come
 * first, as it inflates the layout and resolves the three child views and the shared image
 * options.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.model.FeedTitle;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;

public class FeedTitleView extends RelativeLayout {
    private TextView titleView;
    private View colorTagView;
    private ViewGroup iconContainer;
    private ImageOptions iconOptions;

    /**
     * Icon edge length in pixels, computed once when the class loads and used for both width and
     * height of new icon views.
     */
    private static final int iconSize = DensityUtil.dip2px(13);

    public FeedTitleView(Context context) {
        this(context, null);
    }

    public FeedTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.yl_widget_feed_title, this);
        colorTagView = findViewById(R.id.yl_view_color_tag);
        titleView = (TextView) findViewById(R.id.yl_tv_title);
        iconContainer = (ViewGroup) findViewById(R.id.yl_layout_icons);

        iconOptions = new YlImageOptions.Builder(ImageSize.RAW).setLoadingDrawable(null).setFailureDrawable(null).build();
    }

    public void setContentText(PostFeedItem.PostInfo postInfo) {
        // A missing post or title returns early and leaves the view showing whatever it showed
        // before.
        if (postInfo == null || postInfo.getFeedTitle() == null) {
            return;
        }
        FeedTitle feedTitle = postInfo.getFeedTitle();
        setContentText(feedTitle.getColor(), feedTitle.getContent(), feedTitle.getIcons());
    }

    public void setContentText(String colorTag, CharSequence content, ArrayList<String> icons) {
        // Default used when colorTag is empty or in a form Color.parseColor rejects; the parse
        // exception is swallowed so a bad tag never breaks binding.
        int color = getResources().getColor(R.color.c_cd6456);
        if (!TextUtils.isEmpty(colorTag)) {
            try {
                color = Color.parseColor(colorTag);
            } catch (Exception e) {
                // ignored
            }
        }
        colorTagView.setBackgroundColor(color);
        titleView.setText(content);
        if (icons != null && !icons.isEmpty()) {
            iconContainer.setVisibility(VISIBLE);
            // Looping to the larger count visits every icon and every existing child: with 2 icons
            // and 4 children, indices 0 and 1 are rebound and at index 2 the last two children are
            // removed; with 3 icons and 1 child, index 0 is reused and getChildAt returns null for
            // 1 and 2, so two new views are added.
            final int length = Math.max(icons.size(), iconContainer.getChildCount());
            for (int i = 0; i < length; i++) {
                // The cast assumes the container holds only ImageViews.
                ImageView view = (ImageView) iconContainer.getChildAt(i);
                if (i >= icons.size()) {
                    iconContainer.removeViews(i, iconContainer.getChildCount() - i);
                    break;
                } else {
                    if (view == null) {
                        view = new ImageView(getContext());
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
                        lp.leftMargin = DensityUtil.dip2px(5);
                        view.setLayoutParams(lp);
                        iconContainer.addView(view);
                    }
                    Sdk.image().bind(view, icons.get(i), iconOptions);
                }
            }
        } else {
            // Children are kept while hidden so the next non-empty call can reuse them.
            iconContainer.setVisibility(GONE);
        }
    }
}
