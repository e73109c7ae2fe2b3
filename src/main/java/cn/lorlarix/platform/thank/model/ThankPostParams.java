/*
 * Carries the three values for one thank action. The @HttpRequest annotation names the path and
 * the ApiParamsBuilder that builds the call from these fields.
 */
package cn.lorlarix.platform.thank.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 感谢贴接口参数: 被感谢的帖子(或回复)及其作者, 感谢的话
 */
@HttpRequest(
        builder = ApiParamsBuilder.class,
        path = "lorlarixWeb/thanksRelation/thankPost/new")
public class ThankPostParams extends RequestParams {
    /**
     * Id of the post or reply being thanked.
     */
    private String postId;
    /**
     * Id of that post's author; sent alongside postId rather than looked up here.
     */
    private String postUserId;
    /**
     * The thank-you text; null unless setContent is called.
     */
    private String content;

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getPostUserId() {
        return postUserId;
    }

    public void setPostUserId(String postUserId) {
        this.postUserId = postUserId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
