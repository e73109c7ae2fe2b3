/*
 * Title of a recommendation card: text, a color kept as a string and a list of image strings,
 * filled by fastjson when the enclosing Recommend is parsed.
 */
package cn.lorlarix.platform.feed.model;

import java.util.ArrayList;

/**
 * 推荐卡片的标题
 */
public class Title {

    private String content;
    private String color;
    private ArrayList<String> images;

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

    public ArrayList<String> getImages() {
        return images;
    }

    public void setImages(ArrayList<String> images) {
        this.images = images;
    }
}
