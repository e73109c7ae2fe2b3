/*
 * Declares only a request: it names the studio-home endpoint, returns an empty-string API version
 * and carries the id of the studio to load.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 小铺主人信息, 应答与 CreateStudio.Response 相同
 */
public interface GetStudioHome {

    class Request implements HttpRequest {
        /**
         * Null until setStudioId is called; nothing here checks it.
         */
        private String studioId;

        public String getStudioId() {
            return studioId;
        }

        public void setStudioId(String studioId) {
            this.studioId = studioId;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/studio/home";
        }

        @Override
        public String getApiVersion() {
            return "";
        }
    }
}
