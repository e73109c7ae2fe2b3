/*
 * A feed post's title row made of a colored tag, the title text and a row of small remote icons.
 * setContentText takes the color, the text and the icon URLs from the post's FeedTitle, then
 * rebuilds the icon row by reusing existing ImageViews, adding new ones and removing extras.
 */
package cn.lorlarix.platform.ui.wiget.feed;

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
import cn.lorlarix.platform.model.http.feed.FeedTitle;
import cn.lorlarix.platform.model.http.feed.PostFeedItem;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;

public class FeedTitleView extends RelativeLayout {

    /**
     * 13 dp in pixels, computed once when the class loads and used for both the width and the
     * height of each icon.
     */
    private final static int iconSize = DensityUtil.dip2px(13);

    private View colorTagView;

    private TextView titleView;

    private ViewGroup iconsLayout;

    private ImageOptions iconOptions;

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
        inflate(getContext(), R.layout.yl_widget_feed_title, this);

        colorTagView = findViewById(R.id.yl_view_color_tag);
        titleView = (TextView) findViewById(R.id.yl_tv_title);
        iconsLayout = (ViewGroup) findViewById(R.id.yl_layout_icons);

        // options
        iconOptions = new YlImageOptions.Builder(ImageSize.RAW)
                .setLoadingDrawable(null)
                .setFailureDrawable(null)
                .build();
    }

    public void setContentText(PostFeedItem.PostInfo post) {
        // Returns without touching any view, so earlier content stays on screen.
        if (post == null || post.getFeedTitle() == null) {
            return;
        }

        FeedTitle feedTitle = post.getFeedTitle();
        int tagColor = getResources().getColor(R.color.c_cd6456);
        String strColor = feedTitle.getColor();
        // Falls back to the c_cd6456 resource color when the string is empty or Color.parseColor
        // rejects it.
        if (!TextUtils.isEmpty(strColor)) {
            try {
                tagColor = Color.parseColor(strColor);
            } catch (Exception e) { /* ignore */ }
        }
        colorTagView.setBackgroundColor(tagColor);
        titleView.setText(feedTitle.getContent());

        final ArrayList<String> icons = feedTitle.getIcons();
        if (icons == null || icons.isEmpty()) {
            iconsLayout.setVisibility(GONE);
            return;
        }

        iconsLayout.setVisibility(VISIBLE);
        // Loops over the larger of the two counts. With 2 icons and 4 children, i = 0 and 1
        // rebind, and i = 2 removes the last 2 children and stops. With 3 icons and 1 child, i = 0
        // rebinds, and i = 1 and 2 add new views.
        final int count = Math.max(icons.size(), iconsLayout.getChildCount());
        for (int i = 0; i < count; i++) {
            // getChildAt returns null past the last child, and the add branch below relies on
            // that.
            ImageView image = (ImageView) iconsLayout.getChildAt(i);
            if (i >= icons.size()) {
                // remove ImageView
                iconsLayout.removeViews(i, iconsLayout.getChildCount() - i);
                break;
            }

            // add ImageView
            if (image == null) {
                image = new ImageView(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconSize, iconSize);
                lp.leftMargin = DensityUtil.dip2px(5);
                image.setLayoutParams(lp);
                iconsLayout.addView(image);
            }

            // bind data
            Sdk.image().bind(image, icons.get(i), iconOptions);
        }
    }
}
