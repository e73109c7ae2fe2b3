/*
 * Renders the footer that closes each result group and opens the category search page for that
 * group when tapped. The three views are injected through the generated binding class by the base
 * holder. Binding shows the "more" bar only when the group has more-text, and shows a spacer
 * divider in its place otherwise. The bottom divider is hidden only on the final row of the list.
 */
package cn.lorlarix.platform.search.recycler.global.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.ItemMoreBarView;
import cn.lorlarix.platform.search.model.SearchList;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolderGroupFooter;
import cn.lorlarix.sdk.page.PageIntent;

public class GroupFooterViewHolder extends AbsViewHolder implements IViewHolderGroupFooter<SearchList> {

    @BindView(R.id.yl_layout_bottom_bar)
    ItemMoreBarView yl_layout_bottom_bar;
    @BindView(R.id.yl_view_place_divider)
    View yl_view_place_divider;
    @BindView(R.id.yl_view_divider_bottom)
    View yl_view_divider_bottom;

    public GroupFooterViewHolder(Context context, ViewGroup container) {
        super(context, container, R.layout.yl_widget_global_search_item_bottom);
    }

    @Override
    public void onBindViewHolderGroupFooter(SearchList item) {
        String hasMoreTxt = item.getHasMoreTxt();
        yl_layout_bottom_bar.setIcon(R.drawable.ico_global_search_more);
        yl_layout_bottom_bar.setText(hasMoreTxt);
        // An empty or null more-text hides the bar and shows the spacer divider; any text does the
        // reverse, so exactly one of the two is visible.
        boolean hidden = TextUtils.isEmpty(hasMoreTxt);
        yl_layout_bottom_bar.setVisibility(hidden ? View.GONE : View.VISIBLE);
        yl_view_place_divider.setVisibility(hidden ? View.VISIBLE : View.GONE);
        // Visible unless this footer is the last row of the whole data set.
        yl_view_divider_bottom.setVisibility(getItemPosition() != getDataSet().getCount() - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClickGroupFooter(int position, SearchList item) {
        // Carries the group's list type and the search keyword, so the category page can repeat
        // the search within that group.
        PageIntent pi = new PageIntent("search/category");
        pi.putExtra("listType", item.getListType());
        pi.putExtra("keyword", item.getKeyword());
        Sdk.page().gotoPage(pi, null);
    }

    @Override
    public boolean onLongClickGroupFooter(int position, SearchList item) {
        return false;
    }
}
