/*
 * Binds a UserListModel to a header row: the name goes in the title, the content goes in the
 * distance text, and an optional icon resource is shown beside them. Taps and long presses do
 * nothing.
 */
package cn.lorlarix.platform.user.recycler.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;

public class UserHeadViewHolder extends AbsViewHolder implements IViewHolder<UserListModel> {

    private TextView titleView;
    private TextView distanceView;
    private ImageView titleIconView;

    public UserHeadViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_invite_friends_join_group_item_header);
        titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
        distanceView = (TextView) itemView.findViewById(R.id.yl_tv_distance);
        titleIconView = (ImageView) itemView.findViewById(R.id.yl_iv_title_icon);
    }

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
        distanceView.setText(data.getContent());

        // getHeadIcon returns a drawable resource id. A value above 0 is shown, and 0 or below
        // hides the view with GONE so it takes no space. Both branches set visibility because a
        // recycled holder may still show the previous row's icon.
        if (data.getHeadIcon() > 0) {
            titleIconView.setVisibility(View.VISIBLE);
            titleIconView.setImageResource(data.getHeadIcon());
        } else {
            titleIconView.setVisibility(View.GONE);
        }
    }
}
