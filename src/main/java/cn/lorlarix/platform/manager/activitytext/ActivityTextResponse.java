/*
 * Holds an ActivityText result as the data of an HttpResponse. The data arrives through setData,
 * and onResponseDataParse returns false without reading its string.
 */
package cn.lorlarix.platform.manager.activitytext;

import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public class ActivityTextResponse extends HttpResponse {

    private ActivityText data;

    @Override
    public ActivityText getData() {
        return data;
    }

    public void setData(ActivityText data) {
        this.data = data;
    }

    @Override
    public boolean onResponseDataParse(String dataString) {
        return false;
    }

}
