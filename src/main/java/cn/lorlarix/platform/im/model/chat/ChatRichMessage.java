/*
 * Turns an IM rich-content message into display fields: setMessage reads title, content and image
 * from the message, then lets keys in its extra JSON override them and fill the remaining fields.
 */
package cn.lorlarix.platform.im.model.chat;

import android.text.TextUtils;

import io.rong.imlib.model.Message;
import io.rong.message.RichContentMessage;

import org.json.JSONObject;

/**
 * 卡片消息（分享、名片）, 字段取自消息 extra 中的 JSON
 */
public class ChatRichMessage extends ChatMessage {

    private String id;
    private String title;
    private String content;
    private String imageURL;
    private String url;
    private int itemType;
    private String cardName;
    private String address;

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
        // The content must be a RichContentMessage; the cast throws ClassCastException otherwise.
        RichContentMessage rich = (RichContentMessage) message.getContent();
        title = rich.getTitle();
        content = rich.getContent();
        imageURL = rich.getImgUrl();
        // TextUtils.isEmpty is true for both null and empty extra, and then only the three fields
        // above are set.
        if (!TextUtils.isEmpty(rich.getExtra())) {
            try {
                // Malformed extra makes this constructor throw before any assignment, so the three
                // values above stay and the extra-only fields stay null.
                JSONObject jObj = new JSONObject(rich.getExtra());
                id = jObj.optString("id");
                // The two-argument optString keeps the rich value when the key is absent, so extra
                // without a title key leaves rich.getTitle() in place.
                title = jObj.optString("title", title);
                content = jObj.optString("content", content);
                imageURL = jObj.optString("imageURL", imageURL);
                url = jObj.optString("url");
                // optInt gives 0 when itemType is absent.
                itemType = jObj.optInt("itemType");
                cardName = jObj.optString("cardName");
                address = jObj.optString("address");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImageURL() {
        return imageURL;
    }

    public String getUrl() {
        return url;
    }

    public int getItemType() {
        return itemType;
    }

    public String getCardName() {
        return cardName;
    }

    public String getAddress() {
        return address;
    }
}
