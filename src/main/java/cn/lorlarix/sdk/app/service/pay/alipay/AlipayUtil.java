/*
 * Runs an Alipay payment: posts the order to the server with postSync to obtain an order string,
 * passes it to the Alipay SDK's PayTask.payV2, and reports back through a per-call PayHandler on
 * the main looper. The network and SDK calls run on the calling thread; only UI work goes through
 * the handler. Message 3 shows or hides a progress dialog, message 1 carries the SDK result map to
 * the message's callback, and message 2 shows the server's error text as a toast.
 */
package cn.lorlarix.sdk.app.service.pay.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.widget.dialog.YlProgressDialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.util.Map;

public enum AlipayUtil {
    INSTANCE;

    public void pay(Map<String, Object> order_info,PluginMsg pluginMsg) throws Throwable{

        PayParams params = new PayParams();
        PayParams.AlipayDataParam alipayDataParam = new PayParams.AlipayDataParam();
        String dataString = Sdk.json().encode(alipayDataParam);
        JSONObject jsonObject  = JSON.parseObject(dataString);
        // Every entry except "type" is merged as a string into the default data object, whose JSON
        // form goes out as the "data" parameter.
        for(Map.Entry<String , Object> entry : order_info.entrySet()){
            if(entry.getKey().equals("type")){
                params.addParameter(entry.getKey(),String.valueOf(entry.getValue()));
                continue;
            }
            // String.valueOf turns 12.5 into "12.5" and a null value into "null".
            jsonObject.put(entry.getKey(),String.valueOf(entry.getValue()));
        }
        params.addParameter("data",jsonObject);

        // One handler per payment, holding this call's message for the later callback.
        final PayHandler payHandler = new PayHandler(pluginMsg);

        Message showProgressMsg = new Message();
        showProgressMsg.what = 3;
        showProgressMsg.obj = true;
        payHandler.sendMessage(showProgressMsg);

        JSONObject jo;
        try {
            String string =  Sdk.http().postSync(params,String.class);
            jo = Sdk.json().decode(string);
        } finally {
            Message dismissProgressMsg = new Message();
            dismissProgressMsg.what = 3;
            dismissProgressMsg.obj = false;
            payHandler.sendMessage(dismissProgressMsg);
        }

        int businessCode = jo.getInteger("businessCode");
        JSONArray dataArray = jo.getJSONArray("data");
        // Success needs businessCode 1 and a non-empty data array; the first element's orderInfo
        // is what gets paid.
        if(businessCode==1&&dataArray.size()>0){
            String orderInfo =  dataArray.getJSONObject(0).getString("orderInfo");

            PayTask alipay = new PayTask(Sdk.page().getTopActivity());
            Map<String, String> result = alipay.payV2(orderInfo, true);
            Message msg = new Message();
            msg.what = 1;
            msg.obj = result;
            payHandler.sendMessage(msg);

        }else{
            String businessMessage =  jo.getString("message");


            Message msg = new Message();
            msg.what = 2;
            msg.obj = businessMessage;
            payHandler.sendMessage(msg);

        }



    }

    /**
     * Lazily creates its progress dialog and reuses it for the show and hide requests of this
     * payment.
     */
    static  class  PayHandler extends Handler{

        private PluginMsg payMsg;
        private YlProgressDialog progressDialog;

        public PayHandler(PluginMsg pluginMsg){
            super(Looper.getMainLooper());
            payMsg = pluginMsg;
        }
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:{
                    if(msg.obj instanceof Map){
                        Map<String, String> result = (Map<String, String>) msg.obj;
                        // An empty result map ends here without a callback.
                        if(result.keySet().isEmpty()){
                            return;
                        }
                        String resultStatus = result.get("resultStatus");
                        int  returnCode = -1;

                        // Only the status "9000" maps to return_code 0; any other, e.g. "6001",
                        // leaves -1.
                        if("9000".equals(resultStatus)){
                            returnCode = 0;
                        }
                        payMsg.putOutParam("return_code", returnCode);

                        final MsgCallback callback = payMsg.getCallback();
                        if (callback != null) {
                            // The callback fires for both 0 and -1, one second after the result
                            // arrives.
                            Sdk.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onSuccess(payMsg);
                                }
                            },1000);
                        }

                    }

                    break;
                }
                case 2:{
                    if(msg.obj instanceof String){
                        Toast.makeText(Sdk.app(),(String)msg.obj,Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case 3:{

                    if(msg.obj instanceof Boolean){
                        final Boolean isShow = (Boolean)msg.obj;
                        // Show and hide requests are both delayed by 1000 ms before touching the
                        // dialog.
                        Sdk.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog is built from the top activity at that moment; with
                                // no activity nothing is shown.
                                if(progressDialog == null && Sdk.page().getTopActivity()!= null){
                                    progressDialog = new YlProgressDialog(Sdk.page().getTopActivity());
                                }
                                if (progressDialog != null) {
                                    if (isShow) {
                                        progressDialog.show();
                                    } else {
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }
                            }
                        },1000);

                    }

                    break;
                }
            }

        }
    }

}
