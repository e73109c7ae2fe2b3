/*
 * Fetches the parameters of a push message from the server by its message id and puts them into
 * the out params, with old page names mapped to new ones. doBackground runs an HttpPostTask
 * through startSync and reads the response body from the same HttpTaskMessage. It decodes the
 * body's data string into a Bundle and passes that Bundle to convertPage2NewPage before copying
 * all of its entries out. convertPage2NewPage is static and changes the Bundle in place.
 */
package cn.lorlarix.platform.service.push;

import android.os.Bundle;
import android.text.TextUtils;

import cn.lorlarix.platform.msg.model.GetPushMsgParams;
import cn.lorlarix.platform.msg.model.PushExtras;
import cn.lorlarix.platform.service.http.app.HttpPostTask;
import cn.lorlarix.plugin.msg.PluginMsg;
import cn.lorlarix.plugin.msg.PluginMsgTask;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;

/**
 * 获取推送消息体参数 task
 */
public class GetPushMsgParamsTask extends PluginMsgTask {

    public GetPushMsgParamsTask(PluginMsg msg) {
        super(msg);
    }

    @Override
    protected PluginMsg doBackground() throws Throwable {
        PluginMsg msg = getMsg();
        Bundle inParams = msg.getInParams();
        PushExtras pushExtras = inParams.getParcelable("push_extra");
        GetPushMsgParams.Request request = new GetPushMsgParams.Request();
        request.setMessageID(pushExtras.getMessageId());

        HttpTaskMessage httpMsg = new HttpPostTaskMessage(request, GetPushMsgParams.Response.class);
        HttpPostTask targetTask = new HttpPostTask(httpMsg);

        // The response is read from httpMsg once startSync returns, so the request must be
        // finished by then.
        Sdk.task().startSync(targetTask);

        GetPushMsgParams.Response response = (GetPushMsgParams.Response) httpMsg.getResponseBody();
        String data = response.getData();

        // The data field holds JSON decoded straight into a Bundle, whose entries are later copied
        // with putAll, overwriting out params of the same name.
        Bundle out = Sdk.json().decode(data, Bundle.class);

        convertPage2NewPage(out);

        Bundle outParams = msg.getOutParams();
        outParams.putAll(out);
        return getMsg();
    }


    /**
     * 把旧系统push page 字段 替换成新系统 page name
     */
    public static void convertPage2NewPage(Bundle b) {
        // pageName must be present, since a switch on a null String throws NullPointerException; a
        // missing pushType reads as 0.
        String pageName = b.getString("pageName");
        int pushType = b.getInt("pushType");
        switch (pageName) {
            case "yl_uc_group_confirm":
                // Only the listed push types are renamed; any other type, including a missing one
                // read as 0, leaves yl_uc_group_confirm unchanged. For example, pushType 13 gives
                // person/messageCenter.
                switch (pushType) {
                    case 19:
                    case 20:
                        b.putString("pageName", "group/verifyStatus");
                        break;
                    case 12:
                    case 13:
                    case 14:
                    case 16:
                        b.putString("pageName", "person/messageCenter");
                        break;
                    case 11:
                        b.putString("pageName", "group/ownerVerify");
                        break;
                    case 18:
                        b.putString("pageName", "group/inviteVerify");
                        break;
                    default:
                        break;
                }
                break;
            case "yl_feed_detail":
                b.putString("pageName", "feed/detail");
                b.putString("postId", b.getString("post_id"));
                b.remove("post_id");
                break;
            case "channel_feed":
                // channel_feed copies id to channelId but keeps id, unlike the cases that remove
                // their old key.
                b.putString("pageName", "channel/feed");
                b.putString("channelId", b.getString("id"));
                break;
            case "person_profile":
            case "person/profile":
                b.putString("pageName", "person/profile");
                // Both the old name and the already converted person/profile copy the userID value
                // into userId and nickName alike.
                String nickName = b.getString("userID");
                b.putString("userId", nickName);
                b.putString("nickName", nickName);
                break;
            case "yl_chat_group":
            case "yl_chat_group_home":
                b.putString("pageName", "group/home");
                String groupId = b.getString("groupId");
                // An existing groupId is kept, otherwise chat_group_id is used; chat_group_id is
                // removed either way.
                if (TextUtils.isEmpty(groupId)) {
                    groupId = b.getString("chat_group_id");
                }
                b.putString("groupId", groupId);
                b.remove("chat_group_id");
                break;
            case "yl_uc_message_center":
                b.putString("pageName", "person/messageCenter");
                break;
            case "yl_webview":
                b.putString("pageName", "webview");
                break;
            case "yl_studio_home":
                b.putString("pageName", "studio/home");
                b.putString("studioId", b.getString("KEY_STUDIO_ID"));
                b.remove("KEY_STUDIO_ID");
                break;
            case "yl_studio_topic_detail":
                b.putString("pageName", "studio/feed/detail");
                b.putString("topicId", b.getString("KEY_STUDIO_TOPIC_ID"));
                b.putString("studioId", b.getString("KEY_STUDIO_ID"));
                b.remove("KEY_STUDIO_TOPIC_ID");
                b.remove("KEY_STUDIO_ID");
                break;
            default:
                // Any other name has each underscore turned into a slash, so group_member becomes
                // group/member; names without underscores pass through unchanged.
                b.putString("pageName", pageName.replace("_", "/"));
        }
    }
}
