/*
 * Wraps one ArrayList of rows behind the YlDataSet count, emptiness and clear calls, with
 * range-checked reads and plain list edits. The list field is never null, since the constructor
 * goes through setDataSet.
 */
package cn.lorlarix.sdk.app.adapter.dataset;

import java.util.ArrayList;

/**
 * 列表数据源
 */
public class DataSet<T> implements YlDataSet {

    private ArrayList<T> dataSet = new ArrayList<T>();

    public DataSet() {
    }

    /**
     * Keeps the caller's list itself, not a copy.
     */
    public DataSet(ArrayList<T> dataSet) {
        setDataSet(dataSet);
    }

    @Override
    public int getCount() {
        return dataSet.size();
    }

    @Override
    public boolean isEmpty() {
        return dataSet.isEmpty();
    }

    @Override
    public void clear() {
        dataSet.clear();
    }

    /**
     * Positions outside the list give null.
     */
    public T getItem(int position) {
        // For an empty list every position is out of range, so getItem returns null there.
        return position < 0 || position >= dataSet.size() ? null : dataSet.get(position);
    }

    public void addData(T data) {
        dataSet.add(data);
    }

    /**
     * Unlike getItem, an index below 0 or above getCount() throws from ArrayList.add.
     */
    public void addData(int position, T data) {
        dataSet.add(position, data);
    }

    public void addDataSet(ArrayList<T> dataSet) {
        if (dataSet != null) {
            this.dataSet.addAll(dataSet);
        }
    }

    /**
     * A null list is kept as an empty one.
     */
    public void setDataSet(ArrayList<T> dataSet) {
        this.dataSet = dataSet == null ? new ArrayList<T>() : dataSet;
    }

    /**
     * Returns the live list, so edits to it change the rows.
     */
    public ArrayList<T> getDataSet() {
        return dataSet;
    }

    /**
     * With T as Integer, a call with an int argument picks this index overload, not removeData(T).
     */
    public T removeData(int position) {
        return dataSet.remove(position);
    }

    public boolean removeData(T data) {
        return dataSet.remove(data);
    }
}
