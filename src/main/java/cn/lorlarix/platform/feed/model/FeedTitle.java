/*
 * Holder for the title bar's text, a color as a string, and a list of icon strings. setIcons
 * stores the given list itself, so later changes to that list show through getIcons.
 */
package cn.lorlarix.platform.feed.model;

import java.util.ArrayList;

/**
 * 帖子顶部的标题栏: 文字, 色块颜色, 右侧图标
 */
public class FeedTitle {

    private String content;
    private String color;
    /**
     * Null until set.
     */
    private ArrayList<String> icons;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public ArrayList<String> getIcons() {
        return icons;
    }

    public void setIcons(ArrayList<String> icons) {
        this.icons = icons;
    }
}
