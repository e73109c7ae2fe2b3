/*
 * Keeps a dev, test and release host for each service key and picks one on every lookup.
 * IpAddress.get makes the choice: build tag "3" gives the release host and "1" the test host.
 * Otherwise IpSettings decides: a non-dev environment goes through getApiConfig, and dev uses the
 * index chosen in DevIpSettings. Custom addresses are read from IpSettings into a cache once, on
 * first use, and again only when refreshIPMappingCustom is called. register adds or replaces keys
 * at run time, and get returns "" for a key that was never registered.
 */
package cn.lorlarix.sdk.app.config;

import android.net.Uri;
import android.text.TextUtils;

import cn.lorlarix.sdk.config.IpSettings;
import cn.lorlarix.sdk.util.VersionUtil;

import java.util.concurrent.ConcurrentHashMap;

/**
 * IP配置类
 */
public class IpConfigs {

    /**
     * These keys also serve as the keys in IpSettings and DevIpSettings, except new_api, which
     * reads the api entry.
     */
    public static final String KEY_NEW_API = "new_api";
    public static final String KEY_API = "api";
    public static final String KEY_Activity = "activity";
    public static final String KEY_Advertise = "advertise";
    public static final String KEY_Track = "track";
    /**
     * The fixed services the code calls: time sync (TimeSyncConfigs), image upload and the image
     * CDN (UploadImage). They take the same host setting as the API hosts.
     */
    public static final String KEY_TIME_SYNC = "time_sync";
    public static final String KEY_UPLOAD = "upload";
    public static final String KEY_CDN = "cdn";

    private IpConfigs() {
    }

    /**
     * Constructor order is key, dev host, test host, release host.
     */
    private static final IpAddress newApiAddress = new IpAddress(KEY_NEW_API, "http://apitest.service.example:9000", "http://yfapi.service.example:9000", "http://api.service.example:9000");
    private static final IpAddress apiAddress = new IpAddress(KEY_API, "http://10.0.0.27:8080", "http://203.0.113.4:9090", "http://api.service.example:81");
    private static final IpAddress advertiseAddress = new IpAddress(KEY_Advertise, "http://10.0.0.27:8100", "http://203.0.113.4:8100", "http://tf.service.example");
    private static final IpAddress trackAddress = new IpAddress(KEY_Track, "http://10.0.0.34", "http://192.168.1.22", "http://log.service.example");
    private static final IpAddress activityAddress = new IpAddress(KEY_Activity, "http://test.service.example:8105", "http://yfhuodong.service.example:8105", "http://huodong.service.example");
    /**
     * All three hosts are the same, so only a custom setting can change the time sync address.
     */
    private static final IpAddress timeSyncAddress = new IpAddress(KEY_TIME_SYNC, "http://10.0.0.34:9000", "http://10.0.0.34:9000", "http://10.0.0.34:9000");
    private static final IpAddress uploadAddress = new IpAddress(KEY_UPLOAD, "https://up.qbox.me", "https://up.qbox.me", "https://up.qbox.me");
    private static final IpAddress cdnAddress = new IpAddress(KEY_CDN, "http://cdn.images.example", "http://cdn.images.example", "http://cdn.images.example");

    /**
     * The custom addresses (IpSettings, env "custom") by key, read again by refreshIPMappingCustom().
     */
    private static final ConcurrentHashMap<String, APIConfig> customByKey = new ConcurrentHashMap<>();
    /**
     * Set only after a full refresh; until then the first custom lookup loads every key. After
     * that, changes in IpSettings take effect only through another refreshIPMappingCustom call.
     */
    private static volatile boolean customLoaded;

    private static final ConcurrentHashMap<String, IpAddress> addressByKey = new ConcurrentHashMap<>();

    static {
        // The built-in keys are filled in when the class loads, before any register call;
        // registering one of these keys later replaces its entry.
        addressByKey.put(newApiAddress.getKey(), newApiAddress);
        addressByKey.put(apiAddress.getKey(), apiAddress);
        addressByKey.put(advertiseAddress.getKey(), advertiseAddress);
        addressByKey.put(trackAddress.getKey(), trackAddress);
        addressByKey.put(activityAddress.getKey(), activityAddress);
        addressByKey.put(timeSyncAddress.getKey(), timeSyncAddress);
        addressByKey.put(uploadAddress.getKey(), uploadAddress);
        addressByKey.put(cdnAddress.getKey(), cdnAddress);
    }

    /**
     * 获取活动 Host
     */
    public static String getActivityHost() {
        return activityAddress.get();
    }

    /**
     * 获取事件统计 Host
     */
    public static String getTrackServerURL() {
        return trackAddress.get();
    }

    public static String getAdServerURL() {
        return advertiseAddress.get();
    }

    public static String getServerURL() {
        return apiAddress.get();
    }

    /**
     * 注册地址
     *
     * @param dev dev环境地址
     * @param test test环境地址
     * @param release release环境地址
     */
    public static void register(String key, String dev, String test, String release) {
        // customByKey is not updated here, so a new key has no custom address until the next
        // refreshIPMappingCustom call.
        addressByKey.put(key, new IpAddress(key, dev, test, release));
    }

    public static String get(String key) {
        // An unknown key gives "" rather than null.
        return (addressByKey.containsKey(key) ? addressByKey.get(key).get() : "");
    }

    /**
     * The host URL (scheme://host[:port]) for a key, as the current settings select it.
     */
    public static String getHostUrl(String key) {
        return get(key);
    }

    /**
     * The address of one environment for a key: dev, pre (test), online (release) or custom.
     */
    public static APIConfig getApiConfig(@IpSettings.EnvType String envType, String key) {
        IpAddress address = addressByKey.get(key);
        if (IpSettings.EnvType.CUSTOM.equals(envType)) {
            // A key registered after this load has no custom entry, so it falls to the empty
            // config below, whose getUrl is "".
            if (!customLoaded) {
                refreshIPMappingCustom();
            }
            APIConfig custom = customByKey.get(key);
            return custom != null ? custom : new APIConfig("http", "", IpSettings.DEFAULT_PORT);
        }
        if (address == null) {
            return new APIConfig("http", "", IpSettings.DEFAULT_PORT);
        }
        // Any environment other than ONLINE, PRE or CUSTOM, including DEV, uses the dev host.
        if (IpSettings.EnvType.ONLINE.equals(envType)) {
            return APIConfig.parse(address.releaseHost);
        } else if (IpSettings.EnvType.PRE.equals(envType)) {
            return APIConfig.parse(address.testHost);
        }
        return APIConfig.parse(address.devHost);
    }

    /**
     * Reads the custom address, port and scheme of every key from IpSettings again.
     */
    public static void refreshIPMappingCustom() {
        // Only keys present at the time of the call are read.
        for (String key : addressByKey.keySet()) {
            String settingsKey = settingsKey(key);
            String host = IpSettings.INSTANCE.getCustomAddress(settingsKey);
            String scheme = IpSettings.INSTANCE.getSchemeType(settingsKey);
            customByKey.put(key, new APIConfig(scheme, host, IpSettings.INSTANCE.getCustomPort(settingsKey)));
        }
        customLoaded = true;
    }

    /**
     * new_api follows the api setting, as the debug settings file does.
     */
    private static String settingsKey(String key) {
        // For example, "new_api" becomes "api", and "track" stays "track".
        return KEY_NEW_API.equals(key) ? KEY_API : key;
    }

    /**
     * 服务器地址: scheme, host, port (0 = the scheme's default)
     */
    public static class APIConfig {
        private final String scheme;
        private final String host;
        private final int port;

        public APIConfig(String scheme, String host, int port) {
            this.scheme = scheme;
            this.host = host;
            this.port = port;
        }

        static APIConfig parse(String url) {
            Uri uri = Uri.parse(url);
            return new APIConfig(uri.getScheme(), uri.getHost(), uri.getPort() > 0 ? uri.getPort() : IpSettings.DEFAULT_PORT);
        }

        /**
         * scheme://host[:port]; "" without a host.
         */
        public String getUrl() {
            if (TextUtils.isEmpty(host)) {
                return "";
            }
            return scheme + "://" + host + (port > 0 ? ":" + port : "");
        }
    }

    static class IpAddress {

        private final String key;
        private String devHost;
        private String testHost;
        private String releaseHost;

        public IpAddress(String key, String dev, String test, String release) {
            this.key = key;
            this.devHost = dev;
            this.testHost = test;
            this.releaseHost = release;
        }

        public String getKey() {
            return this.key;
        }

        /**
         * Build tag "3" uses the release host and "1" the test host. Any other tag defers to the
         * settings: IpSettings' environment (online, pre, custom), and for dev the debug settings
         * file's choice.
         */
        public String get() {
            // 先根据构建版本判断
            String tag = VersionUtil.getBuildVersion();
            String host;
            // The build tag is checked first, so tagged builds ignore every debug setting.
            if ("3".equals(tag)) {
                // 正式版
                host = releaseHost;
            } else if ("1".equals(tag)) {
                // 测试版
                host = testHost;
            } else if (!IpSettings.EnvType.DEV.equals(IpSettings.INSTANCE.getEnvType(settingsKey(key)))) {
                // The host is rebuilt from scheme, host and port, so a custom entry with an empty
                // host yields "".
                host = getApiConfig(IpSettings.INSTANCE.getEnvType(settingsKey(key)), key).getUrl();
            } else {
                // 其他版本按调试设置中选中的地址
                DevIpSettings settings = DevIpSettings.newInstance(KEY_NEW_API.equals(key) ? KEY_API : key);
                // Indexes 0, 1 and 2 select the built-in dev, test and release hosts. Index 3 and
                // above select from the settings' own list, offset by 3; for example, index 4
                // reads settings.get(1).
                int index = settings.getCurrentIndex();
                if (index == 2) {
                    host = releaseHost;
                } else if (index == 1) {
                    host = testHost;
                } else if (index == 0) {
                    host = devHost;
                } else {
                    host = settings.get(index - 3);
                }
            }
            return host;
        }
    }
}
