package cn.lorlarix.platform.model.http.thank;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 获取默认感谢内容Http Request
 */
@HttpRequest(path = "lorlarixWeb/thanksRelation/thankPost/defaultContents", builder = ApiParamsBuilder.class)
public class ThankPostContentParams extends RequestParams {

}
