/*
 * Stand-in for the Rong Cloud IM SDK (io.rong.imlib.MessageTag): names a message content class on
 * the wire of the local replacement IM server.
 */
package io.rong.imlib;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface MessageTag {

    String value();
}
