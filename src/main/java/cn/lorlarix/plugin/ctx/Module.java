/*
 * A Plugin subtype for modules loaded from plugin files, adding no members of its own.
 */
package cn.lorlarix.plugin.ctx;

import cn.lorlarix.plugin.install.Config;

/**
 * 从插件文件加载的模块 (宿主以外的插件)
 */
public class Module extends Plugin {

    public Module(Config config, ClassLoader classLoader) {
        super(config, classLoader);
    }
}
