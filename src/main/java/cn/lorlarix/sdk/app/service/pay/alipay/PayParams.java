/*
 * Request parameters for submitting a payment order: @HttpRequest names the host key new_api, the
 * path alipay/submit/v1 and YlParamsBuilder as the builder. The nested AlipayDataParam holds fixed
 * Alipay order fields, each final and set at construction, with appenv taken from the running
 * Android release.
 */
package cn.lorlarix.sdk.app.service.pay.alipay;

import android.os.Build;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.app.ParamsBuilder;

/**
 * 支付订单提交请求参数 (支付宝/微信)
 */
@HttpRequest(
        host = "new_api",
        path = "alipay/submit/v1",
        builder = YlParamsBuilder.class)
public class PayParams extends RequestParams {

    /**
     * Leaves uri, builder, signs and cacheKeys to RequestParams, unlike the four-argument
     * constructor.
     */
    public PayParams() {
        super();
    }

    /**
     * Passes the uri, builder, signs and cacheKeys straight to RequestParams.
     */
    public PayParams(String uri, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
        super(uri, builder, signs, cacheKeys);
    }

    /**
     * 支付宝订单的默认字段, 作为 "data" 的底稿, 订单里同名的字段覆盖它们.
     */
    public static class AlipayDataParam {
        // 接口名称，固定值
        public final String service = "mobile.securitypay.pay";
        // 签约的支付宝账号对应的支付宝唯一用户号
        public final String partner = "YOUR_PARTNER_ID";
        // 商户网站使用的编码格式，如utf-8、gbk、gb2312等
        public final String _input_charset = "utf-8";
        // 签名方式 ,固定值
        public final String sign_type = "RSA";
        // 支付宝服务器主动通知商户网站里指定的页面http路径,根据需要设置
        public final String notify_url = "http://203.0.113.10:9000/alipay/callback";
        // 应用 ID
        public final String app_id = "YOUR_APP_ID";
        // 支付类型，固定为1 （商品购买）
        public final int payment_type = 1;
        // 卖家支付宝账号(邮箱或手机号码格式)
        public final String seller_id = "seller@shop.example";
        // 支付环境参数
        public final String appenv = "system=android^version=" + Build.VERSION.RELEASE;
    }
}
