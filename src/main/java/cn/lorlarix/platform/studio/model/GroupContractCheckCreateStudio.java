/*
 * Sends a parameterless check to the create-permission endpoint with an empty-string version. The
 * Response adds no fields, so any result is whatever the base HttpResponse holds.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 检查当前用户能否创建小铺; 不能时服务器以 message 拒绝
 */
public interface GroupContractCheckCreateStudio {

    class Request implements HttpRequest {

        @Override
        public String getApiName() {
            return "/lorlarixWeb/studio/checkCreate";
        }

        @Override
        public String getApiVersion() {
            return "";
        }
    }

    class Response extends HttpResponse {
    }
}
