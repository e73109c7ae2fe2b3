/*
 * Chooses the row layout for a topic detail list: getItemViewType turns each StudioTopicAndReply
 * into an int code, and getItemViewHolder maps that code to a holder class. A dataType of 1 yields
 * the image count capped at 4, or -1 with no images. A dataType of 2 yields 5, and null data or
 * any other dataType yields 6.
 */
package cn.lorlarix.platform.studio.recycler;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.studio.model.StudioTopicAndReply;
import cn.lorlarix.platform.studio.recycler.holders.StudioHolderDetail;
import cn.lorlarix.platform.studio.recycler.holders.StudioHolderDetailParise;
import cn.lorlarix.platform.studio.recycler.holders.StudioHolderDetailReply;
import cn.lorlarix.sdk.app.adapter.ViewHolderCreator;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;

import java.util.ArrayList;

public class StudioTopicDetailCreator implements ViewHolderCreator<StudioTopicAndReply> {

    @Override
    public int getItemViewType(int position, StudioTopicAndReply data) {
        int type;
        // Example: dataType 1 with seven images gives 7, which is capped to 4; with an empty or
        // null image list it gives -1.
        if (data != null && data.getDataType() == 1) {
            ArrayList<Image> images = data.getImages();
            if (images == null || images.isEmpty()) {
                type = -1;
            } else {
                type = images.size();
                if (type > 4) {
                    type = 4;
                }
            }
        } else if (data != null && data.getDataType() == 2) {
            type = 5;
        } else
            type = 6;
        return type;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends AbsViewHolder> getItemViewHolder(int viewType) {
        Class<? extends AbsViewHolder> itemViewHolder;
        // Codes -1 and 1 to 4 all share StudioHolderDetail, and any code above 6 gets null.
        if (viewType <= 4)
            itemViewHolder = StudioHolderDetail.class;
        else if (viewType == 5)
            itemViewHolder = StudioHolderDetailParise.class;
        else if (viewType == 6)
            itemViewHolder = StudioHolderDetailReply.class;
        else
            itemViewHolder = null;
        return itemViewHolder;
    }

}
