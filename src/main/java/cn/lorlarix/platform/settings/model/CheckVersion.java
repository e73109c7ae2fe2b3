/*
 * Pairs a request that names the checkVersion API with a response holding one Data whose version
 * string is the latest version; CheckVersionTask sends the request and stores that string.
 */
package cn.lorlarix.platform.settings.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 检查新版本：服务器给出本平台的最新版本号
 */
public interface CheckVersion {

    class Request implements HttpRequest {

        @Override
        public String getApiName() {
            return "/lorlarixWeb/baseInfo/checkVersion";
        }

        @Override
        public String getApiVersion() {
            // No API version is given; this method returns null.
            return null;
        }
    }

    class Response extends HttpResponse {
        private Data data;

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // Returns false without reading the data argument, so this override fills no field.
            return false;
        }

        public static class Data {
            private String version;

            public String getVersion() {
                return version;
            }

            public void setVersion(String version) {
                this.version = version;
            }
        }
    }
}
