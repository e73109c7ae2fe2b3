/*
 * Stand-in for the Rong Cloud IM SDK (io.rong.message.InformationNotificationMessage): a notice
 * line in a conversation ("X 加入了群").
 */
package io.rong.message;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the Rong SDK's class, this stub has no extra field, so any extra in received JSON is
 * dropped.
 */
@MessageTag("RC:InfoNtf")
public class InformationNotificationMessage extends MessageContent {

    private String message;

    private InformationNotificationMessage(String message) {
        this.message = message;
    }

    public InformationNotificationMessage(byte[] data) {
        try {
            message = new JSONObject(new String(data, StandardCharsets.UTF_8)).optString("message");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    public String getMessage() {
        return message;
    }
}
