package cn.lorlarix.sdk.app.adapter.holders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.dataset.YlDataSet;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;

/**
 * ViewHolder of AbsAdapter / AbsGroupAdapter. The row view is injected (@ViewInject, @Event and the
 * ButterKnife binding) before onViewInit, so subclasses can use their fields in the constructor.
 * The adapter hands over itself, its data set and its listener when it creates the holder.
 */
public abstract class AbsViewHolder extends RecyclerView.ViewHolder {

    private final Context context;
    /**
     * Data index of the bound row (adapter position for a header or footer); -1 until bound.
     */
    private int itemPosition = -1;
    private RecyclerView.Adapter adapter;
    private YlDataSet dataSet;

    public AbsViewHolder(Context context, ViewGroup parent, View itemView) {
        super(itemView);
        this.context = context;
        Sdk.view().inject(this, itemView);
        onViewInit(itemView);
    }

    public AbsViewHolder(Context context, ViewGroup parent, int layoutId) {
        this(context, parent, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    /**
     * Without a layout the row is an empty FrameLayout, which the subclass fills in onViewInit.
     */
    public AbsViewHolder(Context context, ViewGroup parent) {
        this(context, parent, new FrameLayout(context));
    }

    protected void onViewInit(View itemView) {
        //no-op
    }

    public Context getContext() {
        return context;
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    protected YlDataSet getDataSet() {
        return dataSet;
    }

    /**
     * Called by the adapter that creates this holder.
     */
    public void attachAdapter(RecyclerView.Adapter adapter, YlDataSet dataSet) {
        this.adapter = adapter;
        this.dataSet = dataSet;
    }

    /**
     * Called by the adapter that creates this holder; holders that answer to a listener keep it.
     */
    public void setOnViewHolderListener(ViewHolderListener listener) {
    }
}
