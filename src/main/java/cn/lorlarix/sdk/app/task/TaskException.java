/*
 * An unchecked exception that carries an int error code; the no-argument form uses code 1001 with
 * a fixed message.
 */
package cn.lorlarix.sdk.app.task;

public class TaskException extends RuntimeException {
    private int code;

    public TaskException() {
        this(1001, "出了点问题，再试一次吧");
    }

    public TaskException(int code, String detailMessage) {
        this(code, detailMessage, null);
    }

    public TaskException(int code, String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
