/*
 * Keeps the header and footer holders of one CommonAdapter in a SparseArray keyed by view type,
 * and maps adapter positions to those types. Headers take keys from -100 upward and footers from
 * 100 upward, in registration order. With two headers and one footer the keys are -100, -99 and
 * 100. SparseArray orders its keys, so headers come first.
 */
package cn.lorlarix.sdk.app.recycler;

import android.util.SparseArray;

class NewAttachment {

    //the count of header
    private int headerCount = 0;
    //the count of footer
    private int footerCount = 0;
    private SparseArray<AttachmentHolder> holders = new SparseArray<>();

    NewAttachment addHeader(AttachmentHolder viewHolder, HolderCallback callback) {
        viewHolder.setHolderCallback(callback);
        holders.put(headerCount++ - 100, viewHolder);
        return this;
    }

    NewAttachment addFooter(AttachmentHolder viewHolder, HolderCallback callback) {
        viewHolder.setHolderCallback(callback);
        holders.put(footerCount++ + 100, viewHolder);
        return this;
    }

    AttachmentHolder getViewHolderByType(int type) {
        AttachmentHolder viewHolder = holders.get(type);
        if (viewHolder == null) {
            throw new RuntimeException("友情提示:找不到指定的 viewHolder");
        }
        return viewHolder;
    }

    /**
     * 获取 AttachmentViewHolder 对应的 viewType
     *
     * @param position
     * @param itemCount 不包含 Attachment 的 item 数量
     * @return
     */
    int getAttachmentViewType(int position, int itemCount) {
        AttachmentHolder viewHolder;
        // Headers sort first in the SparseArray, so index equals header number. Footers are looked
        // up by key: one header, ten items and position 11 give 11 - 1 - 10 + 100 = 100.
        if (isHeader(position)) {
            //header
            viewHolder = holders.valueAt(position);
        } else {
            //footer
            viewHolder = holders.get(position - headerCount - itemCount + 100);
        }
        return holders.keyAt(holders.indexOfValue(viewHolder));
    }

    //是否是headerViewHolder
    private boolean isHeader(int position) {
        return position < headerCount;
    }

    //是否是footer
    private boolean isFooter(int position, int itemCount) {
        return position > (headerCount + itemCount - 1);
    }

    int getHeaderCount() {
        return headerCount;
    }

    int getFooterCount() {
        return footerCount;
    }

    //获取所有的Attachment数量（包含头部和尾部）
    int getAttachmentCount() {
        return (headerCount + footerCount);
    }

    //是否为Attachment
    boolean isAttachment(int position, int itemCount) {
        return isHeader(position) || isFooter(position, itemCount);
    }

    //是否为attachment
    boolean isAttachmentByType(int type) {
        // Item view types from HolderCreator must stay outside these ranges, or onCreateViewHolder
        // treats them as attachments.
        return type < (headerCount - 100) || (type >= 100 && type < (footerCount + 100));
    }

}
