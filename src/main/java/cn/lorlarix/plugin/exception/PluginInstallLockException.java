/*
 * Unchecked exception with no message, cause or fields.
 */
package cn.lorlarix.plugin.exception;

public class PluginInstallLockException extends RuntimeException {

    public PluginInstallLockException() {
    }
}
