package cn.lorlarix.platform.service.http.model;

import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

/**
 * The envelope with data kept as its JSON text, read first by AbsHttpTask.
 */
public class StringHttpResponse extends HttpResponse<String> {

    private String data;

    @Override
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
