package cn.lorlarix.platform.commodity.domain.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 发布/编辑的商品；整体作为commodityMap提交（saveOrUpdate），带id时为编辑。
 */
public class Commodity {
    private String id;
    private String title;
    private ArrayList<MainPicBean> headPictures = new ArrayList<>();
    private List<Specification> specifications = new ArrayList<>();
    private ArrayList<DeliverType> deliveryTypes = new ArrayList<>();
    private ArrayList<CommodityIntro> commodityIntros = new ArrayList<>();
    private List<String> subCategoryIds = new ArrayList<>();
    private List<String> categoryIds = new ArrayList<>();

    public Commodity() {
        // 表单只编辑一个规格
        specifications.add(new Specification());
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<MainPicBean> getHeadPictures() {
        return headPictures;
    }

    public void setHeadPictures(ArrayList<MainPicBean> headPictures) {
        this.headPictures = headPictures;
    }

    public List<Specification> getSpecifications() {
        return specifications;
    }

    public void setSpecifications(List<Specification> specifications) {
        this.specifications = specifications;
    }

    public ArrayList<DeliverType> getDeliveryTypes() {
        return deliveryTypes;
    }

    public void setDeliveryTypes(ArrayList<DeliverType> deliveryTypes) {
        this.deliveryTypes = deliveryTypes;
    }

    public ArrayList<CommodityIntro> getCommodityIntros() {
        return commodityIntros;
    }

    public void setCommodityIntros(ArrayList<CommodityIntro> commodityIntros) {
        this.commodityIntros = commodityIntros;
    }

    public List<String> getSubCategoryIds() {
        return subCategoryIds;
    }

    public void setSubCategoryIds(List<String> subCategoryIds) {
        this.subCategoryIds = subCategoryIds;
    }

    public List<String> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<String> categoryIds) {
        this.categoryIds = categoryIds;
    }

    /**
     * 商品主图
     */
    public static class MainPicBean {
        private String url;
        private String width;
        private String height;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getWidth() {
            return width;
        }

        public void setWidth(String width) {
            this.width = width;
        }

        public String getHeight() {
            return height;
        }

        public void setHeight(String height) {
            this.height = height;
        }
    }

    /**
     * 规格：描述、单价、库存；库存未填写时为Integer.MIN_VALUE。
     */
    public static class Specification {
        private String description;
        private String price;
        private int left = Integer.MIN_VALUE;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }
    }
}
