package cn.lorlarix.sdk.app.widget.text.emojicon.emoji;

/**
 * Emoji keyboard page 5: face parts, hands and wear.
 */
public class Display5 {
    public static final Emojicon[] DATA = Emojicon.page(0x1F440);
}
