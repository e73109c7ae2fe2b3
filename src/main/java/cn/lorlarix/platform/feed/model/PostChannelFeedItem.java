/*
 * A post feed item that also carries a Recommend. PostParseUtil.parseItem builds one for any
 * non-attention object whose JSON has a recommend key. For Parcel transfer, the parent's fields
 * are written first and the Recommend after them, and the Parcel constructor reads them back in
 * that same order.
 */
package cn.lorlarix.platform.feed.model;

import android.os.Parcel;

/**
 * 频道
 *
 */
public class PostChannelFeedItem extends PostFeedItem {

    private Recommend recommend;

    public PostChannelFeedItem() {
        super();
    }

    public PostChannelFeedItem(Parcel in) {
        super(in);
        // This read must follow super(in), which mirrors the write order. Passing Recommend's
        // class loader lets its CREATOR be found.
        this.recommend = in.readParcelable(Recommend.class.getClassLoader());
    }

    public Recommend getRecommend() {
        return recommend;
    }

    public void setRecommend(Recommend recommend) {
        this.recommend = recommend;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(recommend, flags);
    }

    /**
     * Android uses this to rebuild the item from a Parcel.
     */
    public static final Creator<PostChannelFeedItem> CREATOR = new Creator<PostChannelFeedItem>() {
        @Override
        public PostChannelFeedItem createFromParcel(Parcel in) {
            return new PostChannelFeedItem(in);
        }

        @Override
        public PostChannelFeedItem[] newArray(int size) {
            return new PostChannelFeedItem[size];
        }
    };
}
