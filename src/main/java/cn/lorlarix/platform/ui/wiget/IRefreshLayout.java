/*
 * Contract for a custom pull-to-refresh container: it is initialised, has its refreshing indicator
 * and enabled state toggled, is handed its scrolling ListView or RecyclerView, and is given a
 * listener to receive onRefresh.
 */
package cn.lorlarix.platform.ui.wiget;

import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

/**
 * 下拉刷新布局：自定义下拉刷新时需要继承这个接口
 */
public interface IRefreshLayout {


    public interface OnRefreshListener {
        public void onRefresh();
    }

    void init();

    void setRefreshing(boolean status);

    void setEnabled(boolean status);

    void setChildListView(ListView listView);

    void setChildRecyclerView(RecyclerView recyclerView);

    void setIOnRefreshListener(OnRefreshListener onRefreshListener);

}
