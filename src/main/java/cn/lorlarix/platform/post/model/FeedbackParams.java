/*
 * Request fields for creating a feedback entry; ApiParamsBuilder, named in the annotation, builds
 * them into a v1 call to the feedback create path on the api host.
 */
package cn.lorlarix.platform.post.model;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

import java.util.List;

@HttpRequest(path = "/lorlarixWeb/feedback/create", builder = ApiParamsBuilder.class, host = "api", version = "v1")
public class FeedbackParams extends RequestParams {
    /**
     * 反馈的内容
     */
    public String content;

    /**
     * 手机型号
     */
    public String equipmentModel;

    /**
     * 反馈图片
     */
    public List<Image> images;

    /**
     * 系统的版本号
     */
    public String sysVersion;

}
