/*
 * Response wrapper for a RedKey payload: setData stores the value and getData returns it, while
 * the string-parsing hook never assigns it.
 */
package cn.lorlarix.platform.manager.api;

import cn.lorlarix.platform.manager.redkey.RedKey;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

public class RedKeyResponse extends HttpResponse {

    private RedKey data;

    @Override
    public RedKey getData() {
        // Null until setData has been called.
        return data;
    }

    public void setData(RedKey data) {
        this.data = data;
    }

    /**
     * Always returns false, whatever dataString holds.
     */
    @Override
    public boolean onResponseDataParse(String dataString) {

        return false;
    }

}
