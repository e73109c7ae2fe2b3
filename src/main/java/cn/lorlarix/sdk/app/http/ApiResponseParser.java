/*
 * Converts a main-API JSON reply into the requested HttpResponse subclass. The reply is parsed
 * once, and checkCode throws on a failed status or business code. The data array is split off and
 * the remaining fields are mapped onto the class. The subclass then either parses the data text
 * itself through onResponseDataParse, or the parser stores it through a setData method found by
 * reflection.
 */
package cn.lorlarix.sdk.app.http;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.app.ResponseParser;
import cn.lorlarix.sdk.http.request.UriRequest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.List;

public class ApiResponseParser implements ResponseParser {

    @Override
    public void checkResponse(UriRequest request) throws Throwable {

    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        if(!HttpResponse.class.isAssignableFrom(resultClass)) {
            throw new IllegalArgumentException("必须继承 HttpResponse 才可以解析");
        }
        // For {"statusCode":100,"businessCode":1,"data":[{"server_time":5}]} the code check
        // passes, dataJson holds the one-element array, and the top-level fields map onto the
        // response.
        JSONObject json = JSON.parseObject(result);
        checkCode(json);

        JSONArray dataJson = json.getJSONArray("data");
        json.remove("data");

        Class<? extends HttpResponse> responseClass = (Class<? extends HttpResponse>) resultClass;
        HttpResponse response = JSON.parseObject(json.toJSONString(), responseClass);
        // When there is no data array, the subclass receives the remaining JSON object text
        // instead.
        boolean hanlder = response.onResponseDataParse(dataJson == null ? json.toJSONString() : dataJson.toJSONString());

        if(!hanlder){
            // 沿继承链查找data字段, 通过setData反射赋值

            Class<?> findClass = responseClass;
            Field fieldData = null;
            // The search starts at the requested class and climbs superclasses until one declares
            // data; it stops before Object and then returns the response as mapped so far.
            while (true) {
                try {
                    fieldData = findClass.getDeclaredField("data");
                } catch (NoSuchFieldException e) {
                    findClass = findClass.getSuperclass();
                    if(findClass == Object.class){
                        break;
                    }else{
                        continue;
                    }
                }

                if (fieldData != null) {
                    fieldData.setAccessible(true);
                    Class<?> dataType = fieldData.getType();
                    // setData must be declared in the same class as the field and take exactly the
                    // field's type, otherwise getDeclaredMethod throws and parsing ends with that
                    // exception.
                    Method dataMethod = findClass.getDeclaredMethod("setData", dataType);
                    dataMethod.setAccessible(true);
                    if (Collection.class.isAssignableFrom(dataType)) { // 假如data的类型为java.util.Collection, 或者其子类
                        final ParameterizedType pt = (ParameterizedType) fieldData.getGenericType();

                        // The field must be declared with a type argument, such as
                        // ArrayList<Data>, which yields a list of Data elements.
                        Class clazz = (Class) pt.getActualTypeArguments()[0];

                        List data = JSON.parseArray(String.valueOf(dataJson), clazz);
                        dataMethod.invoke(response, data);
                        return response;
                    } else {
                        // A non-collection field receives only the first array element; an empty
                        // array leaves data unset.
                        List<?> data = JSON.parseArray(String.valueOf(dataJson), dataType);
                        if(data != null && !data.isEmpty()) {
                            dataMethod.invoke(response, data.get(0));
                            return response;
                        }else {
                            break;
                        }

                    }
                }else {
                    break;
                }

            }
        }

        return response;
    }

    /**
     * Replies without a businessCode key skip every check. Otherwise statusCode must be 100 and
     * then businessCode must be 1. The first mismatch throws HttpException with that code and the
     * server message, and a default text is used when systemMessage is empty.
     */
    private void checkCode(JSONObject json) throws Throwable {
        if (!json.containsKey("businessCode")) {
            return;
        }
        int statusCode = json.getInteger("statusCode");
        if (100 != statusCode) {
            String systemMessage = json.getString("systemMessage");
            if (TextUtils.isEmpty(systemMessage)) {
                systemMessage = "网络不给力！稍后再来一次吧";
            }
            throw new HttpException(statusCode, systemMessage);
        }
        int businessCode = json.getInteger("businessCode");
        if (1 != businessCode) {
            String message = json.getString("message");
            // For the token, user and data error codes, a logged-in user also triggers a local
            // logout broadcast carrying the code and message; the exception is still thrown
            // afterwards.
            if ((Constants.Http.RESULT_CODE_BUSSINESS_TOKEN_ERROR == businessCode || Constants.Http.RESULT_CODE_BUSSINESS_USER_DR == businessCode || Constants.Http.RESULT_CODE_BUSSINESS_DATA_ERROR == businessCode) && LoginUserPrefs.isLogined()) {
                Intent intent = new Intent("lorlarix.action.broadcast.logout");
                intent.putExtra("KEY_CODE_BUSSINESS", businessCode);
                intent.putExtra("KEY_MSG_BUSSINESS", message);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(Sdk.app());
                lbm.sendBroadcast(intent);
            }
            // 业务错误, 抛出异常交由重试器判断是否重试
            throw new HttpException(businessCode, message);

        }
    }
}
