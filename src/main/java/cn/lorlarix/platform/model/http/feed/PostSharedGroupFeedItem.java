/*
 * A post feed item that carries a shared group's details plus a join flag, both appended to the
 * parent's Parcelable form. writeToParcel writes the superclass fields, then the nested
 * GroupShareInfo, then the flag int, and the Parcel constructor reads them back in exactly that
 * order, so a new field must be added at the same position in both. GroupShareInfo is its own
 * Parcelable with a fixed field order of its own. The outer item and the nested info each hold a
 * separate groupJoinInfo int, and nothing here copies one into the other.
 */
package cn.lorlarix.platform.model.http.feed;

import android.os.Parcel;
import android.os.Parcelable;

public class PostSharedGroupFeedItem extends PostFeedItem {
    private GroupShareInfo groupShareInfo;

    /**
     * The no-argument constructor leaves this at Java's default of 0.
     */
    private int groupJoinInfo; // 自助加圈，1为已经加入，0为未加入

    public PostSharedGroupFeedItem() {
        super();
    }

    public PostSharedGroupFeedItem(Parcel in) {
        super(in);
        // Reads begin only after super(in) has consumed every parent field; a null info written by
        // writeParcelable is read back as null.
        groupShareInfo = in.readParcelable(GroupShareInfo.class.getClassLoader());
        groupJoinInfo = in.readInt();
    }

    public GroupShareInfo getGroupShareInfo() {
        return groupShareInfo;
    }

    public void setGroupShareInfo(GroupShareInfo groupShareInfo) {
        this.groupShareInfo = groupShareInfo;
    }

    public int getGroupJoinInfo() {
        return groupJoinInfo;
    }

    public void setGroupJoinInfo(int groupJoinInfo) {
        this.groupJoinInfo = groupJoinInfo;
    }

    @Override
    public int describeContents() {
        // Delegates to the parent so the nested info adds no flags of its own.
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(groupShareInfo, flags);
        dest.writeInt(groupJoinInfo);
    }

    public static final Creator<PostSharedGroupFeedItem> CREATOR = new Creator<PostSharedGroupFeedItem>() {
        @Override
        public PostSharedGroupFeedItem createFromParcel(Parcel in) {
            return new PostSharedGroupFeedItem(in);
        }

        @Override
        public PostSharedGroupFeedItem[] newArray(int size) {
            return new PostSharedGroupFeedItem[size];
        }
    };

    /**
     * Group details nested inside the shared item; its parcel layout is independent of the outer
     * item's and is read and written whole by readParcelable and writeParcelable.
     */
    public static class GroupShareInfo implements Parcelable {
        private String commName;

        private String groupId;

        private String groupName;

        private String[] tags;

        private int memberNum;

        private String groupIMG;

        /**
         * The explicit 0 only matters for the no-argument constructor; the Parcel constructor
         * always overwrites it.
         */
        private int groupJoinInfo = 0; // 自助加圈，1为已经加入，0为未加入

        public GroupShareInfo() {

        }

        public GroupShareInfo(Parcel in) {
            commName = in.readString();
            groupId = in.readString();
            groupName = in.readString();
            // memberNum is read before tags even though tags is declared first, because the read
            // order must follow writeToParcel, not field declaration order.
            memberNum = in.readInt();
            // A null array written by writeStringArray is returned here as null, so callers of
            // getTags must allow for null.
            tags = in.createStringArray();
            groupIMG = in.readString();
            groupJoinInfo = in.readInt();
        }

        public int getGroupJoinInfo() {
            return groupJoinInfo;
        }

        public void setGroupJoinInfo(int groupJoinInfo) {
            this.groupJoinInfo = groupJoinInfo;
        }

        public String getCommName() {
            return commName;
        }

        public void setCommName(String commName) {
            this.commName = commName;
        }

        public String getGroupId() {
            return groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public int getMemberNum() {
            return memberNum;
        }

        public void setMemberNum(int memberNum) {
            this.memberNum = memberNum;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public String getGroupIMG() {
            return groupIMG;
        }

        public void setGroupIMG(String groupIMG) {
            this.groupIMG = groupIMG;
        }

        @Override
        public int describeContents() {
            // 0 means the parcelled form holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Any change to this order or count must be mirrored in the Parcel constructor, or
            // every later field is read from the wrong position.
            dest.writeString(commName);
            dest.writeString(groupId);
            dest.writeString(groupName);
            dest.writeInt(memberNum);
            dest.writeStringArray(tags);
            dest.writeString(groupIMG);
            dest.writeInt(groupJoinInfo);
        }

        public static final Creator<GroupShareInfo> CREATOR = new Creator<GroupShareInfo>() {
            @Override
            public GroupShareInfo createFromParcel(Parcel in) {
                return new GroupShareInfo(in);
            }

            @Override
            public GroupShareInfo[] newArray(int size) {
                return new GroupShareInfo[size];
            }
        };
    }

}
