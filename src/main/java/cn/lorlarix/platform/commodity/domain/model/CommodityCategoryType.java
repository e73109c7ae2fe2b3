package cn.lorlarix.platform.commodity.domain.model;

/**
 * 商品分类；一级分类的parentId为空，二级分类的parentId指向一级分类。
 * Used as a LinkedHashMap key by YlCommodityStaticData, so equals stays identity.
 */
public class CommodityCategoryType {
    private String id;
    private String parentId;
    private String categoryName;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
