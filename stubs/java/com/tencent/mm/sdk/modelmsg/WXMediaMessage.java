// Stand-in for the WeChat SDK message: a media object (text, image, web page, music, video) with a
// title, a description and a thumbnail.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {

    /** What the message carries; one of the WX*Object classes. */
    public interface IMediaObject {
    }

    public IMediaObject mediaObject;
    public String title;
    public String description;
    public byte[] thumbData;
}
