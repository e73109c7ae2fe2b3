/*
 * A response model that the SDK fills using the ApiResponseParser named in its annotation. Its
 * payload is a Data object holding one Goods plus two counts, and getData overrides the base
 * method to return that typed Data.
 */
package cn.lorlarix.platform.idle.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

@HttpResponse(parser = ApiResponseParser.class)
public class GoodsNewResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
    private Data data;

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public Data getData() {
        return data;
    }

    /**
     * Returns false without reading the response string; this class does no parsing of its own.
     */
    @Override
    public boolean onResponseDataParse(String response) {
        return false;
    }

    public static class Data {
        private Goods goods;
        /**
         * Both counts are plain ints that read 0 when absent.
         */
        private int newGoodsCount;
        private int cityGoodsCount;

        public Goods getGoods() {
            return goods;
        }

        public void setGoods(Goods goods) {
            this.goods = goods;
        }

        public int getNewGoodsCount() {
            return newGoodsCount;
        }

        public void setNewGoodsCount(int newGoodsCount) {
            this.newGoodsCount = newGoodsCount;
        }

        public int getCityGoodsCount() {
            return cityGoodsCount;
        }

        public void setCityGoodsCount(int cityGoodsCount) {
            this.cityGoodsCount = cityGoodsCount;
        }

    }
}
