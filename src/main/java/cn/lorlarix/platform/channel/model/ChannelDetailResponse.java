/*
 * Holds a channel's detail as parsed by YlResponseParser: the channel itself, its follow state, a
 * set of followers, related channels, and the publish and push switches. Unlike
 * ChannelFollowedUsersResp, it does not extend the HttpResponse base class. FollowUser defines
 * equality by id alone, so followers can be found or deduplicated without comparing names or
 * photos.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.platform.post.model.PostTypeResult;
import cn.lorlarix.sdk.app.http.YlResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * 频道详情 接口响应
 * <p/>
 * type	0：默认关注（不可取消）；3：不显示关注按钮
 * followStatus	关注标志，1：已关注；0：未关注
 * publishSwitch	0：不可发布
 * pushStatus	1：接收推送
 */
@HttpResponse(parser = YlResponseParser.class)
public class ChannelDetailResponse {

    private String id;
    private String name;
    private String cover;
    private String intro;
    /**
     * Each int flag is 0 when unset, and 0 already has a meaning for type, followStatus and
     * publishSwitch (default follow, not followed, no publishing). A missing field therefore reads
     * as that state.
     */
    private int type;
    private int feedCount;
    private String rangeName;
    private int followStatus;
    private int followCount;
    private ArrayList<FollowUser> followUsers;
    private ArrayList<ChannelTag> relationChannels;
    private int publishSwitch;
    private String postTitle;
    /**
     * Reuses PostTypeResult.PublishConfig from the post package, so changing that nested type
     * changes what this response holds.
     */
    private ArrayList<PostTypeResult.PublishConfig> publishConfig;
    private int pushStatus;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }

    public String getRangeName() {
        return rangeName;
    }

    public void setRangeName(String rangeName) {
        this.rangeName = rangeName;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public int getFollowCount() {
        return followCount;
    }

    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    public ArrayList<FollowUser> getFollowUsers() {
        return followUsers;
    }

    public void setFollowUsers(ArrayList<FollowUser> followUsers) {
        this.followUsers = followUsers;
    }

    public ArrayList<ChannelTag> getRelationChannels() {
        return relationChannels;
    }

    public void setRelationChannels(ArrayList<ChannelTag> relationChannels) {
        this.relationChannels = relationChannels;
    }

    public int getPublishSwitch() {
        return publishSwitch;
    }

    public void setPublishSwitch(int publishSwitch) {
        this.publishSwitch = publishSwitch;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public ArrayList<PostTypeResult.PublishConfig> getPublishConfig() {
        return publishConfig;
    }

    public void setPublishConfig(ArrayList<PostTypeResult.PublishConfig> publishConfig) {
        this.publishConfig = publishConfig;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    /**
     * 关注频道的用户, 以 id 判断是否同一人
     */
    public static class FollowUser {

        private String id;
        private String name;
        private String photoUrl;

        /**
         * Two followers are equal when their ids are equal, or when both ids are null; name and
         * photoUrl are ignored. Example: {id "7", name "A"} equals {id "7", name "B"}.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // instanceof, rather than a getClass comparison, lets a subclass instance equal a
            // FollowUser with the same id.
            if (!(o instanceof FollowUser)) {
                return false;
            }
            String otherId = ((FollowUser) o).id;
            return id != null ? id.equals(otherId) : otherId == null;
        }

        @Override
        public int hashCode() {
            // Hashes id only, to match equals: equal followers share a hash, and a null id hashes
            // to 0.
            return id != null ? id.hashCode() : 0;
        }

        public String getId() {
            return id;
        }

        /**
         * Changing id while the object is in a HashSet or is a HashMap key changes its hash, and
         * it can then no longer be found there.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public void setPhotoUrl(String photoUrl) {
            this.photoUrl = photoUrl;
        }
    }
}
