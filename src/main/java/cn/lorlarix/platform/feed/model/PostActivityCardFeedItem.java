/*
 * A PostFeedItem that carries an Attachment made of Source, Target and Action. writeToParcel
 * writes the superclass fields and then the whole attachment as one fastjson string. The parcel
 * constructor reads them back in the same order and parses the string into an Attachment. Anything
 * added to the attachment classes must therefore survive a fastjson round trip to stay across
 * parcelling. CREATOR rebuilds instances from a parcel.
 */
package cn.lorlarix.platform.feed.model;

import android.os.Parcel;

import cn.lorlarix.platform.share.model.ShareInfo;

import com.alibaba.fastjson.JSON;

/**
 * 动态卡片 (itemType 12): 来源头像, 动作, 目标卡片
 */
public class PostActivityCardFeedItem extends PostFeedItem {

    private Attachment attachment;

    public PostActivityCardFeedItem() {
    }

    public PostActivityCardFeedItem(Parcel in) {
        super(in);
        // Must follow super(in) so the string is read right after the superclass fields, mirroring
        // writeToParcel.
        this.attachment = JSON.parseObject(in.readString(), Attachment.class);
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment) {
        this.attachment = attachment;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // fastjson serializes the nested classes through their getters, so a field without a
        // getter and setter is lost on the round trip.
        dest.writeString(JSON.toJSONString(attachment));
    }

    /**
     * The static CREATOR that Parcelable requires; it delegates to the parcel constructor.
     */
    public static final Creator<PostActivityCardFeedItem> CREATOR = new Creator<PostActivityCardFeedItem>() {
        @Override
        public PostActivityCardFeedItem createFromParcel(Parcel in) {
            return new PostActivityCardFeedItem(in);
        }

        @Override
        public PostActivityCardFeedItem[] newArray(int size) {
            return new PostActivityCardFeedItem[size];
        }
    };

    /**
     * 卡片内容
     */
    public static class Attachment {

        private Source source;
        private Target target;
        private Action action;

        public Source getSource() {
            return source;
        }

        public void setSource(Source source) {
            this.source = source;
        }

        public Target getTarget() {
            return target;
        }

        public void setTarget(Target target) {
            this.target = target;
        }

        public Action getAction() {
            return action;
        }

        public void setAction(Action action) {
            this.action = action;
        }
    }

    /**
     * 动态的发起者, type 同 AbsFeedAdapter.onClickAttachement
     */
    public static class Source {

        private String id;
        /**
         * Stored as a bare int and not interpreted in this class.
         */
        private int type;
        private String url;
        private String imageURL;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getImageURL() {
            return imageURL;
        }

        public void setImageURL(String imageURL) {
            this.imageURL = imageURL;
        }
    }

    /**
     * 动态的目标, 按分享卡片展示
     */
    public static class Target extends ShareInfo {
    }

    /**
     * 动作图标和文字
     */
    public static class Action {

        private String icon;
        private String title;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
