/*
 * Starts a WeChat app payment and reports its result back through a PluginMsg. pay builds a
 * request from the order map and posts it through Sdk.http(), waiting for the response. When the
 * server returns a prepay order, pay parses it and, on a posted task, sends a PayReq through the
 * shared IWXAPI. A PayHandler bound to the main looper carries three message kinds: what 1 for the
 * result bundle that arrives by local broadcast, what 2 for server error text shown as a toast,
 * and what 3 for showing or hiding the progress dialog. The handler registers its receiver only
 * after the request is sent and unregisters it once the result has been delivered.
 */
package cn.lorlarix.sdk.app.service.pay.wxpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.service.pay.alipay.PayParams;
import cn.lorlarix.sdk.app.widget.dialog.YlProgressDialog;
import cn.lorlarix.sdk.util.NetworkUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.Map;

public enum WXPayUtil {
    INSTANCE;

    /**
     * Created on the first getIWXAPI call and reused by every later payment in the process.
     */
    private static IWXAPI wxApi;
    public static final int PAY_FAIL = -1;
    public static final int PAY_OK = 0;


    /**
     * The first call creates the API with the application context and registers the configured app
     * id; later calls return the same instance without registering again.
     */
    static public IWXAPI getIWXAPI() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(Sdk.app(), KeyConfigs.getWxAppId());
            wxApi.registerApp(KeyConfigs.getWxAppId());
        }
        return wxApi;
    }

    /**
     * Entries of order_info go into the nested data object as strings, except "type", which
     * becomes a top-level request parameter. For example, {"type":"wx","total_fee":100} yields
     * type="wx" and data={spbill_create_ip, appid, trade_type:"APP", total_fee:"100"}. Any
     * exception from the request or from decoding propagates to the caller after the progress
     * dialog is dismissed.
     */
    public void pay(Map<String, Object> order_info, final PluginMsg pluginMsg) throws Throwable {
        final PayHandler payHandler = new PayHandler(pluginMsg);
        PayParams params = new PayParams();
        final JSONObject orderInfo;
        JSONObject dataObject = new JSONObject();
        // These fixed fields are put first, so an order_info key with the same name replaces them.
        dataObject.put("spbill_create_ip", NetworkUtil.getIPAddress());
        dataObject.put("appid", KeyConfigs.getWxAppId());
        dataObject.put("trade_type", "APP");
        Iterator<Map.Entry<String, Object>> iterator = order_info.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            if (entry.getKey().equals("type")) {
                params.addParameter(entry.getKey(), String.valueOf(entry.getValue()));
            } else {
                dataObject.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        // The whole data object is sent as one parameter, nested under "data".
        params.addParameter("data", dataObject);


        // open progress.
        Message showProgressMsg = new Message();
        // A what 3 message with true shows the progress dialog; with false it hides it.
        showProgressMsg.what = 3;
        showProgressMsg.obj = true;
        payHandler.sendMessage(showProgressMsg);


        JSONObject jo;
        try {
            // The finally block sends the dismiss message even when the request or decoding
            // throws, so the dialog cannot stay on screen after a failure.
            String result = Sdk.http().postSync(params, String.class);
            jo = Sdk.json().decode(result);
        } finally {
            // close progress.
            Message dismissProgressMsg = new Message();
            dismissProgressMsg.what = 3;
            dismissProgressMsg.obj = false;
            payHandler.sendMessage(dismissProgressMsg);
        }
        // Success needs businessCode 1 and a non-empty data array. The first element's "orderInfo"
        // is itself a JSON string, so it is parsed a second time.
        int businessCode = jo.getInteger("businessCode");
        JSONArray dataArray = jo.getJSONArray("data");
        if (businessCode == 1 && dataArray.size() > 0) {
            String orderInfoString = dataArray.getJSONObject(0).getString("orderInfo");
            orderInfo = JSONObject.parseObject(orderInfoString);
            Sdk.task().post(new Runnable() {
                @Override
                public void run() {
                    boolean wx_register = false;
                    // When WeChat is not installed, a toast is shown and no listener is
                    // registered, so the PluginMsg callback is not invoked on this path.
                    wx_register = getIWXAPI().isWXAppInstalled();
                    if (!wx_register) {
                        ToastUtil.show("未安装微信");
                    } else {
                        // Each PayReq field is copied from its matching key in orderInfo: appid,
                        // mch_id, prepay_id, nonce_str, timestamp, package and sign.
                        PayReq req = new PayReq();
                        req.appId = orderInfo.getString("appid");
                        req.partnerId = orderInfo.getString("mch_id");
                        req.prepayId = orderInfo.getString("prepay_id");
                        req.nonceStr = orderInfo.getString("nonce_str");
                        req.timeStamp = orderInfo.getString("timestamp");
                        req.packageValue = orderInfo.getString("package");
                        req.sign = orderInfo.getString("sign");
                        getIWXAPI().sendReq(req);
                        // Listening starts only after the request has gone to WeChat, and the
                        // result comes back as a local broadcast.
                        payHandler.startListen();
                    }
                }
            });
        } else {
            // On a failed business code, the server's message is shown as a toast through what 2,
            // and no callback is invoked.
            String businessMessage = jo.getString("message");
            Message msg = new Message();
            msg.what = 2;
            msg.obj = businessMessage;
            payHandler.sendMessage(msg);
        }
    }


    /**
     * Each pay call creates its own handler, which holds that call's PluginMsg, receiver and
     * progress dialog.
     */
    static class PayHandler extends Handler {
        private PluginMsg pluginMsg;
        private BroadcastReceiver receiver;
        private YlProgressDialog progressDialog;


        public PayHandler(PluginMsg pluginMsg) {
            // Binding to the main looper makes handleMessage run on the UI thread, whichever
            // thread sent the message.
            super(Looper.getMainLooper());
            this.pluginMsg = pluginMsg;
        }

        public void startListen() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("lorlarix.action.broadcast.wechat.result");
            intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
            // LocalBroadcastManager is a per-process singleton, so registering here and
            // unregistering in unregisterReceiver reach the same manager.
            LocalBroadcastManager.getInstance(Sdk.page().getTopActivity().getApplicationContext()).registerReceiver(getReceiver(), intentFilter);
        }

        public void release() {
            unregisterReceiver();
        }

        /**
         * Clearing the field lets a later getReceiver call build a fresh receiver.
         */
        private void unregisterReceiver() {
            if (receiver != null) {
                LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(Sdk.page().getTopActivity().getApplicationContext());
                localBroadcastManager.unregisterReceiver(receiver);
            }
            receiver = null;
        }

        /**
         * The receiver is created lazily and then reused, so repeated startListen calls register
         * the same object.
         */
        private BroadcastReceiver getReceiver() {
            if (receiver == null) {
                receiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // The result bundle under "key_data" is forwarded as a what 1 message, so
                        // it is handled on the main looper.
                        if (intent.getAction().equals("lorlarix.action.broadcast.wechat.result")) {
                            Bundle data = intent.getBundleExtra("key_data");
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = data;
                            PayHandler.this.sendMessage(msg);
                        }
                    }
                };
            }
            return receiver;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Every bundle entry is copied into the PluginMsg as a string out-param before the
                // callback runs.
                case 1:
                    if (msg.obj instanceof Bundle) {
                        Bundle b = (Bundle) msg.obj;
                        // 支付结果参数
                        for (String key : b.keySet()) {
                            pluginMsg.putOutParam(key, String.valueOf(b.get(key)));
                        }
                        // 事件回调
                        final MsgCallback callback = pluginMsg.getCallback();
                        if (callback != null) {
                            // The callback fires 1000 ms later and then releases the receiver;
                            // with no callback, the receiver is released at once.
                            Sdk.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(pluginMsg);
                                    release();
                                }
                            }, 1000);
                        } else {
                            release();
                        }
                    }
                    break;
                case 2:
                    if (msg.obj instanceof String) {
                        Toast.makeText(Sdk.app(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The dialog is created on first use, and only if a top activity exists; with
                // none, nothing is shown. Dismiss is skipped when the dialog is not showing.
                case 3:
                    if (msg.obj instanceof Boolean) {
                        final Boolean isShow = (Boolean) msg.obj;
                        Sdk.task().post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog == null && Sdk.page().getTopActivity() != null) {
                                    progressDialog = new YlProgressDialog(Sdk.page().getTopActivity());
                                }
                                if (progressDialog != null) {
                                    if (isShow) {
                                        progressDialog.show();
                                    } else if (progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        });
                    }
                    break;
            }

        }
    }

}
