/*
 * Draws a post that shares a studio topic, is marked deprecated, and binds the same way as the
 * studio row. The post layout comes from FeedAdapterItemPost, and a topic card inflated from a
 * ViewStub is filled from the item. The card's tag carries the row position from setItemPosition.
 * A click fetches that item again and opens the studio home page with request code 107, keyed by
 * the studio id.
 */
package cn.lorlarix.platform.ui.adapter.feed.item;

import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostSharedStudioFeedItem;
import cn.lorlarix.platform.model.http.feed.PostSharedStudioTopicFeedItem;
import cn.lorlarix.platform.ui.adapter.feed.IFeedAdapter;
import cn.lorlarix.platform.ui.wiget.feed.FeedAttachShareStudioTopicView;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;

/**
 * 分享工作室话题
 * 废弃
 */
@Deprecated
public class 	FeedAdapterItemStudioTopic extends FeedAdapterItemPost {

	public FeedAdapterItemStudioTopic(int viewType) {
		super(viewType);
	}

	@Override
	public AbsRecyclerAdapter.AbsViewHolder getViewHolder(View convertView, IFeedAdapter adapter) {
		return new StudioTopicViewHolder(convertView, adapter);
	}

	@Override
	public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
		super.onBindItemViewHolder(viewHolder, data, position, realPosition);
		StudioTopicViewHolder vh = (StudioTopicViewHolder) viewHolder;
		// The cast expects only PostSharedStudioTopicFeedItem data for this view type; any other
		// class throws ClassCastException.
		PostSharedStudioTopicFeedItem attachment = (PostSharedStudioTopicFeedItem) data;
		vh.studioTopicView.setDatas(attachment);
	}

	@Override
	protected boolean isHiddenAttachment(FeedItem data) {
		// The card is hidden for other item classes or when the studio share info is null.
		return !(data instanceof PostSharedStudioTopicFeedItem)
				|| ((PostSharedStudioTopicFeedItem) data).getStudioShareInfo() == null;
	}

	@Override
	protected boolean isHiddenImage(FeedItem data) {
		return true;
	}

	public static class StudioTopicViewHolder extends PostViewHolder {

		FeedAttachShareStudioTopicView studioTopicView;

		/**
		 * This holder keeps no adapter field; instead, the click listener captures the
		 * constructor's adapter parameter, which is effectively final.
		 */
		public StudioTopicViewHolder(View convertView, IFeedAdapter adapter) {
			super(convertView, adapter);
			ViewStub viewStub = (ViewStub) convertView.findViewById(R.id.yl_vs_feed_attach_share_studio_topic);
			// The stub is inflated once per holder, so the card view lives as long as the holder
			// does.
			studioTopicView = (FeedAttachShareStudioTopicView) viewStub.inflate();
			studioTopicView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tag is null until setItemPosition runs, and in that case the click does
					// nothing.
					Integer position = (Integer) v.getTag();
					if (position != null) {
						FeedItem item = adapter.getItem(position);
						if (item == null) return;
						if (!(item instanceof PostSharedStudioFeedItem))
							return;
						PostSharedStudioFeedItem studioItem = (PostSharedStudioFeedItem) item;
						PostSharedStudioFeedItem.StudioShareInfo studioInfo = studioItem.getStudioShareInfo();
						if (studioInfo == null)
							return;

						// The studio id goes under studioId with request code 107, the same as the
						// studio row.
						Bundle bundle = new Bundle();
						bundle.putString("studioId", studioInfo.getStudioId());
						YlPageManager.INSTANCE.openPageForResult("studio/home", bundle, 107);
					}
				}
			});
		}

		@Override
		public void setItemPosition(int position) {
			super.setItemPosition(position);
			// The tag is rewritten on every bind so a recycled holder points at its current row.
			studioTopicView.setTag(position);
		}
	}
}
