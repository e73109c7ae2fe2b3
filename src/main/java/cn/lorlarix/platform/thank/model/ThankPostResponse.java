/*
 * Wraps the reply to a thank action. ApiResponseParser fills Data, whose single count field holds
 * the post's thank total.
 */
package cn.lorlarix.platform.thank.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

/**
 * 感谢贴接口结果: 该帖子收到的感谢数
 */
@HttpResponse(parser = ApiResponseParser.class)
public class ThankPostResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    /**
     * Null unless setData is called.
     */
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Narrowed to Data so count is read without a cast.
     */
    @Override
    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A primitive int, so it reads 0 when the reply carried no count.
         */
        private int count;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
