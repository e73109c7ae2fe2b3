/*
 * Serializable data holder for one item listed for sale, wrapped by the buy response Data classes.
 * It groups the item's own text, price, status flags, images and position with the creator's
 * profile fields and with community and distance display data. Every member is a plain
 * getter/setter pair with no checks, so values stay exactly as the decoder or caller set them.
 */
package cn.lorlarix.platform.model.http.buy;

import java.io.Serializable;
import java.util.ArrayList;

public class Goods implements Serializable {
    /**
     * The trailing comments show sample JSON values; id is held as a string even though its sample
     * is numeric text.
     */
    private String id;// :"1",
    private String goodsName;// :"一根皮带1",
    private String goodsDesc;// :"白色皮带1",
    private int saleType;//0不打折，1折扣
    /**
     * Text form for display. The sample values in these comments pair 500 in goodsPrice with
     * "5.00" here, so the long fields hold hundredths; nothing keeps the long and the text in
     * sync.
     */
    private String goodsPriceFormate;//:"5.00",
    private String goodsOriPriceFormate;//:"5.00",
    private long goodsPrice;//:500,
    /**
     * Original price kept alongside the sale price, with goodsOriPriceFormate as its text;
     * saleType says whether a discount applies.
     */
    private long goodsOriPrice;
    /**
     * dr, display, auditStatus and goodsStatus are separate int codes; nothing here checks them
     * against the values listed in their comments.
     */
    private int dr;//：标记是否删除 0，表示没删除 1，表示删除了
    private int display;//:  使用状态  0：正常显示，1：不显示，
    private int auditStatus;//: 审核状态，0：未审核， 1：审核通过 1：审核不通过，
    private String createUserId;
    private int goodsStatus;// : 出售状态 ，0：正在出售，1：已处理
    /**
     * Display label for saleType, stored separately from the numeric code.
     */
    private String saleTypeText;
    private String detailBtn1Link;
    private String detailBtn1Text;
    /**
     * City and community identifiers are strings, unlike the numeric status codes around them.
     */
    private String cityId;
    private String commid;
    private int viewCount;// :1,
    private int countOfComment;
    /**
     * Element type BgImage is itself Serializable, which serializing a Goods with images requires;
     * a non-serializable element would raise NotSerializableException.
     */
    private ArrayList<BgImage> bgImages;
    private int[] position;// : [0,0],
    /**
     * Held as long because the 13-digit sample 1457426048008 exceeds the int maximum of
     * 2147483647.
     */
    private long createTime;// :1457426048008,
    private long updateTime;// :1457426048008

    /**
     * Creator profile fields carried on the record itself next to createUserId; createUserDr is a
     * separate int from dr.
     */
    private String createUserNickName;
    private String createUserPhotoUrl;
    private String createUserPhotoUrlJPG;
    private String createUserSex;
    private int createUserDr;

    private String communityName;
    /**
     * Numeric distance with its ready-formatted text beside it; the two are set independently.
     */
    private double distance;
    private String distanceFormate;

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

    public ArrayList<BgImage> getBgImages() {
        return bgImages;
    }

    /**
     * Keeps the given list reference rather than a copy.
     */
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

    public int[] getPosition() {
        // Returns the stored array itself, so changes the caller makes show up in this object.
        return position;
    }

    public void setPosition(int[] position) {
        // Stores the array reference as given with no length check, though the sample shows two
        // elements.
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
     * Image entry with two URL strings, one suffixed JPG like createUserPhotoUrlJPG; Serializable
     * so it can travel inside a serialized Goods.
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
