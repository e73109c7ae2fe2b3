/*
 * Holds chat constant codes, a broadcast action name and the customer service session id, which is
 * chosen at call time from the build version.
 */
package cn.lorlarix.sdk.app.config;

import cn.lorlarix.sdk.util.VersionUtil;

public class ConstantChat {

    /**
     * The private constructor means the class is used only through its static members.
     */
    private ConstantChat() {
    }

    /**
     * 收到消息通知
     */
    public final static String ACTION_BROADCAST_NOTIFICATION_RECEIVE_MSG = "lorlarix.action.broadcast.notification.receive.msg";

    // 小区联系人类型
    /**
     * 0.小区联系人，包括群主，群里面的小区联系人
     */
    public final static int CONTRACT_TYPE_SHEQU = 1;

    // 消息体类型
    // TextMessage
    public final static int MESSAGE_TYPE_TEXT = 1;
    // ImageMessage
    public final static int MESSAGE_TYPE_IMAGE = 2;

    // 会话消息方向 消息方向，自己发送的消息为 MessageDirection.SEND，自己接收到的消息为 MessageDirection.RECEIVE。
    public final static int MESSAGE_DIRECTION_SEND = 1;
    public final static int MESSAGE_DIRECTION_RECEIVE = 2;

    // 会话列表类型
    public final static int CONVERSATION_TYPE_PRIVATE = 0;
    public final static int CONVERSATION_TYPE_GROUP = 1;
    public final static int CONVERSATION_TYPE_DISCUSSION = 2;
    public final static int CONVERSATION_TYPE_CUSTOMER_SERVICE = 100;
    public final static int CONVERSATION_TYPE_NO_SUPPORT = 101;
    /**
     * Minus one stands for no conversation type, apart from the codes 0 to 2 and the special types
     * at 100 and 101.
     */
    public final static int CONVERSATION_TYPE_NULL = -1;

    // 会话显示类型
    public final static int CONVERSATION_NOTIFY_NOTIFY = 0;
    public final static int CONVERSATION_NOTIFY_NO_DISTURB = 1;

    // 消息状态
    public final static int MESSAGE_STATUS_SUCCESS = 1;
    public final static int MESSAGE_STATUS_SENDING = 2;
    public final static int MESSAGE_STATUS_FAILED = 3;

    // 客服会话id
    private static String defaultCustomerServiceId = "KEFU_ID_PLACEHOLDER";
    private static String alternateCustomerServiceId = "KEFU_ID_PLACEHOLDER_ALT";
    /**
     * This display name is public and not final, so any code may reassign it at run time.
     */
    public static String RELEASE_CUSTOMER_SERVICE_NAME = "小客服";

    public static String getCustomerServiceId() {
        // Calls equals on the value returned by getBuildVersion, so that value must not be null;
        // only the exact string "3" selects the alternate id, and any other version gets the
        // default.
        if (VersionUtil.getBuildVersion().equals("3")) {
            return alternateCustomerServiceId;
        } else {
            return defaultCustomerServiceId;
        }
    }
}
