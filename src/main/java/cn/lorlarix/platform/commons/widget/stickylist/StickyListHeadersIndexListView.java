/*
 * Adds an index-bar hook to the sticky-header list. setScroller stores an IndexScroller, and each
 * size change is forwarded to it after the superclass handles it. That gives the scroller the
 * dimensions it needs to lay out its bar.
 */
package cn.lorlarix.platform.commons.widget.stickylist;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class StickyListHeadersIndexListView extends StickyListHeadersListView {

	private IndexScroller indexScroller = null;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public StickyListHeadersIndexListView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public StickyListHeadersIndexListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersIndexListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setScroller(IndexScroller indexScroller) {
		this.indexScroller = indexScroller;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// With no scroller attached, only the list itself reacts.
		if (indexScroller!=null)
			indexScroller.onSizeChanged(w, h, oldw, oldh);
	}

}
