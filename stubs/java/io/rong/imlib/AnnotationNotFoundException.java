/*
 * Stand-in for the Rong Cloud IM SDK (io.rong.imlib.AnnotationNotFoundException): thrown by
 * RongIMClient.registerMessageType for a content class without a MessageTag.
 */
package io.rong.imlib;

public class AnnotationNotFoundException extends Exception {

    public AnnotationNotFoundException(String message) {
        super(message);
    }
}
