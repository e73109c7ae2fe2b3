/*
 * Callback that supplies the RecyclerView's current scroll distance to a layout manager.
 */
package cn.lorlarix.sdk.app.widget.layoutmanager;

public interface OnSmoothListener {

    /**
     * 获取RecyclerView滚动的距离
     *
     * @return distance
     */
    int getRecyclerScrollY();
}
