/*
 * A recommendation card made of a title, a more entry, a list of RecommendItem and a style flag.
 * It parcels itself as one JSON string of the whole object. It is rebuilt by parsing that string
 * into a temporary instance and copying that instance's fields over.
 */
package cn.lorlarix.platform.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * 信息流中的推荐卡片 (频道、小匠等); showStyleType 1 时每项右侧为按钮文字
 */
public class Recommend implements Parcelable {

    private Title title;
    private More more;
    private ArrayList<RecommendItem> items;
    private int showStyleType;

    /**
     * fastjson needs this no-arg constructor for the parse in the Parcel constructor.
     */
    public Recommend() {
    }

    /**
     * Reads back the JSON text written by writeToParcel.
     */
    protected Recommend(Parcel in) {
        // The parse produces a second Recommend because a constructor cannot replace this; a null
        // result leaves every field at its default.
        Recommend r = JSON.parseObject(in.readString(), Recommend.class);
        if (r != null) {
            this.title = r.title;
            this.more = r.more;
            this.items = r.items;
            this.showStyleType = r.showStyleType;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // fastjson serializes through the getters, so a new field needs a getter, a setter and a
        // copy line in the Parcel constructor to survive parcelling.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<Recommend> CREATOR = new Creator<Recommend>() {
        @Override
        public Recommend createFromParcel(Parcel in) {
            return new Recommend(in);
        }

        @Override
        public Recommend[] newArray(int size) {
            return new Recommend[size];
        }
    };

    public Title getTitle() {
        return title;
    }

    public void setTitle(Title title) {
        this.title = title;
    }

    public More getMore() {
        return more;
    }

    public void setMore(More more) {
        this.more = more;
    }

    public ArrayList<RecommendItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<RecommendItem> items) {
        this.items = items;
    }

    public int getShowStyleType() {
        return showStyleType;
    }

    public void setShowStyleType(int showStyleType) {
        this.showStyleType = showStyleType;
    }
}
