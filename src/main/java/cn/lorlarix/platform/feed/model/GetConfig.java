/*
 * Describes the readConfig call at version v2. Its response holds a list of feed tab settings,
 * kept as untyped Objects, and a long ts.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

public interface GetConfig {

    public class Request implements HttpRequest {
        @Override
        public String getApiName() {
            return "/lorlarixWeb/baseInfo/readConfig";
        }

        @Override
        public String getApiVersion() {
            return "v2";
        }
    }

    public class Response extends HttpResponse {
        private Data data;

        @Override
        public boolean onResponseDataParse(String data) {
            return false;
        }

        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }


        public static class Data {
            /**
             * The elements are untyped, so callers must cast or convert each entry themselves.
             */
            private ArrayList<Object> feedTabConfig; //feed tab的配置信息
            private long              ts;

            public ArrayList<Object> getFeedTabConfig() {
                return feedTabConfig;
            }

            public void setFeedTabConfig(ArrayList<Object> feedTabConfig) {
                this.feedTabConfig = feedTabConfig;
            }

            public long getTs() {
                return ts;
            }

            public void setTs(long ts) {
                this.ts = ts;
            }
        }
    }
}
