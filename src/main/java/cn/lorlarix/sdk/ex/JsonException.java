/*
 * Unchecked JSON encode or decode failure that keeps its cause.
 */
package cn.lorlarix.sdk.ex;

/**
 * json 编解码失败
 */
public class JsonException extends RuntimeException {

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
