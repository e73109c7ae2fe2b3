/*
 * Binds one neighbor search result into a small template card and opens that person's profile on
 * click. The nickname goes through formatLightText and the small title icon follows the sex field.
 * A second icon shows only when a studio ID is present, and the summary combines community name
 * and distance.
 */
package cn.lorlarix.platform.search.recycler.global.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.search.model.SearchItemNeighbor;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.widget.template.TemplateCardSmall;
import cn.lorlarix.sdk.page.PageIntent;

public class UserViewHolder extends AbsGlobalViewHolder implements IViewHolder<SearchItemNeighbor> {

    final TemplateCardSmall cardView;

    public UserViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_global_search_item_small_card);
        this.cardView = (TemplateCardSmall) itemView;
        // The top divider is turned off once here; only the bottom divider changes per item.
        this.cardView.setDividerTop(false);
    }

    @Override
    public void onClick(int position, SearchItemNeighbor neighbor) {
        // The neighbor's ID serves as both the page argument and the userId extra.
        PageIntent pi = new PageIntent("person/profile", neighbor.getId());
        pi.putExtra("userId", neighbor.getId());
        Sdk.page().gotoPage(pi, null);
    }

    @Override
    public boolean onLongClick(int position, SearchItemNeighbor neighbor) {
        return false;
    }

    @Override
    public void onBindViewHolder(SearchItemNeighbor neighbor) {
        TemplateCardSmall cardView = this.cardView;
        cardView.setAvatar(neighbor.getPhotoUrl(), mAvatarOptions);
        String nickName = neighbor.getNickName();
        cardView.setTitle(formatLightText(nickName));
        // Sex 0 selects ico_list_girl; every other value selects ico_list_boy.
        int iconResId = neighbor.getSex() == 0 ? R.drawable.ico_list_girl : R.drawable.ico_list_boy;
        cardView.setTitleIconSmall(iconResId);
        // Icon resource 0 is passed when the studio ID is null or empty.
        cardView.setTitleIcon(TextUtils.isEmpty(neighbor.getStudioId()) ? 0 : R.drawable.ic_studio_jiang);
        StringBuilder sb = new StringBuilder();
        // A null community name is left out of the summary.
        String commName = neighbor.getCommName();
        if (commName != null) {
            sb.append(commName);
            sb.append(" ");
        }
        sb.append(UtilFormat.formatDistance(neighbor.getDistance()));
        String desc = sb.toString();
        cardView.setSummary(desc);
        cardView.setDividerBottom(isShowItemBottomDivider(getItemPosition()));
    }
}
