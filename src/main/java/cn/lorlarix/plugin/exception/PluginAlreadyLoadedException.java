/*
 * Unchecked exception raised when a package is already loaded; it keeps the package name for
 * callers.
 */
package cn.lorlarix.plugin.exception;

public class PluginAlreadyLoadedException extends RuntimeException {
    private String packageName;

    public PluginAlreadyLoadedException(String packageName) {
        super("already loaded: " + packageName);
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }
}
