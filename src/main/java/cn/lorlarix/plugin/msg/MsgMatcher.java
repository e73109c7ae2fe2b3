package cn.lorlarix.plugin.msg;

import cn.lorlarix.plugin.ctx.Plugin;

/**
 * 消息接收者匹配
 */
public interface MsgMatcher {
    /**
     * @return true when the plugin should handle the message
     */
    boolean match(Plugin plugin);
}
