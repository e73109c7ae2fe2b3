/*
 * Groups the request and response types for reporting a post. Request carries the post id,
 * free-text content and an int report type, and names its endpoint path.
 */
package cn.lorlarix.platform.feed.model;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * 举报帖子
 *
 */
public interface SubmitFeedReport {

    class Request implements HttpRequest {

        private String postId;

        private String reportContent;

        private int reportType;

        public String getPostId() {
            return postId;
        }

        public void setPostId(String postId) {
            this.postId = postId;
        }

        public String getReportContent() {
            return reportContent;
        }

        public void setReportContent(String reportContent) {
            this.reportContent = reportContent;
        }

        public int getReportType() {
            return reportType;
        }

        public void setReportType(int reportType) {
            this.reportType = reportType;
        }

        @Override
        public String getApiName() {
            // Path only, starting with a slash.
            return "/lorlarixWeb/report/reportPost";
        }

        @Override
        public String getApiVersion() {
            return null;
        }
    }

    /**
     * Declares no fields, so only what HttpResponse itself holds comes back.
     */
    class Response extends HttpResponse {
    }
}
