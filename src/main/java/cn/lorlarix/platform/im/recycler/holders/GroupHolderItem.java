/*
 * Binds one ChildMiddleModel row of a recycler list to a TemplateCardMiddleView inflated from the
 * middle template layout. Each bind copies the model's image, title, summary with its icon,
 * summary attachment and sub-summary onto the card.
 */
package cn.lorlarix.platform.im.recycler.holders;

import android.content.Context;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.cardlist.middle.ChildMiddleModel;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;

public class GroupHolderItem extends AbsViewHolder implements IViewHolder<ChildMiddleModel> {

    /**
     * Built once per holder. The same blank group icon shows while the picture loads and when it
     * fails, and the picture is drawn without circular cropping.
     */
    private ImageOptions imageOptions = YlImageOptions.createPictureBuilder()
            .setFailureDrawableId(R.drawable.icon_news_group_blank)
            .setLoadingDrawableId(R.drawable.icon_news_group_blank)
            .setCircular(false)
            .build();

    private TemplateCardMiddleView cardView;

    public GroupHolderItem(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_template_middle_view);
        // The cast holds only while the layout's root view is a TemplateCardMiddleView.
        cardView = (TemplateCardMiddleView) itemView;
        // Set once here rather than in onBindViewHolder because it is the same for every row this
        // holder shows.
        cardView.setDividerTop(false);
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
        cardView.setSummaryAttach(data.getSummaryAttach());
        cardView.setSubSummary(data.getSubSummary());
    }
}
