package cn.lorlarix.sdk.app.adapter.dataset;

/**
 * Shared surface of the adapter data sets: row count, emptiness and clearing.
 */
public interface YlDataSet {

    int getCount();

    boolean isEmpty();

    void clear();
}
