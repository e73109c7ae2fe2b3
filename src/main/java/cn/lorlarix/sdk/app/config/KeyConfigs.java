/*
 * Hands out the app key, the WeChat app ID and the Qiniu access and secret keys as fixed string
 * constants through static getters.
 */
package cn.lorlarix.sdk.app.config;

/**
 * 第三方平台与接口的 key 配置
 */
public class KeyConfigs {
    private static final String APP_KEY = "YOUR_APP_KEY";
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String QINIU_ACCESS_KEY = "YOUR_QINIU_ACCESS_KEY";
    private static final String QINIU_SECRET_KEY = "YOUR_QINIU_SECRET_KEY";

    /** 本应用在服务端的 appID */
    public static String getAppKey() {
        return APP_KEY;
    }

    public static String getWxAppId() {
        return WX_APP_ID;
    }

    /**
     * getQiNiuAKey returns the access key and getQiNiuSKey the secret key.
     */
    public static String getQiNiuAKey() {
        return QINIU_ACCESS_KEY;
    }

    public static String getQiNiuSKey() {
        return QINIU_SECRET_KEY;
    }
}
