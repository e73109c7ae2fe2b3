/*
 * Holds the response for the default thank-you content list. The HttpResponse annotation names
 * ApiResponseParser as its parser, while onResponseDataParse returns false and fills nothing, so
 * data comes only through setData.
 */
package cn.lorlarix.platform.model.http.thank;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 *
 * 获取默认感谢内容 Http Response
 */
@HttpResponse(parser = ApiResponseParser.class)
public class ThankPostContentResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Data data;

    @Override
    public boolean onResponseDataParse(String responseString) {
        return false;
    }

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * A package-private list that stays null until set, so readers must allow for null.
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
