/*
 * Describes one ordered piece of commodity content: a type, its content, a url and a hint.
 * filterEmptyDataSet builds a new list holding only items with non-empty content whose type is in
 * an allowed set, keeping the input order.
 */
package cn.lorlarix.platform.commodity.domain.model;

import android.text.TextUtils;

import cn.lorlarix.sdk.util.CheckerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 用于描述商品内容的构成；有序内容集（url or txt）
 */
public class CommodityIntro {
    private String type;
    private String content;
    private String url;
    private String hint;


    public CommodityIntro(){}

    public CommodityIntro(String type,String content,String hint){
        this.type = type;
        this.content = content;
        this.hint = hint;
    }



    /**
     * 对发版内容进行初步过滤
     *
     * @param data
     * @return
     */
    public static ArrayList<CommodityIntro> filterEmptyDataSet(final List<CommodityIntro> data) {

        // Example: image "a.png", text "" and video "v" filtered with these defaults leave only
        // the image item.
        return filterEmptyDataSet(data, "image", "text", "title");
    }

    public static ArrayList<CommodityIntro> filterEmptyDataSet(final List<CommodityIntro> data, final String... types) {

        ArrayList<CommodityIntro> commodityIntroList = new ArrayList<>();
        // Null or empty input gives a new empty list, never null.
        if (CheckerUtils.isNullOrEmpty(data)) return commodityIntroList;

        // Types are matched with equals through contains, so an item with a null type is kept only
        // if a null type is passed in.
        List<String> typeList = Arrays.asList(types);
        for (CommodityIntro bean : data) {

            //排除空数据集
            if (bean.isEmpty() || !typeList.contains(bean.getType()))
                continue;

            commodityIntroList.add(bean);
        }

        return commodityIntroList;
    }

    /**
     * Looks at content alone; an item with a url but empty content counts as empty.
     */
    public boolean isEmpty(){
        return TextUtils.isEmpty(content);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
