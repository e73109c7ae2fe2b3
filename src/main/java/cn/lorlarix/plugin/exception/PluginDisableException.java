/*
 * Unchecked exception for a disabled plugin; it keeps the package name so the caller can identify
 * it.
 */
package cn.lorlarix.plugin.exception;

public class PluginDisableException extends RuntimeException {
    private String packageName;

    public PluginDisableException(String packageName) {
        super("plugin is disabled: " + packageName);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
