package cn.lorlarix.plugin.msg;

import java.lang.reflect.Constructor;
import java.util.concurrent.ConcurrentHashMap;

import cn.lorlarix.sdk.Sdk;

/**
 * 插件的消息分发: cmd 到处理类的映射
 */
public final class PluginMsgDispatcher {

    private final ConcurrentHashMap<String, Class<? extends PluginMsgTask>> taskClasses =
            new ConcurrentHashMap<String, Class<? extends PluginMsgTask>>();

    /**
     * Registering a cmd again replaces its handler.
     */
    void register(String cmd, Class<? extends PluginMsgTask> taskClass) {
        taskClasses.put(cmd, taskClass);
    }

    public boolean containsCmd(String cmd) {
        return cmd != null && taskClasses.containsKey(cmd);
    }

    /**
     * Creates a new handler for every message, through its (PluginMsg) constructor, and starts it
     * on Sdk.task().
     */
    PluginMsgTask dispatch(PluginMsg msg) throws Exception {
        Class<? extends PluginMsgTask> taskClass = msg.getCmd() == null ? null : taskClasses.get(msg.getCmd());
        if (taskClass == null) {
            throw new IllegalArgumentException("no task registered for cmd: " + msg.getCmd());
        }
        Constructor<? extends PluginMsgTask> constructor = taskClass.getDeclaredConstructor(PluginMsg.class);
        constructor.setAccessible(true);
        PluginMsgTask task = constructor.newInstance(msg);
        Sdk.task().start(task);
        return task;
    }
}
