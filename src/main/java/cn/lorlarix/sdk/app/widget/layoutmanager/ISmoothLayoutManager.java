package cn.lorlarix.sdk.app.widget.layoutmanager;

import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;

/**
 * Layout manager whose smooth scrolling can be routed through a helper, with a listener reporting
 * the RecyclerView's scroll distance.
 */
public interface ISmoothLayoutManager {

    /**
     * 平滑滚动
     *
     * @param recyclerView RecyclerView
     * @param state        State
     * @param position     目标位置
     */
    void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position);

    /**
     * 设置滚动监听
     */
    void setOnSmoothListener(OnSmoothListener listener);

    /**
     * 计算滚动矢量
     *
     * @return 滚动矢量
     */
    PointF computeScrollVectorForPosition(int targetPosition);
}
