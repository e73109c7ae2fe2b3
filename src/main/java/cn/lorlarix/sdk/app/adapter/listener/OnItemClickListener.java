package cn.lorlarix.sdk.app.adapter.listener;

/**
 * @description item点击事件
 */
public interface OnItemClickListener<T> {

    /**
     * item点击事件
     * @param position
     * @param item item对象
     * @return
     */
    boolean onItemClick(int position, T item);
}
