/*
 * Parcelable base for feed items that writes only itemType. Subclasses must call the parcel
 * constructor and writeToParcel of this class first so that itemType is read back in the position
 * it was written.
 */
package cn.lorlarix.platform.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 信息流列表项, itemType 决定展示样式 (见 PostListingResponse 的常量)
 */
public abstract class FeedItem implements Parcelable {

    private int itemType;

    public FeedItem() {
    }

    public FeedItem(Parcel in) {
        // Must be read first, matching the order in writeToParcel.
        this.itemType = in.readInt();
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
    }
}
