/*
 * Renders one NearbyPropertyList property entry as a list row that shows just its community name.
 * Its TextView is filled in by SearchCommHolderItem_ViewBinding. The click handler is empty and
 * the long-click handler returns false.
 */
package cn.lorlarix.platform.login.recycler.holders;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.user.model.comm.NearbyPropertyList;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;

public class SearchCommHolderItem
        extends AbsViewHolder
        implements IViewHolder<NearbyPropertyList.Response.PropertyListData> {

    @BindView(R.id.yl_tv_title)
    TextView yl_tv_title;

    /**
     * Hands the row layout to AbsViewHolder; that layout must contain yl_tv_title, since the
     * binding looks it up as a required view.
     */
    public SearchCommHolderItem(Context context, ViewGroup root) {
        super(context, root, R.layout.yl_widget_apart_list_item);
    }

    @Override
    public void onClick(int position, NearbyPropertyList.Response.PropertyListData data) {

    }

    @Override
    public boolean onLongClick(int position, NearbyPropertyList.Response.PropertyListData data) {
        return false;
    }

    @Override
    public void onBindViewHolder(NearbyPropertyList.Response.PropertyListData data) {
        // data must be non-null; only the community name is shown.
        yl_tv_title.setText(data.getCommunityName());

    }

}
