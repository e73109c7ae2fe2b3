/*
 * Holds a background image string and a list of entries. setIndexEntries sorts the entries by
 * rank; the default list and the one read from a Parcel are not sorted here. The collection
 * travels by Parcel, with the string written before the list.
 */
package cn.lorlarix.platform.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 信息集合
 */
public class IndexEntryCollection implements Parcelable {

    private String            backgroundIMG;
    /**
     * Starts as an empty list; the Parcel constructor replaces it with a newly built list.
     */
    private List<IndexEntry> indexEntries = new ArrayList<>();

    public IndexEntryCollection() {
    }

    protected IndexEntryCollection(Parcel in) {
        backgroundIMG = in.readString();
        indexEntries = in.createTypedArrayList(IndexEntry.CREATOR);
    }

    public static final Creator<IndexEntryCollection> CREATOR = new Creator<IndexEntryCollection>() {
        @Override
        public IndexEntryCollection createFromParcel(Parcel in) {
            return new IndexEntryCollection(in);
        }

        @Override
        public IndexEntryCollection[] newArray(int size) {
            return new IndexEntryCollection[size];
        }
    };

    public String getBackgroundIMG() {
        return backgroundIMG;
    }

    public void setBackgroundIMG(String backgroundIMG) {
        this.backgroundIMG = backgroundIMG;
    }

    /**
     * Returns the live list, so changes made by callers affect this object.
     */
    public List<IndexEntry> getIndexEntries() {
        return indexEntries;
    }

    public void setIndexEntries(List<IndexEntry> indexEntries) {
        this.indexEntries = indexEntries;
        // Sorts the given list in place, so the caller's list is reordered too; a null list is
        // stored as is.
        if(this.indexEntries!=null){
            Collections.sort(this.indexEntries, new IndexEntryComparatorByRank());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(backgroundIMG);
        // Written after the string, matching the read order in the Parcel constructor.
        dest.writeTypedList(indexEntries);
    }
}
