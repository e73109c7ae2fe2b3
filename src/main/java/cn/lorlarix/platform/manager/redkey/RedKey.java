/*
 * Models a display marker (display type, count, text, icon and content text) that is stored in the
 * red_key table and can be written to an Android Parcel. Each row is scoped to a user. The
 * no-argument constructor fills userId from the login preferences, and the unique index over key
 * and uid allows one row per key per user. writeToParcel and the Parcel constructor move the same
 * eight fields in the same order. The items list of nested markers is not part of the parcel.
 */
package cn.lorlarix.platform.manager.redkey;

import android.os.Parcel;
import android.os.Parcelable;

import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.db.annotation.Column;
import cn.lorlarix.sdk.db.annotation.Table;

import java.util.List;

/**
 * The database rejects a second row with the same key and uid pair, so inserting an existing
 * marker for the same user fails the index.
 */
@Table(name = "red_key", onCreated = "CREATE UNIQUE INDEX index_red_key ON red_key(\"key\",\"uid\")")
public class RedKey implements Parcelable {

    @Column(name = "key")
    private String readKey;
    @Column(name = "uid")
    private String userId;
    @Column(name = "content_type")
    private int contentInfoType;
    /**
     * 	推送内容文本
     */
    @Column(name = "content_text")
    private String contentInfoText;
    /**
     * 	图片url：用来控制activity和sharing的前面的小红点的显示内容
     */
    @Column(name = "icon_url")
    private String iconURL;
    @Column(name = "display_type")
    private int displayInfoType;
    /**
     * 	小红点显示的数字
     */
    @Column(name = "display_count")
    private int displayCount;
    /**
     * 	文本显示
     */
    @Column(name = "display_text")
    private String displayText;

    //--------- sub item start --------//
    private List<RedKey> items;
    //--------- sub item end --------//

    public RedKey() {
        // The owner is read once, at construction. A RedKey built before a login, or before a user
        // switch, keeps whatever id the preferences held at that moment.
        this.userId = LoginUserPrefs.getInstance().getId();
    }

    /**
     * Reads in exactly the order writeToParcel writes. Changing one side without the other shifts
     * every later value, and items stays null here.
     */
    public RedKey(Parcel in) {
        this.readKey = in.readString();
        this.userId=in.readString();
        this.contentInfoType = in.readInt();
        this.contentInfoText = in.readString();
        this.iconURL = in.readString();
        this.displayInfoType = in.readInt();
        this.displayCount = in.readInt();
        this.displayText = in.readString();
    }

    public String getReadKey() {
        return readKey;
    }

    public void setReadKey(String readKey) {
        this.readKey = readKey;
    }

    public int getContentInfoType() {
        return contentInfoType;
    }

    public void setContentInfoType(int contentInfoType) {
        this.contentInfoType = contentInfoType;
    }

    public String getContentInfoText() {
        return contentInfoText;
    }

    public void setContentInfoText(String contentInfoText) {
        this.contentInfoText = contentInfoText;
    }

    public String getIconURL() {
        return iconURL;
    }

    public void setIconURL(String iconURL) {
        this.iconURL = iconURL;
    }

    public int getDisplayInfoType() {
        return displayInfoType;
    }

    public void setDisplayInfoType(int displayInfoType) {
        this.displayInfoType = displayInfoType;
    }

    public int getDisplayCount() {
        return displayCount;
    }

    public void setDisplayCount(int displayCount) {
        this.displayCount = displayCount;
    }

    public String getDisplayText() {
        return displayText;
    }

    public void setDisplayText(String displayText) {
        this.displayText = displayText;
    }

    /**
     * Returns the held list itself. No setter, constructor or parcel step in this class fills it,
     * so callers must allow for null.
     */
    public List<RedKey> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the wire format that the Parcel constructor reads back: key, uid, content
        // type and text, icon, display type, count, display text.
        dest.writeString(this.readKey);
        dest.writeString(this.userId);
        dest.writeInt(this.contentInfoType);
        dest.writeString(this.contentInfoText);
        dest.writeString(this.iconURL);
        dest.writeInt(this.displayInfoType);
        dest.writeInt(this.displayCount);
        dest.writeString(this.displayText);
    }

    /**
     * Display types: 0 dot, 1 count, 2 text.
     */
    public static boolean isRedKeyTypeValid(int displayInfoType) {
        // Accepts the closed range 0 to 2. For example, 2 passes, while 3 or -1 return false.
        return displayInfoType >= 0 && displayInfoType <= 2;
    }

    /**
     * createFromParcel delegates to the Parcel constructor, which ties both directions to the same
     * field order.
     */
    public static final Parcelable.Creator<RedKey> CREATOR = new Parcelable.Creator<RedKey>() {
        @Override
        public RedKey[] newArray(int size) {
            return new RedKey[size];
        }

        @Override
        public RedKey createFromParcel(Parcel in) {
            return new RedKey(in);
        }
    };

}
