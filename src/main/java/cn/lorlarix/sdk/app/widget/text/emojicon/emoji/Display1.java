package cn.lorlarix.sdk.app.widget.text.emojicon.emoji;

/**
 * Emoji keyboard page 1: smileys.
 */
public class Display1 {
    public static final Emojicon[] DATA = Emojicon.page(0x1F600);
}
