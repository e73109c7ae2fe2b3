package cn.lorlarix.platform.commodity.domain.api;

import cn.lorlarix.platform.commodity.domain.model.Commodity;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;

import java.util.ArrayList;

/**
 * 商品详情：data中的第一项带商品。
 */
@cn.lorlarix.sdk.http.annotation.HttpResponse(parser = ApiResponseParser.class)
public class CommodityDetailResponse extends HttpResponse {
    private ArrayList<Data> data;

    @Override
    public ArrayList<Data> getData() {
        return data;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    @Override
    public boolean onResponseDataParse(String content) throws Throwable {
        return false;
    }

    public static class Data {
        private Commodity commodity;

        public Commodity getCommodity() {
            return commodity;
        }

        public void setCommodity(Commodity commodity) {
            this.commodity = commodity;
        }
    }
}
