package cn.lorlarix.sdk.app.recycler;

import cn.lorlarix.sdk.app.adapter.dataset.DataSet;

/**
 * Description :ViewHolder可调用的回调方法
 */

public interface HolderCallback {

    /**
     * Description : ItemViewHolder的默认回调处理
     */
    interface ItemHolderCallback<Item> extends HolderCallback{

        /**
         * 获取 ItemViewHolder 对应的 DataSet
         * @return
         */
        DataSet<Item> getDataSet();

        /**
         * ItemViewHolder 数据发生变化，通知更新UI
         */
        void notifyDataChanged();
    }

}
