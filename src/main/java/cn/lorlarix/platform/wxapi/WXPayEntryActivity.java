/*
 * Receives WeChat SDK callbacks sent to this activity and hands the launching intent to the shared
 * IWXAPI, which calls back into onReq or onResp. A pay response becomes a local broadcast with a
 * Bundle whose return code is 0 or -1, and the activity then finishes itself. onNewIntent replaces
 * the stored intent first, so the handler sees the newest callback.
 */
package cn.lorlarix.platform.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.service.pay.wxpay.WXPayUtil;
import cn.lorlarix.sdk.util.YLLog;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果 Callback
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Exceptions from handleIntent are printed and swallowed here, unlike in onNewIntent,
            // where they propagate.
            WXPayUtil.getIWXAPI().handleIntent(getIntent(), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent() on the next line returns the new intent rather
        // than the one that created the activity.
        setIntent(intent);
        WXPayUtil.getIWXAPI().handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        YLLog.d("WX_PAY", req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5: pay response
        if (resp.getType() == 5) {
            Intent intent = new Intent("lorlarix.action.broadcast.wechat.result");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Bundle bundle = new Bundle();
            // Only errCode 0 maps to 0; any nonzero code, for example a cancel or a failure, is
            // reduced to -1.
            bundle.putInt("return_code", (resp.errCode == 0) ? 0 : -1);
            intent.putExtra("key_data", bundle);
            // The broadcast context is the application context of the top activity that Sdk.page()
            // tracks.
            YlApplication.getLocalBroadcastManager(Sdk.page().getTopActivity().getApplicationContext())
                    .sendBroadcast(intent);
        }
        // finish runs for every response type, not only for pay responses.
        finish();
    }
}
