/*
 * Adapts a DataSetGroup, whose rows mix group headers, children and optional group footers, to a
 * RecyclerView with Attachment headers and footers around them. Each non-attachment position is
 * shifted by the header count to a row, and the data set tells whether that row is a group, a
 * footer or a child. The view type encodes the row kind through offsets, so onCreateViewHolder can
 * ask the creator for the right holder class without knowing the row. Holders are made and wired
 * through AbsAdapter's static helpers; there is no item click listener, and clicks go straight to
 * the holder.
 */
package cn.lorlarix.sdk.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.ViewGroup;

import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.attachment.AttachmentViewHolder;
import cn.lorlarix.sdk.app.adapter.dataset.DataSetGroup;
import cn.lorlarix.sdk.app.adapter.holders.AbsViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolder;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolderGroup;
import cn.lorlarix.sdk.app.adapter.holders.IViewHolderGroupFooter;
import cn.lorlarix.sdk.app.adapter.listener.ViewHolderListener;

/**
 * RecyclerView adapter over a DataSetGroup: group header rows, child rows and, when the data set
 * has group footers, footer rows, each kind with its own holders from the creator (footers need a
 * ViewHolderCreatorGroupFooter). Item positions are row positions in the data set.
 */
public class AbsGroupAdapter<Group, Child> extends RecyclerView.Adapter<AbsViewHolder> implements YlAdapter, HolderClickHandler {
    /** Group and footer view types are the creator's types offset by these. */
    private static final int GROUP_TYPE = 1000000;
    /**
     * For example, creator group type 3 becomes 1000003 and footer type 2 becomes 2000002; creator
     * types must stay below 1000000 so the ranges can't overlap, and child types are used as
     * given.
     */
    private static final int FOOTER_TYPE = 2000000;

    private final Context context;
    private final DataSetGroup<Group, Child> dataSet;
    private final ViewHolderCreatorGroup<Group, Child> creator;
    private final Attachment attachment = new Attachment();
    private ViewHolderListener viewHolderListener;

    public AbsGroupAdapter(Context context, DataSetGroup<Group, Child> dataSet, ViewHolderCreatorGroup<Group, Child> creator) {
        this.context = context;
        this.dataSet = dataSet;
        this.creator = creator;
    }

    @Override
    public DataSetGroup<Group, Child> getDataSet() {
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
        return dataSet.getCount() + attachment.getAttachmentCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (attachment.isAttachment(position, dataSet.getCount())) {
            return attachment.getAttachmentViewType(position, dataSet.getCount());
        }
        int row = position - attachment.getHeaderCount();
        // The group index and group are looked up even for child and footer rows, since all three
        // creator calls take them.
        int groupIndex = dataSet.getGroupIndex(row);
        Group group = dataSet.getItemGroup(groupIndex);
        if (dataSet.isGroup(row)) {
            return GROUP_TYPE + creator.getGroupHolder(row, groupIndex, group);
        } else if (dataSet.isGroupFooter(row)) {
            // Reached only when the data set reports footer rows; the creator must then implement
            // ViewHolderCreatorGroupFooter, or this cast throws ClassCastException.
            return FOOTER_TYPE + ((ViewHolderCreatorGroupFooter<Group, Child>) creator).getGroupFooterHolder(row, groupIndex, group);
        }
        // Child types pass through without an offset and are decoded as they are in
        // onCreateViewHolder's last branch.
        return creator.getChildHolder(row, groupIndex, dataSet.getChildIndex(row), dataSet.getChild(row));
    }

    @Override
    public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbsViewHolder holder;
        // Attachment types are tested before the offset ranges, so a creator type equal to one of
        // them would get the attachment's holder.
        if (attachment.isAttachmentByType(viewType)) {
            holder = attachment.getViewHolderByType(viewType);
        } else if (viewType >= FOOTER_TYPE) {
            holder = AbsAdapter.newViewHolder(((ViewHolderCreatorGroupFooter<Group, Child>) creator)
                    .getGroupFooterHolder(viewType - FOOTER_TYPE), context, parent);
        } else if (viewType >= GROUP_TYPE) {
            holder = AbsAdapter.newViewHolder(creator.getGroupHolder(viewType - GROUP_TYPE), context, parent);
        } else {
            holder = AbsAdapter.newViewHolder(creator.getChildHolder(viewType), context, parent);
        }
        AbsAdapter.setupViewHolder(this, holder, dataSet, viewHolderListener);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(AbsViewHolder holder, int position) {
        if (attachment.isAttachment(position, dataSet.getCount())) {
            // Attachment holders keep the adapter position, and data holders get the row within
            // the data set.
            holder.setItemPosition(position);
            ((AttachmentViewHolder) holder).onBindViewHolderAttachment(position);
            return;
        }
        int row = position - attachment.getHeaderCount();
        holder.setItemPosition(row);
        Group group = dataSet.getItemGroup(dataSet.getGroupIndex(row));
        if (dataSet.isGroup(row)) {
            // A holder lacking the interface that matches its row kind is left unbound, and no
            // error is raised.
            if (holder instanceof IViewHolderGroup) {
                ((IViewHolderGroup<Group>) holder).onBindViewHolderGroup(group);
            }
        } else if (dataSet.isGroupFooter(row)) {
            if (holder instanceof IViewHolderGroupFooter) {
                ((IViewHolderGroupFooter<Group>) holder).onBindViewHolderGroupFooter(group);
            }
        } else if (holder instanceof IViewHolder) {
            ((IViewHolder<Child>) holder).onBindViewHolder(dataSet.getChild(row));
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public boolean onHolderClick(AbsViewHolder holder, boolean longClick) {
        // As in AbsAdapter, NO_POSITION returns false and the click is dropped.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        // Header and footer clicks behave as in AbsAdapter: a short click is always handled, and a
        // long click returns the attachment's answer.
        if (attachment.isAttachment(position, dataSet.getCount())) {
            AttachmentViewHolder attachmentHolder = (AttachmentViewHolder) holder;
            if (longClick) {
                return attachmentHolder.onLongClick(position);
            }
            attachmentHolder.onClick(position);
            return true;
        }
        // The click methods receive this row, not an index within the group.
        int row = position - attachment.getHeaderCount();
        Group group = dataSet.getItemGroup(dataSet.getGroupIndex(row));
        if (dataSet.isGroup(row)) {
            if (holder instanceof IViewHolderGroup) {
                IViewHolderGroup<Group> groupHolder = (IViewHolderGroup<Group>) holder;
                if (longClick) {
                    return groupHolder.onLongClickGroup(row, group);
                }
                groupHolder.onClickGroup(row, group);
            }
        } else if (dataSet.isGroupFooter(row)) {
            if (holder instanceof IViewHolderGroupFooter) {
                IViewHolderGroupFooter<Group> footerHolder = (IViewHolderGroupFooter<Group>) holder;
                if (longClick) {
                    return footerHolder.onLongClickGroupFooter(row, group);
                }
                footerHolder.onClickGroupFooter(row, group);
            }
        } else if (holder instanceof IViewHolder) {
            IViewHolder<Child> childHolder = (IViewHolder<Child>) holder;
            if (longClick) {
                return childHolder.onLongClick(row, dataSet.getChild(row));
            }
            childHolder.onClick(row, dataSet.getChild(row));
        }
        // Short clicks always count as handled; a long click reaches here only when the holder
        // lacks the interface matching its row, and it is then not consumed.
        return !longClick;
    }
}
