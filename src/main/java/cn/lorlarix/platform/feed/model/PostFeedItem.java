/*
 * A feed entry for one post, holding the post body, its creator, followers, links, channels,
 * latest replies, a reference and a display style, plus nested bean types that fastjson fills from
 * feed JSON. To travel as a Parcelable, each nested part is written as one JSON string after
 * whatever FeedItem writes. The Parcel constructor reads them back in that same order and ends
 * with postStyle as a plain int. Subclasses such as ReplyPosts append their own strings after this
 * block, so the read and write methods must change together. Equality and hashing depend only on
 * post.postID.
 */
package cn.lorlarix.platform.feed.model;

import android.os.Parcel;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;

/**
 * 帖子: 正文(post), 发帖人(creator), 关注的人, 正文链接, 所属频道, 最新回复.
 * 以帖子 id 判断是否同一条.
 */
public class PostFeedItem extends FeedItem {

    /**
     * Holds postID, which equals and hashCode rely on; an item with no post equals only itself.
     */
    private PostInfo post;
    private PostCreator creator;
    /**
     * The list fields are typed ArrayList, so parsed lists pass through toList before they are
     * stored.
     */
    private ArrayList<AttentionUsers> attentionUsers;
    private ArrayList<Links> links;
    private ArrayList<FeedChannel> channels;
    private ArrayList<LatestReply> replyList;
    /**
     * What this post refers to, as a string id plus an int type; parcelled as its own JSON string
     * just before postStyle.
     */
    private RefInfo refInfo;
    /**
     * 1 精简样式(无操作栏), 3 大图卡片
     */
    private int postStyle;

    /**
     * No-arg constructor so fastjson can create the item and fill it through its setters.
     */
    public PostFeedItem() {
    }

    /**
     * Nested parts travel as JSON text, in the order writeToParcel writes them.
     */
    public PostFeedItem(Parcel in) {
        // FeedItem's fields come first in the Parcel, so this must run before any read below.
        super(in);
        // Each read takes the next string in the Parcel; reordering a line here without the same
        // change in writeToParcel puts every later string into the wrong type.
        this.post = JSON.parseObject(in.readString(), PostInfo.class);
        this.creator = JSON.parseObject(in.readString(), PostCreator.class);
        // parseArray yields a List, so toList copies it into the ArrayList the field needs.
        this.attentionUsers = toList(JSON.parseArray(in.readString(), AttentionUsers.class));
        this.links = toList(JSON.parseArray(in.readString(), Links.class));
        this.channels = toList(JSON.parseArray(in.readString(), FeedChannel.class));
        this.replyList = toList(JSON.parseArray(in.readString(), LatestReply.class));
        this.refInfo = JSON.parseObject(in.readString(), RefInfo.class);
        // postStyle is the only field written as a raw int, and it comes last.
        this.postStyle = in.readInt();
    }

    /**
     * Copies a parsed list into a new ArrayList and passes null through, so an absent list stays
     * null rather than becoming empty.
     */
    private static <T> ArrayList<T> toList(java.util.List<T> list) {
        return list == null ? null : new ArrayList<T>(list);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent data first, matching super(in) in the Parcel constructor.
        super.writeToParcel(dest, flags);
        // Written in the order the constructor reads: post, creator, the four lists, refInfo, then
        // postStyle.
        dest.writeString(JSON.toJSONString(post));
        dest.writeString(JSON.toJSONString(creator));
        dest.writeString(JSON.toJSONString(attentionUsers));
        dest.writeString(JSON.toJSONString(links));
        dest.writeString(JSON.toJSONString(channels));
        dest.writeString(JSON.toJSONString(replyList));
        dest.writeString(JSON.toJSONString(refInfo));
        dest.writeInt(postStyle);
    }

    /**
     * Android looks up CREATOR on the concrete class, so each subclass that adds Parcel data
     * declares its own.
     */
    public static final Creator<PostFeedItem> CREATOR = new Creator<PostFeedItem>() {
        @Override
        public PostFeedItem createFromParcel(Parcel in) {
            return new PostFeedItem(in);
        }

        @Override
        public PostFeedItem[] newArray(int size) {
            return new PostFeedItem[size];
        }
    };

    /**
     * Two posts are the same item when they carry the same post id.
     */
    @Override
    public boolean equals(Object o) {
        // The same reference is equal even when post or postID is null, which keeps equals
        // reflexive for items without an id.
        if (this == o) {
            return true;
        }
        // instanceof lets a subclass such as ReplyPosts equal a plain PostFeedItem that has the
        // same post id.
        if (!(o instanceof PostFeedItem)) {
            return false;
        }
        PostInfo other = ((PostFeedItem) o).post;
        // Both ids must be present: post ids "p1" and "p1" match, but "p1" and null do not, and
        // two null ids never match.
        return post != null && other != null && post.postID != null && post.postID.equals(other.postID);
    }

    @Override
    public int hashCode() {
        // Returns 0 when there is no id, which stays consistent with equals: items with equal ids
        // always hash alike, and id-less items share 0 but stay unequal.
        return post == null || post.postID == null ? 0 : post.postID.hashCode();
    }

    public PostInfo getPost() {
        return post;
    }

    public void setPost(PostInfo post) {
        this.post = post;
    }

    public PostCreator getCreator() {
        return creator;
    }

    public void setCreator(PostCreator creator) {
        this.creator = creator;
    }

    public ArrayList<AttentionUsers> getAttentionUsers() {
        return attentionUsers;
    }

    public void setAttentionUsers(ArrayList<AttentionUsers> attentionUsers) {
        this.attentionUsers = attentionUsers;
    }

    public ArrayList<Links> getLinks() {
        return links;
    }

    public void setLinks(ArrayList<Links> links) {
        this.links = links;
    }

    public ArrayList<FeedChannel> getChannels() {
        return channels;
    }

    public void setChannels(ArrayList<FeedChannel> channels) {
        this.channels = channels;
    }

    public ArrayList<LatestReply> getReplyList() {
        return replyList;
    }

    public void setReplyList(ArrayList<LatestReply> replyList) {
        this.replyList = replyList;
    }

    public RefInfo getRefInfo() {
        return refInfo;
    }

    public void setRefInfo(RefInfo refInfo) {
        this.refInfo = refInfo;
    }

    public int getPostStyle() {
        return postStyle;
    }

    public void setPostStyle(int postStyle) {
        this.postStyle = postStyle;
    }

    /**
     * 正文; postdr 非 0 表示已删除, isPraise/isAttention/isThank 为 0/1
     */
    public static class PostInfo {

        /**
         * Identity key for the whole item; see equals.
         */
        private String postID;
        private String content;
        private long createTime;
        private String communityName;
        private double distance;
        private int display;
        private ArrayList<String> tags;
        private int isStick;
        private FeedTitle feedTitle;
        private FeedMore feedMore;
        private OFCard ofCard;
        /**
         * Post images as string arrays; a key absent from the JSON leaves the array null.
         */
        private String[] postUrls;
        private String[] picSizes;
        private int postdr;
        /**
         * Each flag and its count are separate fields; setting one does not change the other, so
         * callers must update both.
         */
        private int isPraise;
        private int praiseCount;
        private int replyCount;
        private int newReply;
        private int isAttention;
        private int attentionCount;
        private int isThank;
        private int thankCount;

        public String getPostID() {
            return postID;
        }

        public void setPostID(String postID) {
            this.postID = postID;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public String getCommunityName() {
            return communityName;
        }

        public void setCommunityName(String communityName) {
            this.communityName = communityName;
        }

        public double getDistance() {
            return distance;
        }

        public void setDistance(double distance) {
            this.distance = distance;
        }

        public int getDisplay() {
            return display;
        }

        public void setDisplay(int display) {
            this.display = display;
        }

        public ArrayList<String> getTags() {
            return tags;
        }

        public void setTags(ArrayList<String> tags) {
            this.tags = tags;
        }

        public int getIsStick() {
            return isStick;
        }

        public void setIsStick(int isStick) {
            this.isStick = isStick;
        }

        public FeedTitle getFeedTitle() {
            return feedTitle;
        }

        public void setFeedTitle(FeedTitle feedTitle) {
            this.feedTitle = feedTitle;
        }

        public FeedMore getFeedMore() {
            return feedMore;
        }

        public void setFeedMore(FeedMore feedMore) {
            this.feedMore = feedMore;
        }

        public OFCard getOfCard() {
            return ofCard;
        }

        public void setOfCard(OFCard ofCard) {
            this.ofCard = ofCard;
        }

        public String[] getPostUrls() {
            return postUrls;
        }

        public void setPostUrls(String[] postUrls) {
            this.postUrls = postUrls;
        }

        public String[] getPicSizes() {
            return picSizes;
        }

        public void setPicSizes(String[] picSizes) {
            this.picSizes = picSizes;
        }

        public int getPostdr() {
            return postdr;
        }

        public void setPostdr(int postdr) {
            this.postdr = postdr;
        }

        public int getIsPraise() {
            return isPraise;
        }

        public void setIsPraise(int isPraise) {
            this.isPraise = isPraise;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public int getNewReply() {
            return newReply;
        }

        public void setNewReply(int newReply) {
            this.newReply = newReply;
        }

        public int getIsAttention() {
            return isAttention;
        }

        public void setIsAttention(int isAttention) {
            this.isAttention = isAttention;
        }

        public int getAttentionCount() {
            return attentionCount;
        }

        public void setAttentionCount(int attentionCount) {
            this.attentionCount = attentionCount;
        }

        public int getIsThank() {
            return isThank;
        }

        public void setIsThank(int isThank) {
            this.isThank = isThank;
        }

        public int getThankCount() {
            return thankCount;
        }

        public void setThankCount(int thankCount) {
            this.thankCount = thankCount;
        }
    }

    /**
     * 发帖人; userdr 1 表示已注销
     */
    public static class PostCreator {

        /**
         * The poster's id as a string, separate from the post's own postID.
         */
        private String postUID;
        private String nickName;
        private int sex;
        private String userUrl;
        private int userdr;
        private int gratitudePoint;

        public String getPostUID() {
            return postUID;
        }

        public void setPostUID(String postUID) {
            this.postUID = postUID;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public String getUserUrl() {
            return userUrl;
        }

        public void setUserUrl(String userUrl) {
            this.userUrl = userUrl;
        }

        public int getUserdr() {
            return userdr;
        }

        public void setUserdr(int userdr) {
            this.userdr = userdr;
        }

        public int getGratitudePoint() {
            return gratitudePoint;
        }

        public void setGratitudePoint(int gratitudePoint) {
            this.gratitudePoint = gratitudePoint;
        }
    }

    /**
     * 关注该帖的人
     */
    public static class AttentionUsers {

        /**
         * Id and image of one follower; the list of these is parcelled as a single JSON array.
         */
        private String attentionUID;
        private String attentionIMG;

        public String getAttentionUID() {
            return attentionUID;
        }

        public void setAttentionUID(String attentionUID) {
            this.attentionUID = attentionUID;
        }

        public String getAttentionIMG() {
            return attentionIMG;
        }

        public void setAttentionIMG(String attentionIMG) {
            this.attentionIMG = attentionIMG;
        }
    }

    /**
     * 列表中展示的最新回复
     */
    public static class LatestReply {

        /**
         * Uses the same property names postUID and nickName as PostCreator, so fastjson binds the
         * same JSON keys in both types.
         */
        private String postUID;
        private String nickName;
        private String content;
        private long createTime;

        public String getPostUID() {
            return postUID;
        }

        public void setPostUID(String postUID) {
            this.postUID = postUID;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }

    /**
     * 回复引用的内容; quotedr 非 0 表示被引用的回复已删除
     */
    public static class PostQuote {

        /**
         * Used only through ReplyPosts.quotePost; PostFeedItem itself never parcels it.
         */
        private String quoteUID;
        private String quoteNickName;
        private String quoteContent;
        private int quotedr;

        public String getQuoteUID() {
            return quoteUID;
        }

        public void setQuoteUID(String quoteUID) {
            this.quoteUID = quoteUID;
        }

        public String getQuoteNickName() {
            return quoteNickName;
        }

        public void setQuoteNickName(String quoteNickName) {
            this.quoteNickName = quoteNickName;
        }

        public String getQuoteContent() {
            return quoteContent;
        }

        public void setQuoteContent(String quoteContent) {
            this.quoteContent = quoteContent;
        }

        public int getQuotedr() {
            return quotedr;
        }

        public void setQuotedr(int quotedr) {
            this.quotedr = quotedr;
        }
    }

    /**
     * 帖子引用的对象
     */
    public static class RefInfo {

        private String referId;
        /**
         * An int code that nothing in this class interprets.
         */
        private int referType;

        public String getReferId() {
            return referId;
        }

        public void setReferId(String referId) {
            this.referId = referId;
        }

        public int getReferType() {
            return referType;
        }

        public void setReferType(int referType) {
            this.referType = referType;
        }
    }

    /**
     * 帖子详情中的一条回复
     */
    public static class ReplyPosts extends PostFeedItem {

        /**
         * Written after every field of PostFeedItem, so it is the last string in a ReplyPosts
         * Parcel.
         */
        private PostQuote quotePost;

        /**
         * Needed for fastjson to instantiate replies.
         */
        public ReplyPosts() {
        }

        public ReplyPosts(Parcel in) {
            // Reads the whole PostFeedItem block first; only after that is the quote string the
            // next one in the Parcel.
            super(in);
            this.quotePost = JSON.parseObject(in.readString(), PostQuote.class);
        }

        public PostQuote getQuotePost() {
            return quotePost;
        }

        public void setQuotePost(PostQuote quotePost) {
            this.quotePost = quotePost;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            // Appended after the parent's postStyle int, mirroring the constructor.
            dest.writeString(JSON.toJSONString(quotePost));
        }

        /**
         * Hides PostFeedItem.CREATOR so a parcelled reply is rebuilt as a ReplyPosts and its
         * trailing quote string is consumed.
         */
        public static final Creator<ReplyPosts> CREATOR = new Creator<ReplyPosts>() {
            @Override
            public ReplyPosts createFromParcel(Parcel in) {
                return new ReplyPosts(in);
            }

            @Override
            public ReplyPosts[] newArray(int size) {
                return new ReplyPosts[size];
            }
        };
    }
}
