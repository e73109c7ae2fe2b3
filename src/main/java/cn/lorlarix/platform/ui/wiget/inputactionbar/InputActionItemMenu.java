/*
 * One entry of the input bar's menu grid: title, icon resource, a count and a badge text, with an
 * int type that the bar's click handling dispatches on.
 */
package cn.lorlarix.platform.ui.wiget.inputactionbar;

public class InputActionItemMenu {
    private int type  = -1;
    private String title;
    private int    drawable;
    private String redText;
    private int    count;

    /**
     * The type passed here replaces the -1 default, so both constructors always set it.
     */
    public InputActionItemMenu(String title, int drawable, int count, int type){
        this.title = title;
        this.drawable = drawable;
        this.count = count;
        this.type = type;
    }

    /**
     * Count defaults to 0.
     */
    public InputActionItemMenu(String title, int drawable, int type){
        this(title, drawable, 0, type);
    }

    public String getTitle() {
        return title;
    }
    public int getDrawable() {
        return drawable;
    }
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getType() {
        return type;
    }

    public String getRedText() {
        return redText;
    }

    /**
     * The chat bar passes null here to clear a badge once the item has been used.
     */
    public void setRedText(String redText) {
        this.redText = redText;
    }
}
