package cn.lorlarix.platform.thank.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 感谢贴默认文案接口参数
 */
@HttpRequest(
        builder = ApiParamsBuilder.class,
        path = "lorlarixWeb/thanksRelation/thankPost/defaultContents")
public class ThankPostContentParams extends RequestParams {
}
