/*
 * Walks a throwable's cause chain to find the first exception of a requested type.
 */
package cn.lorlarix.sdk.util;

/**
 * 异常工具类
 *
 */
public class ExceptionUtil {
    private ExceptionUtil() {

    }

    /**
     * 在异常链中寻找第一个需要的异常类型
     */
    public static <T extends Throwable> T getCauseException(Throwable tr, Class<T> cls) {
        final T t;
        if (null == tr) {
            t = null;
        } else if (!cls.isAssignableFrom(tr.getClass())) {
            t = getCauseException(tr.getCause(), cls);
        } else {
            t = (T) tr;
        }

        return t;
    }

}
