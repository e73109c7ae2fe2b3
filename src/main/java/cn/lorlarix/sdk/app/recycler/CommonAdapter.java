/*
 * RecyclerView adapter that shows header holders first, then the DataSet items, then footer
 * holders, and leaves the header and footer bookkeeping to NewAttachment. NewAttachment maps
 * adapter positions to view types for headers and footers, and a HolderCreator maps them for
 * items. Item holders are built by reflection from the class the creator returns. Each header or
 * footer type hands back its one pre-registered holder. Item positions are shifted by the header
 * count before the DataSet is read.
 */
package cn.lorlarix.sdk.app.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;

import cn.lorlarix.sdk.app.adapter.dataset.DataSet;

/**
 * Description : 通用的 RecyclerView Adapter
 */

public class CommonAdapter<Item> extends RecyclerView.Adapter<NewAbsViewHolder> {

    private final Context context;
    private final DataSet<Item> dataSet;
    private final NewAttachment attachment;
    private final HolderCreator<Item> holderCreator;
    private HolderCallback callback;

    public CommonAdapter(Context context, DataSet<Item> dataSet, final Class<? extends ItemViewHolder> vhClass) {
        this(context, dataSet, vhClass, null);
    }

    public CommonAdapter(Context context, DataSet<Item> dataSet, final Class<? extends ItemViewHolder> vhClass, HolderCallback callback) {
        // Wraps a single holder class in a HolderCreator that reports type 0 for every item.
        this(context, dataSet, new HolderCreator<Item>() {

            @Override
            public int getItemViewType(int position, Item data) {
                return 0;
            }

            @Override
            public Class<? extends ItemViewHolder> getItemViewHolder(int viewType) {
                return vhClass;
            }

        }, callback);
    }

    public CommonAdapter(Context context, DataSet<Item> dataSet, HolderCreator<Item> vhCreator, HolderCallback callback) {
        // dataSet and vhCreator are required; context and callback are stored as given.
        if (dataSet == null) {
            throw new RuntimeException("友情提示:你的 dataSet 是空的");
        }
        if (vhCreator == null) {
            throw new RuntimeException("友情提示:你的 vhCreator 是空的");
        }
        this.context = context;
        this.dataSet = dataSet;
        holderCreator = vhCreator;
        this.callback = callback;
        this.attachment = new NewAttachment();
    }

    public void addHeader(AttachmentHolder viewHolder) {
        addHeader(viewHolder, null);
    }

    public void addHeader(AttachmentHolder viewHolder, HolderCallback callback) {
        // Headers appear in the order they are registered; this only records the holder and calls
        // no notify method on the adapter.
        attachment.addHeader(viewHolder, callback);
    }

    public void addFooter(AttachmentHolder viewHolder) {
        addFooter(viewHolder, null);
    }

    public void addFooter(AttachmentHolder viewHolder, HolderCallback callback) {
        attachment.addFooter(viewHolder, callback);
    }

    @Override
    public int getItemCount() {
        // Data count plus every header and footer, e.g. ten items, one header and one footer give
        // 12.
        return dataSet.getCount() + attachment.getAttachmentCount();
    }

    public int getHeaderCount() {
        return attachment.getHeaderCount();
    }

    public int getFooterCount() {
        return attachment.getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        //是否为附加view
        if (attachment.isAttachment(position, dataSet.getCount())) {
            return attachment.getAttachmentViewType(position, dataSet.getCount());
        } else {
            // Items start after the headers, so with two headers adapter position 5 reads data
            // index 3.
            Item data = dataSet.getItem(position - attachment.getHeaderCount());
            return holderCreator.getItemViewType(position, data);
        }

    }

    @Override
    public NewAbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        NewAbsViewHolder viewHolder;
        // Attachment types are checked first, so an item type inside NewAttachment's key ranges
        // never reaches the HolderCreator.
        if (attachment.isAttachmentByType(viewType)) {
            //附加类 viewHolder
            viewHolder = attachment.getViewHolderByType(viewType);
        } else {
            //Item 类的 viewHolder
            Class<? extends ItemViewHolder> vhClass = holderCreator.getItemViewHolder(viewType);
            try {
                // getConstructor finds only a public (Context, ViewGroup) constructor; any
                // reflection failure, including an exception thrown inside that constructor,
                // becomes the RuntimeException below.
                Constructor constructor = vhClass.getConstructor(Context.class, ViewGroup.class);
                viewHolder = (NewAbsViewHolder) constructor.newInstance(context, parent);
            } catch (Exception e) {
                throw new RuntimeException("友情提示:ItemViewHolder 子类必须重写带 Context 和 ViewGroup 的构造函数");
            }
            //setup callback
            ((ItemViewHolder) viewHolder).setDefaultCallback(new HolderCallback.ItemHolderCallback<Item>() {

                @Override
                public DataSet<Item> getDataSet() {
                    return dataSet;
                }

                @Override
                public void notifyDataChanged() {
                    notifyDataSetChanged();
                }
            });
            // The default callback lets the holder read this adapter's DataSet and trigger a full
            // notifyDataSetChanged; the user callback reaches the holder only when it is non-null.
            if (callback != null) {
                //init user callback
                ((ItemViewHolder) viewHolder).setHolderCallback(callback);
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(NewAbsViewHolder holder, int position) {
        if (attachment.isAttachment(position, dataSet.getCount())) {
            if (holder instanceof AttachmentHolder) {
                ((AttachmentHolder) holder).onBindViewHolder(position);
            }
        } else {
            if (!dataSet.isEmpty()) {
                position -= attachment.getHeaderCount();
                // The stored data index is what onViewRecycled later hands back to the holder.
                holder.setItemPosition(position);
                Item data = dataSet.getItem(position);
                ((ItemViewHolder) holder).onBindViewHolder(data);
            }

        }
    }

    @Override
    public void onViewRecycled(NewAbsViewHolder holder) {
        super.onViewRecycled(holder);
        // An item holder keeps the data index it was bound with, so it is passed on as it is.
        int position = holder.getItemPosition();
        // This adapter never calls setItemPosition on attachment holders, so unless they set it
        // themselves they receive -1.
        if (holder instanceof AttachmentHolder) {
            ((AttachmentHolder) holder).onRecycled(position);
        } else if (!dataSet.isEmpty()) {
            ((ItemViewHolder) holder).onRecycled(position);
        }

    }

    public DataSet<Item> getDataSet() {
        return dataSet;
    }

    /**
     * Description : 用来创建 ItemViewHolder 的实现类
     */
    public interface HolderCreator<T> {

        /**
         * 获取 item 类型
         *
         * @param position
         * @param data
         * @return
         */
        int getItemViewType(int position, T data);

        /**
         * 获取 item 相关的ViewHolder
         *
         * @param viewType
         * @return
         */
        Class<? extends ItemViewHolder> getItemViewHolder(int viewType);

    }

}
