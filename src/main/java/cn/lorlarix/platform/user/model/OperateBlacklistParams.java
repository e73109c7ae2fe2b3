/*
 * Request for changing the blacklist: it sends an action and the id of the user concerned, both
 * plain strings set by the caller.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

@HttpRequest(path = "lorlarixWeb/user/block/operateBlacklist", builder = ApiParamsBuilder.class)
public class OperateBlacklistParams extends RequestParams {
    /**
     * Neither field is checked here; unset fields stay null.
     */
    private String action;
    private String blackUserID;

    public String getBlackUserID() {
        return blackUserID;
    }

    public void setBlackUserID(String blackUserID) {
        this.blackUserID = blackUserID;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}
