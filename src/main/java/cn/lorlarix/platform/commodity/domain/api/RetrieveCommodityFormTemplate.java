/*
 * Declares the form-template preview call for one second-level category. Request sends
 * subCategoryId to the preView path through ApiParamsBuilder, and ApiResponseParser fills Response
 * with a list of Data. Each Data wraps one Template, which holds the delivery type list, its title
 * and the commodity intro template list.
 */
package cn.lorlarix.platform.commodity.domain.api;

import cn.lorlarix.platform.commodity.domain.model.CommodityIntro;
import cn.lorlarix.platform.commodity.domain.model.DeliverType;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;

/**
 * 获取表单信息
 */
public interface RetrieveCommodityFormTemplate {

    @HttpResponse(parser = ApiResponseParser.class)
    public class Response extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {
        private ArrayList<Data> data;

        @Override
        public boolean onResponseDataParse(String content) throws Throwable {
            return false;
        }

        @Override
        public ArrayList<Data> getData() {
            return data;
        }

        public void setData(ArrayList<Data> data) {
            this.data = data;
        }


    }

    class Data{
        /**
         * Holds the single template of an entry; it stays null until setTemplate assigns it.
         */
        Template template;

        public Template getTemplate() {
            return template;
        }

        public void setTemplate(Template template) {
            this.template = template;
        }
    }

    class Template{
        /**
         * The delivery types and the title that goes with them; commodityIntroTemplateList holds
         * the intro templates. All three stay null until their setters run.
         */
        private ArrayList<DeliverType> commodityDeliveryTypeList;
        private String deliveryTitle;
        private ArrayList<CommodityIntro> commodityIntroTemplateList;

        public String getDeliveryTitle() {
            return deliveryTitle;
        }

        public void setDeliveryTitle(String deliveryTitle) {
            this.deliveryTitle = deliveryTitle;
        }

        public ArrayList<DeliverType> getCommodityDeliveryTypeList() {
            return commodityDeliveryTypeList;
        }

        public void setCommodityDeliveryTypeList(ArrayList<DeliverType> commodityDeliveryTypeList) {
            this.commodityDeliveryTypeList = commodityDeliveryTypeList;
        }

        public ArrayList<CommodityIntro> getCommodityIntroTemplateList() {
            return commodityIntroTemplateList;
        }

        public void setCommodityIntroTemplateList(ArrayList<CommodityIntro> commodityIntroTemplateList) {
            this.commodityIntroTemplateList = commodityIntroTemplateList;
        }
    }

    @HttpRequest(path = "/lorlarixWeb/commodity/preView", builder = ApiParamsBuilder.class)
    public class Request extends RequestParams {
        /**
         * Second-level category id whose template is requested; it is the only parameter this
         * request declares.
         */
        private String subCategoryId;//二级id

        public String getSubCategoryId() {
            return subCategoryId;
        }

        public void setSubCategoryId(String subCategoryId) {
            this.subCategoryId = subCategoryId;
        }
    }
}
