/*
 * Parses one page of search results. The first object of the JSON array body supplies a pageResult
 * group, which SearchListParse converts into a single SearchList stored in Data.
 */
package cn.lorlarix.platform.search.model;

import cn.lorlarix.sdk.app.http.ApiResponseParser;
import cn.lorlarix.sdk.http.annotation.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * <b>功能描述：</b>搜索列表响应<br>
 */
@HttpResponse(parser = ApiResponseParser.class)
public class SearchListResponse extends cn.lorlarix.sdk.app.task.http.model.HttpResponse {

    private Data data;

    @Override
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public boolean onResponseDataParse(String data) throws Throwable {
        JSONArray dataArray = JSON.parseArray(data);
        // A null or empty array returns true without creating Data.
        if (dataArray == null || dataArray.isEmpty()) return true;

        JSONObject json = JSON.parseObject(dataArray.getString(0));

        JSONObject pageResultJson = json.getJSONObject("pageResult");
        // Uses the object overload; a page whose list is empty or whose listType is unknown yields
        // a null pageResult.
        SearchList pageResult = SearchListParse.parseSearchList(pageResultJson);

        this.data = new Data();
        this.data.setPageResult(pageResult);
        return true;
    }

    /**
     * An inner class, not static, so each Data is tied to the enclosing response instance.
     */
    public class Data {
        private SearchList pageResult;

        public SearchList getPageResult() {
            return pageResult;
        }

        public void setPageResult(SearchList pageResult) {
            this.pageResult = pageResult;
        }

    }
}
