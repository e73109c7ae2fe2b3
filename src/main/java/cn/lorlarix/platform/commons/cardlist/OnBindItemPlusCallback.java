/*
 * Extra binding hook that AbsGroupCardAdapter calls after bindNormal, for rows typed neither 0 nor
 * 1, when no special callback is set.
 */
package cn.lorlarix.platform.commons.cardlist;

import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;

public interface OnBindItemPlusCallback<DataType> {
    void onBind(AbsRecyclerAdapter.AbsViewHolder holder, IChildModel item, int position);
}
