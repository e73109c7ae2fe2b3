/*
 * Unchecked exception for a file that failed verification; the file is kept and also shown in the
 * message.
 */
package cn.lorlarix.plugin.exception;

import java.io.File;

public class PluginVerifyException extends RuntimeException {
    private File file;

    public PluginVerifyException(File file) {
        super("verify error: " + file);
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
