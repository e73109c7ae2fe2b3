/*
 * Stand-in for the Rong Cloud IM SDK (io.rong.imlib.model.MessageContent): a message body that
 * encodes itself as JSON; every subclass also has a constructor taking those bytes back.
 */
package io.rong.imlib.model;

public abstract class MessageContent {

    public abstract byte[] encode();
}
