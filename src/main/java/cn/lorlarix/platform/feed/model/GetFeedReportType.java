/*
 * Groups the request and response types for the report-reason list under one interface. Request
 * supplies only the API path and a null version, and carries no parameters. Response holds a Data
 * whose result list contains Report entries, each with display text and an int type.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 举报理由列表
 *
 */
public interface GetFeedReportType {

    class Request implements HttpRequest {

        @Override
        public String getApiName() {
            return "/lorlarixWeb/report/reportType";
        }

        @Override
        public String getApiVersion() {
            // No version is given for this call.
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

        public static class Data {

            /**
             * Null until set.
             */
            private ArrayList<Report> result;

            public ArrayList<Report> getResult() {
                return result;
            }

            public void setResult(ArrayList<Report> result) {
                this.result = result;
            }
        }

        /**
         * 一条举报理由: 文字和类型
         */
        public static class Report {

            private String report;

            /**
             * A bare int; no constants for it are defined here.
             */
            private int type;

            public String getReport() {
                return report;
            }

            public void setReport(String report) {
                this.report = report;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
