/*
 * A post feed item that shares a group, built by PostParseUtil for itemType 6. It holds a nested
 * GroupShareInfo with the group's name, id, member count, tags and image, plus a groupJoinInfo int
 * of its own. Both levels support Android Parcel transfer. The outer item writes the parent
 * fields, then the GroupShareInfo, then its groupJoinInfo. GroupShareInfo writes its own fields in
 * a fixed order that its Parcel constructor mirrors.
 */
package cn.lorlarix.platform.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 帖子分享一个圈组
 *
 */
public class PostSharedGroupFeedItem extends PostFeedItem {

    private GroupShareInfo groupShareInfo;

    /**
     * This is separate from GroupShareInfo.groupJoinInfo. Each is parcelled on its own, and
     * setting one does not change the other.
     */
    private int groupJoinInfo; //是否加入了圈组


    public PostSharedGroupFeedItem() {
    }

    public PostSharedGroupFeedItem(Parcel in) {
        super(in);
        // Reads in the same order writeToParcel writes: parent fields, then the share info, then
        // the join int. Swapping any step would misread every later field.
        this.groupShareInfo = in.readParcelable(GroupShareInfo.class.getClassLoader());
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

    /**
     * Delegates to the parent, so the nested share info adds no content flags of its own.
     */
    @Override
    public int describeContents() {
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
     * Nested share data, filled by fastjson from the groupShareInfo JSON key through its setters
     * and parcelled field by field.
     */
    public static class GroupShareInfo implements Parcelable {

        private String commName;

        private String groupId;

        private String groupName;

        private int memberNum;

        private String[] tags;

        private String groupIMG;

        /**
         * Stays 0 when the JSON has no groupJoinInfo key.
         */
        private int groupJoinInfo = 0; //是否加入圈组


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


        public GroupShareInfo() {
        }


        /**
         * The field order must match writeToParcel exactly: commName, groupId, groupName,
         * memberNum, tags, groupIMG, groupJoinInfo. createStringArray pairs with writeStringArray,
         * so a null tags array comes back as null.
         */
        public GroupShareInfo(Parcel in) {
            commName = in.readString();
            groupId = in.readString();
            groupName = in.readString();
            memberNum = in.readInt();
            tags = in.createStringArray();
            groupIMG = in.readString();
            groupJoinInfo = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(commName);
            dest.writeString(groupId);
            dest.writeString(groupName);
            dest.writeInt(memberNum);
            dest.writeStringArray(tags);
            dest.writeString(groupIMG);
            dest.writeInt(groupJoinInfo);
        }

        /**
         * Used by Android, and by readParcelable in the outer item, to rebuild the share info.
         */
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
