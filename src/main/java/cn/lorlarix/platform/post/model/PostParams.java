package cn.lorlarix.platform.post.model;

import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

import java.util.List;

/**
 * 动态发布
 */
@HttpRequest(builder = ApiParamsBuilder.class,
        host = "api",
        path = "/lorlarixWeb/postDetail/postCreate",
        version = "v4")
public class PostParams extends RequestParams {
    // 动态类型
    int postType;
    // 图片列表
    List<Image> images;
    // 话题Id
    String subjectId;
    // 话题TAG
    String subjectTag;
    // 标签
    List<String> tags;
    // 动态内容
    String content;
    // 可见范围
    int postRange;

    // 用于个人求助
    String helpTag;

    // 动态发布频道
    List<String> channelIds;
}
