/*
 * Adapts group items from GroupContractLbsCommid responses to TemplateCardMiddleView rows, each
 * showing the group photo, name, tags with a tag icon, member count and intro. One set of avatar
 * image options is built in the constructor, shared by every bind, and exposed through
 * getImageOptions.
 */
package cn.lorlarix.platform.im.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.im.model.GroupContractLbsCommid;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardMiddleView;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.ArrayList;

public class GroupListAdapterForRecycler extends AbsRecyclerAdapter<GroupContractLbsCommid.Response.Item> {

    private ImageOptions imageOptions;

    public GroupListAdapterForRecycler(Context context) {
        super(context, new ArrayList<GroupContractLbsCommid.Response.Item>(), R.layout.yl_widget_template_middle_view);

        // Built once and reused for every row; the same blank group icon is shown while loading
        // and on failure, and the image is not cropped to a circle.
        imageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.icon_news_group_blank)
                .setLoadingDrawableId(R.drawable.icon_news_group_blank)
                .setCircular(false)
                .build();
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
        return new ItemHolder(view, this);
    }

    @Override
    public void onBindItemViewHolder(AbsViewHolder viewHolder, GroupContractLbsCommid.Response.Item data, int posistion, int realPosition) {
        ItemHolder holder = (ItemHolder) viewHolder;
        holder.card.setImage(data.getPhotoUrl(), imageOptions);
        holder.card.setTitle(data.getGroupName());
        holder.card.setSummary(R.drawable.ic_find_groupchat_list_tag,
                UtilFormat.formatTagAndProfession(data.getTags(), null)
        );
        // The count suffix is shown only when there is at least one member, so 12 becomes "12人";
        // zero or less passes null.
        holder.card.setSummaryAttach(data.getMemberNum() > 0 ? data.getMemberNum() + "人" : null);
        holder.card.setSubSummary(data.getGroupIntro());
    }

    public ImageOptions getImageOptions() {
        return imageOptions;
    }

    class ItemHolder extends AbsViewHolder {

        private TemplateCardMiddleView card;

        public ItemHolder(View itemView, AbsRecyclerAdapter mAdapter) {
            super(itemView, mAdapter);
            // The item view itself is cast, so the root of yl_widget_template_middle_view must be
            // a TemplateCardMiddleView; the top divider is switched off once per holder.
            card = (TemplateCardMiddleView) itemView;
            card.setDividerTop(false);
        }
    }
}
