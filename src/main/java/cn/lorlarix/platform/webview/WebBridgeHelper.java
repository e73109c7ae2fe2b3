/*
 * Lazily created singleton that maps a URL under the activity host's /lorlarixEvent/statics/ path
 * to the part after that prefix, and returns null for any other URL.
 */
package cn.lorlarix.platform.webview;

import cn.lorlarix.sdk.app.config.IpConfigs;

public class WebBridgeHelper {

    private static WebBridgeHelper instance;

    public static WebBridgeHelper getInstance() {
        if (instance == null) {
            synchronized (WebBridgeHelper.class) {
                if (instance == null) {
                    instance = new WebBridgeHelper();
                }
            }
        }
        return instance;
    }

    private WebBridgeHelper() {
    }

    public String checkIsWhiteList(String url) {
        String ip = IpConfigs.getActivityHost();
        if (url.startsWith(ip + "/lorlarixEvent/statics/")) {
            String relativeUrl = url.substring(ip.length() + "/lorlarixEvent/statics".length() + 1);
            return relativeUrl;
        }
        return null;
    }

    public boolean isValidCDNUrl(String mediaUrl) {
        return false;
    }
}
