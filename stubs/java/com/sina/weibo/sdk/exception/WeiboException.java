// Stand-in for the Weibo SDK error; the message is the server's error JSON where there is one.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
