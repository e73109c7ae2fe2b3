/*
 * Turns an ad service reply into the requested HttpAdResponse subclass. A fresh instance first
 * gets the raw text through onResponseDataParse. If it declines or throws, fastjson maps the text
 * onto the class instead, and a top-level array is first moved under a data key.
 */
package cn.lorlarix.sdk.app.http;

import cn.lorlarix.sdk.app.task.http.model.HttpAdResponse;
import cn.lorlarix.sdk.http.app.ResponseParser;
import cn.lorlarix.sdk.http.request.UriRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;

public class AdResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        if(!HttpAdResponse.class.isAssignableFrom(resultClass)) {
            throw new IllegalArgumentException("必须继承 HttpResponse 才可以解析");
        }

        HttpAdResponse response = null;
        boolean handler = false;

        try {
            HttpAdResponse sResponse = (HttpAdResponse) resultClass.newInstance();
            // An exception here is only printed; it leaves handler false, so the fastjson path
            // runs.
            handler = sResponse.onResponseDataParse(result);  // 手动解析数据
            if(handler) {
                response = sResponse;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(!handler){
            // 顶层为json数组时, 包装到data字段中
            if(result.startsWith("[")){
                // For example [1,2] becomes {"data":[1,2]}, letting the class's data property
                // receive the array.
                JSONObject obj = new JSONObject();
                obj.put("data", JSONArray.parseArray(result));
                result = obj.toJSONString();
            }
            // 默认方案, 手动解析错误, 则交给fastjson
            @SuppressWarnings("unchecked")
            HttpAdResponse sResponse = JSON.parseObject(result, (Class<? extends HttpAdResponse>) resultClass);  // 转换成该结果类型
            response = sResponse;
        }

        return response;
    }

}
