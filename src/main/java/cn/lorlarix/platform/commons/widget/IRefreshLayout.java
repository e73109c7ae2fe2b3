/*
 * Contract for a pull-to-refresh container: setup, a refresh callback, showing or stopping the
 * refreshing state, enabling, and attaching the RecyclerView it wraps.
 */
package cn.lorlarix.platform.commons.widget;

import android.support.v7.widget.RecyclerView;

public interface IRefreshLayout {

    public void init();

    public void setIOnRefreshListener(OnRefreshListener listener);

    public void setRefreshing(boolean isRefresh);

    public void setEnabled(boolean isEnabled);

    public void setChildRecyclerView(RecyclerView recyclerView);

    public interface OnRefreshListener {

        void onRefresh();
    }
}
