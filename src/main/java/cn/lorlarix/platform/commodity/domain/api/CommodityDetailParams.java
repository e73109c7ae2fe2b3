package cn.lorlarix.platform.commodity.domain.api;

import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;

/**
 * 编辑商品时取商品详情，返回CommodityDetailResponse。
 */
@HttpRequest(path = "lorlarixWeb/commodity/detail", builder = ApiParamsBuilder.class)
public class CommodityDetailParams extends RequestParams {
    private String commodityId;

    public CommodityDetailParams(String commodityId) {
        this.commodityId = commodityId;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }
}
