/*
 * Follow or unfollow result parsed by YlResponseParser; the channel header treats followStatus 1
 * as followed and any other value as not followed.
 */
package cn.lorlarix.platform.channel.model;

import cn.lorlarix.sdk.app.http.YlResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

/**
 * 关注/取消关注频道 接口响应
 * <p/>
 * followStatus	关注标志，1：已关注；0：未关注
 */

@HttpResponse(parser = YlResponseParser.class)
public class ChannelFollowResponse {

    private int followStatus;

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }
}
