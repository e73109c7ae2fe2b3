/*
 * Binds a UserListModel to a small card with avatar, name, sex and studio icons, a summary line
 * and a divider, and opens the person's profile page when the avatar is tapped. The summary slot
 * holds either a checkbox or a thank-count badge. setOnViewHolderListener picks one, once, from
 * the listener's isCheck and isThank flags, and binding then updates whichever one was built. That
 * listener must be set before the first bind, because binding and row taps read it and the chosen
 * layout. Row taps go to the listener's onItemClick.
 */
package cn.lorlarix.platform.user.recycler.user;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.recycler.user.listener.UserHolderListener;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardSmall;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;

public class UserViewHolder extends AbsViewHolder implements IViewHolder<UserListModel> {

    private UserHolderListener userListener;
    /**
     * Circular avatar that uses the same placeholder while loading and after a failure.
     */
    private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
            .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
            .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
            .setCircular(true)
            .build();
    private TemplateCardSmall cardView;

    private TemplateCardSmall.CheckboxLayout checkboxLayout;
    private TemplateCardSmall.ThankLayout thankLayout;

    public UserViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_chat_select_profile_my_user_item);

        cardView = (TemplateCardSmall) itemView;
        // Clears the summary icon once. Later binds in this class never set it again.
        cardView.setSummaryIcon(0);
    }

    @Override
    public void onClick(int position, UserListModel data) {
        userListener.onItemClick(position, data);
    }

    @Override
    public boolean onLongClick(int position, UserListModel data) {
        return false;
    }

    @Override
    public void onBindViewHolder(UserListModel data) {
        cardView.setTitle(data.getName());
        // Passes true as the extra flag only when the certification status equals 1.
        cardView.setAvatar(data.getHeadUrl(), avatarOptions, data.getCertificationStatus() == 1);
        cardView.setTitleIconSmall(data.getSex() == 0 ? R.drawable.ico_list_girl_large : R.drawable.ico_list_boy_large);
        cardView.setTitleIcon(data.isHasStudio() ? R.drawable.ic_studio_jiang : 0);
        cardView.setSummary(data.getContent());

        // A new listener is attached on every bind so the tap uses this row's data. Rows with an
        // empty id do nothing.
        cardView.getAvatar().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(data.getId())) {
                    // The profile route gets the id both as the page key and as the userId extra.
                    PageIntent pageIntent = new PageIntent("person/profile", data.getId());
                    pageIntent.putExtra("userId", data.getId());
                    Sdk.page().gotoPage(pageIntent, null);
                }

            }
        });

        cardView.setDividerBottom(data.isShowDivider());

        // Uses the same order as setOnViewHolderListener. Check mode wins when both flags are
        // true, so only the layout that was actually built is touched.
        if (userListener.isCheck()) {
            checkboxLayout.setChecked(data.isChecked());
        } else if (userListener.isThank()) {
            thankLayout.setThankCount(data.getGratitudePoint());
            // A rank above 0 gets a label such as 第2名 for rank 2. Ranks 1, 2 and 3 each get their
            // own color, and 4 and above share a fourth color. A rank of 0 or below clears the
            // label.
            if (data.getRank() > 0) {
                thankLayout.setText("第" + data.getRank() + "名");

                switch (data.getRank()) {
                    case 1:
                        thankLayout.setTextColor(Color.parseColor("#EAC300"));
                        break;
                    case 2:
                        thankLayout.setTextColor(Color.parseColor("#838383"));
                        break;
                    case 3:
                        thankLayout.setTextColor(Color.parseColor("#FFAD1D"));
                        break;
                    default:
                        thankLayout.setTextColor(Color.parseColor("#A4A4A4"));
                        break;
                }
            } else {
                thankLayout.setText("");
            }
        }
    }

    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);

        userListener = (UserHolderListener) listener;

        // Runs on each listener assignment. If neither flag is set, no summary layout is added and
        // binding fills only the common card fields.
        if (userListener.isCheck()) {
            checkboxLayout = new TemplateCardSmall.CheckboxLayout();
            cardView.setSummaryLayout(checkboxLayout);
        } else if (userListener.isThank()) {
            thankLayout = new TemplateCardSmall.ThankLayout();
            cardView.setSummaryLayout(thankLayout);
        }
    }
}
