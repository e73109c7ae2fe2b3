/*
 * Singleton enum routing user actions. Profile and chat go through the SDK page navigator by route
 * name, while dialing and texting build standard Android intents.
 */
package cn.lorlarix.platform.user.proxy;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;

public enum UserProxy {
    INSTANCE;

    public void gotoUserPage(String userId) {
        PageIntent intent = new PageIntent("person/profile");
        intent.putExtra("userId", userId);
        Sdk.page().gotoPage(intent, null);
    }

    /**
     * A null or empty userId, or isOutside true, shows a toast and opens nothing; otherwise the
     * chat page opens with userId as targetID and userName as title.
     */
    public void chatUser(String userId, String userName, boolean isOutside) {

        if (TextUtils.isEmpty(userId) || isOutside) {
            ToastUtil.show("好遗憾，TA还没加入示例APP...");
            return;
        }else{
            PageIntent pageIntent = new PageIntent("chat/private");
            pageIntent.putExtra("targetID", userId);
            pageIntent.putExtra("title", userName);
            Sdk.page().gotoPage(pageIntent, null);
        }
    }

    public void callUser(String phone) {
        try {
            // ACTION_DIAL opens the dialer with the number filled in rather than placing the call;
            // any exception from building or starting it becomes a toast.
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            Sdk.page().getTopActivity().startActivity(intent);
        } catch (Exception e) {
            ToastUtil.show("拨号不可用");
        }
    }

    public void smsUser(String phone, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", content);
        Sdk.page().gotoPage(new PageIntent(intent), null);
    }
}
