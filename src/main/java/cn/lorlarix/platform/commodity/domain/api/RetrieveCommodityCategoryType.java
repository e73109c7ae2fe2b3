/*
 * Declares the category lookup. Request declares no fields, so it carries no parameters of its own
 * to the activity-modify category path. ApiResponseParser maps the reply into Response, whose data
 * list holds Data entries, each with two category lists and a help URL.
 */
package cn.lorlarix.platform.commodity.domain.api;

import cn.lorlarix.platform.commodity.domain.model.CommodityCategoryType;
import cn.lorlarix.sdk.app.http.ApiParamsBuilder;
import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取分类信息
 */
public interface RetrieveCommodityCategoryType {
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
         * Top-level categories. secondCategoryList holds the second level, and the two are kept as
         * separate flat lists with no link between them here.
         */
        private List<CommodityCategoryType> categoryList ;

        private List<CommodityCategoryType>  secondCategoryList ;

        /**
         * Help link carried alongside the two lists.
         */
        private String categoryHelpUrl ;

        public String getCategoryHelpUrl() {
            return categoryHelpUrl;
        }

        public void setCategoryHelpUrl(String categoryHelpUrl) {
            this.categoryHelpUrl = categoryHelpUrl;
        }

        public List<CommodityCategoryType> getCategoryList() {
            return categoryList;
        }

        public void setCategoryList(List<CommodityCategoryType> categoryList) {
            this.categoryList = categoryList;
        }

        public List<CommodityCategoryType> getSecondCategoryList() {
            return secondCategoryList;
        }

        public void setSecondCategoryList(List<CommodityCategoryType> secondCategoryList) {
            this.secondCategoryList = secondCategoryList;
        }
    }

    @HttpRequest(path = "lorlarixWeb/activity/activityModify/category", builder = ApiParamsBuilder.class)
    public class Request extends RequestParams {
    }
}
