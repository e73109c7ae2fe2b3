/*
 * Response type bound to ApiResponseParser by its annotation, carrying a Data payload with one
 * Goods and two counts, exposed through getData.
 */
package cn.lorlarix.platform.model.http.buy;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

@HttpResponse(parser = ApiResponseParser.class)
public class GoodsNewResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
    /**
     * Public static nested type, so code outside the class can read the payload, and an instance
     * needs no outer GoodsNewResponse.
     */
    static public class Data {
        private Goods goods;
        private int newGoodsCount;// :3/4
        private int cityGoodsCount;// :3/4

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
        return false;
    }
}
