package cn.lorlarix.sdk.ex;

/**
 * Unchecked, so it can leave OpenPageHandler.openPage; the page manager reports it to the caller.
 */
public class StartPageException extends RuntimeException {
    public StartPageException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }
}
