/*
 * A post that carries a shared link card. It is a PostFeedItem whose Parcel form appends the card
 * as one more JSON string after all of the post's data.
 */
package cn.lorlarix.platform.feed.model;

import android.os.Parcel;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;

/**
 * 分享的链接 (itemType 5)
 */
public class PostSharedLinkFeedItem extends PostFeedItem {

    /**
     * Parcelled as the last string, after PostFeedItem's postStyle int.
     */
    private LinkCard linkCard;

    public PostSharedLinkFeedItem() {
    }

    public PostSharedLinkFeedItem(Parcel in) {
        // Parent fields first, so the card string is the next one read.
        super(in);
        this.linkCard = JSON.parseObject(in.readString(), LinkCard.class);
    }

    public LinkCard getLinkCard() {
        return linkCard;
    }

    public void setLinkCard(LinkCard linkCard) {
        this.linkCard = linkCard;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(JSON.toJSONString(linkCard));
    }

    /**
     * Own CREATOR so unparcelling yields this subclass and reads the card string.
     */
    public static final Creator<PostSharedLinkFeedItem> CREATOR = new Creator<PostSharedLinkFeedItem>() {
        @Override
        public PostSharedLinkFeedItem createFromParcel(Parcel in) {
            return new PostSharedLinkFeedItem(in);
        }

        @Override
        public PostSharedLinkFeedItem[] newArray(int size) {
            return new PostSharedLinkFeedItem[size];
        }
    };

    /**
     * 链接卡片; 没有链接地址时为空卡片
     */
    public static class LinkCard {

        private String title;
        private String content;
        private String imgURL;
        private String link;

        /**
         * True when link is null or empty, whatever the title, content or image hold; a card with
         * a title but link "" still counts as empty.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(link);
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getImgURL() {
            return imgURL;
        }

        public void setImgURL(String imgURL) {
            this.imgURL = imgURL;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
