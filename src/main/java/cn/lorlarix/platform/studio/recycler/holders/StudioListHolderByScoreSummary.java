/*
 * Binds one middle-template card in a recycler list. The constructor inflates the card layout,
 * turns off its top divider and attaches a score summary panel. Each bind then fills the image,
 * title and summary lines, and fills the score panel when summary data is present. The card view
 * and the panel are created once per holder and reused across binds.
 */
package cn.lorlarix.platform.studio.recycler.holders;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.cardlist.middle.ChildMiddleModel;
import cn.lorlarix.platform.commons.cardlist.middle.ScoreSummaryData;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;

public class StudioListHolderByScoreSummary extends AbsViewHolder implements IViewHolder<ChildMiddleModel> {

    private TemplateCardMiddleView.ScoreSummaryLayout summaryLayout;
    /**
     * Shared by every bind of this holder; the placeholder drawable is shown both while a picture
     * loads and when it fails.
     */
    private ImageOptions imageOptions = YlImageOptions.createPictureBuilder()
            .setFailureDrawableId(R.drawable.bg_pic_placeholder)
            .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
            .setCircular(false)
            .build();
    private TemplateCardMiddleView cardView;

    public StudioListHolderByScoreSummary(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_template_middle_view);
        // The cast requires the layout's root view to be a TemplateCardMiddleView, otherwise the
        // constructor throws ClassCastException.
        cardView = (TemplateCardMiddleView) itemView;
        cardView.setDividerTop(false);
        summaryLayout = new TemplateCardMiddleView.ScoreSummaryLayout(context);
        cardView.setSummaryLayout(summaryLayout);
    }

    @Override
    public void onClick(int position, ChildMiddleModel data) {

    }

    @Override
    public boolean onLongClick(int position, ChildMiddleModel data) {
        return false;
    }

    @Override
    public void onBindViewHolder(ChildMiddleModel data) {
        cardView.setImage(data.getPhotoUrl(), imageOptions);
        cardView.setTitle(data.getTitle());
        cardView.setSummary(data.getSummaryIcon(), data.getSummary());
        cardView.setSubSummary(data.getSubSummary());
        boolean hasData = data.getSummaryData() != null;
        // INVISIBLE rather than GONE keeps the panel's space, so cards with and without a score
        // keep the same layout.
        cardView.setSummaryLayoutVisible(hasData ? View.VISIBLE : View.INVISIBLE);
        if (hasData) {
            // The summary data must be a ScoreSummaryData here or the cast throws; when data is
            // absent the panel is only hidden and keeps the previous score.
            ScoreSummaryData summaryData = (ScoreSummaryData) data.getSummaryData();
            summaryLayout.setScore(summaryData.getScore());
            summaryLayout.setScoreContent(summaryData.getScoreContent());
        }
    }
}
