/*
 * Posts a payment submit URL through the SDK protocol as a buyer's web page would, then checks the
 * answer handed back, the payment row recorded on the server, and that order "90102" keeps status
 * 0.
 */
package cn.lorlarix.platform.shop;

import android.os.Bundle;

import cn.lorlarix.sdk.ProtocolManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.protocol.LorlarixURL;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class PayTest extends ShopAppTest {

    @Test
    public void reportsTheUnpaidAnswerOfThePaymentApp() throws Exception {
        signInSeller();
        JSONObject orderInfo = new JSONObject();
        orderInfo.put("out_trade_no", "90102");
        JSONObject args = new JSONObject();
        args.put("type", "alipay");
        args.put("order_info", orderInfo);
        // A one-slot array lets the anonymous callback hand its result out, since it can only
        // capture effectively final locals.
        final Bundle[] result = new Bundle[1];
        // as a buyer's web page posts it
        Sdk.protocol().postUrl(LorlarixURL.newInstance("lorlarix://pay/submit?args=" + URLEncoder.encode(args.toJSONString(), "UTF-8")),
                new ProtocolManager.ProtocolMsgCallback() {
                    @Override
                    public void onSuccess(LorlarixURL url) {
                        result[0] = url.getQuery().getArgs();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Any error fails the test at once with its cause attached.
                        throw new AssertionError(ex);
                    }
                });
        idle();

        assertNotNull(result[0]);
        // A return code of -1 is the unpaid answer this test expects.
        assertEquals(-1, result[0].getInt("return_code"));
        assertEquals("alipay", server.store().find("payments", "orderID", "90102").getString("type"));
        assertEquals(0, order("90102").getIntValue("orderStatus"));
    }
}
