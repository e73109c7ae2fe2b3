/*
 * Holds the data-less reply to a blacklist operation. data is typed Object and returned as stored,
 * so a caller that reads it must cast it.
 */
package cn.lorlarix.platform.user.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

/**
 * OperateBlacklistParams 的应答，没有数据
 */
@HttpResponse(parser = ApiResponseParser.class)
public class OperateBlacklistResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Object data;

    @Override
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public boolean onResponseDataParse(String allData) {
        return false;
    }
}
