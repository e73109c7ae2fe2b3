/*
 * Binds string keys to the task and service classes that handle them, and does all of this binding
 * when the plugin is loaded. The keys are the same strings that callers put into a TaskMessage.
 * PushEventReceiver.openPage, for example, sends "push/get_push_msg_param", and this class binds
 * that key to GetPushMsgParamsTask. Most keys follow a "module/action" form. The module part
 * groups related handlers (gateway, chat, user_center, studio, feed and so on) rather than naming
 * a Java package. Changing a key string therefore breaks every caller that sends the old string.
 */
package cn.lorlarix.platform;

import cn.lorlarix.platform.im.task.DBGetGroupListTask;
import cn.lorlarix.platform.im.task.DBGetGroupMemberTask;
import cn.lorlarix.platform.im.task.DBGetMemberListTask;
import cn.lorlarix.platform.im.task.DBSaveGroupListTask;
import cn.lorlarix.platform.im.task.DBSaveMemberListTask;
import cn.lorlarix.platform.im.task.RequestCheckGroupInfoTask;
import cn.lorlarix.platform.im.task.RequestGetGroupListTask;
import cn.lorlarix.platform.im.task.RequestGetIMTokenTask;
import cn.lorlarix.platform.im.task.RequestGetNewMessageTask;
import cn.lorlarix.platform.im.task.RequestGroupMemberListTask;
import cn.lorlarix.platform.im.task.RequestGroupReceivedTypeTask;
import cn.lorlarix.platform.im.task.RequestMessageListTask;
import cn.lorlarix.platform.im.task.SendMessageRichTask;
import cn.lorlarix.platform.scancode.GetQRCodeTask;
import cn.lorlarix.platform.service.app.CheckVersionTask;
import cn.lorlarix.platform.service.app.GetDeviceIdTask;
import cn.lorlarix.platform.service.app.RequestDeviceInfoTask;
import cn.lorlarix.platform.service.app.RequestGeneralVerifyWordTask;
import cn.lorlarix.platform.service.commons.GetPhotoListTask;
import cn.lorlarix.platform.service.contact.ContactQueryTask;
import cn.lorlarix.platform.service.feed.RequestAttentionTask;
import cn.lorlarix.platform.service.feed.RequestPraiseTask;
import cn.lorlarix.platform.service.feed.RequestReportFeedTask;
import cn.lorlarix.platform.service.http.advertise.HttpAdGetTask;
import cn.lorlarix.platform.service.http.app.HttpGetTask;
import cn.lorlarix.platform.service.http.app.HttpPostTask;
import cn.lorlarix.platform.service.image.CompressImageTask;
import cn.lorlarix.platform.service.image.UploadImage;
import cn.lorlarix.platform.service.map.LocationTask;
import cn.lorlarix.platform.service.push.ConvertPushExtraTask;
import cn.lorlarix.platform.service.push.GetPushMsgParamsTask;
import cn.lorlarix.platform.service.usercenter.ClearUserInfoTask;
import cn.lorlarix.platform.service.usercenter.GetUserInfoTask;
import cn.lorlarix.platform.service.usercenter.RequestQueryAccountStatusByPhone;
import cn.lorlarix.platform.service.usercenter.RequestShowUserProfile;
import cn.lorlarix.platform.service.usercenter.SetUserInfoTask;
import cn.lorlarix.platform.studio.task.RequestStudioFollowTask;
import cn.lorlarix.platform.studio.task.RequestStudioPraiseTask;
import cn.lorlarix.platform.studio.task.RequestStudioUnFollowTask;
import cn.lorlarix.platform.studio.task.RequestStudioUnPraiseTask;
import cn.lorlarix.plugin.ctx.Plugin;
import cn.lorlarix.plugin.msg.AbsPluginEntry;
import cn.lorlarix.sdk.app.http.HttpRequestTask;
import cn.lorlarix.sdk.app.service.calendar.CalendarService;
import cn.lorlarix.sdk.app.service.pay.PayService;
import cn.lorlarix.sdk.app.track.task.SaveTrackerTask;
import cn.lorlarix.sdk.app.track.task.UploadTrack;

/**
 * Plugin entry whose only work is the registration table in onLoaded.
 */
public class PluginEntry extends AbsPluginEntry {
    /**
     * The plugin context goes straight to AbsPluginEntry, and this class keeps no state of its
     * own.
     */
    public PluginEntry(Plugin plugin) {
        super(plugin);
    }

    @Override
    public void onLoaded() {
        // Three gateway keys are bound to the one HttpRequestTask class, so a sender reaches the
        // same handler class through any of them.
        register("gateway/youlinencode", HttpRequestTask.class);
        register("gateway/youlinnormal", HttpRequestTask.class);
        register("gateway/youlinnet", HttpRequestTask.class);
        // Pay, calendar, tracker and gateway keys point at SDK classes, while the rest point at
        // classes in this platform module.
        register("pay/submit", PayService.class);
        register("calendar/addEvent", CalendarService.class);
        register("network/get", HttpGetTask.class);
        register("network/post", HttpPostTask.class);
        register("network/get_ad", HttpAdGetTask.class);
        register("app/get_device_id", GetDeviceIdTask.class);
        register("app/request_verify_word", RequestGeneralVerifyWordTask.class);
        register("app/request_device_info", RequestDeviceInfoTask.class);
        register("map/location", LocationTask.class);
        register("push/convert_extra", ConvertPushExtraTask.class);
        register("user_center/set_user_info", SetUserInfoTask.class);
        register("user_center/get_user_info", GetUserInfoTask.class);
        register("user_center/clear_user_info", ClearUserInfoTask.class);
        register("user_center/request_show_user_profile", RequestShowUserProfile.class);
        register("user_center/request_query_account_status_by_phone", RequestQueryAccountStatusByPhone.class);
        register("chat/get_token", RequestGetIMTokenTask.class);
        register("chat/get_message_list", RequestMessageListTask.class);
        register("chat/get_message_new", RequestGetNewMessageTask.class);
        register("chat/get_group_list",RequestGetGroupListTask.class);
        register("chat/get_group_member_list", RequestGroupMemberListTask.class);
        register("chat/get_group_notify_type", RequestGroupReceivedTypeTask.class);
        register("chat/check_group_info",RequestCheckGroupInfoTask.class);
        register("chat/db_get_member_list",DBGetMemberListTask.class);
        register("chat/db_get_group_list",DBGetGroupListTask.class);
        register("chat/db_get_group_member",DBGetGroupMemberTask.class);
        register("chat/db_save_member_list",DBSaveMemberListTask.class);
        register("chat/db_save_group_list",DBSaveGroupListTask.class);

        // This handler comes from the im.task package but is keyed under "im/", not "chat/", so
        // senders must use this prefix.
        register("im/send_rich_content_message", SendMessageRichTask.class);
        register("studio/request_studio_praise", RequestStudioPraiseTask.class);
        register("studio/request_studio_un_praise", RequestStudioUnPraiseTask.class);
        register("studio/request_studio_follow", RequestStudioFollowTask.class);
        register("studio/request_studio_un_follow", RequestStudioUnFollowTask.class);
        // The tracker classes are keyed under two different modules, "database/" and "track/".
        register("database/save_tracker", SaveTrackerTask.class);
        register("track/upload_track", UploadTrack.class);
        register("image/compress_image", CompressImageTask.class);
        // The key name differs from the class name, so look up the key string, not the class, when
        // tracing a caller.
        register("image/upload_qiniu", UploadImage.class);
        register("commons/get_photos", GetPhotoListTask.class);
        register("feed/request_praise", RequestPraiseTask.class);
        register("feed/request_attention", RequestAttentionTask.class);
        register("feed/request_report", RequestReportFeedTask.class);
        // PushEventReceiver.openPage sends this key, so renaming it stops push-driven page
        // opening.
        register("push/get_push_msg_param", GetPushMsgParamsTask.class);
        register("contact/query_url", ContactQueryTask.class);
        // These two keys have no "module/" prefix, and callers must use them verbatim.
        register("getQrCode", GetQRCodeTask.class);
        register("checkVersion", CheckVersionTask.class);
    }

    @Override
    public void onDestroy() {

    }
}
