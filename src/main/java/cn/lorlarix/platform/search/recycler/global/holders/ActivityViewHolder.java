/*
 * Renders an activity result as a medium card and opens the activity's URL in the web view page
 * when tapped. Binding sets the picture and the highlighted name, then a summary made of the
 * weekday and the start date and time. It shows the address line only when the name is estimated
 * to fit on one line, and then asks the base class whether to draw the bottom divider.
 */
package cn.lorlarix.platform.search.recycler.global.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.search.model.SearchItemActivity;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;

public class ActivityViewHolder extends AbsGlobalViewHolder implements IViewHolder<SearchItemActivity> {
    private final TemplateCardMiddleView card;

    public ActivityViewHolder(Context context, ViewGroup container) {
        super(context, container, R.layout.yl_widget_global_search_item_activity);

        // The layout's root view must be a TemplateCardMiddleView, or this cast throws.
        card = (TemplateCardMiddleView) itemView;
        card.setArrowVisible(View.GONE);
        card.setDividerTop(false);
        card.setDividerBottomMargin(25, 0);
        card.setImageRightMargin(20);
        card.setTitleLine(2);
    }

    @Override
    public void onClick(int position, SearchItemActivity item) {
        String url = item.getUrl();
        // A null or empty URL makes the tap do nothing.
        if (!TextUtils.isEmpty(url)) {
            PageIntent pi = new PageIntent("webview");
            pi.putExtra("title", item.getActivityName());
            pi.putExtra("url", url);
            Sdk.page().gotoPage(pi, null);
        }
    }

    @Override
    public boolean onLongClick(int position, SearchItemActivity item) {
        return false;
    }

    @Override
    public void onBindViewHolder(SearchItemActivity item) {
        card.setImage(item.getActivityUrl(), mImageOptions);

        String title = item.getActivityName();
        card.setTitle(formatLightText(title));

        // Measures the title after the tags are stripped, so the <em> markup does not add to the
        // width.
        float width = card.measureTitleText(formatLightText(title).toString());
        // The space for the title is taken as the screen width less 120dp.
        int titleWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(120.0F);
        // For example, a 900px title in a 600px space gives ceil(1.5) = 2 lines, which drops the
        // address line below.
        int titleLineCount = (int) Math.ceil(width / titleWidth);
        long beginTime = item.getBeginTime();
        String beginWeek = DateUtil.formatWeekTextByDate(beginTime);
        // The summary comes out as the weekday text, a space, then the month-day and 24-hour time
        // from this pattern.
        String time = DateUtil.formatDate(beginTime, "MM-dd HH:mm");
        String summary = beginWeek + " " + time;
        String subSummary = item.getActivityAddress();
        if (titleLineCount > 1) {
            subSummary = null;
        }

        card.setSummary(summary);
        card.setSubSummary(subSummary);
        card.setDividerBottom(isShowItemBottomDivider(getItemPosition()));
    }
}
