package cn.lorlarix.platform.commodity.domain.model;

/**
 * 配送/服务方式；模板给出type、title、hint等，用户填写text（快递时textNumber为运费金额）。
 */
public class DeliverType {
    private String type;
    private String title;
    private String text;
    private String textNumber;
    private boolean selected;
    private String hint;
    private int textLength;
    private String helpHint;
    private String helpHintTitle;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTextNumber() {
        return textNumber;
    }

    public void setTextNumber(String textNumber) {
        this.textNumber = textNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public int getTextLength() {
        return textLength;
    }

    public void setTextLength(int textLength) {
        this.textLength = textLength;
    }

    public String getHelpHint() {
        return helpHint;
    }

    public void setHelpHint(String helpHint) {
        this.helpHint = helpHint;
    }

    public String getHelpHintTitle() {
        return helpHintTitle;
    }

    public void setHelpHintTitle(String helpHintTitle) {
        this.helpHintTitle = helpHintTitle;
    }
}
