/*
 * Runs a whole Alipay payment on the calling thread. Order entries are posted as AlipayParams, and
 * the "orderInfo" string from the JSON reply goes to the Alipay PayTask on the top activity. The
 * raw result is sent to a main-looper PayHandler, which parses it into the plugin message's out
 * params and calls its callback a second later.
 */
package cn.lorlarix.sdk.app.pay.alipay;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import cn.lorlarix.plugin.msg.MsgCallback;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.sdk.Sdk;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public final class AlipayUtil {

  private AlipayUtil() {
  }

  public static void pay(Map<String, Object> order_info, final PluginMsg pluginMsg)
      throws Throwable {
    // 0. set params
    AlipayParams params = new AlipayParams();
    for (Map.Entry<String, Object> entry : order_info.entrySet()) {
      // String.valueOf turns a null value into the text "null" rather than skipping it.
      params.addParameter(entry.getKey(), String.valueOf(entry.getValue()));
    }
    // 1. post to get order info
    String result = Sdk.http().postSync(params, String.class);
    String orderInfo = Sdk.json().decode(result).getString("orderInfo");
    // 2. call alipay
    PayTask alipay = new PayTask(Sdk.page().getTopActivity());
    // Blocking call; here it runs on the task's background thread.
    String payResult = alipay.pay(orderInfo);
    Message msg = new Message();
    msg.what = 1;
    msg.obj = payResult;
    new PayHandler(pluginMsg).sendMessage(msg);
  }

  /**
   * Bound to the main looper, so parsing and callback scheduling happen on the UI thread. Only
   * what 1 answers the caller; what 2 just shows a toast.
   */
  static class PayHandler extends Handler {

    private PluginMsg pluginMsg;

    public PayHandler(PluginMsg pluginMsg) {
      super(Looper.getMainLooper());
      this.pluginMsg = pluginMsg;
    }

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 1: {
          PayResult payResult = new PayResult((String) msg.obj);
          pluginMsg.putOutParam("resultStatus", payResult.getResultStatus());
          pluginMsg.putOutParam("result", payResult.getResult());
          pluginMsg.putOutParam("memo", payResult.getMemo());
          final MsgCallback callback = pluginMsg.getCallback();
          if (callback != null)
            Sdk.task().postDelayed(new Runnable() {
              @Override
              public void run() {
                callback.onSuccess(pluginMsg);
              }
            }, 1 * 1000);
          break;
        }
        case 2: {
          Toast.makeText(Sdk.app(), "获取支付结果失败", Toast.LENGTH_SHORT)
              .show();
          break;
        }
      }
    }
  }

}
