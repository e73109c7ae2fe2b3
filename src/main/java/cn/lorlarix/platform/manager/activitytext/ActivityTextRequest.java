/*
 * Describes a request that carries one query rule string and reports a fixed endpoint path, with
 * no API version, through the HttpRequest methods.
 */
package cn.lorlarix.platform.manager.activitytext;

import cn.lorlarix.sdk.app.task.http.model.HttpRequest;

public class ActivityTextRequest implements HttpRequest {

    private String queryRule;

    public String getQueryRule() {
        return queryRule;
    }

    public void setQueryRule(String queryRule) {
        this.queryRule = queryRule;
    }

    @Override
    public String getApiName() {
        return "/lorlarixWeb/business/query";
    }

    @Override
    public String getApiVersion() {
        return null;
    }
}
