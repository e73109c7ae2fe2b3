package cn.lorlarix.platform.commons.widget.stickylist;

import android.view.View;
import android.view.ViewGroup;

/**
 * Besides item views, the adapter supplies header views keyed by getHeaderId (the StickyListHeaders
 * library's adapter). The list wraps adapters that also implement SectionIndexer.
 */
public interface StickyListHeadersAdapter extends se.emilsjolander.stickylistheaders.StickyListHeadersAdapter {
    /**
     * Same as {@link android.widget.Adapter#getView}, but the view type for this view will be ignored
     * and will not be recycled. One view will be provided for each header. This means that any
     * number of the headers in the list may be on screen at any time, and they will not be
     * recycled.
     *
     * You are free to reuse headers just as you would for
     * {@link android.widget.Adapter#getView}
     */
    View getHeaderView(int position, View convertView, ViewGroup parent);

    /**
     * Returns an ID that uniquely identifies a header. Items in the list that
     * return the same ID are part of the same header, and will be stacked
     * together.
     */
    long getHeaderId(int position);
}
