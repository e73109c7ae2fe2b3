/*
 * Builds H5 page addresses from format strings held in one static H5Config, and lets initConfig
 * swap that object for one decoded from the online parameter config_h5_url. The share and
 * activity-detail getters fill the format's first slot with IpConfigs.getActivityHost() and its
 * second slot with the given id. The upgrade, login-help and agreement getters ignore the config
 * entirely. Until initConfig succeeds, the built-in default formats are used.
 */
package cn.lorlarix.platform.webview;

import cn.lorlarix.platform.R;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.IpConfigs;

import com.umeng.onlineconfig.OnlineConfigAgent;

import org.json.JSONObject;

public class H5Configs {
    /**
     * Shared by the three format getters and replaced only by initConfig, and only with a non-null
     * decoded object, so it never becomes null.
     */
    private static H5Config config = new H5Config();

    /**
     * 工作室分享
     */
    public static String getShareStudioUrl(String studioId) {
        String ip = IpConfigs.getActivityHost();
        return String.format(config.getShare_studio(), ip, studioId);
    }

    /**
     * 群分享
     */
    public static String getShareGroupUrl(String groupId) {
        String ip = IpConfigs.getActivityHost();
        return String.format(config.getShare_group(), ip, groupId);
    }

    /**
     * 活动详情
     */
    public static String getActivityDetail(String activityId) {
        String ip = IpConfigs.getActivityHost();
        return String.format(config.getActivity_detail(), ip, activityId);
    }

    /**
     * 升级页地址
     */
    public static String getUpgradePageUrl() {
        return "https://events.example/statics/update/upgrade.html";
    }

    /**
     * 登录错误帮助页
     */
    public static String getLoginErrorHelpUrl() {
        return "https://cdn.example/error/error.html";
    }

    /**
     * 用户注册协议
     */
    public static String getAgreementUrl() {
        return Sdk.app().getString(R.string.user_agreement_url);
    }


    /**
     * 初始化远程h5链接配置
     */
    public static void initConfig() {
        H5Config bean = null;
        //初始化线上参数
        JSONObject jsonObject = OnlineConfigAgent.getInstance().getConfigParamsJson(Sdk.app());
        try {
            // getString throws when the key is absent, and any decode error also lands in the
            // catch, so a bad or missing remote value leaves the current config in place.
            String v = jsonObject.getString("config_h5_url");
            bean = Sdk.json().decode(v, H5Config.class);
        } catch (Exception e) {
            // 解析失败时保留默认配置
        }
        if (bean != null) {
            config = bean;
        }
    }

    static class H5Config {
        private String studioUrlFormat = "%1$s/lorlarixEvent/statics/studio/html/studio.html?studioId=%2$s";
        private String groupUrlFormat = "%1$s/lorlarixEvent/statics/group/html/group.html?id=%2$s";
        private String bodyShopUrlFormat = "%1$s/h5/items/bodyShop.html?userId=%2$s";
        private String commentBlankUrlFormat = "%1$s/lorlarixEvent/statics/activity/html/commentBlank.html?id=%2$s";
        private String myCreateActivityUrlFormat = "%1$s/lorlarixEvent/statics/activity/html/myCreateActivity.html";
        private String itemDetailUrlFormat = "%1$s/h5/items/itemDetail.html?itemsId=%2$s";
        private String activityDetailUrlFormat = "%1$s/lorlarixEvent/statics/activity/html/activity.html?id=%2$s";

        private H5Config() {
        }


        public String getShare_studio() {
            return studioUrlFormat;
        }

        public String getShare_group() {
            return groupUrlFormat;
        }

        public String getActivity_detail() {
            return activityDetailUrlFormat;
        }
    }
}
