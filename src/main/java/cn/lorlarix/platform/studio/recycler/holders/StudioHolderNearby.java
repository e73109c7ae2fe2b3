/*
 * Shows one nearby studio as a template middle card: title, tag summary, a community-and-distance
 * line, background image, and a score block that appears only when users have commented. The
 * constructor casts the item view to TemplateCardMiddleView and installs one ScoreSummaryLayout,
 * which each bind refills. Tapping the card opens the studio home page with the studio's id and
 * name; a null item is ignored.
 */
package cn.lorlarix.platform.studio.recycler.holders;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.StudioNearStudio;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;

/**
 * 内容简介：附近农会的item
 */
public class StudioHolderNearby extends AbsViewHolder implements IViewHolder<StudioNearStudio.Response.StudioItem> {

    private ImageOptions pictureOptions;
    private TemplateCardMiddleView cardView;
    private TemplateCardMiddleView.ScoreSummaryLayout scoreSummary;

    public StudioHolderNearby(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_template_middle_view);
        this.pictureOptions = YlImageOptions.createPictureBuilder().build();

        // The layout's root view must be a TemplateCardMiddleView, or this cast throws.
        cardView = (TemplateCardMiddleView) this.itemView;
        cardView.setDividerTop(false);

        scoreSummary = new TemplateCardMiddleView.ScoreSummaryLayout(getContext());
        cardView.setSummaryLayout(scoreSummary);
    }

    @Override
    public void onClick(int position, StudioNearStudio.Response.StudioItem data) {
        if (data != null) {
            Bundle bundle = new Bundle();
            bundle.putString("studioId", data.getId());
            bundle.putString("studioName", data.getName());
            YlPageManager.INSTANCE.openPage("studio/home", bundle);
        }
    }

    @Override
    public boolean onLongClick(int i, StudioNearStudio.Response.StudioItem studioItem) {
        return false;
    }

    @Override
    public void onBindViewHolder(StudioNearStudio.Response.StudioItem data) {

        String distance = "";
        // The distance is appended after two spaces only when it is positive. A zero or negative
        // distance leaves just the community name, so community "X" with distance 0 shows "X".
        if (data.getDistance() > 0) {
            distance = "  " + UtilFormat.formatDistance(data.getDistance());
        }
        distance = data.getCommName() + distance;

        cardView.setTitle(data.getName());
        cardView.setSummary(R.drawable.ic_find_groupchat_list_tag, UtilFormat.formatTagAndProfession(data.getTags(), null));
        cardView.setSubSummary(distance);
        cardView.setImage(data.getBackgroundImgUrl(), pictureOptions);

        // The score block is shown only for studios with at least one user comment. Holders are
        // reused, so the else branch must hide it, or a recycled card would keep an earlier
        // studio's score.
        if (data.getUserComment() > 0) {
            cardView.setSummaryLayoutVisible(View.VISIBLE);

            // Appending "" turns the numeric score into text.
            scoreSummary.setScore(data.getUserScore() + "");
            scoreSummary.setScoreContent("共" + data.getUserComment() + "条评价");
        } else {
            cardView.setSummaryLayoutVisible(View.GONE);
        }

    }

}
