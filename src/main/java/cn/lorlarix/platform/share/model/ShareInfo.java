/*
 * Holds one share card's fields (id, link, type, text, tags, an extra string map, price, time,
 * image) and moves them in one of two ways: as an Android Parcelable through writeToParcel and
 * CREATOR, or through Java serialization. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them. Adding, removing or reordering a field means editing both
 * methods together, or every later field is read from the wrong position.
 */
package cn.lorlarix.platform.share.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享卡片的内容; type 决定卡片摘要的写法 (2/3 标签, 5 价格, 其他时间)
 */
public class ShareInfo implements Parcelable, Serializable {

    private String id;
    private String url;
    private int type;
    private String title;
    private String content;
    private ArrayList<String> tags;
    private HashMap<String, String> commInfo;
    private String price;
    private String time;
    private String imageUrl;

    public ShareInfo() {
    }

    @SuppressWarnings("unchecked")
    protected ShareInfo(Parcel in) {
        id = in.readString();
        url = in.readString();
        type = in.readInt();
        title = in.readString();
        content = in.readString();
        // Pairs with writeStringList: a null list written there comes back here as null, not as an
        // empty list.
        tags = in.createStringArrayList();
        // readSerializable returns whatever object was written, so this cast relies on
        // writeToParcel having written a HashMap in this slot.
        commInfo = (HashMap<String, String>) in.readSerializable();
        price = in.readString();
        time = in.readString();
        imageUrl = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(url);
        dest.writeInt(type);
        dest.writeString(title);
        dest.writeString(content);
        dest.writeStringList(tags);
        // The map goes through Java serialization inside the parcel. writeSerializable needs a
        // Serializable, and declaring the field as HashMap guarantees that at compile time.
        dest.writeSerializable(commInfo);
        dest.writeString(price);
        dest.writeString(time);
        dest.writeString(imageUrl);
    }

    /**
     * Zero, because none of the written fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this static field to rebuild instances from a parcel and to allocate typed
     * arrays, so it must stay public static final and be named CREATOR.
     */
    public static final Creator<ShareInfo> CREATOR = new Creator<ShareInfo>() {
        @Override
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        @Override
        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }

    public HashMap<String, String> getCommInfo() {
        return commInfo;
    }

    public void setCommInfo(HashMap<String, String> commInfo) {
        this.commInfo = commInfo;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
