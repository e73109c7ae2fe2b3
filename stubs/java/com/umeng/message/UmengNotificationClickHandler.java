// Stand-in for the Umeng push SDK click handler: a tap on a push notification lands here.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /**
     * Called for a tapped message whose after_open is "go_custom".
     */
    public void dealWithCustomAction(Context context, UMessage msg) {
    }

    void onNotificationClick(Context context, UMessage msg) {
        if ("go_custom".equals(msg.after_open)) {
            dealWithCustomAction(context, msg);
        }
    }
}
