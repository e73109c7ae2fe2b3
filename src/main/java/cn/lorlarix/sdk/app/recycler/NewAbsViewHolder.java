/*
 * Shared base for every row holder. It builds or inflates the row view, then runs view injection
 * and the subclass's onViewInit during construction. Clicks and long-clicks on registered views
 * are routed to overridable hooks. The adapter stores the bound data index in itemPosition and
 * reads it again on recycle. In debug builds a long press on the row shows the holder's class name
 * in a toast before the long-click hook runs.
 */
package cn.lorlarix.sdk.app.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.util.ToastUtil;

/**
 * Description : viewHolder Super
 */

public abstract class NewAbsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

    private Context context;
    private View itemView;
    /**
     * Stays -1 until CommonAdapter sets the data index on bind.
     */
    private int itemPosition = -1;

    /**
     * Without a layout the row is an empty FrameLayout, which the subclass fills in onViewInit.
     */
    NewAbsViewHolder(Context context, ViewGroup parent){
        this(context, parent, new FrameLayout(context));
    }

    /**
     * onViewInit runs inside this superclass constructor, before the subclass's own field
     * initializers. A field assigned there must not also have an initializer, or the initializer
     * overwrites it after this constructor returns.
     */
    NewAbsViewHolder(Context context, ViewGroup parent, View itemView) {
        super(itemView);
        this.context = context;
        this.itemView = itemView;
        Sdk.view().inject(this, itemView);//view注入
        onViewInit(itemView);//User call
        if (Sdk.app().isDebug()){
            itemView.setOnLongClickListener(this);
        }
    }

    NewAbsViewHolder(Context context, ViewGroup parent, int layoutId) {
        this(context, parent, LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    protected abstract void onViewInit(View itemView);

    protected void onItemClick(View v) {
        //no-op
    }

    /**
     * 注册view的点击事件
     *
     * @param viewIds
     */
    public void registerClick(int... viewIds) {
        for (int viewId : viewIds) {
            // An id that is not in this row makes bindView return null, and setOnClickListener
            // then throws NullPointerException.
            this.<View>bindView(viewId).setOnClickListener(this);
        }
    }

    /**
     * 注册view的点击事件
     * @param views
     */
    protected void registerClick(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }


    /**
     * 注册view的长按事件
     * @param viewIds
     */
    protected void registerLongClick(int... viewIds){
        for (int viewId : viewIds) {
            this.<View>bindView(viewId).setOnLongClickListener(this);
        }
    }

    /**
     * 注册view的长按事件
     * @param views
     */
    protected void registerLongClick(View... views) {
        for (View view : views) {
            view.setOnLongClickListener(this);
        }
    }

    /**
     * 长按事件返回值true,表示消费掉，不会再往下触发点击事件。
     * @param v
     * @return
     */
    protected boolean onItemLongClick(View v) {
        //no-op
        return false;
    }

    /**
     * ViewHolder 被回收时回调
     */
    protected void onRecycled(int position) {
        //no-op
    }

    /**
     * 查找 view
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T bindView(int viewId) {
        // The cast is unchecked, so a mismatched view type shows up as ClassCastException where
        // the caller assigns the result.
        return (T) (itemView.findViewById(viewId));
    }


    @Override
    public void onClick(View v) {
        onItemClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        if (Sdk.app().isDebug()){
            String msg = getClass().getSimpleName();
            // Anonymous classes have an empty simple name, so the full class name is shown
            // instead.
            if (TextUtils.isEmpty(msg)){
                msg = getClass().getName();
            }
            ToastUtil.show(msg);
        }
        return onItemLongClick(v);
    }

    public int getItemPosition() {
        return itemPosition;
    }

    public void setItemPosition(int itemPosition) {
        this.itemPosition = itemPosition;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
