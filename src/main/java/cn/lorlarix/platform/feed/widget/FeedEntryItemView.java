/*
 * Binds one home-page entry tile: icon, title, subtitle, an update-count badge and the separator
 * lines of a two-column grid. setData fills the views from an IndexEntry, which may be null. It
 * also installs a click listener that clears the badge, records a tracker event and opens either a
 * webview page or a native page. The caller must set an Integer tag holding the entry's index on
 * the view, because the click handler reads it for the tracker event.
 */
package cn.lorlarix.platform.feed.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.feed.model.IndexEntry;
import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.StringUtil;

public class FeedEntryItemView extends FrameLayout {
    private ImageView logo;
    private TextView updateCount;
    private TextView title;
    private TextView subTitle;
    /**
     * Raw-size image scaled with FIT_XY to fill the logo view.
     */
    private ImageOptions logoOptions;

    private View topLine;
    private View horizontalLine;
    private View verticalLine;


    public FeedEntryItemView(Context context) {
        this(context, null);
    }

    public FeedEntryItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedEntryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.yl_widget_home_feed_entry_item, this);

        logo = (ImageView) findViewById(R.id.entry_logo);
        title = (TextView) findViewById(R.id.title);
        subTitle = (TextView) findViewById(R.id.sub_title);
        updateCount = (TextView) findViewById(R.id.yl_tx_update_count);

        horizontalLine = findViewById(R.id.horizontal_line);
        verticalLine = findViewById(R.id.vertical_line);
        topLine = findViewById(R.id.top_line);

        logoOptions = new YlImageOptions.Builder(ImageSize.RAW)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
    }

    /**
     * The badge is hidden for a null entry or a count of zero or less. Counts below 99 get a "+"
     * prefix, e.g. 12 shows "+" followed by StringUtil.formatCount(12, 99). Counts of 99 and above
     * go to formatCount without the prefix.
     */
    private void bindUpdateCount(IndexEntry indexEntry) {
        if (indexEntry != null && indexEntry.getUpdateCount() > 0) {
            updateCount.setVisibility(View.VISIBLE);
            if (indexEntry.getUpdateCount() < 99) {
                updateCount.setText("+" + StringUtil.formatCount(indexEntry.getUpdateCount(), 99));
            } else {
                updateCount.setText(StringUtil.formatCount(indexEntry.getUpdateCount(), 99));
            }
        } else {
            updateCount.setVisibility(View.GONE);
        }
    }

    /**
     * Positions form a two-column grid with row = position / 2. Positions 0 and 1 make the first
     * row and get the top line, and odd positions sit in the right column with no vertical line. A
     * tile in the same row as lastPosition gets no horizontal line: with lastPosition 4, tile 4
     * (row 2) hides it and tile 3 (row 1) shows it.
     */
    private void bindLine(Pair<Integer, Integer> indexPair) {
        // Unboxing requires both halves of the pair to be non-null.
        int position = indexPair.first;
        int lastPosition = indexPair.second;
        if (position <= 1) {
            topLine.setVisibility(View.VISIBLE);
        } else {
            topLine.setVisibility(View.GONE);
        }
        if ((position + 1) % 2 == 0) {
            verticalLine.setVisibility(View.GONE);
        } else {
            verticalLine.setVisibility(View.VISIBLE);
        }
        if ((position / 2) == (lastPosition / 2)) {
            horizontalLine.setVisibility(View.GONE);
        } else {
            horizontalLine.setVisibility(View.VISIBLE);
        }
    }

    public void setData(final IndexEntry indexEntry, Pair<Integer, Integer> positionPair) {
        String imageUrl = indexEntry == null ? null : indexEntry.getEntryIcon();
        // A null entry is still bound, with a null URL.
        Sdk.image().bind(logo, imageUrl, logoOptions);

        bindLine(positionPair);

        if (indexEntry == null) {
            title.setText("");
        } else {
            title.setText(indexEntry.getEntryTitle());
        }
        if (indexEntry != null) {
            if (indexEntry.getEntrySubTitleType() == IndexEntry.SUB_CONFIG_TYPE) {
                // SUB_CONFIG_TYPE subtitles are capped at six characters. Other types get an empty
                // filter array, which removes a cap left from an earlier bind of this view.
                subTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
            } else {
                subTitle.setFilters(new InputFilter[]{});
            }
            subTitle.setText(indexEntry.getEntrySubTitle());
        } else {
            subTitle.setText("");
        }
        subTitle.setText(indexEntry == null ? "" : indexEntry.getEntrySubTitle());

        bindUpdateCount(indexEntry);

        // The listener is replaced on each bind and captures this entry.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (indexEntry != null) {
                    // Clearing the count locally hides the badge at once, before any page opens.
                    indexEntry.setUpdateCount(0);
                    bindUpdateCount(indexEntry);
                    if (indexEntry.getEntryType() != 1) {// 1为native，其他为h5
                        Bundle params = new Bundle();
                        String url = indexEntry.getH5_url();
                        // An empty H5 URL falls back to H5Configs.getUpgradePageUrl(), and the
                        // tracker records that fallback URL.
                        if (TextUtils.isEmpty(url)) {
                            url = H5Configs.getUpgradePageUrl();
                        }
                        params.putString("url", url);
                        PageIntent pi = new PageIntent("webview");
                        pi.putExtras(params);
                        Bundle bundleTracker = new Bundle();
                        // The cast requires the view's tag to be an Integer; the tracked index is
                        // "Homepage_bar" plus that value, e.g. tag 3 gives "Homepage_bar3".
                        bundleTracker.putString("home_page_bar_index", "Homepage_bar" + ((Integer) getTag()).intValue());
                        bundleTracker.putString("home_page_bar_url", url);
                        Tracker.onControlEvent("HomePageBarEntry", getPageName(), bundleTracker);
                        Sdk.page().gotoPage(pi, null);
                    } else {
                        LorlarixURL lorlarixURL = LorlarixURL.newInstance(indexEntry.getNative_url());
                        // When LorlarixURL.newInstance returns null, nothing opens and no event is
                        // tracked, though the badge has already been cleared.
                        if (lorlarixURL != null) {
                            Bundle bundleTracker = new Bundle();
                            bundleTracker.putString("home_page_bar_index", "Homepage_bar" + ((Integer) getTag()).intValue());
                            bundleTracker.putString("home_page_bar_url", lorlarixURL.toURL());
                            Tracker.onControlEvent("HomePageBarEntry", getPageName(), bundleTracker);
                            Sdk.protocol().openPage(lorlarixURL);
                        }
                    }
                }
            }
        });
    }

    /**
     * Constant page name sent with each tracker event.
     */
    private String getPageName() {
        return "feed/home";
    }
}
