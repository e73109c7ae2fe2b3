/*
 * Renders a group result as a small card and opens that group's home page when tapped. Binding
 * sets the photo, the highlighted name and a summary of community name plus distance. The
 * single-line layout shows the member count followed by "成员" (members), or nothing when the
 * formatted count is empty.
 */
package cn.lorlarix.platform.search.recycler.global.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.search.model.SearchItemGroup;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.widget.template.TemplateCardSmall;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.StringUtil;

public class GroupViewHolder extends AbsGlobalViewHolder implements IViewHolder<SearchItemGroup> {
    final TemplateCardSmall card;
    final TemplateCardSmall.SingleLineTextLayout summaryLayout;

    public GroupViewHolder(Context context, ViewGroup container) {
        super(context, container, R.layout.yl_widget_global_search_item_small_card);
        card = (TemplateCardSmall) itemView;
        card.setDividerTop(false);

        summaryLayout = new TemplateCardSmall.SingleLineTextLayout();
        card.setSummaryLayout(summaryLayout);
    }

    @Override
    public void onClick(int position, SearchItemGroup item) {
        // The group id is given both to the page intent itself and as the "groupId" extra.
        PageIntent pi = new PageIntent("group/home", item.getGroupId());
        pi.putExtra("groupId", item.getGroupId());
        Sdk.page().gotoPage(pi, null);
    }

    @Override
    public boolean onLongClick(int position, SearchItemGroup item) {
        return false;
    }

    @Override
    public void onBindViewHolder(SearchItemGroup item) {
        card.setAvatar(item.getPhotoUrl(), mImageOptions);
        card.setTitle(formatLightText(item.getGroupName()));
        card.setTitleIconSmall(0);
        card.setTitleIcon(0);
        card.setSummary(item.getCommName() + " " + UtilFormat.formatDistance(item.getDistance()));
        card.setDividerBottom(isShowItemBottomDivider(getItemPosition()));
        String count = StringUtil.formatCount(item.getMemberNum(), 999);
        // An empty count leaves the layout with no text instead of showing the suffix alone.
        summaryLayout.setText(
            TextUtils.isEmpty(count) ? null : count + "成员"
        );
    }
}
