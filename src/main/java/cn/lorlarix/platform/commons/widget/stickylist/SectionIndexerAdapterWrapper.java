package cn.lorlarix.platform.commons.widget.stickylist;

import android.content.Context;
import android.widget.SectionIndexer;

/**
 * 
 * This wrapper adapter class allows for adding section indexer support to list
 * adapters using the {@link StickyListHeadersIndexListView}
 * 
 */
class SectionIndexerAdapterWrapper extends AdapterWrapper implements
		SectionIndexer {

	SectionIndexer sectionIndexer;

	/**
	 * delegate must also implement SectionIndexer, or this constructor throws ClassCastException.
	 * All three indexer calls forward to it unchanged.
	 */
	SectionIndexerAdapterWrapper(Context context,
			StickyListHeadersAdapter delegate) {
		super(context, delegate);
		sectionIndexer = (SectionIndexer) delegate;
	}

	@Override
	public int getPositionForSection(int section) {
		return sectionIndexer.getPositionForSection(section);
	}

	@Override
	public int getSectionForPosition(int position) {
		return sectionIndexer.getSectionForPosition(position);
	}

	@Override
	public Object[] getSections() {
		return sectionIndexer.getSections();
	}

}
