/*
 * Pairs a request and a response for the "/lorlarixWeb/contracter/saveContent" endpoint. The
 * caller sets contractId on Request, which reports that path through getApiName, and any reply
 * payload goes into Response, whose Result type declares no fields.
 */
package cn.lorlarix.platform.im.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public interface ContracterSave {


    class Request implements HttpRequest {
        private static final long serialVersionUID = 1L;

        private String contractId;

        public String getContractId() {
            return contractId;
        }

        public void setContractId(String contractId) {
            this.contractId = contractId;
        }

        @Override
        public String getApiName() {
            return "/lorlarixWeb/contracter/saveContent";
        }

        @Override
        public String getApiVersion() {
            // Returns null where other requests in this package return a version string such as
            // "v1" or "v2".
            return null;
        }

    }

    class Response extends HttpResponse {
        private static final long serialVersionUID = 1L;
        private Result data;

        @Override
        public Result getData() {
            return data;
        }

        public void setData(Result data) {
            this.data = data;
        }

        @Override
        public boolean onResponseDataParse(String data) {
            // Returns false without reading the given string, and the method leaves the data field
            // untouched.
            return false;
        }

        public static class Result {


        }
    }

}
