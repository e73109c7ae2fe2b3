/*
 * Contract for an adapter's data source: item lookup by position, replacing or clearing data, item
 * count, and whether rows are grouped.
 */
package cn.lorlarix.sdk.app.adapter;

import java.util.ArrayList;

/**
 * 适配器数据源绑定数据
 */
public interface IAdapterBinder<T> {

    @Deprecated
    T getItem(int position);

    void setDataSet(ArrayList<T> dataSet);

    @Deprecated
    ArrayList<T> getDataSet();

    void clear();

    /** 该适配器数据源是否 空 */
    boolean isEmpty();

    /** 获取适配器数据源条目数 */
    int getCount();

    /** 是否是分组 */
    boolean isGroupBinder();

}
