package cn.lorlarix.sdk.app.widget.text.emojicon.emoji;

/**
 * Emoji keyboard page 2: smileys.
 */
public class Display2 {
    public static final Emojicon[] DATA = Emojicon.page(0x1F614);
}
