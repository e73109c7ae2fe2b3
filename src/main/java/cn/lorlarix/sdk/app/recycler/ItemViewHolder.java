/*
 * Base for data-item rows. CommonAdapter creates subclasses by reflection and then injects a
 * default callback that reaches its DataSet and notifyDataSetChanged. Each bound item is passed to
 * onBindViewHolder.
 */
package cn.lorlarix.sdk.app.recycler;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.sdk.app.adapter.dataset.DataSet;

/**
 * Description : item viewHolder
 */

public abstract class ItemViewHolder<Item> extends NewAbsViewHolder {

    private HolderCallback.ItemHolderCallback<Item> defaultCallback;

    public ItemViewHolder(Context context, ViewGroup parent) {
        super(context,parent);
    }

    public ItemViewHolder(Context context, ViewGroup parent, int layoutId) {
        super(context,parent,layoutId);
    }

    protected ItemViewHolder(Context context, ViewGroup parent, View itemView) {
        super(context,parent,itemView);
    }

    void setDefaultCallback(HolderCallback.ItemHolderCallback<Item> callback) {
        defaultCallback = callback;
    }

    public abstract void setHolderCallback(HolderCallback callback);

    public abstract void onBindViewHolder(Item data);

    /**
     * item 数据发生变化
     */
    public void notifyDataSetChanged() {
        // defaultCallback is set only after construction, so calling this or getDataSet from
        // onViewInit, which runs inside the constructor, dereferences null.
        defaultCallback.notifyDataChanged();
    }

    /**
     * 获取 {@link DataSet}
     *
     * @return
     */
    public DataSet<Item> getDataSet() {
        return defaultCallback.getDataSet();
    }

}
