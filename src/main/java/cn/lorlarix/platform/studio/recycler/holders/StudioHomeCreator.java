/*
 * Derives a view type for each timeline topic from its image count, and returns
 * StudioHolderHomeItem for every view type.
 */
package cn.lorlarix.platform.studio.recycler.holders;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.homepage.recycler.studio.holders.StudioHolderHomeItem;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.sdk.app.adapter.ViewHolderCreator;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;

import java.util.ArrayList;

public class StudioHomeCreator implements ViewHolderCreator<StudioTimeline.Response.Topic> {

    @Override
    public int getItemViewType(int position, StudioTimeline.Response.Topic data) {
        ArrayList<Image> images = data.getImages();
        // A topic with no image list or an empty one gets type -1. Otherwise the type is the image
        // count capped at 4, so 1 to 3 images keep their count and 7 images give 4.
        int type = -1;
        if (images != null && !images.isEmpty()) {
            type = images.size();
            if (type > 4) {
                type = 4;
            }
        }
        return type;
    }

    @Override
    public Class<? extends AbsViewHolder> getItemViewHolder(int viewType) {
        return StudioHolderHomeItem.class;
    }

}
