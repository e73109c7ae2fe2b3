package cn.lorlarix.sdk.app.widget.text.emojicon.emoji;

/**
 * One cell of the emoji keyboard: an emoji character, or the backspace key that ends each page.
 */
public class Emojicon {
    /** Emojis on one keyboard page (7 x 3 cells, the last one the backspace key). */
    static final int PAGE_SIZE = 20;

    private final String emoji;
    private final boolean backIcon;

    private Emojicon(String emoji, boolean backIcon) {
        this.emoji = emoji;
        this.backIcon = backIcon;
    }

    public String getEmoji() {
        return emoji;
    }

    public boolean isBackIcon() {
        return backIcon;
    }

    /**
     * A keyboard page: PAGE_SIZE emojis with consecutive code points from firstCodePoint, then the
     * backspace key.
     */
    static Emojicon[] page(int firstCodePoint) {
        Emojicon[] page = new Emojicon[PAGE_SIZE + 1];
        for (int i = 0; i < PAGE_SIZE; i++) {
            page[i] = new Emojicon(new String(Character.toChars(firstCodePoint + i)), false);
        }
        page[PAGE_SIZE] = new Emojicon("", true);
        return page;
    }
}
