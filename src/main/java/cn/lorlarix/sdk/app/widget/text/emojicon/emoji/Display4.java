package cn.lorlarix.sdk.app.widget.text.emojicon.emoji;

/**
 * Emoji keyboard page 4: cat faces and gestures.
 */
public class Display4 {
    public static final Emojicon[] DATA = Emojicon.page(0x1F63C);
}
