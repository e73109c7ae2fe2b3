/*
 * Request parameters for the payment-submit call. The annotation gives the HTTP layer its builder
 * class, host key and path, and each public final field is a fixed gateway value sent with the
 * order entries that AlipayUtil adds.
 */
package cn.lorlarix.sdk.app.pay.alipay;

import android.os.Build;

import cn.lorlarix.sdk.app.http.YlParamsBuilder;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.http.annotation.HttpRequest;
import cn.lorlarix.sdk.http.app.ParamsBuilder;

@HttpRequest(builder = YlParamsBuilder.class, host = "new_api", path = "alipay/submit/v1")
public class AlipayParams extends RequestParams {

  public final String service = "mobile.securitypay.pay";
  public final String partner = "YOUR_ALIPAY_PARTNER_ID";
  public final String _input_charset = "utf-8";
  public final String sign_type = "RSA";
  public final String notify_url = "http://203.0.113.10:9000/alipay/callback";
  public final String app_id = "YOUR_ALIPAY_APP_ID";
  public final int payment_type = 1;
  public final String seller_id = "seller@shop.example";
  /**
   * Built per instance from the device's Android release string.
   */
  public final String appenv = "system=android^version=" + Build.VERSION.RELEASE;

  /**
   * Constructor used by AlipayUtil.
   */
  public AlipayParams() {
  }

  public AlipayParams(String uri, ParamsBuilder builder, String[] signs, String[] cacheKeys) {
    super(uri, builder, signs, cacheKeys);
  }

}
