/*
 * Gives each timeline topic row a type from its image count, capped at 4, or -1 when it has no
 * images, while every type maps to the same StudioHolderSelfTimeLine class.
 */
package cn.lorlarix.platform.studio.recycler;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.platform.studio.recycler.holders.StudioHolderSelfTimeLine;
import cn.lorlarix.sdk.app.adapter.ViewHolderCreator;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;

import java.util.ArrayList;

public class StudioTopicTimeLineCreator implements ViewHolderCreator<StudioTimeline.Response.Topic> {
    @Override
    public int getItemViewType(int position, StudioTimeline.Response.Topic data) {
        int type;
        // Data must be non-null here; for example six images give type 4 and an empty or null list
        // gives -1.
        ArrayList<Image> images = data.getImages();
        if (images == null || images.isEmpty()) {
            type = -1;
        } else {
            type = images.size();
            if (type > 4) {
                type = 4;
            }
        }
        return type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends AbsViewHolder> getItemViewHolder(int viewType) {
        Class<? extends AbsViewHolder> itemViewHolder;
        // viewType is not read, so the image-count codes never change the holder class.
        itemViewHolder = StudioHolderSelfTimeLine.class;
        return itemViewHolder;
    }
}
