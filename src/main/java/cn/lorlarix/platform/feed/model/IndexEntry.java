/*
 * Holds one entry: title, subtitle, icon, two URLs, update and total counts, a rank, a type and a
 * subtitle type. It moves between components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the fields one by one, and the two must keep the same order.
 */
package cn.lorlarix.platform.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

public class IndexEntry implements Parcelable {
    //子模块类型 配置型
    public static int SUB_CONFIG_TYPE = 0;
    //子模块类型 动态型
    public static int SUB_AUTO_TYPE   = 1;

    private String entryTitle;
    private String entryIcon;

    private String entrySubTitle;
    private int    entryType;

    private String h5_url;           //h5的url
    private int    updateCount;
    private int    totalCount;
    private String native_url;       //端内url
    /**
     * Orders entries through IndexEntryComparatorByRank, lower ranks first.
     */
    private int    rank;
    private int    entrySubTitleType;  //0为配置型  1为动态型

    public IndexEntry() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, with strings and ints interleaved; a new
     * field must go at the same place in both, or every later field reads the wrong value.
     */
    protected IndexEntry(Parcel in) {
        entryTitle = in.readString();
        entryIcon = in.readString();
        entrySubTitle = in.readString();
        entryType = in.readInt();
        h5_url = in.readString();
        updateCount = in.readInt();
        totalCount = in.readInt();
        native_url = in.readString();
        rank = in.readInt();
        entrySubTitleType = in.readInt();
    }

    /**
     * Parcel.createTypedArrayList in IndexEntryCollection uses this creator to rebuild each entry.
     */
    public static final Creator<IndexEntry> CREATOR = new Creator<IndexEntry>() {
        @Override
        public IndexEntry createFromParcel(Parcel in) {
            return new IndexEntry(in);
        }

        @Override
        public IndexEntry[] newArray(int size) {
            return new IndexEntry[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the entry holds only strings and ints, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with the Parcel constructor: title, icon, subtitle, type,
        // h5_url, updateCount, totalCount, native_url, rank, entrySubTitleType.
        dest.writeString(entryTitle);
        dest.writeString(entryIcon);
        dest.writeString(entrySubTitle);
        dest.writeInt(entryType);
        dest.writeString(h5_url);
        dest.writeInt(updateCount);
        dest.writeInt(totalCount);
        dest.writeString(native_url);
        dest.writeInt(rank);
        dest.writeInt(entrySubTitleType);
    }

    public String getEntryTitle() {
        return entryTitle;
    }

    public void setEntryTitle(String entryTitle) {
        this.entryTitle = entryTitle;
    }

    public String getEntryIcon() {
        return entryIcon;
    }

    public void setEntryIcon(String entryIcon) {
        this.entryIcon = entryIcon;
    }

    public String getEntrySubTitle() {
        return entrySubTitle;
    }

    public void setEntrySubTitle(String entrySubTitle) {
        this.entrySubTitle = entrySubTitle;
    }

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public String getH5_url() {
        return h5_url;
    }

    public void setH5_url(String h5_url) {
        this.h5_url = h5_url;
    }

    public int getUpdateCount() {
        return updateCount;
    }

    public void setUpdateCount(int updateCount) {
        this.updateCount = updateCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public String getNative_url() {
        return native_url;
    }

    public void setNative_url(String native_url) {
        this.native_url = native_url;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getEntrySubTitleType() {
        return entrySubTitleType;
    }

    public void setEntrySubTitleType(int entrySubTitleType) {
        this.entrySubTitleType = entrySubTitleType;
    }
}
