package cn.lorlarix.plugin.exception;

/**
 * Unchecked. No loaded plugin registers the page's action.
 */
public class PageNotFoundException extends RuntimeException {
    public PageNotFoundException(String action) {
        super("page not found: " + action);
    }
}
