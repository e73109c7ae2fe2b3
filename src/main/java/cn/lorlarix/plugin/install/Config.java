/*
 * Holds one package's parsed manifest data: identity, version, label, icon, install info,
 * dependency names, and lookup tables for pages and receivers. The constructor and fields are
 * package-private, so ConfigHelper in this package creates and fills it, and callers only read it.
 * Page lookup has two steps: findClassNameByAction maps an action to a class name, then
 * findActivityInfoByClassName maps that name to its YlPageInfo. getDependence and getReceiverMap
 * return copies, while the two find methods read the live maps.
 */
package cn.lorlarix.plugin.install;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * app配置表
 */
public final class Config {
    String label;
    String packageName;
    int versionCode;
    String versionName;
    Drawable icon;
    InstallInfo installInfo;
    /**
     * A LinkedHashSet keeps the manifest order and stores each repeated package name only once.
     */
    final Set<String> dependence = new LinkedHashSet<>(5);
    /**
     * Several actions may point to one class name, but each action maps to only one class; adding
     * an action again replaces its class.
     */
    final Map<String, String> actionClassNames = new HashMap<>();
    final Map<String, YlPageInfo> pageInfos = new HashMap<>();
    /**
     * Keyed by receiver class name; the value holds all actions declared for that receiver.
     */
    final Map<String, String[]> receiverActions = new HashMap<>(5);

    Config() {
    }

    public String getLabel() {
        return label;
    }

    /**
     * get packageName
     *
     * @return packageName
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * @return versionCode
     */
    public int getVersion() {
        return versionCode;
    }


    /**
     * get app versionName
     *
     * @return versionName
     */
    public String getVersionName() {
        return versionName;
    }

    /**
     * get icon
     *
     * @return icon
     */
    public Drawable getIcon() {
        return icon;
    }

    /**
     * 获取依赖包名列表
     *
     * @return package name list
     */
    public Set<String> getDependence() {
        // Returns a copy, so changes made by the caller never reach this config.
        return new LinkedHashSet<>(this.dependence);
    }


    /**
     * Binds an action to the page class's full name, replacing any earlier binding. A null
     * pageInfo removes stored page info for that class, so the second lookup step then returns
     * null.
     */
    public void registerAction(String action, Class<?> pageClass, YlPageInfo pageInfo) {
        String className = pageClass.getName();
        this.actionClassNames.put(action, className);
        if (pageInfo != null) {
            this.pageInfos.put(className, pageInfo);
        } else {
            this.pageInfos.remove(className);
        }
    }

    /**
     * 查找页面通过 action
     *
     * @param action 路由
     * @return 匹配结果
     */
    public String findClassNameByAction(String action) {
        return actionClassNames.get(action);
    }


    /**
     * 查找页面通过 className
     *
     * @param className 页面类名
     * @return 匹配结果
     */
    public YlPageInfo findActivityInfoByClassName(String className) {
        return pageInfos.get(className);
    }

    /**
     * getReceiverMap
     *
     * @return map
     */
    public Map<String, String[]> getReceiverMap() {
        // The copy is shallow: callers get a new map, but the String[] values are the same arrays.
        return new HashMap<>(receiverActions);
    }

    public InstallInfo getInstallInfo() {
        return installInfo;
    }

    @Override
    public String toString() {
        return packageName;
    }
}
