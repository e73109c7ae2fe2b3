/*
 * Checks whether a studio name is free. Request sends the name nested in a Studio object, and the
 * API path comes from getApiName. Response returns Data, whose boolean flg holds the verdict.
 */
package cn.lorlarix.platform.studio.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 检查小铺名称是否可用; flg 为 false 时应答的 message 说明原因
 */
public interface VerifyStudioName {

    class Request implements HttpRequest {
        /**
         * The name is nested in a Studio object, not a flat field, so a caller must create a
         * Studio, set its name, and then call setStudio.
         */
        private Studio studio;

        public Studio getStudio() {
            return studio;
        }

        public void setStudio(Studio studio) {
            this.studio = studio;
        }

        @Override
        public String getApiName() {
            // Path starts with a slash, like the other getApiName-based models in this package.
            return "/lorlarixWeb/studio/verifyName";
        }

        @Override
        public String getApiVersion() {
            return "";
        }

        /**
         * Holds only the name; no other studio data travels with this request.
         */
        public static class Studio {
            private String name;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    class Response extends HttpResponse {

        private Data data;

        /**
         * Narrowed to Data so isFlg is reachable without a cast.
         */
        @Override
        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }

        public static class Data {
            /**
             * A primitive boolean defaults to false, so a Data whose flg was never set reads as a
             * rejected name.
             */
            private boolean flg;

            public boolean isFlg() {
                return flg;
            }

            public void setFlg(boolean flg) {
                this.flg = flg;
            }
        }
    }
}
