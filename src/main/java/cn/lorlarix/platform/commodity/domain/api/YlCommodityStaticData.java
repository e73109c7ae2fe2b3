/*
 * Keeps process-wide, in-memory commodity form data in a single enum instance: the category tree,
 * deliver type entries, content intros and the deliver title. inflateCategoryData fills the
 * category data by storing the parents in order and mapping each parent to its own children. The
 * lookup and selection methods then walk the parents in that order and, for each parent, its
 * children from the map. Deliver types are filled in two steps: the template first, then the
 * content that marks entries selected. Child selection changes made through setSelected are
 * announced on the subject returned by toObservable.
 */
package cn.lorlarix.platform.commodity.domain.api;

import android.text.TextUtils;

import cn.lorlarix.platform.commodity.domain.model.CommodityCategoryType;
import cn.lorlarix.platform.commodity.domain.model.CommodityIntro;
import cn.lorlarix.platform.commodity.domain.model.DeliverType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public enum YlCommodityStaticData {

    INSTANCE;

    /**
     * Serialized so send can be called from several threads; as a publish subject it delivers only
     * events sent after a subscriber subscribes, with no replay.
     */
    private final Subject<Object, Object> mCategoryEmitterChangedEmitter = new SerializedSubject<>(PublishSubject.create());

    private YlCommodityStaticData() {
    }

    /**
     * Maps each parent category to its children; the linked map keeps parents in insertion order,
     * and lookups depend on the parent type's equals and hashCode.
     */
    private final LinkedHashMap<CommodityCategoryType, ArrayList<CommodityCategoryType>> CATEGORY_MAP =
            new LinkedHashMap<>();

    private ArrayList<CommodityCategoryType> parentCategoryList = new ArrayList<>();
    private ArrayList<DeliverType> mCommodityDeliverTypes = new ArrayList<>();
    private ArrayList<CommodityIntro> commodityIntros = new ArrayList<>();

    private String deliverTypeTitle;

    public void inflateCommodityDeliverTile(String deliverTypeTitle) {
        this.deliverTypeTitle = deliverTypeTitle;
    }

    public String getDeliverTypeTitle() {
        return deliverTypeTitle;
    }

    /**
     * Replaces the stored intros in place, so a list obtained earlier from getCommodityIntros sees
     * the new content.
     */
    public void inflateCommodityIntros(List<CommodityIntro> intros) {
        commodityIntros.clear();
        commodityIntros.addAll(intros);
    }

    public ArrayList<CommodityIntro> getCommodityIntros() {
        return commodityIntros;
    }

    public void clearCategoryData() {
        parentCategoryList.clear();
        CATEGORY_MAP.clear();
    }

    /**
     * 加载数据到内存
     *
     * @param data
     */
    public void inflateCategoryData(RetrieveCommodityCategoryType.Data data) {

        // Parents are replaced before the map is rebuilt, so the map ends up with one entry per
        // new parent.
        parentCategoryList.clear();
        parentCategoryList.addAll(data.getCategoryList());
        CATEGORY_MAP.clear();

        // Example: parents A (id 1) and B (id 2) with children x (parent 1) and y (parent 3) give
        // A to [x] and B to an empty list; y is dropped because no parent has id 3.
        // TextUtils.equals also counts two null ids as equal.
        for (CommodityCategoryType parentCategoryType : parentCategoryList) {

            ArrayList<CommodityCategoryType> theChildCategoryTypeList = new ArrayList<>();

            for (CommodityCategoryType secondCategoryType : data.getSecondCategoryList()) {

                if (TextUtils.equals(secondCategoryType.getParentId(), parentCategoryType.getId())) {
                    theChildCategoryTypeList.add(secondCategoryType);
                }
            }

            CATEGORY_MAP.put(parentCategoryType, theChildCategoryTypeList);

        }


    }

    public void inflateDeliverTypeTemplate(List<DeliverType> commodityDeliverTypes) {

        mCommodityDeliverTypes.clear();
        mCommodityDeliverTypes.addAll(commodityDeliverTypes);

    }

    /**
     * For each content entry whose type matches a template entry, copies its text and marks that
     * template entry selected; entries with no match keep their earlier state. For express the
     * number is the text with 元 removed, so 10元 becomes 10. Only existing template entries are
     * updated, so inflateDeliverTypeTemplate must run first.
     */
    public void inflateDeliverTypeContent(List<DeliverType> commodityDeliverTypes) {
        for (DeliverType mDeliverType : mCommodityDeliverTypes) {
            for (DeliverType deliverType : commodityDeliverTypes) {
                if (mDeliverType.getType().equals(deliverType.getType())) {
                    mDeliverType.setText(deliverType.getText());
                    mDeliverType.setSelected(true);
                    if ("express".equals(mDeliverType.getType()))
                        mDeliverType.setTextNumber(deliverType.getText().replace("元", ""));
                }
            }
        }


    }

    /**
     * Returns a new list of the selected template entries in template order; the entry objects
     * themselves are shared, not copied.
     */
    public ArrayList<DeliverType> getSelectedDeliverType() {
        ArrayList<DeliverType> selectedDeliverTypes = new ArrayList<>();

        for (DeliverType mDeliverType : mCommodityDeliverTypes) {
            if (mDeliverType.isSelected()) {
                selectedDeliverTypes.add(mDeliverType);
            }
        }
        return selectedDeliverTypes;
    }

    public ArrayList<DeliverType> getCommodityExpressTypes() {


        return mCommodityDeliverTypes;
    }

    /**
     * Clears the selection on children only; the parent selection set by setParentSelected stays
     * as it is.
     */
    public void clearSelected() {
        for (CommodityCategoryType parentType : parentCategoryList) {
            List<CommodityCategoryType> secondCategoryList = getSecondCategoryList(parentType);
            for (CommodityCategoryType type : secondCategoryList) {
                type.setSelected(false);
            }
        }
    }

    /**
     * Returns the first child, in parent-then-child order, whose id equals the given id, or null
     * when none matches.
     */
    public CommodityCategoryType getActivityCategory(final String id) {
        for (CommodityCategoryType parentType : parentCategoryList) {
            List<CommodityCategoryType> secondCategoryList = getSecondCategoryList(parentType);
            for (CommodityCategoryType type : secondCategoryList) {
                if (type.getId().equals(id)) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * 取父级的数据
     *
     * @return
     */
    public ArrayList<CommodityCategoryType> getParentCategoryList() {
        return parentCategoryList;
    }

    /**
     * 获取某个父级下的子级数据
     *
     * @param parentCategoryType
     * @return
     */
    public ArrayList<CommodityCategoryType> getSecondCategoryList(final CommodityCategoryType parentCategoryType) {
        return CATEGORY_MAP.get(parentCategoryType);
    }

    public CommodityCategoryType getSelected() {
        for (CommodityCategoryType parentType : parentCategoryList) {
            List<CommodityCategoryType> secondCategoryList = getSecondCategoryList(parentType);
            for (CommodityCategoryType type : secondCategoryList) {
                if (type.isSelected()) {
                    return type;
                }
            }
        }
        return null;
    }

    /**
     * 根据id，将子级中的某一个设为选中
     *
     * @param typeId
     */
    public void setSelected(final String typeId) {
        // Selects every child whose id matches and deselects all the others, so an unknown id
        // leaves nothing selected; the change is then announced with a null event.
        for (CommodityCategoryType parentType : parentCategoryList) {
            List<CommodityCategoryType> secondCategoryList = getSecondCategoryList(parentType);
            for (CommodityCategoryType type : secondCategoryList) {
                if (type.getId().equals(typeId)) {
                    type.setSelected(true);
                } else {
                    type.setSelected(false);
                }
            }
        }
        send(null);
    }

    public String getParentSelected() {
        for (CommodityCategoryType parentType : parentCategoryList) {

            if (parentType.isSelected()) {
                return parentType.getId();
            }
        }
        // An empty string means no parent is selected.
        return "";
    }

    /**
     * Unlike setSelected, this sends no event.
     */
    public void setParentSelected(final String typeId) {

        for (CommodityCategoryType parentType : parentCategoryList) {
            if (parentType.getId().equals(typeId)) {
                parentType.setSelected(true);
            } else {
                parentType.setSelected(false);
            }

        }
    }


    /**
     * 发射联动的filter消息
     *
     * @param object
     */
    public void send(Object object) {
        mCategoryEmitterChangedEmitter.onNext(object);
    }

    /**
     * 转为Observable
     *
     * @return
     */
    public Observable<Object> toObservable() {
        return mCategoryEmitterChangedEmitter;
    }
}
