/*
 * Binds one blocked person to a small card showing name, avatar, sex and studio icons and
 * community, with an unblock button in the summary slot. The button is built once per holder and
 * reads the last bound person at tap time, passing it to requestBlock with isAdd false. A row tap
 * asks the listener to open the profile at that position. Both callbacks reach the listener only
 * when it implements ShieldHolderListener.
 */
package cn.lorlarix.platform.user.recycler.shield;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.user.model.BlockList;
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
     * already holds the card at this point.
     */
    TemplateCardSmall cardView = (TemplateCardSmall) itemView;
    TemplateCardSmall.ButtonLayout unblockButton = new TemplateCardSmall.ButtonLayout();

    private ShieldHolderListener holderListener;

    /**
     * Set on each bind. The unblock handler reads it at click time, so a recycled holder acts on
     * the row it currently shows.
     */
    private BlockList.Response.Person currentPerson;

    public ShieldViewHolder(Context context, ViewGroup parent) {
        super(context, parent, R.layout.yl_widget_shield_item);

        unblockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentPerson != null && holderListener != null) {
                    holderListener.requestBlock(currentPerson, false);
                }
            }
        });
        unblockButton.setText("解除");
        // Enlarges the button's touch area by 20 on each side.
        ViewTools.increaseClickRegion(unblockButton.inflaterView(), 20, 20, 20, 20);
        cardView.setSummaryLayout(unblockButton);
    }

    @Override
    public void onClick(int position, BlockList.Response.Person data) {
        if (holderListener != null) {
            holderListener.onOpenUserProfile(position);
        }
    }

    @Override
    public boolean onLongClick(int position, BlockList.Response.Person data) {
        return false;
    }

    @Override
    public void onBindViewHolder(BlockList.Response.Person data) {
        currentPerson = data;
        cardView.setTitle(data.getNickName());
        cardView.setAvatar(data.getPhotoUrl(), avatarOptions);
        // A sex of 0 picks the girl icon, and any other value picks the boy icon.
        cardView.setTitleIconSmall(data.getSex() == 0 ? R.drawable.ico_list_girl : R.drawable.ico_list_boy);
        // A null or empty studio id passes 0, which shows no title icon.
        cardView.setTitleIcon(TextUtils.isEmpty(data.getStudioId()) ? 0 : R.drawable.ic_studio_jiang);
        cardView.setSummary("来自 " + data.getCommunityName());
    }

    @Override
    public void setOnViewHolderListener(ViewHolderListener listener) {
        super.setOnViewHolderListener(listener);

        // Any other listener type leaves holderListener unchanged, so taps on the button and the
        // row reach no shield callbacks while it stays null.
        if (listener instanceof ShieldHolderListener) {
            holderListener = (ShieldHolderListener) listener;
        }
    }

}
