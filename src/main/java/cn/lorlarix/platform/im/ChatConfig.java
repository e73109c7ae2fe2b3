package cn.lorlarix.platform.im;

import cn.lorlarix.sdk.DbManager;

/**
 * 聊天配置
 */
public class ChatConfig {

    /**
     * 聊天缓存数据库: 群成员、群、群昵称
     */
    public static final DbManager.DaoConfig DB_CONFIG = new DbManager.DaoConfig().setDbName("chat.db").setDbVersion(1);
}
