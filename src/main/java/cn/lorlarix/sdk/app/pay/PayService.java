/*
 * Runs a plugin message as a background payment task. It reads "type" and "order_info" from the
 * message and rejects missing or mistyped values with IllegalArgumentException. The "alipay" case
 * is handed to AlipayUtil.pay, and the method then throws CancelledException, whose text says the
 * caller is answered only after the asynchronous payment ends.
 */
package cn.lorlarix.sdk.app.pay;

import android.text.TextUtils;

import cn.lorlarix.common.Callback;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.app.pay.alipay.AlipayUtil;

import java.util.Map;

public class PayService extends PluginMsgTask {

    public PayService(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected void onCancelled(Callback.CancelledException cex) {

    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        PluginMsg msg = getMsg();
        String type;
        Map<String, Object> order_info;
        try {
            type = (String) msg.getInParam("type");
            order_info = (Map<String, Object>) msg.getInParam("order_info");
        } catch (Throwable e) {
            // A failed cast or lookup is reported as the same parameter error as a missing value.
            throw new IllegalArgumentException("参数错误");
        }
        if (TextUtils.isEmpty(type) || order_info == null)
            throw new IllegalArgumentException("参数错误");
        if ("alipay".equals(type)) {
            AlipayUtil.pay(order_info, msg);
            // The reply comes later from PayHandler, through the message's own callback.
            throw new Callback.CancelledException(
                    "不回调给service调用者, 异步支付过程结束后回调.");
        } else {
            throw new IllegalArgumentException("不支持的支付方式");
        }

    }
}
