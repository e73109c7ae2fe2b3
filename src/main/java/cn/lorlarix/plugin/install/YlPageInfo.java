/*
 * Copies the ActivityInfo fields a plugin page needs into a Parcelable value object. ConfigHelper
 * builds one from each activity with an action, then changes its theme and taskAffinity.
 * writeToParcel and the Parcel constructor handle the fields in the same fixed order, and CREATOR
 * rebuilds instances from that stream.
 */
package cn.lorlarix.plugin.install;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

public class YlPageInfo implements Parcelable {
    public ApplicationInfo applicationInfo;
    public int launchMode;
    public String taskAffinity;
    public int flags;
    public int labelRes;
    public int theme;
    public int icon;
    public String nonLocalizedLabel;
    public String targetActivity;

    /**
     * Leaves every field at its default: null references and 0 ints.
     */
    public YlPageInfo() {
    }

    public YlPageInfo(ActivityInfo info) {
        // The ApplicationInfo reference is shared with the source ActivityInfo, not copied.
        this.applicationInfo = info.applicationInfo;
        this.launchMode = info.launchMode;
        this.taskAffinity = info.taskAffinity;
        this.flags = info.flags;
        this.labelRes = info.labelRes;
        this.theme = info.theme;
        this.icon = info.icon;
        // A missing label stays null here.
        this.nonLocalizedLabel = info.nonLocalizedLabel == null ? null : info.nonLocalizedLabel.toString();
        this.targetActivity = info.targetActivity;
    }


    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in YlPageInfo(Parcel): theme comes before
        // labelRes both here and there. Swapping one side would mix up the two ints.
        dest.writeParcelable(this.applicationInfo, flags);
        dest.writeInt(this.launchMode);
        dest.writeString(this.taskAffinity);
        dest.writeInt(this.flags);
        dest.writeInt(this.theme);
        dest.writeInt(this.labelRes);
        dest.writeInt(this.icon);
        dest.writeString(this.nonLocalizedLabel);
        dest.writeString(this.targetActivity);
    }

    protected YlPageInfo(Parcel in) {
        // The framework's class loader for ApplicationInfo is used to rebuild the nested
        // Parcelable.
        this.applicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        this.launchMode = in.readInt();
        this.taskAffinity = in.readString();
        this.flags = in.readInt();
        this.theme = in.readInt();
        this.labelRes = in.readInt();
        this.icon = in.readInt();
        this.nonLocalizedLabel = in.readString();
        this.targetActivity = in.readString();
    }

    /**
     * Android looks up this public static field, named CREATOR, to unparcel YlPageInfo.
     */
    public static final Parcelable.Creator<YlPageInfo> CREATOR = new Parcelable.Creator<YlPageInfo>() {
        @Override
        public YlPageInfo createFromParcel(Parcel source) {
            return new YlPageInfo(source);
        }

        @Override
        public YlPageInfo[] newArray(int size) {
            // Returns an array whose slots are all null; the framework fills them.
            return new YlPageInfo[size];
        }
    };
}
