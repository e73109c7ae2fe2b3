/*
 * A post feed item carrying a ShareInfo. PostParseUtil builds one for itemType 9, 10 or 11, and
 * for unlisted types whose JSON has a shareInfo key. Its Parcel form is the parent's fields
 * followed by the ShareInfo, and the Parcel constructor reads them back in that order.
 */
package cn.lorlarix.platform.feed.model;

import android.os.Parcel;

import cn.lorlarix.platform.share.model.ShareInfo;

/**
 * 有分享数据模型
 *
 */
public class PostSharedFeedItem extends PostFeedItem {

    private ShareInfo shareInfo;

    public PostSharedFeedItem() {
    }

    public PostSharedFeedItem(Parcel in) {
        super(in);
        this.shareInfo = in.readParcelable(PostSharedFeedItem.class.getClassLoader());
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
        dest.writeParcelable(shareInfo, flags);
    }

    /**
     * Android uses this to rebuild the item from a Parcel.
     */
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
