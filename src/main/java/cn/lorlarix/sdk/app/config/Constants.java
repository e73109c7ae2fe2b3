/*
 * Gathers app-wide constants into nested interfaces by area: photo choice modes, user types and
 * profile edit kinds, post keys, location keys, task error texts and codes, HTTP business codes
 * and timeout, push and protocol extra keys, a settings default, broadcast action names, ad slot
 * ids, help page addresses and a test account. Every field in these nested interfaces is
 * implicitly public, static and final, whatever modifiers are written. Nothing here is computed;
 * other code reads the values directly.
 */
package cn.lorlarix.sdk.app.config;

/**
 * @description 全局配置常量
 */
public class Constants {

    /** 图片选择 */
    public interface PhotoAlbum {
        /**
         * Selection mode codes for the photo picker: a single image is 1 and several images is 2.
         */
        int CHOICE_SINGLE = 1;
        int CHOICE_MULTI = 2;
    }

    /** user */
    public interface User {

        /** 经理 */
        public static final int USER_TYPE_MANAGER = 1;
        /** 普通住户 */
        public static final int USER_TYPE_NORMAL = 0;
        /** 客服 */
        public static final int USER_TYPE_SERVICE = 2;

        /**
         * 个人资料型别
         */
        final static int TYPE_EDIT_NICK_NAME = 1; // 修改昵称
        /**
         * These fields are still public despite the missing modifier, since interface fields
         * always are; the values 1 to 4 pick which profile field is edited.
         */
        final static int TYPE_EDIT_SIGNATURE = 2; // 修改签名
        final static int TYPE_EDIT_PROFESSION = 3; // 修改职业
        final static int TYPE_EDIT_EMAILS = 4; // 修改邮箱
    }

    /** 帖子 */
    public interface Feed {

        /**
         * The reply type values are strings, not ints, so compare them with equals.
         */
        public final static String KEY_TOPIC_POST_RANGE = "KEY_TOPIC_POST_RANGE";
        public final static String TYPE_REPLY_THEME_TOPIC = "7";
        public final static String TYPE_REPLY_OTHERS_TOPIC = "8";
    }

    /** 地图 */
    public interface Map {
        /**百度地图常量*/
        public static final String OPERATIONERS = "operationers";
        /**
         * String keys for location values such as coordinates, radius, address and speed; each
         * value is spelled as the lower-case form of its name.
         */
        public static final String LATITUDE = "latitude";
        public static final String LONGITUDE = "longitude";
        public static final String RADIUS = "radius";
        public static final String ADDR = "addr";
        public static final String NEED_ADDRESS = "need_address";
        public static final String SATELLITE = "satellite";
        public static final String SPEED = "speed";
        public static final String TIME = "time";
        public static final String DIRECTION = "direction";
        public static final String LOC_TYPE = "loc_type";
        public static final String TEMPCOOR = "tempcoor";
        public static final String CITY_NAME = "city_name";
        public static final String TEMP_MODE = "temp_mode";
        public static final String SPAN = "span";
    }

    /** 消息队列 */
    public interface TaskMessage {
        /**
         * The two network messages share the same text, so only the codes tell a lost connection
         * from other network errors.
         */
        String ERROR_MSG_RUNTIME = "出了点问题，再试一次吧";
        String ERROR_MSG_PARAM = "缺少必要参数或参数错误!";
        String ERROR_MSG_NET = "网络不给力！稍后再来一次吧";
        String ERROR_MSG_NET_NOT_CONN = "网络不给力！稍后再来一次吧";

        /**
         * Codes pair with the messages by name, not by order: NET_NOT_CONN is 1003 and NET is
         * 1004.
         */
        int ERROR_CODE_RUNTIME = 1001;
        int ERROR_CODE_PARAM = 1002;
        int ERROR_CODE_NET_NOT_CONN = 1003;
        int ERROR_CODE_NET = 1004;
    }

    /** Http */
    public interface Http {

        /** 业务错误信息 */
        String KEY_CODE_BUSSINESS = "KEY_CODE_BUSSINESS";
        /**
         * Keys under which a business code and message are stored, to be read with the result
         * codes below; TIME_OUT further down evaluates to 30 * 1000 = 30000.
         */
        String KEY_MSG_BUSSINESS = "KEY_MSG_BUSSINESS";

        /** 响应码 - token错误 */
        int RESULT_CODE_BUSSINESS_TOKEN_ERROR = 9999;
        /** 响应码-被踢 */
        int RESULT_CODE_BUSSINESS_USER_DR = 9997;
        /** 响应码-数据错误 */
        int RESULT_CODE_BUSSINESS_DATA_ERROR = 9995;

        /**
         * 超时时间
         * */
        int TIME_OUT = 30 * 1000;
    }

    /** push */
    public interface Push {
        /**
         * Extra keys that mark where a launch came from and carry the push message id and its
         * payload.
         */
        public static final String KEY_FROM_PUSH = "push_from";
        public static final String KEY_PUSH_MESSAGE_ID = "push_message_id";
        public static final String KEY_PUSH_EXTRA = "push_extra";
    }

    /** protocol */
    public interface Protocol {
        /**
         * Keys for the origin and target address of a launch made through a protocol link.
         */
        public static final String KEY_FROM_PROTOCOL = "protocol_form";
        public static final String KEY_PROTOCOL_URL = "protocol_url";
    }

    /** setting */
    public interface Setting {

        /** 首页是否显示版块 */
        boolean DEFAULT_HOME_SHOW_CHANNEL = false;
    }

    /** broadcast action */
    public interface Commons {

        /**
         * 动态详情、专题详情、用户余右中心，用户关注、粉丝列表页，帖子状况（转发、赞、评论）改变
         */
        public final static String ACTION_BROADCAST_USER_TOPIC_CHANGE = "lorlarix.action.broadcast.user.topic.change";

        /**
         * 关注页取消或添加关注广播
         */
        public final static String ACTION_BROADCAST_USER_LIST_ATTENTION_FANS_CHANGE = "lorlarix.action.broadcast.user.list.attention.fans.change";

        /**
         * app退出广播，用于关闭用户余右中心页面
         */
        public final static String ACTION_BROADCAST_LOGOUT = "lorlarix.action.broadcast.logout";

        /**
         * 更新读取提示，使消息中心未读消息置为已读
         */
        public final static String ACTION_BROADCAST_READ_TIPS_NOTIFY_HOME = "lorlarix.action.broadcast.readtips.notify.home";
        /**
         * Read-tips actions come in two variants, one for the home screen and one for the message
         * center, so a sender chooses which screen's unread marks to clear.
         */
        public final static String ACTION_BROADCAST_READ_TIPS_MSG_CENTER = "lorlarix.action.broadcast.readtips.msgcenter";

        /**
         * 关闭更新会话列表广播
         */
        public final static String ACTION_BROADCAST_CHAT_CONVERSATION_LIST_NOTIFY = "lorlarix.action.broadcast.chat.conversation.list.notify";

        /**
         * 更新群组条目广播
         */
        public final static String ACTION_BROADCAST_CHAT_GROUP_ITEM_UPDATE = "lorlarix.action.broadcast.chat.group.item.update";

        /**
         * 关闭更新用户备注信息
         */
        public final static String ACTION_BROADCAST_CHAT_MARK_NAME_UPDATE = "lorlarix.action.broadcast.mark.name.update";

        /**
         * 会话页面不显示未读提示广播
         */
        public final static String ACTION_BROADCAST_CHAT_CONVERSATION_READ_TOPS_NOTIFY = "lorlarix.action.broadcast.chat.conversation.readtips.notify";

        /**
         * 发现页附近演播室新消息查看监听(sharedPre)
         */
        public final static String ACTION_BROADCAST_NEARBY = "lorlarix.action.broadcast.studio.nearby";
        /**
         * Shares the nearby action prefix with a sort suffix, so receivers must match the exact
         * string to tell the two apart.
         */
        public final static String ACTION_BROADCAST_NEARBY_SORT = "lorlarix.action.broadcast.studio.nearby.sort";

        /**
         * 微信支付结果广播
         */
        public final static String ACTION_BROADCAST_WECHAT_PAY_RESULT = "lorlarix.action.broadcast.wechat.result";
        /**
         * 任务结果数据存储放在bundle使用到的key
         */
        public final static String KEY_TASK_RESULT_DATA = "key_task_result_data";
        /**
         * 用于验证同一类型异步任务不同实例的唯一标识
         */
        public final static String KEY_VERIFY_WORD = "key_verify_word";
    }

    /** 广告 */
    public interface Advertise {
        /** 首页置顶小图标 */
        String BID_DISCOVER_MENU = "discoverMenu";
        /** 首页分享滚动栏 */
        String BID_DISCOVER_MIXED = "discoverMixed";
        /** 首页 信息流 banner */
        String BID_DISCOVER_BANNER = "discoverBanner";
        /** 首页 信息流推荐 */
        String BID_DISCOVER_RECOMMEND = "discoverRecommend";
        /** 栏目/版块 banner */
        String BID_CHANNEL_BANNER = "channelBanner";
        /** 首页 弹窗 */
        String BID_HOME_POP = "homePop";
        /** 我的资料页 广告 */
        String BID_MY_PROFILE = "myProfile";
        /** 启动引导页 广告 */
        String BID_WELCOME = "welcome";
    }

    /** H5 地址 */
    public interface H5Url {
        /** 卖家 推流客户端操作指引 */
        String SELLER_ORDER_GUIDE = "http://events.example"
                + "/event/statics/operationTpl/html/detail.html?id=2319a4de371e47eaaa20d4f64550db23";
        /** 卖家 精彩功能尽在此小助手 */
        String SELLER_ORDER_HELP = "http://events.example/event/statics/operationTpl/html/detail.html?id=2319a4de371e47eaaa20d4f64550db23";
    }

    /**
     * A fixed test account string kept in its own interface.
     */
    public interface TestAccount {
        String DENG_1 = "12345678901";
    }
}
