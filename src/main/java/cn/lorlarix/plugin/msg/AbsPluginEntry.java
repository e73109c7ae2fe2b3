package cn.lorlarix.plugin.msg;

import cn.lorlarix.plugin.ctx.Plugin;

/**
 * 插件入口, 插件加载后由 PluginManager 创建并调用 onLoaded
 */
public abstract class AbsPluginEntry {

    private final Plugin plugin;

    public AbsPluginEntry(Plugin plugin) {
        this.plugin = plugin;
    }

    public abstract void onLoaded();

    public abstract void onDestroy();

    /**
     * 注册消息处理: 收到 cmd 的消息时创建 taskClass 的实例执行
     */
    protected void register(String cmd, Class<? extends PluginMsgTask> taskClass) {
        plugin.getPluginMsgDispatcher().register(cmd, taskClass);
    }
}
