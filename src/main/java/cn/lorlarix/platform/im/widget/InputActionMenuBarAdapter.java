/*
 * Binds the input action bar's menu entries to recycler rows, each with an icon, a title and a
 * badge. The adapter passes the shared row layout to its base class, creates a MenuBarViewHolder
 * for each row, and fills the row from the item at the bound position.
 */
package cn.lorlarix.platform.im.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.widget.RoundView;

import java.util.ArrayList;

public class InputActionMenuBarAdapter extends AbsRecyclerAdapter<InputActionItemMenu> {

    public InputActionMenuBarAdapter(Context mContext, ArrayList<InputActionItemMenu> mDataSet) {
        super(mContext, mDataSet, R.layout.yl_widget_input_action_bar_menu_item);
    }


    @Override
    public MenuBarViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View itemView) {
        return new MenuBarViewHolder(itemView, this);
    }

    @Override
    public void onBindItemViewHolder(AbsViewHolder holder, InputActionItemMenu data, int position, int realPosition) {
        MenuBarViewHolder viewHolder = (MenuBarViewHolder) holder;
        InputActionItemMenu menu = getItem(position);
        // A zero drawable id means no icon, so the image view is left as it is.
        if (menu.getDrawable() != 0) {
            viewHolder.iconView.setImageResource(menu.getDrawable());
        }
        viewHolder.titleView.setText(menu.getTitle());
        // The badge shows a positive count first, then non-empty red text, and is hidden
        // otherwise; for example, count 0 with red text shows the text.
        if (menu.getCount() > 0) {
            viewHolder.countView.setVisibility(View.VISIBLE);
            viewHolder.countView.setText(String.valueOf(menu.getCount()));
        } else {
            if (!TextUtils.isEmpty(menu.getRedText())) {
                viewHolder.countView.setVisibility(View.VISIBLE);
                viewHolder.countView.setText(menu.getRedText());
            } else {
                viewHolder.countView.setVisibility(View.GONE);
            }
        }
    }

    public class MenuBarViewHolder extends AbsViewHolder {

        ImageView iconView;
        TextView titleView;
        RoundView countView;

        /**
         * Looks up the three views once per holder, so binding only has to set their content.
         */
        public MenuBarViewHolder(View itemView, AbsRecyclerAdapter<InputActionItemMenu> mAdapter) {
            super(itemView, mAdapter);
            iconView = (ImageView) itemView.findViewById(R.id.yl_iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.yl_iv_title);
            countView = (RoundView) itemView.findViewById(R.id.yl_tv_count);
        }
    }


}
