/*
 * Keeps, per post ID, the feed item objects that different tabs show for the same post, so a
 * change made through one copy can be copied onto the others. Tabs register their items with
 * addDatas and drop them with removeDatas. notifyDataChanged looks up the changed item's post ID
 * and calls syncData to copy praise, reply and attention fields onto every other copy registered
 * for that post. Items that are not PostFeedItem, or have no post info, are skipped throughout.
 * One map is shared process-wide through the lazily created singleton, and the synchronized
 * methods lock on that instance.
 */
package cn.lorlarix.platform.homepage.ui.utils;

import android.util.SparseArray;

import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostFeedItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** 
 * Feed及Post数据同步集合，用于数据状态同步
 */ 
public class SyncFeedDataSet {

	private static SyncFeedDataSet instance;

	/**
	 * Post ID to the copies of that post, keyed by tab index; an entry is removed once its last
	 * tab copy is removed.
	 */
	private HashMap<String, DataSource> dataSources = new HashMap<String, DataSource>(); 

	private SyncFeedDataSet(){}

	public static synchronized SyncFeedDataSet getInstance() {
		if (instance == null) {
			instance = new SyncFeedDataSet();
		}

		return instance; 
	}

	/**
	 * 批量添加需要同步的数据
	 * @param tabIndex 类型索引
	 * @param items 数据
	 */
	public synchronized void addDatas(int tabIndex, ArrayList<FeedItem> items) {
		if (items == null || items.isEmpty()) return;

		String postId;
		PostFeedItem dataItem;
		PostFeedItem.PostInfo postInfo;
		DataSource dataSource;
		int index;
		for (FeedItem item : items) {
			if (isIllegalData(item)){
				continue;
			}

			dataItem = (PostFeedItem)item;
			postInfo = dataItem.getPost();
			postId = postInfo.getPostID();

			if (!dataSources.containsKey(postId)) {
				dataSource = new DataSource(postId);
				dataSources.put(postId, dataSource);
			} else {
				dataSource = dataSources.get(postId);
			}

			// Both branches leave one item per tab per post, and a later item replaces an earlier
			// one: adding b after a for the same post under tab 1 leaves only b.
			index = dataSource.items.indexOfKey(tabIndex);

			if (index < 0) {
				dataSource.items.put(tabIndex, item);
			} else {
				dataSource.items.setValueAt(index, item);
			}
		}
	}

	/**
	 * 批量删除需要同步的数据
	 */
	public synchronized void removeDatas(int tabIndex, List<FeedItem> items) {
		if (items == null || items.isEmpty()) return;

		String postId;
		PostFeedItem dataItem;
		PostFeedItem.PostInfo postInfo;
		DataSource dataSource;

		for (FeedItem item : items) {
			if (isIllegalData(item)){
				continue;
			}

			dataItem = (PostFeedItem)item;
			postInfo = dataItem.getPost();
			postId = postInfo.getPostID();
			dataSource = dataSources.get(postId);
			if (dataSource != null) {
				dataSource.items.remove(tabIndex);
				// Keeps the map from holding posts that no tab still shows.
				if (dataSource.items.size() == 0) {
					dataSources.remove(postId);
				}
			}
		}
	}

	/**
	 * 数据变化时通知各个dataSource进行同步
	 */
	public synchronized void notifyDataChanged(FeedItem item) {
		if (isIllegalData(item)) {
			return;
		}

		PostFeedItem dataItem = (PostFeedItem)item;
		PostFeedItem.PostInfo postInfo = dataItem.getPost();
		String postId = postInfo.getPostID();
		DataSource dataSource = dataSources.get(postId);

		if (dataSource == null) return;

		FeedItem feedItem;
		SparseArray<FeedItem> tabIndexs = dataSource.items;
		int size = tabIndexs.size();
		int key;
		// The changed item may itself be registered; syncData skips it because source and target
		// are then the same object. For example, with post p1 shown as a in tab 0 and b in tab 2,
		// notifying with a copies a's counts onto b only.
		for (int i=0; i <size; i++) {
			key = tabIndexs.keyAt(i);
			feedItem = tabIndexs.get(key);

			syncData(item, feedItem);
		}
	}

	/**
	 * 检测数据的合法性
	 * @return false: 合法 ; true : 不合法;
	 */
	public boolean isIllegalData(FeedItem item) {
		// Starts as illegal, so null, non-post items and posts without PostInfo all return true.
		boolean result = true;
		if (item instanceof PostFeedItem) { //是否还存在别的类型
			PostFeedItem postFeedItem = (PostFeedItem)item;
			PostFeedItem.PostInfo postInfo = postFeedItem.getPost();
			if (postInfo != null) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 同步数据
	 */
	public synchronized void syncData(FeedItem source, FeedItem target) {
		if (isIllegalData(source)
				|| isIllegalData(target) 
				|| source == target) return;

		PostFeedItem.PostInfo sourceInfo = ((PostFeedItem)source).getPost();
		PostFeedItem.PostInfo targetInfo = ((PostFeedItem)target).getPost();

		// Only these counters and flags are copied; the target's other post fields stay as they
		// were.
		targetInfo.setPraiseCount(sourceInfo.getPraiseCount());
		targetInfo.setIsPraise(sourceInfo.getIsPraise());
		targetInfo.setReplyCount(sourceInfo.getReplyCount());
		targetInfo.setIsAttention(sourceInfo.getIsAttention());
		targetInfo.setAttentionCount(sourceInfo.getAttentionCount());
		targetInfo.setPostdr(sourceInfo.getPostdr());
	}


	public void clear() {
		dataSources.clear();
	}

	public class DataSource {
		String postId;

		SparseArray<FeedItem> items = new SparseArray<FeedItem>();

		public DataSource(String postId) {
			this.postId = postId;
		}
	}
}
