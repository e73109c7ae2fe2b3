// Stand-in for the Umeng push SDK registrar: the registration id this device got from PushAgent.enable.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    /**
     * "" until PushAgent.enable has registered the device.
     */
    public static String getRegistrationId(Context context) {
        return PushAgent.getPrefs(context).getString(PushAgent.KEY_REGISTRATION_ID, "");
    }
}
