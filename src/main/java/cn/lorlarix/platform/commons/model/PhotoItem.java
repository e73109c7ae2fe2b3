package cn.lorlarix.platform.commons.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 相册中的一张照片（或一个相册：count 为其中照片数）。以文件路径判断相等
 */
public class PhotoItem implements Parcelable {

    private long id;
    private long bucketId;
    private String bucketName;
    private String url;
    private int count;

    public PhotoItem(String url) {
        this.url = url;
    }

    public PhotoItem(long id, long bucketId, String bucketName, String url) {
        this.id = id;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.url = url;
    }

    protected PhotoItem(Parcel in) {
        id = in.readLong();
        bucketId = in.readLong();
        bucketName = in.readString();
        url = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(bucketId);
        dest.writeString(bucketName);
        dest.writeString(url);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    public String getUrl() {
        return url;
    }

    public long getBucketId() {
        return bucketId;
    }

    public String getBucketName() {
        return bucketName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoItem)) {
            return false;
        }
        PhotoItem other = (PhotoItem) o;
        return url == null ? other.url == null : url.equals(other.url);
    }

    @Override
    public int hashCode() {
        return url == null ? 0 : url.hashCode();
    }
}
