/*
 * Binds UserListModel rows to a RecyclerView, choosing a layout and holder for each row from the
 * model's viewType: 0 is a user card, 2 a top menu, 3 a tip, 4 a category title, and any other
 * value a header. onInflaterView, onCreateViewHolder and onBindItemViewHolder branch on the same
 * codes, so a new type has to be added to all three. The isCheck and isThank flags decide which
 * extra summary layout an ItemHolder gets when it is built and what is bound into it later.
 * Tapping a card's avatar opens that user's profile page.
 */
package cn.lorlarix.platform.ui.usercenter.userlist;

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
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardSmall;
import cn.lorlarix.sdk.image.ImageOptions;

import java.util.ArrayList;

public class UserListAdapter extends AbsRecyclerAdapter<UserListModel> implements
        View.OnClickListener {
    /**
     * When true, new ItemHolders get a checkbox summary layout, and binding copies each model's
     * isChecked into it. The flag is read both when holders are built and at bind time.
     */
    private boolean isCheck = false;

    /**
     * When true and isCheck is false, ItemHolders get a thank layout that shows gratitude points
     * and a rank label.
     */
    private boolean isThank;

    private Activity activity;

    private ImageOptions avatarOptions;

    public UserListAdapter(Activity cxt) {
        // Starts with an empty mutable list; the rows are supplied later through the base
        // adapter's data set.
        super(cxt, new ArrayList<UserListModel>(), 0);
        this.activity = cxt;
        // Avatars are drawn as circles, with the same placeholder drawable shown while loading and
        // after a failed load.
        this.avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder).setCircular(true).build();
    }

    @Override
    public int getRecyclerItemViewType(int position) {
        // The row type comes straight from the model, so each list item decides its own layout and
        // holder.
        return getItem(position).getViewType();
    }

    @Override
    protected View onInflaterView(LayoutInflater inflater, int layout, ViewGroup parent, int viewType) {
        // Any code other than 0, 2, 3 or 4, including 1, falls through to the header layout.
        // Because the parent passed to inflate is null, the layout params of the XML root are not
        // applied against the RecyclerView.
        return viewType == 0 ?
                inflater.inflate(R.layout.yl_widget_chat_select_profile_my_user_item, null) :
                viewType == 2 ?
                        inflater.inflate(R.layout.yl_widget_chat_select_profile_my_group_item, null) :
                        viewType == 3 ?
                                inflater.inflate(R.layout.yl_widget_chat_select_profile_error, null) :
                                viewType == 4 ?
                                        inflater.inflate(R.layout.yl_widget_list_category_item, null) :
                                        inflater.inflate(R.layout.yl_widget_invite_friends_join_group_item_header, null);
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
        // ItemHolder casts the whole item view to TemplateCardSmall, so the type-0 branch here
        // must stay paired with the card layout in onInflaterView.
        return viewType == 0 ?
                new ItemHolder(view, this) :
                viewType == 2 ?
                        new TopMenuHolder(view, this) :
                        viewType == 3 ?
                                new TipHolder(view, this) :
                                viewType == 4 ?
                                        new CategoryHolder(view, this) :
                                        new HeadHolder(view, this);
    }

    @Override
    public void onBindItemViewHolder(AbsViewHolder viewHolder, UserListModel data, int position, int realPosition) {
        // The type is looked up again from the position rather than taken from the holder, and the
        // casts below depend on it matching the holder that was created for this row.
        final int type = getRecyclerItemViewType(position);
        if (type == 0) {
            onBindNormalViewHolder((ItemHolder) viewHolder, data, position);
        } else if (type == 2) {
            onBindTopMenuViewHolder((TopMenuHolder) viewHolder, data, position);
        } else if (type == 3) {
            onBindTipViewHolder((TipHolder) viewHolder, data, position);
        } else if (type == 4) {
            onBindCategoryViewHolder((CategoryHolder) viewHolder, data, position);
        } else {
            onBindHeadViewHolder((HeadHolder) viewHolder, data, position);
        }
    }

    public void onBindHeadViewHolder(final HeadHolder viewHolder, UserListModel data, int position) {
        viewHolder.titleView.setText(data.getName());
        viewHolder.distanceView.setText(data.getContent());
        // A headIcon of 0 or less hides the icon with GONE, so it takes up no space. A positive
        // value is used as a drawable resource id.
        if (data.getHeadIcon() > 0) {
            viewHolder.iconView.setVisibility(View.VISIBLE);
            viewHolder.iconView.setImageResource(data.getHeadIcon());
        } else {
            viewHolder.iconView.setVisibility(View.GONE);
        }
    }

    public void onBindTopMenuViewHolder(final TopMenuHolder viewHolder, UserListModel data, int position) {
        viewHolder.titleView.setText(data.getName());
    }

    public void onBindTipViewHolder(final TipHolder viewHolder, UserListModel data, int position) {
        viewHolder.titleView.setText(data.getName());
    }

    public void onBindCategoryViewHolder(final CategoryHolder viewHolder, UserListModel data, int position) {
        viewHolder.titleView.setText(data.getName());
    }

    public void onBindNormalViewHolder(final ItemHolder viewHolder, UserListModel data, int position) {
        viewHolder.card.setTitle(data.getName());
        viewHolder.card.setAvatar(data.getHeadUrl(), avatarOptions);

        // Sex 0 picks the girl icon and any other value picks the boy icon, so a model whose sex
        // was never set (still 0) shows the girl icon.
        viewHolder.card.setTitleIconSmall(data.getSex() == 0 ? R.drawable.ico_list_girl_large : R.drawable.ico_list_boy_large);

        viewHolder.card.setTitleIcon(data.isHasStudio() ? R.drawable.ic_studio_jiang : 0);

        viewHolder.card.setSummary(data.getContent());

        // The adapter itself is the avatar's click listener. The position stored in the tag is how
        // onClick finds the model, and because holders are reused the tag is reset on every bind.
        viewHolder.card.getAvatar().setOnClickListener(this);
        viewHolder.card.getAvatar().setTag(position);

        viewHolder.card.setDividerBottom(data.isShowDivider());

        // Depends on this holder having been built while isCheck was true, since that is the only
        // case in which checkboxLayout is created.
        if (isCheck) {
            viewHolder.checkboxLayout.setChecked(data.isChecked());
        }

        // thankLayout exists only if isThank was true and isCheck was false when the holder was
        // built, so this branch needs isCheck to have been off at that time.
        if (isThank) {
            viewHolder.thankLayout.setThankCount(data.getGratitudePoint());
            // Ranks 1, 2 and 3 each get their own text colour, and any higher rank gets a shared
            // fourth colour; for example, rank 5 shows 第5名 in that fourth colour. A rank of 0 or
            // less clears the label.
            if (data.getRank() > 0) {
                viewHolder.thankLayout.setText("第" + data.getRank() + "名");
                switch (data.getRank()) {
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
            } else {
                viewHolder.thankLayout.setText("");
            }
        }
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    public void setIsThank(boolean isThank) {
        this.isThank = isThank;
    }

    @Override
    public void onClick(View v) {
        // Reads back the position stored at bind time and looks the model up by that value.
        int pos = (Integer) v.getTag();

        UserListModel item = getItem(pos);

        // A row with an empty id does nothing. Otherwise the profile page opens with the id passed
        // both as the page argument and as a bundle extra, along with the display name.
        if (!TextUtils.isEmpty(item.getId())) {
            Bundle bun = new Bundle();
            bun.putString("userId", item.getId());
            bun.putString("nickName", item.getName());
            YlPageManager.INSTANCE.openPage("person/profile", item.getId(), bun);
        }
    }

    class TipHolder extends AbsViewHolder {
        private TextView titleView;

        public TipHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
        }
    }

    class CategoryHolder extends AbsViewHolder {
        private TextView titleView;

        public CategoryHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
        }
    }

    class HeadHolder extends AbsViewHolder {
        private TextView titleView;
        private TextView distanceView;
        private ImageView iconView;

        public HeadHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
            distanceView = (TextView) itemView.findViewById(R.id.yl_tv_distance);
            iconView = (ImageView) itemView.findViewById(R.id.yl_iv_title_icon);
        }
    }

    class ItemHolder extends AbsViewHolder {
        private TemplateCardSmall card;
        private TemplateCardSmall.CheckboxLayout checkboxLayout;
        private TemplateCardSmall.ThankLayout thankLayout;

        public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            // The whole item view is the card, so the root of the type-0 layout must be a
            // TemplateCardSmall.
            card = (TemplateCardSmall) itemView;
            card.setSummaryIcon(0);

            // The summary layout is fixed once per holder from the adapter flags at construction
            // time, and isCheck takes priority if both flags are set.
            if (UserListAdapter.this.isCheck) {
                checkboxLayout = new TemplateCardSmall.CheckboxLayout();
                card.setSummaryLayout(checkboxLayout);
            } else if (UserListAdapter.this.isThank) {
                thankLayout = new TemplateCardSmall.ThankLayout();
                card.setSummaryLayout(thankLayout);
            }
        }
    }

    class TopMenuHolder extends AbsViewHolder {
        private TextView titleView;

        public TopMenuHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            titleView = (TextView) itemView.findViewById(R.id.yl_tv_title);
        }
    }

}
