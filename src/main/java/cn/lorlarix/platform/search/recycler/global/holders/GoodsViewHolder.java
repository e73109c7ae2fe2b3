/*
 * Renders a goods result as a small card and opens the goods URL in the web view page when tapped.
 * One single-line text layout is attached in the constructor and refilled with the goods content
 * on each bind. The summary joins the community name with the formatted distance.
 */
package cn.lorlarix.platform.search.recycler.global.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.search.model.SearchItemGoods;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.widget.template.TemplateCardSmall;
import cn.lorlarix.sdk.page.PageIntent;

public class GoodsViewHolder extends AbsGlobalViewHolder implements IViewHolder<SearchItemGoods> {
    final TemplateCardSmall card;
    final TemplateCardSmall.SingleLineTextLayout summaryLayout;

    public GoodsViewHolder(Context context, ViewGroup container) {
        super(context, container, R.layout.yl_widget_global_search_item_small_card);
        // The layout's root view must be a TemplateCardSmall.
        card = (TemplateCardSmall) itemView;
        card.setDividerTop(false);

        // Created and attached once per holder; each bind only replaces its text.
        summaryLayout = new TemplateCardSmall.SingleLineTextLayout();
        card.setSummaryLayout(summaryLayout);
    }

    @Override
    public void onClick(int position, SearchItemGoods item) {
        String url = item.getUrl();
        // A null or empty URL makes the tap do nothing.
        if (!TextUtils.isEmpty(url)) {
            PageIntent pi = new PageIntent("webview");
            pi.putExtra("title", item.getGoodsName());
            pi.putExtra("url", url);
            Sdk.page().gotoPage(pi, null);
        }
    }

    @Override
    public boolean onLongClick(int position, SearchItemGoods item) {
        return false;
    }

    @Override
    public void onBindViewHolder(SearchItemGoods item) {
        card.setAvatar(item.getGoodsInfoImgUrl(), mImageOptions);
        card.setTitle(formatLightText(item.getGoodsName()));
        card.setTitleIconSmall(0);
        card.setTitleIcon(0);
        card.setSummary(item.getCommunityName() + " " + UtilFormat.formatDistance(item.getDistance()));
        // Divider visibility depends on the row's current position, so it is computed again on
        // every bind.
        card.setDividerBottom(isShowItemBottomDivider(getItemPosition()));
        summaryLayout.setText(item.getContent());
    }
}
