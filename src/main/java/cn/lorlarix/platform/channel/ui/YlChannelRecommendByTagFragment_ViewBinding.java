/*
 * Binds the refresh layout and recycler of YlChannelRecommendByTagFragment in the constructor, and
 * findRequiredViewAsType throws if either view is missing or of the wrong type. unbind clears both
 * fields and drops the target.
 */
package cn.lorlarix.platform.channel.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.IRefreshLayout;

public class YlChannelRecommendByTagFragment_ViewBinding<T extends YlChannelRecommendByTagFragment> implements Unbinder {
    protected T target;

    public YlChannelRecommendByTagFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.yl_refresh_layout, "field 'mRefreshLayout'", IRefreshLayout.class);
        target.mRecycler = Utils.findRequiredViewAsType(source, R.id.yl_recycler, "field 'mRecycler'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Once the target has been cleared, later unbind calls do nothing.
        if (target != null) {

            target.mRefreshLayout = null;
            target.mRecycler = null;

            this.target = null;
        }
    }
}
