/*
 * Lets a caller own rows the adapter does not handle itself. onInflateView runs when the row
 * layout resource is 0. onCreateViewHolder and onBindViewHolder run for view types other than 0
 * and 1.
 */
package cn.lorlarix.platform.commons.cardlist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;

public interface OnSpecialItemCallback<HolderType extends AbsRecyclerAdapter.AbsViewHolder> {
    View onInflateView(LayoutInflater inflater, ViewGroup parent, int viewType);
    HolderType onCreateViewHolder(View itemView,AbsRecyclerAdapter adapter);
    void onBindViewHolder(HolderType holder, IChildModel item, int position);
}
