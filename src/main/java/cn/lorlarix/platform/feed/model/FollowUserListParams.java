/*
 * Request parameters for the follow-user list. The annotation supplies the path and the builder
 * class, and postId is the only field.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 关注某帖子的邻居列表
 */
@HttpRequest(path = "/lorlarixWeb/postDetail/attentionUserList", builder = ApiParamsBuilder.class)
public class FollowUserListParams extends RequestParams {

    private String postId;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }
}
