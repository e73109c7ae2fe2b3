/*
 * A post feed item that also carries share details, appended as one nested parcelable after
 * everything the parent class writes. The Parcel constructor and writeToParcel must keep the same
 * order, parent fields first and then shareInfo; CREATOR rebuilds items through that constructor.
 */
package cn.lorlarix.platform.model.http.feed;

import android.os.Parcel;

import cn.lorlarix.platform.model.http.share.ShareInfo;

public class PostSharedFeedItem extends PostFeedItem {
    private ShareInfo shareInfo;

    public PostSharedFeedItem() {
        super();
    }

    public PostSharedFeedItem(Parcel in) {
        super(in);
        // Read only after super(in) has consumed the parent's fields; a null shareInfo written by
        // writeParcelable comes back as null.
        shareInfo = in.readParcelable(PostSharedFeedItem.class.getClassLoader());
    }

    public ShareInfo getShareInfo() {
        return shareInfo;
    }

    public void setShareInfo(ShareInfo shareInfo) {
        this.shareInfo = shareInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(shareInfo , flags);
    }

    public static final Creator<PostSharedFeedItem> CREATOR = new Creator<PostSharedFeedItem>() {
        @Override
        public PostSharedFeedItem createFromParcel(Parcel in) {
            return new PostSharedFeedItem(in);
        }

        @Override
        public PostSharedFeedItem[] newArray(int size) {
            return new PostSharedFeedItem[size];
        }
    };
}
