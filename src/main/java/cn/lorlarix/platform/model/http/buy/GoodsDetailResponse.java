/*
 * Response type bound to ApiResponseParser by its annotation, with a nested Data that wraps a
 * single Goods and is stored through setData.
 */
package cn.lorlarix.platform.model.http.buy;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

@HttpResponse(parser = ApiResponseParser.class)
public class GoodsDetailResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
    static class Data {
        private Goods goods;

        /**
         * Because the constructor is private, only code inside GoodsDetailResponse or reflective
         * instantiation can create a Data.
         */
        private Data() {}

        public Goods getGoods() {
            return goods;
        }

        public void setGoods(Goods goods) {
            this.goods = goods;
        }

    }

    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public boolean onResponseDataParse(String data) {
        return false;
    }
}
