/*
 * Holds one second-hand goods result as plain mutable fields with getters and setters and no logic
 * of its own, as one of the ISearchItem types a SearchList can carry. Nothing is validated, so
 * every String field stays null until set.
 */
package cn.lorlarix.platform.search.model;

/**
 * 搜索结果: 闲置 (listType 7)
 */
public class SearchItemGoods implements ISearchItem {

    private String url;
    private String goodsName;
    private String goodsInfoImgUrl;
    private String content;
    private String communityName;
    /**
     * A primitive double, so an entry whose distance was never set reads 0.0, which cannot be told
     * apart from a real zero distance.
     */
    private double distance;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsInfoImgUrl() {
        return goodsInfoImgUrl;
    }

    public void setGoodsInfoImgUrl(String goodsInfoImgUrl) {
        this.goodsInfoImgUrl = goodsInfoImgUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }
}
