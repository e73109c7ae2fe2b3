package cn.lorlarix.sdk.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * RecyclerView adapter over an IAdapterBinder, with header and footer views around the data rows.
 * The layout of an item row is layoutIds[viewType] (0 when the type has none, for subclasses that
 * inflate in onInflaterView); a group binder's group rows use the group layout. Item hooks get the
 * data position and the adapter position; click listeners get the adapter position.
 */
public abstract class AbsRecyclerAdapter<T> extends RecyclerView.Adapter<AbsRecyclerAdapter.AbsViewHolder> {
    /** View types of header views are HEADER_TYPE - index, of footer views FOOTER_TYPE - index. */
    private static final int HEADER_TYPE = -1000;
    private static final int FOOTER_TYPE = -2000;
    private static final int GROUP_TYPE = -3000;

    private final Context context;
    protected IAdapterBinder mDataBinder;
    private final int[] layoutIds;
    private int groupLayoutRes;
    private final ArrayList<View> headerViews = new ArrayList<View>();
    private final ArrayList<View> footerViews = new ArrayList<View>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public AbsRecyclerAdapter(Context context, ArrayList<T> dataSet, int... layoutIds) {
        this(context, new AdapterBinder<T>(dataSet), layoutIds);
    }

    public AbsRecyclerAdapter(Context context, IAdapterBinder binder, int... layoutIds) {
        this.context = context;
        this.mDataBinder = binder;
        this.layoutIds = layoutIds;
    }

    public Context getContext() {
        return context;
    }

    public void setGroupLayoutRes(int groupLayoutRes) {
        this.groupLayoutRes = groupLayoutRes;
    }

    @SuppressWarnings("unchecked")
    public T getItem(int position) {
        return (T) mDataBinder.getItem(position);
    }

    public int getCount() {
        return mDataBinder.getCount();
    }

    public boolean isEmpty() {
        return mDataBinder.isEmpty();
    }

    @SuppressWarnings("unchecked")
    public ArrayList<T> getDataSet() {
        return (ArrayList<T>) mDataBinder.getDataSet();
    }

    @SuppressWarnings("unchecked")
    public void setDataSet(ArrayList<T> dataSet) {
        mDataBinder.setDataSet(dataSet);
    }

    /**
     * A null view (a page without a header, see AbsRecyclerPagingFragment.getHeaderView) adds nothing.
     */
    public void addHeaderView(View view) {
        if (view != null) {
            headerViews.add(view);
        }
    }

    public void addFooterView(View view) {
        footerViews.add(view);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    /**
     * Each header and footer has a single holder, while a change animation needs a second holder for
     * the changed row, so change animations are turned off.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    @Override
    public int getItemCount() {
        return headerViews.size() + getCount() + footerViews.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerViews.size()) {
            return HEADER_TYPE - position;
        }
        int dataPosition = position - headerViews.size();
        if (dataPosition >= getCount()) {
            return FOOTER_TYPE - (dataPosition - getCount());
        }
        if (isGroup(dataPosition)) {
            return GROUP_TYPE;
        }
        return getRecyclerItemViewType(dataPosition);
    }

    /**
     * Number of item row layouts, one per view type.
     */
    public int getViewTypeCount() {
        return layoutIds.length;
    }

    /**
     * View type of the item row at the data position; layoutIds is indexed by it.
     */
    public int getRecyclerItemViewType(int position) {
        return 0;
    }

    @Override
    public final AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType <= HEADER_TYPE && viewType > FOOTER_TYPE) {
            return new AttachViewHolder(headerViews.get(HEADER_TYPE - viewType), this);
        } else if (viewType <= FOOTER_TYPE && viewType > GROUP_TYPE) {
            return new AttachViewHolder(footerViews.get(FOOTER_TYPE - viewType), this);
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        final AbsViewHolder holder;
        if (viewType == GROUP_TYPE) {
            View view = onInflaterView(inflater, groupLayoutRes, parent, viewType);
            holder = onCreateGroupViewHolder(parent, viewType, view);
        } else {
            int layout = viewType >= 0 && viewType < layoutIds.length ? layoutIds[viewType] : 0;
            View view = onInflaterView(inflater, layout, parent, viewType);
            holder = onCreateViewHolder(parent, viewType, view);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                int position = holder.getAdapterPosition();
                return onItemLongClickListener != null && position != RecyclerView.NO_POSITION
                        && onItemLongClickListener.onItemLongClick(v, position);
            }
        });
        return holder;
    }

    protected View onInflaterView(LayoutInflater inflater, int layout, ViewGroup parent, int viewType) {
        return inflater.inflate(layout, parent, false);
    }

    public abstract AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View itemView);

    public AbsViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType, View itemView) {
        return new AttachViewHolder(itemView, this);
    }

    @Override
    @SuppressWarnings("unchecked")
    public final void onBindViewHolder(AbsViewHolder holder, int position) {
        if (position < headerViews.size()) {
            holder.setItemPosition(position);
            onBindHeaderView(position, holder.itemView);
            return;
        }
        int dataPosition = position - headerViews.size();
        if (dataPosition >= getCount()) {
            holder.setItemPosition(position);
            return;
        }
        holder.setItemPosition(dataPosition);
        if (isGroup(dataPosition)) {
            onBindGroupViewHolder(holder, mDataBinder.getItem(dataPosition), dataPosition, position);
        } else {
            onBindItemViewHolder(holder, (T) mDataBinder.getItem(dataPosition), dataPosition, position);
        }
    }

    /**
     * @param position     data position
     * @param realPosition adapter position, headers included
     */
    public abstract void onBindItemViewHolder(AbsViewHolder holder, T data, int position, int realPosition);

    public void onBindGroupViewHolder(AbsViewHolder holder, Object data, int position, int realPosition) {
        //no-op
    }

    /**
     * @param position index of the header view
     */
    public void onBindHeaderView(int position, View convertView) {
        //no-op
    }

    private boolean isGroup(int dataPosition) {
        return mDataBinder.isGroupBinder() && ((IAdapterGroupBinder) mDataBinder).isGroup(dataPosition);
    }

    public static abstract class AbsViewHolder extends RecyclerView.ViewHolder {
        private final AbsRecyclerAdapter adapter;
        /**
         * Data position of the bound row (adapter position for a header or footer view).
         */
        private int itemPosition = -1;

        public AbsViewHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView);
            this.adapter = adapter;
        }

        public int getItemPosition() {
            return itemPosition;
        }

        public void setItemPosition(int itemPosition) {
            this.itemPosition = itemPosition;
        }

        public Context getContext() {
            return itemView.getContext();
        }

        public AbsRecyclerAdapter getAdapter() {
            return adapter;
        }
    }

    /**
     * Holder of a header, footer or plain group view.
     */
    private static class AttachViewHolder extends AbsViewHolder {
        AttachViewHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }
}
