/*
 * A Serializable data holder for one listed item, with its pricing, sale type, audit and display
 * state, its creator's profile fields and its community and distance details. It has no logic:
 * each private field has a plain getter and setter, and nothing is validated or derived. Unset
 * numbers read as 0 and unset objects as null.
 */
package cn.lorlarix.platform.idle.model;

import java.io.Serializable;
import java.util.ArrayList;

public class Goods implements Serializable{
    private String id;
    private String goodsName;
    private String goodsDesc;
    /**
     * Raw price; goodsPriceFormate holds a separate display string, and nothing here keeps the two
     * in step, so callers must set both.
     */
    private long goodsPrice;
    /**
     * Paired with goodsOriPriceFormate in the same way as goodsPrice is with goodsPriceFormate.
     */
    private long goodsOriPrice;
    private String goodsOriPriceFormate;
    private String goodsPriceFormate;
    /**
     * Numeric sale type; saleTypeText carries its display text independently.
     */
    private int saleType;
    private String saleTypeText;
    /**
     * Label and link for one detail button, stored as given.
     */
    private String detailBtn1Text;
    private String detailBtn1Link;
    /**
     * Creator identity; the creator's nickname, photo URLs, sex and createUserDr are flattened
     * into this class further down.
     */
    private String createUserId;
    private int viewCount;
    private int display;
    private int dr;
    private int auditStatus;
    private int goodsStatus;
    private String cityId;
    private String commid;

    /**
     * Kept by reference, so the array a caller passes in or reads out is shared with this object.
     */
    private int[] position;
    private long createTime;
    private long updateTime;
    /**
     * Each BgImage also implements Serializable, so a Goods with images can be serialized whole;
     * the list may be null.
     */
    private ArrayList<BgImage> bgImages;

    private String createUserNickName;
    private String createUserPhotoUrl;
    private String createUserPhotoUrlJPG;
    private String createUserSex;
    private int createUserDr;

    private String communityName;
    /**
     * Numeric distance next to its preformatted text in distanceFormate; neither is computed from
     * the other here.
     */
    private double distance;
    private String distanceFormate;
    private int countOfComment;

    public long getGoodsOriPrice() {
        return goodsOriPrice;
    }

    public void setGoodsOriPrice(long goodsOriPrice) {
        this.goodsOriPrice = goodsOriPrice;
    }

    public String getGoodsOriPriceFormate() {
        return goodsOriPriceFormate;
    }

    public void setGoodsOriPriceFormate(String goodsOriPriceFormate) {
        this.goodsOriPriceFormate = goodsOriPriceFormate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    /**
     * Returns the stored list itself, so changes to it show up in this object.
     */
    public ArrayList<BgImage> getBgImages() {
        return bgImages;
    }

    public void setBgImages(ArrayList<BgImage> bgImages) {
        this.bgImages = bgImages;
    }

    public long getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(long goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public int getSaleType() {
        return saleType;
    }

    public void setSaleType(int saleType) {
        this.saleType = saleType;
    }

    public int getGoodsStatus() {
        return goodsStatus;
    }

    public void setGoodsStatus(int goodsStatus) {
        this.goodsStatus = goodsStatus;
    }

    public int getViewCount() {
        return viewCount;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public int getCountOfComment() {
        return countOfComment;
    }

    public void setCountOfComment(int countOfComment) {
        this.countOfComment = countOfComment;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(String createUserId) {
        this.createUserId = createUserId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCommid() {
        return commid;
    }

    public void setCommid(String commid) {
        this.commid = commid;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public int[] getPosition() {
        return position;
    }

    public void setPosition(int[] position) {
        this.position = position;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getDisplay() {
        return display;
    }

    public void setDisplay(int display) {
        this.display = display;
    }

    public int getDr() {
        return dr;
    }

    public void setDr(int dr) {
        this.dr = dr;
    }

    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public String getCreateUserNickName() {
        return createUserNickName;
    }

    public void setCreateUserNickName(String createUserNickName) {
        this.createUserNickName = createUserNickName;
    }

    public String getCreateUserPhotoUrl() {
        return createUserPhotoUrl;
    }

    public void setCreateUserPhotoUrl(String createUserPhotoUrl) {
        this.createUserPhotoUrl = createUserPhotoUrl;
    }

    public String getCreateUserPhotoUrlJPG() {
        return createUserPhotoUrlJPG;
    }

    public void setCreateUserPhotoUrlJPG(String createUserPhotoUrlJPG) {
        this.createUserPhotoUrlJPG = createUserPhotoUrlJPG;
    }

    public String getCreateUserSex() {
        return createUserSex;
    }

    public void setCreateUserSex(String createUserSex) {
        this.createUserSex = createUserSex;
    }

    public int getCreateUserDr() {
        return createUserDr;
    }

    public void setCreateUserDr(int createUserDr) {
        this.createUserDr = createUserDr;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getGoodsPriceFormate() {
        return goodsPriceFormate;
    }

    public void setGoodsPriceFormate(String goodsPriceFormate) {
        this.goodsPriceFormate = goodsPriceFormate;
    }

    public String getSaleTypeText() {
        return saleTypeText;
    }

    public void setSaleTypeText(String saleTypeText) {
        this.saleTypeText = saleTypeText;
    }

    public String getDetailBtn1Text() {
        return detailBtn1Text;
    }

    public void setDetailBtn1Text(String detailBtn1Text) {
        this.detailBtn1Text = detailBtn1Text;
    }

    public String getDetailBtn1Link() {
        return detailBtn1Link;
    }

    public void setDetailBtn1Link(String detailBtn1Link) {
        this.detailBtn1Link = detailBtn1Link;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDistanceFormate() {
        return distanceFormate;
    }

    public void setDistanceFormate(String distanceFormate) {
        this.distanceFormate = distanceFormate;
    }

    /**
     * Holds two URL strings for one background image, the same url and urlJPG pairing used for the
     * creator's photo; nothing here picks between them.
     */
    public static class BgImage implements Serializable {
        private String url;
        private String urlJPG;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getUrlJPG() {
            return urlJPG;
        }

        public void setUrlJPG(String urlJPG) {
            this.urlJPG = urlJPG;
        }
    }
}
