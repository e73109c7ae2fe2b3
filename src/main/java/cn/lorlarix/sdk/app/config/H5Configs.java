/*
 * Builds the addresses of H5 pages: most methods put the activity host from IpConfigs in front of
 * a fixed path and may append one id as a query parameter. The upgrade page and login error help
 * addresses are fixed strings that ignore host selection.
 */
package cn.lorlarix.sdk.app.config;

/**
 * H5静态资源配置
 */
public class H5Configs {

    /** 获取落地页H5分享Url */
     public static String getShareStudioUrl(String studioId) {
         // The host is read again on each call, so a change of build tag or debug setting shows up
         // in the next URL built.
         String urlTemplate = IpConfigs.getActivityHost();
         // %1$s takes the host and %2$s the id; String.format inserts the id unchanged, and a null
         // id becomes the text "null".
         return String.format("%1$s/appEvent/statics/studio/html/studio.html?studioId=%2$s", urlTemplate, studioId);
     }

    // 获取分享群组展示页的url
    public static String getShareGroupUrl(String groupId) {

        String urlTemplate = IpConfigs.getActivityHost();
        return String.format("%1$s/appEvent/statics/group/html/group.html?id=%2$s", urlTemplate, groupId);

    }

    // 获取分享群组展示页的url
    public static String getShareTopicUrl(String groupId) {
        
        String urlTemplate = IpConfigs.getActivityHost();
        // Same path and "id" parameter as getShareGroupUrl, so a topic id and a group id with the
        // same value give the same URL.
        return String.format("%1$s/appEvent/statics/group/html/group.html?id=%2$s", urlTemplate, groupId);
        
    }

    /**
     * 获取我的活动页面URL
     */
    public static String getActivityMyPageUrl() {
        String urlTemplate = IpConfigs.getActivityHost();
        // No query parameter; only the host varies.
        return String.format("%1$s/appEvent/statics/activity/html/activitylist.html", urlTemplate);
    }

    /**
     * 获取用户的活动列表页
     * 
     * @param userId : 用户Id
     */
    public static String getActivityPageUrl(String userId) {
        String urlTemplate = IpConfigs.getActivityHost();
        return String.format("%1$s/appEvent/statics/activity/html/userActivityList.html?userId=%2$s", urlTemplate, userId);
    }

    /**
     * 进入活动评论发布页
     * 
     * @param activityId : 活动Id
     */
    public static String getActivityCommentPublish(String activityId) {
        String urlTemplate = IpConfigs.getActivityHost();
        return String.format("%1$s/appEvent/statics/activity/html/commentBlank.html?id=%2$s", urlTemplate, activityId);
    }

    /**
     * 进入活动详细页
     * @param activityId : 活动Id
     */
    public static String getActivityDetail(String activityId) {
        String urlTemplate = IpConfigs.getActivityHost();
        return String.format("%1$s/appEvent/statics/activity/html/activity.html?id=%2$s", urlTemplate,
                activityId);
    }

    /**
     * 进入闲置详细页
     * @param id : 闲置Id
     */
    public static String getIdleDetailUrl(String id) {
        String urlTemplate = IpConfigs.getActivityHost();
        return String.format("%1$s/appEvent/statics/buy/html/detail.html?id=%2$s", urlTemplate,
                id);
    }

    /**
     * 进入闲置发布页
     */
    public static String getIdlePublishUrl() {
        String urlTemplate = IpConfigs.getActivityHost();
        return String.format("%1$s/appEvent/statics/buy/html/publish.html", urlTemplate);
    }

    public static String getUpgradePageUrl() {
        // A fixed address: neither the build tag nor the environment settings change it, unlike
        // the activity-host pages above.
        return "http://huodong.service.example/appEvent/statics/update/upgrade.html";
    }

    /** 
     * 获取登录错误帮助URL
     */
    public static String getLoginErrorHelpUrl() {
        return "http://cdn.service.example/error/error.html";
    }
}
