/*
 * Wraps one list of items for an adapter, reporting a null list as zero items and answering null
 * for any position outside the list.
 */
package cn.lorlarix.sdk.app.adapter;

import java.util.ArrayList;

/**
 * 基础数据适配器
 */
public class AdapterBinder<T> implements IAdapterBinder<T> {

    private ArrayList<T> dataSet = new ArrayList<T>();

    public AdapterBinder(ArrayList<T> dataSet) {
        // The caller's list is kept by reference, so later edits to it, and clear(), act on the
        // same list.
        this.dataSet = dataSet;
    }

    @Override
    public T getItem(int position) {
        // A position equal to or beyond the size, or below zero, gives null.
        return isEmpty() || dataSet.size() <= position || position < 0 ? null : dataSet.get(position);
    }

    @Override
    public void setDataSet(ArrayList<T> dataSet) {
        this.dataSet = dataSet;
    }

    @Override
    public ArrayList<T> getDataSet() {
        return dataSet;
    }

    public void clear() {
        dataSet.clear();
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public int getCount() {
        return dataSet == null ? 0 : dataSet.size();
    }

    @Override
    public boolean isGroupBinder() {
        return false;
    }

}
