package cn.lorlarix.sdk.app.adapter.attachment;

import java.util.ArrayList;

/**
 * Header and footer rows of an adapter, each one holder shown once: headers come before the data
 * rows and footers after them, in the order added.
 */
public class Attachment {
    /** View types of headers are HEADER_TYPE - index, of footers FOOTER_TYPE - index. */
    private static final int HEADER_TYPE = -1000;
    private static final int FOOTER_TYPE = -2000;
    private static final int MAX_COUNT = 1000;

    private final ArrayList<AttachmentViewHolder> headers = new ArrayList<AttachmentViewHolder>();
    private final ArrayList<AttachmentViewHolder> footers = new ArrayList<AttachmentViewHolder>();

    public Attachment addHeader(AttachmentViewHolder viewHolder) {
        headers.add(viewHolder);
        return this;
    }

    public Attachment addFooter(AttachmentViewHolder viewHolder) {
        footers.add(viewHolder);
        return this;
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public int getFooterCount() {
        return footers.size();
    }

    public int getAttachmentCount() {
        return headers.size() + footers.size();
    }

    /**
     * @param itemCount data rows, without the attachment
     */
    public boolean isAttachment(int position, int itemCount) {
        return position < headers.size() || position >= headers.size() + itemCount;
    }

    public int getAttachmentViewType(int position, int itemCount) {
        if (position < headers.size()) {
            return HEADER_TYPE - position;
        }
        return FOOTER_TYPE - (position - headers.size() - itemCount);
    }

    public boolean isAttachmentByType(int viewType) {
        return (viewType <= HEADER_TYPE && viewType > HEADER_TYPE - MAX_COUNT)
                || (viewType <= FOOTER_TYPE && viewType > FOOTER_TYPE - MAX_COUNT);
    }

    public AttachmentViewHolder getViewHolderByType(int viewType) {
        if (viewType <= FOOTER_TYPE) {
            return footers.get(FOOTER_TYPE - viewType);
        }
        return headers.get(HEADER_TYPE - viewType);
    }
}
