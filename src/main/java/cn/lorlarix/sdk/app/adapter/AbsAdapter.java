/*
 * Adapts a DataSet to a RecyclerView, placing the Attachment's header rows before the data and its
 * footer rows after it. Each position is first tested against the attachment; data positions are
 * shifted by the header count to a data index, which feeds the creator for view types, the holder
 * for binding and the click handling. Holders are built by reflection in newViewHolder, and
 * setupViewHolder routes every holder's row clicks back to onHolderClick; AbsGroupAdapter reuses
 * both static helpers.
 */
package cn.lorlarix.sdk.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.adapter.dataset.YlDataSet;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.listener.OnItemClickListener;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;

/**
 * RecyclerView adapter over a DataSet: the creator maps each item to a view type and the type to a
 * holder class, built through its public (Context, ViewGroup) constructor. Headers and footers come
 * from the Attachment. Holders implementing IViewHolder are bound with their item and get clicks
 * with the data index.
 */
public class AbsAdapter<T> extends RecyclerView.Adapter<AbsViewHolder> implements YlAdapter, HolderClickHandler {

    private final Context context;
    private final DataSet<T> dataSet;
    private final ViewHolderCreator<T> creator;
    private final Attachment attachment = new Attachment();
    private OnItemClickListener<T> onItemClickListener;
    private ViewHolderListener viewHolderListener;

    /**
     * Every item uses this one holder class.
     */
    public AbsAdapter(Context context, DataSet<T> dataSet, final Class<? extends AbsViewHolder> holderClass) {
        // A creator that reports view type 0 for every item and maps that type to holderClass.
        this(context, dataSet, new ViewHolderCreator<T>() {
            @Override
            public Class<? extends AbsViewHolder> getItemViewHolder(int viewType) {
                return holderClass;
            }

            @Override
            public int getItemViewType(int position, T item) {
                return 0;
            }
        });
    }

    public AbsAdapter(Context context, DataSet<T> dataSet, ViewHolderCreator<T> creator) {
        this.context = context;
        this.dataSet = dataSet;
        this.creator = creator;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public DataSet<T> getDataSet() {
        return dataSet;
    }

    @Override
    public Attachment getAttachment() {
        return attachment;
    }

    @Override
    public void setViewHolderListener(ViewHolderListener listener) {
        this.viewHolderListener = listener;
    }

    /**
     * The listener sees a click first; returning true keeps it from the holder.
     */
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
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
        // Data items plus every header and footer row; with 2 headers, 10 items and 1 footer this
        // is 13.
        return dataSet.getCount() + attachment.getAttachmentCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (attachment.isAttachment(position, dataSet.getCount())) {
            return attachment.getAttachmentViewType(position, dataSet.getCount());
        }
        // Headers come first, so with 2 headers, position 5 is data index 3.
        int index = position - attachment.getHeaderCount();
        return creator.getItemViewType(index, dataSet.getItem(index));
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbsViewHolder holder;
        // Attachment types are tested first, so a creator view type equal to one of them would get
        // the attachment's holder.
        if (attachment.isAttachmentByType(viewType)) {
            holder = attachment.getViewHolderByType(viewType);
        } else {
            holder = newViewHolder(creator.getItemViewHolder(viewType), context, parent);
        }
        // Runs for attachment holders too, so their row clicks also reach onHolderClick.
        setupViewHolder(this, holder, dataSet, viewHolderListener);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(AbsViewHolder holder, int position) {
        if (attachment.isAttachment(position, dataSet.getCount())) {
            // Attachment holders keep the adapter position, while data holders below get the data
            // index.
            holder.setItemPosition(position);
            ((AttachmentViewHolder) holder).onBindViewHolderAttachment(position);
        } else {
            int index = position - attachment.getHeaderCount();
            holder.setItemPosition(index);
            // Holders not implementing IViewHolder are created but never given their item.
            if (holder instanceof IViewHolder) {
                ((IViewHolder<T>) holder).onBindViewHolder(dataSet.getItem(index));
            }
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onHolderClick(AbsViewHolder holder, boolean longClick) {
        // The position is read at click time rather than when bound, so it follows later inserts
        // and removals; NO_POSITION returns false, so a long click on such a row is not consumed.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        if (attachment.isAttachment(position, dataSet.getCount())) {
            AttachmentViewHolder attachmentHolder = (AttachmentViewHolder) holder;
            if (longClick) {
                return attachmentHolder.onLongClick(position);
            }
            // A short click on a header or footer is always reported as handled.
            attachmentHolder.onClick(position);
            return true;
        }
        int index = position - attachment.getHeaderCount();
        T item = dataSet.getItem(index);
        if (longClick) {
            // Only an IViewHolder can consume a long click; the item listener is never asked about
            // long clicks.
            return holder instanceof IViewHolder && ((IViewHolder<T>) holder).onLongClick(index, item);
        }
        // The item listener goes first; when it returns true the holder's onClick is skipped, and
        // with no listener the holder always gets the click.
        if (onItemClickListener == null || !onItemClickListener.onItemClick(index, item)) {
            if (holder instanceof IViewHolder) {
                ((IViewHolder<T>) holder).onClick(index, item);
            }
        }
        // The click listener in setupViewHolder ignores this result for short clicks.
        return true;
    }

    /**
     * Builds a holder through its public (Context, ViewGroup) constructor.
     */
    static AbsViewHolder newViewHolder(Class<? extends AbsViewHolder> holderClass, Context context, ViewGroup parent) {
        try {
            // getConstructor finds public constructors only, so a holder declared as a non-static
            // inner class, whose constructor takes the outer instance first, fails here too.
            Constructor<? extends AbsViewHolder> constructor = holderClass.getConstructor(Context.class, ViewGroup.class);
            return constructor.newInstance(context, parent);
        } catch (Exception e) {
            throw new RuntimeException("ViewHolder 子类必须有 public 的 (Context, ViewGroup) 构造函数: " + holderClass, e);
        }
    }

    /**
     * Hands the adapter, data set and listener to the holder and routes its row clicks to the
     * adapter.
     */
    static void setupViewHolder(final HolderClickHandler adapter, final AbsViewHolder holder,
                                YlDataSet dataSet, ViewHolderListener listener) {
        // The raw cast assumes the click handler is itself a RecyclerView.Adapter, as both
        // adapters here pass this.
        holder.attachAdapter((RecyclerView.Adapter) adapter, dataSet);
        if (listener != null) {
            holder.setOnViewHolderListener(listener);
        }
        // The listeners capture this holder, so one pair per holder serves every item it is later
        // bound to; the long click passes onHolderClick's result back to tell the view whether it
        // was consumed.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.onHolderClick(holder, false);
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return adapter.onHolderClick(holder, true);
            }
        });
    }
}
