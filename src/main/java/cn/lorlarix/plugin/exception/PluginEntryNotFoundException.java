/*
 * Unchecked exception that passes its message and cause to RuntimeException unchanged.
 */
package cn.lorlarix.plugin.exception;

public class PluginEntryNotFoundException extends RuntimeException {
    public PluginEntryNotFoundException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
