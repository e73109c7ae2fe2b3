/*
 * Request for the blacklist path; it declares no fields, so the call carries only what the base
 * params and ApiParamsBuilder add.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(path = "lorlarixWeb/user/block/blacklist", builder = ApiParamsBuilder.class)
public class BlacklistParams extends RequestParams {
}
