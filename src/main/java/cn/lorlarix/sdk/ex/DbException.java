/*
 * Checked database failure (an IOException) that carries a message or the underlying runtime
 * error.
 */
package cn.lorlarix.sdk.ex;

import java.io.IOException;

/**
 * 数据库操作失败
 */
public class DbException extends IOException {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
