/*
 * Decides whether a failed request is retried, after first filling the HttpException with the
 * server's message and code. The Error-Code response header then drives the choice. A stale
 * timestamp is retried once the server time sync returns a positive offset, an invalid token
 * broadcasts a logout and stops, and every other case goes to the base HttpRetryHandler.
 */
package cn.lorlarix.sdk.app.http;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.config.TimeSyncConfigs;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.ex.HttpException;
import cn.lorlarix.sdk.http.app.HttpRetryHandler;
import cn.lorlarix.sdk.http.request.UriRequest;

import com.alibaba.fastjson.JSONObject;

import java.net.URLDecoder;

class YlHttpRetryHandler extends HttpRetryHandler {

    public YlHttpRetryHandler() {
    }

    @Override
    public boolean canRetry(UriRequest request, Throwable ex, int count) {
        try {
            if(ex instanceof HttpException) {  // 假如为http错误
                HttpException httpException = (HttpException) ex;
                String errorMsg = request.getResponseHeader("Error-Msg");
                // A URL-decoded Error-Msg header takes precedence over the body; only without it
                // is a JSON body read for businessCode and message. Any failure here is logged,
                // and the retry decision still runs.
                if (!TextUtils.isEmpty(errorMsg)) {
                    httpException.setMessage(URLDecoder.decode(errorMsg, "UTF-8"));
                }else {
                    String result = httpException.getResult();
                    //假如为{的Json串,则解析
                    if(result != null && result.trim().startsWith("{")) {
                        JSONObject jo = Sdk.json().decode(result);
                        // getIntValue gives 0 when businessCode is missing, and that 0 replaces
                        // the code the exception carried.
                        httpException.setCode(jo.getIntValue("businessCode"));
                        httpException.setMessage(jo.getString("message"));
                    }
                }
            }
        } catch (Throwable ignored) {
            LogUtil.e(ignored.getMessage(), ignored);
        }

        // 根据错误信息来处理是否重试
        if (count <= maxRetryCount) {
            // Header handling applies only while count is within maxRetryCount; beyond that the
            // base handler decides alone.
            try {
                String errorCode = request.getResponseHeader("Error-Code");
                if (!TextUtils.isEmpty(errorCode)) {
                    if(ex instanceof HttpException) {
                        ((HttpException) ex).setErrorCode(errorCode);
                    }
                    LogUtil.e("Error-Code:" + errorCode);
                    if ("Invalid_Timestamp".equals(errorCode)) {
                        long offset = TimeSyncConfigs.getServerTimeSync();  // 获得同步服务器时间戳
                        // Retry only when the sync returns a positive offset; zero or a negative
                        // value falls through to the base handler.
                        if (offset > 0) {
                            return true;
                        }
                    } else if ("Invalid_Token".equals(errorCode)) {
                        if (LoginUserPrefs.isLogined()) {
                            Intent intent = new Intent("lorlarix.action.broadcast.logout");
                            intent.putExtra("KEY_CODE_BUSSINESS", Constants.Http.RESULT_CODE_BUSSINESS_TOKEN_ERROR);
                            intent.putExtra("KEY_MSG_BUSSINESS", ex.getMessage());
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(Sdk.app());
                            lbm.sendBroadcast(intent);
                        }

                        // An invalid token never retries, whether or not the user is logged in.
                        return false;
                    }
                }
            } catch (Throwable ignored) {
                LogUtil.e(ignored.getMessage(), ignored);
            }
        }
        return super.canRetry(request, ex, count);
    }

}
