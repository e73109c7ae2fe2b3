/*
 * Holds the result of the default thank-post content request: a Data object whose defaultContent
 * list carries the text strings.
 */
package cn.lorlarix.platform.thank.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * 感谢贴默认文案接口结果
 */
@HttpResponse(parser = ApiResponseParser.class)
public class ThankPostContentResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public Data getData() {
        return data;
    }

    @Override
    public boolean onResponseDataParse(String data) {
        // Returns false without reading the raw string and leaves data as it is.
        return false;
    }

    public static class Data {
        /**
         * Stays null until setDefaultContent is called, so readers must handle null.
         */
        ArrayList<String> defaultContent;

        public ArrayList<String> getDefaultContent() {
            return defaultContent;
        }

        public void setDefaultContent(ArrayList<String> defaultContent) {
            this.defaultContent = defaultContent;
        }
    }

}
