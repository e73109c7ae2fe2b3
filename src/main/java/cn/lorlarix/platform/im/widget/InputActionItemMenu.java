/*
 * Plain data for one menu grid entry: a title, a drawable resource, a count, badge text and a type
 * code that the input bars switch on.
 */
package cn.lorlarix.platform.im.widget;

/**
 * 聊天输入框菜单项
 */

public class InputActionItemMenu {
    private String title;

    private int count;

    private int drawable;

    private String redText;

    /**
     * Both constructors overwrite this default; the three-argument one also sets count to 0.
     */
    private int type = -1;

    public InputActionItemMenu(String title, int drawable, int count , int type) {
        this.title = title;
        this.drawable = drawable;
        this.count = count;
        this.type = type;
    }

    public InputActionItemMenu(String title, int drawable, int type) {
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
     * ChatInputActionBar sets "new" on first use and sets null after the item is clicked.
     */
    public void setRedText(String redText) {
        this.redText = redText;
    }
}
