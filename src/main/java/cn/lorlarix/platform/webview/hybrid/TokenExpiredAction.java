/*
 * Sends an in-process broadcast with the logout action and the default category, which only
 * LocalBroadcastManager receivers in this app get. It then runs the finish callback.
 */
package cn.lorlarix.platform.webview.hybrid;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.protocol.LorlarixURL;

public class TokenExpiredAction extends HybridAction {
    @Override
    public void doAction(LorlarixURL url) {
        Intent intent = new Intent("lorlarix.action.broadcast.logout");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(Sdk.app());
        lbm.sendBroadcast(intent);
        getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback());
    }
}
