/*
 * Builds WXMediaMessage objects for text, image, web page, music and video shares. A caller sets
 * fields through a subclass's chained setters and then calls build. Each build call creates a new
 * message and media object from the current fields, so the same builder can produce several
 * messages. Fields that were never set stay null or false. The web page, music and video builders
 * pass their link through Utils.shareUrlAppendPara with the app version name and "1" or "0",
 * chosen by the scene flag.
 */
package cn.lorlarix.platform.share.model;

import android.text.TextUtils;

import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.sdk.util.VersionUtil;

import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXVideoObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * @title WXMediaMessageBuilder
 */

public abstract class WXMediaMessageBuilder {
    /**
     * Each subclass returns a fresh message whose mediaObject matches its kind.
     */
    public abstract WXMediaMessage build();

    public static class TextBuilder extends WXMediaMessageBuilder {
        String text;

        public TextBuilder withText(String text) {
            this.text = text;
            return this;
        }

        @Override
        public WXMediaMessage build() {
            // The same text becomes both the text object's content and the message description.
            WXMediaMessage msg = new WXMediaMessage();
            WXTextObject ob = new WXTextObject();
            ob.text = text;
            msg.mediaObject = ob;
            msg.description = text;
            return msg;
        }
    }

    public static class ImageBuilder extends WXMediaMessageBuilder {
        String imagePath;
        byte[] mThumb;

        public ImageBuilder withImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        /**
         * Named setThumb rather than withThumb, but it is chained the same way; a thumb left unset
         * leaves thumbData null.
         */
        public ImageBuilder setThumb(byte[] thumb) {
            mThumb = thumb;
            return this;
        }

        @Override
        public WXMediaMessage build() {
            WXMediaMessage msg = new WXMediaMessage();
            WXImageObject ob = new WXImageObject();
            ob.setImagePath(imagePath);
            msg.mediaObject = ob;
            msg.thumbData = mThumb;
            return msg;
        }
    }

    public static class WebPageBuilder extends WXMediaMessageBuilder {
        String mWebUrl;
        byte[] mThumb;
        String mTitle;
        boolean isScene;
        String description;

        public WebPageBuilder withWebUrl(String webUrl) {
            mWebUrl = webUrl;
            return this;
        }

        public WebPageBuilder withThumb(byte[] thumb) {
            mThumb = thumb;
            return this;
        }

        public WebPageBuilder withTitle(String title) {
            mTitle = title;
            return this;
        }

        public WebPageBuilder withScene(boolean scene) {
            isScene = scene;
            return this;
        }

        public WebPageBuilder withDescription(String description) {
            this.description = description;
            return this;
        }

        @Override
        public WXMediaMessage build() {
            WXMediaMessage msg = new WXMediaMessage();
            WXWebpageObject ob = new WXWebpageObject();
            msg.mediaObject = ob;
            msg.thumbData = mThumb;
            msg.title = mTitle;
            // With the scene flag set, the URL gets "1" and the description is never copied.
            // Otherwise the description is set and the URL gets "0". For example, withScene(true)
            // with a description still yields a message without one.
            if (isScene) {
                ob.webpageUrl = Utils.shareUrlAppendPara(mWebUrl, VersionUtil.getAppVersionName(), "1");
            } else {
                msg.description = description;
                ob.webpageUrl = Utils.shareUrlAppendPara(mWebUrl, VersionUtil.getAppVersionName(), "0");
            }
            return msg;
        }
    }

    public static class MusicBuilder extends WXMediaMessageBuilder {
        String mMusicUrl;
        String mMusicData;
        byte[] mThumb;
        String mTitle;
        boolean isScene;
        String description;

        public MusicBuilder withMusicData(String url) {
            mMusicData = url;
            return this;
        }

        public MusicBuilder withMusicUrl(String url) {
            mMusicUrl = url;
            return this;
        }

        public MusicBuilder withThumb(byte[] thumb) {
            mThumb = thumb;
            return this;
        }

        public MusicBuilder withTitle(String title) {
            mTitle = title;
            return this;
        }

        public MusicBuilder withScene(boolean scene) {
            isScene = scene;
            return this;
        }

        public MusicBuilder withDescription(String description) {
            this.description = description;
            return this;
        }

        @Override
        public WXMediaMessage build() {

            WXMediaMessage msg = new WXMediaMessage();
            WXMusicObject ob = new WXMusicObject();
            msg.mediaObject = ob;
            msg.thumbData = mThumb;
            msg.title = mTitle;
            msg.description = description;
            // The data URL fills both the normal and low-band data fields, but only when
            // non-empty; otherwise both stay unset.
            if (!TextUtils.isEmpty(mMusicData)) {
                ob.musicDataUrl = mMusicData;
                ob.musicLowBandDataUrl = mMusicData;
            }
            // Unlike the web page builder, description is set in both scene cases; only the
            // appended flag differs.
            if (isScene) {
                ob.musicUrl = Utils.shareUrlAppendPara(mMusicUrl, VersionUtil.getAppVersionName(), "1");
            } else {
                ob.musicUrl = Utils.shareUrlAppendPara(mMusicUrl, VersionUtil.getAppVersionName(), "0");
            }
            // The low-band URL always mirrors the processed music URL, flag included.
            ob.musicLowBandUrl = ob.musicUrl;
            return msg;
        }
    }

    public static class VideoBuilder extends WXMediaMessageBuilder {
        String mVideoUrl;
        byte[] mThumb;
        String mTitle;
        boolean isScene;
        String description;

        public VideoBuilder withVideoUrl(String videoUrl) {
            mVideoUrl = videoUrl;
            return this;
        }

        public VideoBuilder withThumb(byte[] thumb) {
            mThumb = thumb;
            return this;
        }

        public VideoBuilder withTitle(String title) {
            mTitle = title;
            return this;
        }

        public VideoBuilder withScene(boolean scene) {
            isScene = scene;
            return this;
        }

        public VideoBuilder withDescription(String description) {
            this.description = description;
            return this;
        }

        @Override
        public WXMediaMessage build() {
            WXMediaMessage msg = new WXMediaMessage();
            WXVideoObject ob = new WXVideoObject();
            msg.mediaObject = ob;
            msg.thumbData = mThumb;
            msg.title = mTitle;
            msg.description = description;

            String url;
            // One processed URL feeds both the video URL and the low-band URL.
            if (isScene) {
                url = Utils.shareUrlAppendPara(mVideoUrl, VersionUtil.getAppVersionName(), "1");
            } else {
                url = Utils.shareUrlAppendPara(mVideoUrl, VersionUtil.getAppVersionName(), "0");
            }
            ob.videoUrl = url;
            ob.videoLowBandUrl = url;
            return msg;
        }
    }
}
