package cn.lorlarix.sdk.app.widget.text.emojicon.emoji;

/**
 * Emoji keyboard page 3: smileys and cat faces.
 */
public class Display3 {
    public static final Emojicon[] DATA = Emojicon.page(0x1F628);
}
