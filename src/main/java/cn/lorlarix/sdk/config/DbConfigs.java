package cn.lorlarix.sdk.config;

import cn.lorlarix.sdk.DbManager;

/**
 * 数据库配置
 */
public enum DbConfigs {
    /**
     * The app's own database: tracking records, red dots.
     */
    DEFAULT(new DbManager.DaoConfig().setDbName("lorlarix.db").setDbVersion(1));

    private final DbManager.DaoConfig config;

    DbConfigs(DbManager.DaoConfig config) {
        this.config = config;
    }

    public DbManager.DaoConfig getConfig() {
        return config;
    }
}
