/*
 * A post feed item that shares a studio, built by PostParseUtil for itemType 7, and for itemType 8
 * through the PostSharedStudioTopicFeedItem subclass. It wraps a nested StudioShareInfo with id,
 * name, fan count, tags, image, topic content and a type int. Parcel transfer writes the parent
 * fields and then the StudioShareInfo. StudioShareInfo writes its own fields in a fixed order that
 * its Parcel constructor mirrors.
 */
package cn.lorlarix.platform.feed.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享一个人
 *
 */
public class PostSharedStudioFeedItem extends PostFeedItem {

    private StudioShareInfo studioShareInfo;

    public PostSharedStudioFeedItem() {
    }

    public PostSharedStudioFeedItem(Parcel in) {
        super(in);
        // Must follow super(in), because writeToParcel writes the parent fields before the share
        // info. Passing the nested class's loader lets its CREATOR be found.
        this.studioShareInfo = in.readParcelable(StudioShareInfo.class.getClassLoader());
    }

    public StudioShareInfo getStudioShareInfo() {
        return studioShareInfo;
    }

    public void setStudioShareInfo(StudioShareInfo studioShareInfo) {
        this.studioShareInfo = studioShareInfo;
    }

    /**
     * Delegates to the parent's flags; the nested share info contributes none.
     */
    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(studioShareInfo, flags);
    }

    public static final Creator<PostSharedStudioFeedItem> CREATOR = new Creator<PostSharedStudioFeedItem>() {
        @Override
        public PostSharedStudioFeedItem createFromParcel(Parcel in) {
            return new PostSharedStudioFeedItem(in);
        }

        @Override
        public PostSharedStudioFeedItem[] newArray(int size) {
            return new PostSharedStudioFeedItem[size];
        }
    };


    /**
     * Filled by fastjson from the studioShareInfo JSON key through its setters. countOfFans stays
     * 0 when that key is missing.
     */
    public static class StudioShareInfo implements Parcelable {

        private String studioId;

        private String studioName;

        private int countOfFans = 0;

        private String[] tags;

        private String studioIMG;

        private String topicContent; //话题内容

        private int type;

        public String getStudioId() {
            return studioId;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

        public String getStudioName() {
            return studioName;
        }

        public void setStudioName(String studioName) {
            this.studioName = studioName;
        }

        public int getCountOfFans() {
            return countOfFans;
        }

        public void setCountOfFans(int countOfFans) {
            this.countOfFans = countOfFans;
        }

        public String[] getTags() {
            return tags;
        }

        public void setTags(String[] tags) {
            this.tags = tags;
        }

        public String getStudioIMG() {
            return studioIMG;
        }

        public void setStudioIMG(String studioIMG) {
            this.studioIMG = studioIMG;
        }

        public String getTopicContent() {
            return topicContent;
        }

        public void setTopicContent(String topicContent) {
            this.topicContent = topicContent;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public StudioShareInfo() {
        }

        /**
         * Reads studioId, studioName, countOfFans, tags, studioIMG, topicContent and type in
         * exactly the order writeToParcel writes them. Adding a field in one place but not the
         * other misaligns every later read.
         */
        public StudioShareInfo(Parcel in) {
            studioId = in.readString();
            studioName = in.readString();
            countOfFans = in.readInt();
            // Pairs with writeStringArray, and gives back null when a null array was written.
            tags = in.createStringArray();
            studioIMG = in.readString();
            topicContent = in.readString();
            type = in.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(studioId);
            dest.writeString(studioName);
            dest.writeInt(countOfFans);
            dest.writeStringArray(tags);
            dest.writeString(studioIMG);
            dest.writeString(topicContent);
            dest.writeInt(type);
        }

        /**
         * Used by Android, and by readParcelable in the outer item, to rebuild the share info from
         * a Parcel.
         */
        public static final Creator<StudioShareInfo> CREATOR = new Creator<StudioShareInfo>() {
            @Override
            public StudioShareInfo createFromParcel(Parcel in) {
                return new StudioShareInfo(in);
            }

            @Override
            public StudioShareInfo[] newArray(int size) {
                return new StudioShareInfo[size];
            }
        };
    }
}
