/*
 * Checks a payment request from a plugin message and hands it, with its "type" copied into
 * order_info, to the Alipay or WeChat Pay helper. doBackground never returns normally: after the
 * handoff it throws CancelledException so the task does not answer the caller, and the helper
 * replies later through the message's callback. onCancelled has an empty body.
 */
package cn.lorlarix.sdk.app.service.pay;

import android.text.TextUtils;

import cn.lorlarix.common.Callback;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.app.service.pay.alipay.AlipayUtil;
import cn.lorlarix.sdk.app.service.pay.wxpay.WXPayUtil;

import java.util.Map;

public class PayService extends PluginMsgTask {
    /** 支付宝支付 */
    public static final String ALIPAY = "alipay";
    /** 微信支付 */
    public static final String WX_PAY = "wxpay";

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
        // A wrong parameter type turns into the same IllegalArgumentException as a missing one.
        try {
            type = (String)msg.getInParam("type");
            order_info = (Map<String, Object>) msg.getInParam("order_info");
        }catch (Throwable e){
            throw new IllegalArgumentException("参数错误");
        }
        if(TextUtils.isEmpty(type) || order_info == null){
            throw new IllegalArgumentException("参数错误");
        }
        if(ALIPAY.equals(type)) {
            //支付宝支付
            order_info.put("type", type);
            AlipayUtil.INSTANCE.pay(order_info,msg);

        }else if(WX_PAY.equals(type)){
            //微信支付
            order_info.put("type", type);
            WXPayUtil.INSTANCE.pay(order_info,msg);
        }else {
            // Any type other than the two constants is rejected.
            throw new IllegalArgumentException("不支持的支付方式");
        }
        throw  new Callback.CancelledException("不回调给service调用者, 异步支付过程结束后回调.");
    }

}
