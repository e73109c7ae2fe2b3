/*
 * Groups result items under one heading. getList returns the stored list reference itself, so
 * changes made through it show up in this object, and it is null until setList is called.
 */
package cn.lorlarix.platform.search.model;

import java.util.ArrayList;

/**
 * 一组搜索结果: 组名, 类型 (1-7, 见 SearchListParse), 关键词, "查看更多" 文字和结果项
 */
public class SearchList {

    private String listName;
    /**
     * A plain int with no range check; any value set is stored as given, and it reads 0 when never
     * set.
     */
    private int listType;
    private String keyword;
    private String hasMoreTxt;
    private ArrayList<ISearchItem> list;

    public String getListName() {
        return listName;
    }

    public void setListName(String listName) {
        this.listName = listName;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getHasMoreTxt() {
        return hasMoreTxt;
    }

    public void setHasMoreTxt(String hasMoreTxt) {
        this.hasMoreTxt = hasMoreTxt;
    }

    public ArrayList<ISearchItem> getList() {
        return list;
    }

    public void setList(ArrayList<ISearchItem> list) {
        this.list = list;
    }
}
