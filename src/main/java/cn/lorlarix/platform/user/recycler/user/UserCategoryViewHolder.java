/*
 * Section header row of a user list that shows only the model's name as a title in the category
 * item layout. Taps and long presses are ignored.
 */
package cn.lorlarix.platform.user.recycler.user;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;

public class UserCategoryViewHolder extends AbsViewHolder implements IViewHolder<UserListModel> {

    private TextView titleView;

    public UserCategoryViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_list_category_item);
        titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
    }

    /**
     * Category rows are not click targets, so this body is left empty and taps do nothing.
     */
    @Override
    public void onClick(int position, UserListModel data) {
    }

    @Override
    public boolean onLongClick(int position, UserListModel data) {
        return false;
    }

    @Override
    public void onBindViewHolder(UserListModel data) {
        titleView.setText(data.getName());
    }
}
