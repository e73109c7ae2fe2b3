/*
 * Shared holder for user rows. It binds the name, circular avatar, sex and studio icons, summary
 * text and bottom divider onto a small card, and routes row taps to the UserHolderListener's
 * onItemClick. Avatar taps go to this holder's own onClick(View), which reads the user id stored
 * as the avatar's tag and opens the profile page. Subclasses add a summary layout through the
 * protected tempSmall card and can read mListener. The listener must be set before any row tap.
 */
package cn.lorlarix.platform.user.recycler.user;

import android.content.Context;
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

public class UserViewHolderBase extends AbsViewHolder implements View.OnClickListener, IViewHolder<UserListModel> {

    protected UserHolderListener mListener;
    private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
            .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
            .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
            .setCircular(true)
            .build();
    protected TemplateCardSmall tempSmall;

    public UserViewHolderBase(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_chat_select_profile_my_user_item);
        tempSmall  = (TemplateCardSmall) itemView;
        // Clears the summary icon slot so the summary area carries text or a subclass's layout
        // only.
        tempSmall.setSummaryIcon(0);
    }

    @Override
    public void onClick(int position, UserListModel data) {
        mListener.onItemClick(position, data);
    }

    @Override
    public boolean onLongClick(int position, UserListModel data) {
        return false;
    }


    @Override
    public void onBindViewHolder(UserListModel data) {
        tempSmall.setTitle(data.getName());
        tempSmall.setAvatar(data.getHeadUrl(), avatarOptions);
        tempSmall.setTitleIconSmall(data.getSex() == 0 ? R.drawable.ico_list_girl_large : R.drawable.ico_list_boy_large);
        tempSmall.setTitleIcon(data.isHasStudio() ? R.drawable.ic_studio_jiang : 0);
        tempSmall.setSummary(data.getContent());
        // This holder is the one listener for every bind. The tag set on the next line carries the
        // current row's id, so a recycled avatar opens the right profile.
        tempSmall.getAvatar().setOnClickListener(this);
        tempSmall.getAvatar().setTag(data.getId());
        tempSmall.setDividerBottom(data.isShowDivider());
    }

    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);
        // Stored for row taps and for subclasses. The listener must be a UserHolderListener for
        // this cast to succeed.
        mListener = (UserHolderListener) listener;
    }


    @Override
    public void onClick(View v) {//打开用户profile
        String userId = (String) v.getTag();
        // A null or empty tag, for example a row bound without an id, opens nothing.
        if (!TextUtils.isEmpty(userId)) {
            PageIntent pageIntent = new PageIntent("person/profile", userId);
            pageIntent.putExtra("userId", userId);
            Sdk.page().gotoPage(pageIntent, null);
        }
    }
}
