/*
 * Stand-in for the Rong Cloud IM SDK (io.rong.message.HandshakeMessage): a body-less control message
 * type the app registers; it carries nothing.
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

@MessageTag("RC:HsMsg")
public class HandshakeMessage extends MessageContent {

    public HandshakeMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        return "{}".getBytes(StandardCharsets.UTF_8);
    }
}
