/*
 * A post feed item that carries a shared studio's details as one nested parcelable appended after
 * the parent's fields. writeToParcel writes the superclass fields and then StudioShareInfo, and
 * the Parcel constructor reads them back in that order; CREATOR builds items through that
 * constructor. StudioShareInfo is a separate Parcelable with its own seven-field layout that must
 * match between its constructor and its writeToParcel.
 */
package cn.lorlarix.platform.model.http.feed;

import android.os.Parcel;
import android.os.Parcelable;

public class PostSharedStudioFeedItem extends PostFeedItem {
    private StudioShareInfo studioShareInfo;

    public PostSharedStudioFeedItem() {
        super();
    }

    public PostSharedStudioFeedItem(Parcel in) {
        super(in);
        // Read after super(in) so the parent's fields are consumed first; a null info written by
        // writeParcelable is read back as null.
        studioShareInfo = in.readParcelable(StudioShareInfo.class.getClassLoader());
    }

    public StudioShareInfo getStudioShareInfo() {
        return studioShareInfo;
    }

    public void setStudioShareInfo(StudioShareInfo studioShareInfo) {
        this.studioShareInfo = studioShareInfo;
    }

    @Override
    public int describeContents() {
        // Delegates to the parent; the nested studio info adds no flags.
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(studioShareInfo , flags);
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
     * Studio details nested in the shared item, parcelled field by field in the order studioId,
     * studioName, countOfFans, tags, studioIMG, topicContent, type.
     */
    public static class StudioShareInfo implements Parcelable {
        private String studioId;

        private String studioName;

        /**
         * The explicit 0 only affects the no-argument constructor; parcel reads overwrite it.
         */
        private int countOfFans = 0;

        private String[] tags;

        private String studioIMG;

        private String topicContent;

        private int type;


        public StudioShareInfo() {

        }

        /**
         * Each read consumes the next value written by writeToParcel, so the two methods must list
         * fields in the same order; for example, swapping countOfFans and tags in one only would
         * read an int where an array length is stored.
         */
        public StudioShareInfo(Parcel in) {
            studioId = in.readString();
            studioName = in.readString();
            countOfFans = in.readInt();
            // createStringArray returns null when a null array was written, so getTags may return
            // null.
            tags = in.createStringArray();
            studioIMG = in.readString();
            // topicContent is a plain string, so a null value round-trips as null.
            topicContent  = in.readString();
            type = in.readInt();
        }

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

        @Override
        public int describeContents() {
            // 0 means no file descriptors are parcelled.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Keep this order in step with the Parcel constructor above.
            dest.writeString(studioId);
            dest.writeString(studioName);
            dest.writeInt(countOfFans);
            dest.writeStringArray(tags);
            dest.writeString(studioIMG);
            dest.writeString(topicContent);
            dest.writeInt(type);
        }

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
