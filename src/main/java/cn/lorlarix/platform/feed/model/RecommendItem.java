/*
 * One entry of a recommendation card. It is a plain bean that fastjson fills through its setters
 * when a Recommend and its items list are parsed, including from the Parcel JSON.
 */
package cn.lorlarix.platform.feed.model;

/**
 * 推荐卡片的一项, type 同 AbsFeedAdapter.onClickAttachement
 */
public class RecommendItem {

    private String id;
    private int type;
    private String url;
    private String image;
    private String name;
    private String tip;
    /**
     * btnText matters for Recommend.showStyleType 1, but this class never checks the style itself.
     */
    private String btnText;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getBtnText() {
        return btnText;
    }

    public void setBtnText(String btnText) {
        this.btnText = btnText;
    }
}
