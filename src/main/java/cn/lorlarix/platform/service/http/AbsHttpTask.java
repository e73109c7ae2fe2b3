/*
 * Sends HTTP requests for plugin message tasks and turns the replies into response objects stored
 * on the message. post and get send the request synchronously with a User-Agent header, then pass
 * the raw bytes to onSuccess or the error code and body to onFailure. Both paths parse the body
 * into the message's response class by reflection and fastjson, then run checkServerCode, which
 * turns a failing status or business code into a TaskException. Ad messages are parsed by their
 * own path and skip the code check. Failures reach the caller as a TaskException thrown from post
 * or get.
 */
package cn.lorlarix.platform.service.http;

import android.content.Intent;
import android.text.TextUtils;

import cn.lorlarix.common.task.PriorityExecutor;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.service.http.model.StringHttpResponse;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.KeyValue;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.AbsHttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpAdTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpAdResponse;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.util.encrypt.Encrypt;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Executor;

import org.json.JSONObject;

public abstract class AbsHttpTask extends PluginMsgTask {

    public AbsHttpTask(PluginMsg msg) {
        super(msg);
    }

    /**
     * One executor is static, so every instance of every subclass queues on it; 5 is the value
     * handed to PriorityExecutor.
     */
    private static final Executor EXECUTOR = new PriorityExecutor(5);

    @Override
    public Executor getExecutor() {
        return EXECUTOR;
    }

    /**
     * Signs the stored login token joined with the timestamp, so token "abc" and timestamp 1000
     * sign "abc1000"; with no token the result is an empty string.
     */
    public String getAppSecret(long timestamp) {

        LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        return !TextUtils.isEmpty(preferences.getToken())
                ? Encrypt.signBase64(preferences.getToken() + timestamp)
                : "";
    }

    /**
     * A null or empty key gives an empty string without signing.
     */
    public String getAdAppSecret(String adSecruKey) {
        return !TextUtils.isEmpty(adSecruKey)
                ? Encrypt.signAdBase64(adSecruKey)
                : "";
    }


    /**
     * Only the pair status 100 and business code 1 counts as success; any other pair gives false.
     */
    protected boolean checkServerCode(HttpResponse response) {
        if (response.getStatusCode() == 100 && response.getBusinessCode() == 1) {
            return true;
        }
        return false;
    }

    /**
     * Returns true or throws, never false. The status code is checked first, so a non-100 status
     * throws with its own code even when the business code is also wrong.
     */
    protected boolean checkServerCode(HttpTaskMessage httpMsg, HttpResponse response) {
        if (!checkServerCode(response)) {
            int sCode = response.getStatusCode();
            if (100 != sCode) {
                // The message falls back from message to system message to a fixed text.
                String msg = response.getMessage();
                if (TextUtils.isEmpty(msg)) {
                    msg = response.getSystemMessage();
                }
                if (TextUtils.isEmpty(msg)) {
                    msg = "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01\u7a0d\u540e\u518d\u6765\u4e00\u6b21\u5427";
                }
                throw new TaskException(sCode, msg);
            }
            // 业务逻辑错误
            int bCode = response.getBusinessCode();
            if (1 != bCode) {
                // For these three business codes with a logged-in user, a local logout broadcast
                // carrying the code and message goes out first; the exception below is still
                // thrown.
                if ((Constants.Http.RESULT_CODE_BUSSINESS_TOKEN_ERROR == bCode || Constants.Http.RESULT_CODE_BUSSINESS_USER_DR == bCode || Constants.Http.RESULT_CODE_BUSSINESS_DATA_ERROR == bCode) && LoginUserPrefs.isLogined()) {
                    // 关联退出
                    Intent intent = new Intent("lorlarix.action.broadcast.logout");
                    intent.putExtra("KEY_CODE_BUSSINESS", bCode);
                    intent.putExtra("KEY_MSG_BUSSINESS", response.getMessage());
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intent);
                }
                // For example status 100 with business code 0 ends here as TaskException(0,
                // message).
                throw new TaskException(bCode, response.getMessage());
            }
        }

        return true;
    }

    /**
     * post and get always pass 200. A TaskException thrown from here falls into their catch
     * blocks, which call onFailure, and onFailure rethrows it unchanged.
     */
    protected void onSuccess(AbsHttpTaskMessage httpMsg, int statusCode, byte[] responseBody, String url) {
        if (statusCode == 200) {
            // The pretty-print is only for debug logging; a body that is not a JSON object, such
            // as an array, fails here and only prints the stack trace.
            if (Sdk.app().isDebug()) {
                try {
                    String json = new JSONObject(new String(responseBody)).toString(4);
                    YLLog.d("HTTP###response", url + "\n" + json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Ad responses are stored without any status or business code check.
            if (httpMsg instanceof HttpAdTaskMessage) {
                HttpAdTaskMessage msg = (HttpAdTaskMessage) httpMsg;
                HttpAdResponse response = parseAdResponseBody(msg, responseBody);
                httpMsg.setResponseBody(response);

            } else {
                HttpTaskMessage msg = (HttpTaskMessage) httpMsg;
                // 赋值
                HttpResponse response = parseResponseBody(msg, responseBody);
                httpMsg.setResponseBody(response);
                // 检查业务异常
                checkServerCode(msg, response);
            }
        } else {
            onFailure(httpMsg, statusCode, responseBody, null);
        }
    }

    /**
     * If a non-200 body parses and carries status 100 and business code 1, this returns normally
     * with the response stored; every other case throws.
     */
    public void onFailure(AbsHttpTaskMessage httpMsg, int statusCode, byte[] responseBody, Throwable error) {
        YLLog.e("Http", "Http ErrorCode:" + statusCode, error);

        // Rethrowing keeps the codes set by checkServerCode after they pass through post or get
        // and back here.
        if (error instanceof TaskException) {
            throw (TaskException) error;

        } else if (httpMsg instanceof HttpAdTaskMessage) {
            throw new TaskException(
                    Constants.TaskMessage.ERROR_CODE_NET,
                    "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01\u7a0d\u540e\u518d\u6765\u4e00\u6b21\u5427",
                    error);

        } else {
            HttpTaskMessage msg = (HttpTaskMessage) httpMsg;
            // 赋值
            HttpResponse response = parseResponseBody(msg, responseBody);
            if (response != null) {
                httpMsg.setResponseBody(response);
                // 检查业务异常
                checkServerCode(msg, response);
            } else {
                throw new TaskException(
                        Constants.TaskMessage.ERROR_CODE_NET,
                        "\u7f51\u7edc\u4e0d\u7ed9\u529b\uff01\u7a0d\u540e\u518d\u6765\u4e00\u6b21\u5427",
                        error);
            }
        }
    }


    /**
     * The response class's own onResponseDataParse gets the first try; if it returns false or
     * throws, fastjson maps the whole body instead. A top-level array is wrapped as {"data":
     * [...]} so it can land in a data field. A null body returns null.
     */
    private HttpAdResponse parseAdResponseBody(HttpAdTaskMessage httpMsg, byte[] responseBody) {
        HttpAdResponse response = null;
        if (responseBody != null) {
            String jsonResponse = new String(responseBody);
            boolean handler = false;
            try {
                // newInstance needs an accessible no-argument constructor; if it fails, the
                // fallback mapping below is used.
                HttpAdResponse sResponse = (HttpAdResponse) httpMsg.getResponseClass().newInstance();
                handler = sResponse.onResponseDataParse(jsonResponse);
                if (handler) {
                    response = sResponse;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!handler) {
                if (jsonResponse.startsWith("[")) {
                    com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
                    obj.put("data", JSONArray.parseArray(jsonResponse));
                    jsonResponse = obj.toJSONString();
                }
                // Exceptions from this fallback mapping are not caught here and propagate to the
                // caller.
                response = JSON.parseObject(jsonResponse, httpMsg.getResponseClass());
            }
        }
        return response;
    }

    /**
     * The body is first read as an envelope that keeps data as a raw string. Empty data leaves the
     * data field unset. An unreadable body, or any exception below, leaves the result null, which
     * onFailure turns into code 1004.
     */
    private HttpResponse parseResponseBody(HttpTaskMessage httpMsg, byte[] responseBody) {
        HttpResponse response = null;
        if (responseBody != null) {
            String jsonResponse = new String(responseBody);
            StringHttpResponse sResponse = null;
            try {
                sResponse = JSON.parseObject(jsonResponse, StringHttpResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String dataJson = sResponse != null ? sResponse.getData() : null;
            if (sResponse != null) {
                try {
                    // Envelope fields are copied onto the new instance before data is parsed, so
                    // the status and business codes are set even when data parsing fails later.
                    HttpResponse httpResponse = (HttpResponse) httpMsg.getResponseClass().newInstance();
                    copyHttpResponseObject(httpResponse, sResponse);

                    // Empty data counts as handled, so onResponseDataParse is not called.
                    // Otherwise the subclass parses first; a Throwable from it is swallowed and
                    // the reflective path below runs.
                    boolean hanlder = TextUtils.isEmpty(dataJson);
                    try {
                        hanlder = hanlder || httpResponse.onResponseDataParse(dataJson);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    if (!hanlder) {
                        // 解析data数据
                        Field fieldData = null;
                        Class<? extends HttpResponse> tempResClazz = httpMsg.getResponseClass();
                        try {
                            // The field is searched on the response class, then on its direct
                            // superclass only; deeper ancestors are not searched, and with no such
                            // field data stays unset.
                            fieldData = tempResClazz.getDeclaredField("data");
                        } catch (Exception e0) {
                            tempResClazz = (Class<? extends HttpResponse>) httpMsg.getResponseClass().getSuperclass();
                            if (tempResClazz != null) {
                                try {
                                    fieldData = tempResClazz.getDeclaredField("data");
                                } catch (Exception e1) {

                                }
                            }
                        }
                        if (fieldData != null) {
                            fieldData.setAccessible(true);
                            Class<?> fieldTypeClazz = fieldData.getType();
                            // setData must be declared on the same class as the field and take
                            // exactly the field's type; a NoSuchMethodException is caught below
                            // and leaves the whole result null.
                            Method dataMethod = tempResClazz.getDeclaredMethod("setData", fieldTypeClazz);
                            dataMethod.setAccessible(true);
                            // A collection field takes its element type from its first generic
                            // argument, so a List<Item> field gets data "[{...}]" parsed as a list
                            // of Item; a field without a class type argument fails the cast and
                            // leaves the result null.
                            if (Collection.class.isAssignableFrom(fieldTypeClazz)) {
                                ParameterizedType pt = (ParameterizedType) fieldData.getGenericType();
                                Class genericClazz = (Class) pt.getActualTypeArguments()[0];
                                List data = JSON.parseArray(String.valueOf(dataJson), genericClazz);
                                dataMethod.invoke(httpResponse, data);

                            } else {
                                // A single-object field is parsed as an array and only the first
                                // element is set; an empty array leaves data unset.
                                List<?> data = JSON.parseArray(String.valueOf(dataJson), fieldTypeClazz);
                                if (!data.isEmpty()) {
                                    dataMethod.invoke(httpResponse, data.get(0));
                                }
                            }
                        }

                    }

                    response = httpResponse;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return response;
    }

    /**
     * Each field declared on StringHttpResponse's superclass is copied by calling its getter on
     * the source and its setter on the target, both looked up on that superclass. A field without
     * a matching getter and setter is skipped. The target must be an instance of that superclass,
     * or invoke throws to the caller.
     */
    protected void copyHttpResponseObject(HttpResponse response, StringHttpResponse sResponse) throws Exception {
        Class<?> superClass = sResponse.getClass().getSuperclass();
        Field[] fields = superClass.getDeclaredFields();
        // get 取
        Method getterMethod;
        // set 赋
        Method setterMethod;

        for (Field f : fields) {
            String fieldName = f.getName();
            try {
                getterMethod = superClass.getDeclaredMethod(getGetterMethodName(fieldName));
                setterMethod = superClass.getDeclaredMethod(getSetterMethodName(fieldName), f.getType());
                setterMethod.setAccessible(true);
                getterMethod.setAccessible(true);
                setterMethod.invoke(response, getterMethod.invoke(sResponse));
            } catch (NoSuchMethodException e) {
                // 没有可以使用则不设置
            }
        }
    }

    /**
     * Only the first character is capitalised, so "statusCode" gives "getStatusCode"; an empty
     * name throws from substring.
     */
    protected String getGetterMethodName(String property) {
        return "get" + property.substring(0, 1).toUpperCase() + property.substring(1);
    }

    protected String getSetterMethodName(String property) {
        return "set" + property.substring(0, 1).toUpperCase() + property.substring(1);
    }

    /**
     * url is used only for debug logging; the request target comes from params. An HttpException
     * passes its code and result body, a TaskException passes its message bytes, and anything else
     * passes code 0 with no body.
     */
    public void post(final AbsHttpTaskMessage msg, final String url, final RequestParams params) {
        try {
            params.setHeader("User-Agent", getUserAgent());
            byte[] result = Sdk.http().postSync(params, byte[].class);
            onSuccess(msg, 200, result, url);
        } catch (HttpException ex) {
            ex.printStackTrace();
            onFailure(msg, ex.getCode(), ex.getResult().getBytes(), ex);
        } catch (TaskException ex) {
            ex.printStackTrace();
            onFailure(msg, ex.getCode(), ex.getMessage() != null ? ex.getMessage().getBytes() : null, ex);
        } catch (Throwable ex) {
            ex.printStackTrace();
            onFailure(msg, 0, null, ex);
        }
    }

    private String getUserAgent() {
        return NetworkUtil.getUserAgent();
    }

    /**
     * With no separate TaskException catch, a TaskException from onSuccess goes through the
     * Throwable branch with code 0, and onFailure rethrows it unchanged.
     */
    public void get(final AbsHttpTaskMessage msg, final String url, final RequestParams params) {
        try {
            params.setHeader("User-Agent", getUserAgent());

            byte[] result = Sdk.http().getSync(params, byte[].class);
            onSuccess(msg, 200, result, url);
        } catch (HttpException ex) {
            ex.printStackTrace();
            onFailure(msg, ex.getCode(), ex.getResult().getBytes(), ex);
        } catch (Throwable ex) {
            ex.printStackTrace();
            onFailure(msg, 0, null, ex);
        }
    }

    /**
     * Estimates the length of a key=value&... query: each pair adds key + value + 2 for '=' and
     * '&', and 1 is taken off for the missing trailing '&'. For example a=1 and bb=22 give 4 + 6 -
     * 1 = 9, the length of "a=1&bb=22". Pairs with a null key or value are skipped, and lengths
     * are counted in characters before encoding.
     */
    public int calcQueryLength(RequestParams params) {
        int result = 0;
        List<KeyValue> query = params.getQueryStringParams();
        if (query != null) {
            for (KeyValue kv : query) {
                String key = kv.key;
                String value = kv.getValueStr();
                if (key != null && value != null) {
                    result += key.length() + value.length() + 2;
                }
            }
        }
        return (result > 0) ? result - 1 : result;
    }

}
