/*
 * Extends the StickyListHeaders library list with only its three standard view constructors and no
 * behaviour of its own, so the list can be referenced under this package name.
 */
package cn.lorlarix.platform.commons.widget.stickylist;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 吸顶分组标题的列表，即 StickyListHeaders 库的列表（适配器实现本包的 StickyListHeadersAdapter）
 */
public class StickyListHeadersListView extends se.emilsjolander.stickylistheaders.StickyListHeadersListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
