/*
 * Renders a group's header row, showing the list name as its title; taps and long taps do nothing.
 */
package cn.lorlarix.platform.search.recycler.global.holders;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.search.model.SearchList;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolderGroup;

public class GroupHeaderViewHolder extends AbsViewHolder implements IViewHolderGroup<SearchList> {

    @BindView(R.id.yl_tv_title)
    TextView yl_tv_title;

    public GroupHeaderViewHolder(Context context, ViewGroup container) {
        super(context, container, R.layout.yl_widget_global_search_group);
    }

    @Override
    public void onBindViewHolderGroup(SearchList item) {
        // yl_tv_title is injected by the generated binding, so it is null if binding has not run.
        yl_tv_title.setText(item.getListName());
    }

    @Override
    public void onClickGroup(int position, SearchList item) {
    }

    @Override
    public boolean onLongClickGroup(int position, SearchList item) {
        return false;
    }
}
