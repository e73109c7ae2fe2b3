/*
 * Unchecked exception for a config read failure; it keeps the file name and the original cause.
 */
package cn.lorlarix.plugin.exception;

public class PluginConfigException extends RuntimeException {
    private String fileName;

    public PluginConfigException(String fileName, Throwable cause) {
        super("config read error: " + fileName, cause);
        this.fileName = fileName;
    }

    public String getFileName() {
        return fileName;
    }
}
