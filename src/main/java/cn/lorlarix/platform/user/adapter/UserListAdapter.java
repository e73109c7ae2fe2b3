/*
 * Shows a mixed list of user rows in a RecyclerView. Each UserListModel's view type picks both the
 * layout to inflate and the holder that binds it. Types 0, 2, 3 and 4 map to a user card, a top
 * menu row, a tip row and a category row, and any other type falls back to a header row. User
 * cards get a circular avatar, sex and studio icons, and an optional summary area that is either a
 * checkbox or a rank, chosen by two mode flags. Tapping an avatar opens that user's profile page.
 */
package cn.lorlarix.platform.user.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardSmall;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.ArrayList;

public class UserListAdapter extends AbsRecyclerAdapter<UserListModel> implements View.OnClickListener
{

    private Activity context;

    private ImageOptions avatarOptions;
    /**
     * When true, user cards show a checkbox bound to each model's checked state; this mode is
     * tested before thankMode, so it wins if both are set.
     */
    private boolean checkMode = false;
    /**
     * Like checkMode, this is read both when a card holder is built and when it is bound, so set
     * it before rows are created.
     */
    private boolean thankMode;

    /**
     * Starts with an empty list and passes 0 as the layout, since onInflaterView picks the real
     * layout from the view type.
     */
    public UserListAdapter(Activity cxt)
    {
        super(cxt, new ArrayList<UserListModel>(), 0);
        this.context = cxt;
        // One set of avatar options is built once and shared by every user card: circular, with
        // the same placeholder while loading and on failure.
        this.avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
            .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
            .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
            .setCircular(true)
            .build();
    }

    /**
     * Reads the type from the model itself, so the data list alone decides the kind of each row;
     * getItem must return a model for the position.
     */
    public int getRecyclerItemViewType(int position)
    {
        return getItem(position).getViewType();
    }

    @Override protected View onInflaterView(LayoutInflater inflater, int layout, ViewGroup parent, int viewType)
    {
        // Inflated with no parent; type 1 and every value not listed here fall to the header
        // layout in the else branch.
        if (viewType == 0)
        {
            return inflater.inflate(
                R.layout.yl_widget_chat_select_profile_my_user_item, null);
        }
        else if (viewType == 2)
        {
            return inflater.inflate(
                R.layout.yl_widget_chat_select_profile_my_group_item, null);
        }
        else if (viewType == 3)
        {
            return inflater.inflate(
                R.layout.yl_widget_chat_select_profile_error, null);
        }
        else if (viewType == 4)
        {
            return inflater.inflate(R.layout.yl_widget_list_category_item, null);
        }
        else
        {
            return inflater.inflate(
                R.layout.yl_widget_invite_friends_join_group_item_header, null);
        }
    }

    @Override public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType,
                                                      View view)
    {
        // These branches must match onInflaterView and onBindItemViewHolder, since each holder
        // looks up views that only its own layout provides.
        if (viewType == 0)
        {
            return new ItemHolder(view, this);
        }
        else if (viewType == 2)
        {
            return new TopMenuHolder(view, this);
        }
        else if (viewType == 3)
        {
            return new TipHolder(view, this);
        }
        else if (viewType == 4)
        {
            return new CategoryHolder(view, this);
        }
        else
        {
            return new HeadHolder(view, this);
        }

    }

    @Override public void onBindItemViewHolder(AbsViewHolder viewHolder,
                                               UserListModel data, int position,
                                               int realPosition)
    {
        // Recomputing the type from the position keeps the cast below in step with the holder that
        // was created for that same type.
        int type = getRecyclerItemViewType(position);
        if (type == 0)
        {
            onBindNormalViewHolder((ItemHolder) viewHolder, data, position);
        }
        else if (type == 2)
        {
            onBindTopMenuViewHolder((TopMenuHolder) viewHolder, data, position);
        }
        else if (type == 3)
        {
            onBindTipViewHolder((TipHolder) viewHolder, data, position);
        }
        else if (type == 4)
        {
            onBindCategoryViewHolder((CategoryHolder) viewHolder, data, position);
        }
        else
        {
            onBindHeadViewHolder((HeadHolder) viewHolder, data, position);
        }
    }

    public void onBindHeadViewHolder(HeadHolder viewHolder, UserListModel data,
                                     int positoin)
    {
        viewHolder.titleView.setText(data.getName());
        viewHolder.distanceView.setText(data.getContent());
        // A head icon above zero is used as a drawable resource id; zero or less hides the view so
        // a recycled row does not keep an earlier icon.
        if (data.getHeadIcon() > 0)
        {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setImageResource(data.getHeadIcon());
        }
        else
        {
            viewHolder.iconView.setVisibility(View.GONE);
        }
    }

    public void onBindTopMenuViewHolder(TopMenuHolder viewHolder, UserListModel data,
                                        int positoin)
    {
        viewHolder.titleView.setText(data.getName());
    }

    public void onBindTipViewHolder(TipHolder viewHolder, UserListModel data,
                                    int positoin)
    {
        viewHolder.titleView.setText(data.getName());
    }

    public void onBindCategoryViewHolder(CategoryHolder viewHolder, UserListModel data,
                                         int positoin)
    {
        viewHolder.titleView.setText(data.getName());
    }

    public void onBindNormalViewHolder(ItemHolder viewHolder, UserListModel data,
                                       int positoin)
    {
        viewHolder.cardView.setTitle(data.getName());
        viewHolder.cardView.setAvatar(data.getHeadUrl(), avatarOptions);
        // Sex value 0 selects the girl icon; every other value, including unknown ones, selects
        // the boy icon.
        viewHolder.cardView.setTitleIconSmall(
            data.getSex() == 0 ? R.drawable.ico_list_girl_large
                : R.drawable.ico_list_boy_large);
        // Users with a studio get an extra title icon; otherwise 0 is passed as the icon resource.
        viewHolder.cardView.setTitleIcon(
            data.isHasStudio() ? R.drawable.ic_studio_jiang : 0);
        viewHolder.cardView.setSummary(data.getContent());

        // The avatar's tag carries the list position so the shared onClick can find the model; it
        // is rewritten on every bind because holders are recycled.
        viewHolder.cardView.getAvatar().setOnClickListener(this);
        viewHolder.cardView.getAvatar().setTag(positoin);

        viewHolder.cardView.setDividerBottom(data.isShowDivider());

        // Only one summary mode is bound, checkMode first. The matching layout field exists only
        // if the same mode was on when this holder was built.
        if (checkMode)
        {
            viewHolder.checkboxLayout.setChecked(data.isChecked());
        }
        else if (thankMode)
        {
            viewHolder.thankLayout.setThankCount(data.getGratitudePoint());
            // Ranks 1, 2 and 3 each get their own text color and every higher rank shares a
            // fourth; for example rank 5 shows its label in that shared color, while zero or less
            // clears the text.
            if(data.getRank() > 0)
            {
                viewHolder.thankLayout.setText("第"+data.getRank()+"名");
                switch (data.getRank())
                {
                    case 1:
                        viewHolder.thankLayout.setTextColor(Color.parseColor("#EAC300"));
                        break;
                    case 2:
                        viewHolder.thankLayout.setTextColor(Color.parseColor("#838383"));
                        break;
                    case 3:
                        viewHolder.thankLayout.setTextColor(Color.parseColor("#FFAD1D"));
                        break;
                    default:
                        viewHolder.thankLayout.setTextColor(Color.parseColor("#A4A4A4"));
                        break;
                }
            }
            else
            {
                viewHolder.thankLayout.setText("");
            }
        }
    }

    public boolean isCheck()
    {
        return checkMode;
    }

    /**
     * A change here affects later binds and newly built holders; holders already built keep the
     * summary layout they got at creation.
     */
    public void setIsCheck(boolean isCheck)
    {
        this.checkMode = isCheck;
    }


    public void setIsThank(boolean isThank)
    {
        this.thankMode = isThank;
    }

    @Override public void onClick(View v)
    {
        // The tag is the position stored in onBindNormalViewHolder and is unboxed to int, so it
        // must be set before any click arrives.
        int pos = (int) v.getTag();
        UserListModel item = getItem(pos);
        // A null or empty id skips navigation; otherwise the id is passed both as the page
        // argument and in the bundle, together with the name.
        if (!TextUtils.isEmpty(item.getId()))
        {
            Bundle bun = new Bundle();
            bun.putString("userId", item.getId());
            bun.putString("nickName", item.getName());
            YlPageManager.INSTANCE.openPage("person/profile", item.getId(), bun);
        }

    }

    /**
     * Holder for type 0 rows; the inflated view itself is the TemplateCardSmall.
     */
    class ItemHolder extends AbsViewHolder
    {

        private TemplateCardSmall cardView;

        private TemplateCardSmall.CheckboxLayout checkboxLayout;
        private TemplateCardSmall.ThankLayout thankLayout;

        public ItemHolder(View itemView, AbsRecyclerAdapter adapter)
        {
            super(itemView, adapter);
            this.cardView = (TemplateCardSmall) itemView;
            // Clears the summary icon, then attaches at most one summary layout based on the modes
            // at construction time; with neither mode on, both layout fields stay null.
            this.cardView.setSummaryIcon(0);
            if (checkMode)
            {
                this.checkboxLayout = new TemplateCardSmall.CheckboxLayout();
                this.cardView.setSummaryLayout(checkboxLayout);
            }
            else if (thankMode)
            {
                this.thankLayout = new TemplateCardSmall.ThankLayout();
                this.cardView.setSummaryLayout(thankLayout);
            }
        }
    }

    /**
     * Holder for header rows, used for every type not handled by the other holders.
     */
    class HeadHolder extends AbsViewHolder
    {

        private TextView titleView;
        private TextView distanceView;
        private ImageView iconView;

        public HeadHolder(View itemView, AbsRecyclerAdapter adapter)
        {
            super(itemView, adapter);
            this.titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
            this.distanceView = (TextView) itemView.findViewById(R.id.yl_tv_distance);
            this.iconView = (ImageView) itemView.findViewById(R.id.yl_iv_title_icon);
        }
    }

    class TopMenuHolder extends AbsViewHolder
    {

        private TextView titleView;

        public TopMenuHolder(View itemView, AbsRecyclerAdapter adapter)
        {
            super(itemView, adapter);
            this.titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
        }
    }

    class TipHolder extends AbsViewHolder
    {

        private TextView titleView;

        public TipHolder(View itemView, AbsRecyclerAdapter adapter)
        {
            super(itemView, adapter);
            this.titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
        }
    }

    class CategoryHolder extends AbsViewHolder
    {

        private TextView titleView;

        public CategoryHolder(View itemView, AbsRecyclerAdapter adapter)
        {
            super(itemView, adapter);
            this.titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
        }
    }
}
