/*
 * Adds image fields to the chat message wrapper. setMessage first fills the base fields, then
 * copies the thumbnail and remote URIs from the image content. The local URI, the drawable size
 * and the init flag are set only through their setters.
 */
package cn.lorlarix.platform.im.model.chat;

import android.net.Uri;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

public class ChatImageMessage extends ChatMessage {

    private Uri thumUri;
    private Uri imageUri;
    private Uri localUri;

    private int drawableWith;
    private int drawableHeight;

    /**
     * Starts false, and only setHasInitImg changes it.
     */
    private boolean hasInitImg = false;

    @Override
    public void setMessage(Message message) {
        super.setMessage(message);
        // Content that is not an ImageMessage throws ClassCastException here, after
        // super.setMessage has already filled the base fields.
        thumUri = ((ImageMessage) message.getContent()).getThumUri();
        // The remote URI of the content becomes imageUri; a later call to setImageUri replaces it.
        imageUri = ((ImageMessage) message.getContent()).getRemoteUri();
    }

    public int getDrawableHeight() {
        return drawableHeight;
    }

    public void setDrawableHeight(int drawableHeight) {
        this.drawableHeight = drawableHeight;
    }

    public int getDrawableWith() {
        return drawableWith;
    }

    public void setDrawableWith(int drawableWidth) {
        this.drawableWith = drawableWidth;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public void setImageUri(Uri imageUrl) {
        this.imageUri = imageUrl;
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public void setLocalUri(Uri localUri) {
        this.localUri = localUri;
    }

    public boolean isHasInitImg() {
        return hasInitImg;
    }

    public void setHasInitImg(boolean hasInitImg) {
        this.hasInitImg = hasInitImg;
    }
}
