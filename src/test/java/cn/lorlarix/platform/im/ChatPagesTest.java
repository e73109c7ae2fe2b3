/*
 * Opens a private chat page and drives its input box, then checks both the server's imMessages
 * table and the page's adapter rows. The picture is fed in by calling the fragment's result
 * callback with the Bundle that pictures() builds. sentRows counts the rows whose status reached
 * sent. The test waits on that count and on the server table together before reading either.
 */
package cn.lorlarix.platform.im;

import android.app.Activity;
import android.os.Bundle;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.im.model.chat.ChatImageMessage;
import cn.lorlarix.platform.im.model.chat.ChatMessage;
import cn.lorlarix.platform.im.model.chat.ChatTextMessage;
import cn.lorlarix.platform.im.ui.YlChatFragment;
import cn.lorlarix.server.Store;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Chat through the app and the IM stand-in: what one neighbour sends reaches the server and shows
 * as sent; what another sends through the server shows in the open chat.
 */
public class ChatPagesTest extends ImAppTest {

    @Test
    public void privateChatSendsTwoTextsAndAPictureInOrder() throws Exception {
        JSONObject me = neighbour("小王");
        final JSONObject other = neighbour("小李");
        signIn(me);

        openPage("chat/private", args("targetID", other.getString("userId"), "title", "小李"));
        idleUntil(() -> texts().contains("小李"));
        send("你好");
        send("在吗");
        // Whitespace-only input is refused with a toast and adds no message, which is why both
        // totals below are three, not four.
        send("   ");
        assertEquals("不能发送空内容", ShadowToast.getTextOfLatestToast());
        final YlChatFragment chat = (YlChatFragment) topFragment();
        // Request code 10000 with RESULT_OK and an images list hands the chat fragment a picked
        // picture; pictures() writes a real PNG so there are bytes to upload.
        chat.onFragmentResult(10000, Activity.RESULT_OK, pictures());
        idleUntil(() -> sentRows(chat) == 3 && server.store().table("imMessages").size() == 3);

        List<JSONObject> onServer = server.store().findAll("imMessages", "sender", me.getString("userId"));
        assertEquals(3, onServer.size());
        // The stored content is itself a JSON string, so it is parsed a second time to reach the
        // text.
        assertEquals("你好", JSON.parseObject(onServer.get(0).getString("content")).getString("content"));
        assertEquals("在吗", JSON.parseObject(onServer.get(1).getString("content")).getString("content"));
        assertEquals("RC:ImgMsg", onServer.get(2).getString("objectName"));
        // The message carries a URL on the server rather than the local file path, so the picture
        // was uploaded before it was sent.
        assertTrue(JSON.parseObject(onServer.get(2).getString("content")).getString("imageUri").startsWith(server.baseUrl()));
        List<ChatMessage> rows = chat.getAdapter().getDataSet();
        assertEquals("你好", ((ChatTextMessage) rows.get(0)).getContent());
        assertEquals("在吗", ((ChatTextMessage) rows.get(1)).getContent());
        assertTrue(rows.get(2) instanceof ChatImageMessage);
        // The two texts must also appear on screen in the order they were sent.
        assertTrue(texts().indexOf("你好") < texts().indexOf("在吗"));

        // A reply sent through the server as the other user must show in the chat that is still
        // open.
        sendAs(other, "PRIVATE", me.getString("userId"), "在的");
        idleUntil(() -> texts().contains("在的"));
        assertTrue(texts().contains("在的"));

        // Afterwards the neighbour home page must list the other user.
        openPage("neighbor/home", null);
        idleUntil(() -> texts().contains("小李"));
        assertTrue(texts().contains("小李"));
    }

    private void send(String text) {
        type(R.id.yl_et_input_text, text);
        click(R.id.yl_btn_input_send);
    }

    private static int sentRows(YlChatFragment chat) {
        // Only rows whose status is sent are counted, so rows still pending keep the caller's wait
        // going.
        int sent = 0;
        for (ChatMessage row : chat.getAdapter().getDataSet()) {
            sent += row.getSendStatus() == ChatMessage.SendStatus.sent ? 1 : 0;
        }
        return sent;
    }

    /**
     * What the album page hands back: one picked picture.
     */
    private static Bundle pictures() throws Exception {
        // The file has a fixed name in the cache directory, so each call overwrites the last one.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(file);
        out.write(Store.png(Color.ORANGE));
        out.close();
        ArrayList<String> images = new ArrayList<>();
        images.add(file.getAbsolutePath());
        Bundle data = new Bundle();
        // Only the path goes into the Bundle, as a one-item list under images.
        data.putStringArrayList("images", images);
        return data;
    }
}
