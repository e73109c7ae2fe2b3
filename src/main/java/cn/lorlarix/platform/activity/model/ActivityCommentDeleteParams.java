/*
 * Request parameters for deleting one review, identified by its id. The annotation ties the class
 * to its path and to ApiParamsBuilder.
 */
package cn.lorlarix.platform.activity.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 删除自己的一条评价
 */
@HttpRequest(path = "lorlarixWeb/activityComment/delete", builder = ApiParamsBuilder.class)
public class ActivityCommentDeleteParams extends RequestParams {
    private String id;

    public ActivityCommentDeleteParams(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
