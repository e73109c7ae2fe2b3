/*
 * Parses a search-content reply into Data holding the keyword and a list of typed result groups.
 * onResponseDataParse takes the first object of the JSON array body, hands its searchList array to
 * SearchListParse and stores the keyword.
 */
package cn.lorlarix.platform.search.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

/**
 * <b>功能描述：</b>搜索内容响应<br>
 */
@HttpResponse(parser = ApiResponseParser.class)
public class SearchContentResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public boolean onResponseDataParse(String data) {
        JSONArray dataArray = JSON.parseArray(data);
        // A null or empty array still reports success but leaves data unchanged, which is null on
        // a fresh instance.
        if (dataArray == null || dataArray.isEmpty()) return true;

        JSONObject json = JSON.parseObject(dataArray.getString(0));

        // A missing searchList gives null here, which SearchListParse turns into an empty list.
        JSONArray searchListJson = json.getJSONArray("searchList");
        ArrayList<SearchList> searchList;
        {
            searchList = SearchListParse.parseSearchList(searchListJson);
        }


        this.data = new Data();
        this.data.setSearchList(searchList);
        // getString returns null when keyword is absent.
        this.data.setKeyword(json.getString("keyword"));
        return true;
    }

    public static class Data {

        private String keyword;// 关键词
        private ArrayList<SearchList> searchList;// 搜索结果列表

        public ArrayList<SearchList> getSearchList() {
            return searchList;
        }

        public void setSearchList(ArrayList<SearchList> searchList) {
            this.searchList = searchList;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

    }
}
