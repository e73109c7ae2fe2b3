/*
 * Shows one blocked person as a row in a small template card and passes its clicks on to a
 * ShieldHolderListener. The constructor puts a button into the card's summary slot. Tapping that
 * button asks the listener to unblock whichever person was bound last. onBindViewHolder stores
 * that person and fills the card's title, avatar, icons and summary text. setOnViewHolderListener
 * keeps the listener only when it is a ShieldHolderListener, so row taps and button taps do
 * nothing until one is set.
 */
package cn.lorlarix.platform.user.recycler.shield.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.user.model.BlockList;
import cn.lorlarix.platform.user.recycler.shield.listener.ShieldHolderListener;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.widget.template.TemplateCardSmall;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ViewTools;

public class ShieldViewHolder extends AbsViewHolder implements IViewHolder<BlockList.Response.Person> {

    ImageOptions avatarOptions = YlImageOptions.createAvatarBuilder().build();
    /**
     * Field initializers run after the super constructor has inflated the layout, so itemView
     * already exists here; the cast requires the layout's root view to be a TemplateCardSmall.
     */
    TemplateCardSmall card = (TemplateCardSmall) itemView;
    TemplateCardSmall.ButtonLayout buttonLayout = new TemplateCardSmall.ButtonLayout();
    private BlockList.Response.Person person;
    private ShieldHolderListener listener;


    public ShieldViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_shield_item);

        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // person stays null until the first bind and listener until a ShieldHolderListener
                // is set, so a tap before then is ignored.
                if (person != null && listener != null) {
                    listener.requestBlock(person, false);
                }
            }
        });
        buttonLayout.setText("解除");
        // Enlarges the button's touch area by 20 on each side beyond its visible bounds.
        ViewTools.increaseClickRegion(buttonLayout.inflaterView(), 20, 20, 20, 20);
        card.setSummaryLayout(buttonLayout);
    }

    @Override
    public void onClick(int position, BlockList.Response.Person data) {
        if (listener != null) {
            listener.onOpenUserProfile(position);
        }
    }

    @Override
    public boolean onLongClick(int position, BlockList.Response.Person data) {
        return false;
    }

    @Override
    public void onBindViewHolder(BlockList.Response.Person data) {
        person = data;
        card.setTitle(data.getNickName());
        card.setAvatar(data.getPhotoUrl(), avatarOptions);
        // A sex value of 0 selects the girl icon, and every other value (1, 2, -1 and so on)
        // selects the boy icon.
        card.setTitleIconSmall(data.getSex() == 0 ? R.drawable.ico_list_girl : R.drawable.ico_list_boy);
        // The studio icon appears only when studioId is non-empty; otherwise 0 is passed instead
        // of a drawable.
        card.setTitleIcon(TextUtils.isEmpty(data.getStudioId()) ? 0 : R.drawable.ic_studio_jiang);
        card.setSummary("来自 " + data.getCommunityName());
    }

    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);
        // Other listener types still go to the superclass, but this.listener keeps its previous
        // value, so the profile and unblock callbacks do not fire.
        if (listener instanceof ShieldHolderListener) {
            this.listener = (ShieldHolderListener) listener;
        }
    }
}
