/*
 * Builds a vertical list of ad views from an AdvertiseLayout, grouping the items by their
 * groupIndex. setData drops items the AdvertiseViewFactory cannot render and reports each
 * remaining plain view to Tracker. It then buckets the items by group and asks the factory for one
 * child view per item. Each child gets the bid, the placeholder flag, the click listener and the
 * item_margin spacing. The last item of every group except the final one gets extra space below
 * it. setBid, setHidePlaceHolder and setOnLayoutItemActionListener only store values that setData
 * reads, so they must be called before setData to reach the children.
 */
package cn.lorlarix.platform.commons.ad.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import cn.lorlarix.platform.commons.ad.AdvertiseViewFactory;
import cn.lorlarix.platform.commons.ad.IAdvertiseView;
import cn.lorlarix.platform.commons.ad.model.AdvertiseItem;
import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.platform.commons.ad.typelayout.AdLongButtonTypeView;
import cn.lorlarix.platform.commons.ad.typelayout.IAdLayoutItemView;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 按 groupIndex 分组纵向排列的广告布局
 */
public class AdGroupItemLayout extends LinearLayout implements IAdLayoutView {
	/**
	 * Kept after setData so that getDataChildCount and getMargin read the most recently bound
	 * layout.
	 */
	private AdvertiseLayout mData;
	private String mBid;
	private boolean hidePlaceHolder;
	/**
	 * Extra bottom gap in pixels (14dp) below the last item of each group except the final group.
	 */
	private int groupSpacing;
	private IAdLayoutItemView.OnLayoutItemActionListener listener;
	
	public AdGroupItemLayout(Context context) {
		this(context, null);
	}

	public AdGroupItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdGroupItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initView();
	}

	private void initView() {
		setOrientation(VERTICAL);
		groupSpacing = DensityUtil.dip2px(14);
	}

	@Override
	public void setData(AdvertiseLayout data) {
		if (data == null) {
			return;
		}
		this.mData = data;
		this.removeAllViews();
		List<AdvertiseItem> datas = mData.getData();
		if (datas == null || datas.isEmpty()) {
			this.setVisibility(GONE);
			return;
		}

		int size = datas.size();
		// Counts items the factory cannot render. The layout is hidden only when this equals the
		// full list size.
		int unkonwCount = 0;

		// SparseArray.keyAt walks keys in ascending order, so groups appear sorted by groupIndex
		// and items within a group keep their list order. For example, group indexes 2, 0, 2 yield
		// [second item] followed by [first item, third item].
		SparseArray<List<AdvertiseItem>> group = new SparseArray<List<AdvertiseItem>>();
		//分组
		for (int i = 0; i < datas.size(); i++) {
			AdvertiseItem item = datas.get(i);
			if (!AdvertiseViewFactory.isSupportLayout(item)) {
				unkonwCount++;
				continue;
			}
			// 子布局嵌套
			if (item.isLayout()) {
				AdvertiseLayout l = (AdvertiseLayout) item;
				if (!AdvertiseViewFactory.isSupportChildLayout(l)) {
					unkonwCount++;
					continue;
				}
			}else{
				AdvertiseView v = (AdvertiseView) item;
				// Supported plain views are reported with event code 0 during grouping, before any
				// view is built.
				Tracker.onAdEvent(mBid, v.getAid(), 0);
			}
			int index = 0;
			if (item.isLayout()) {
				AdvertiseLayout advertiseLayout = (AdvertiseLayout) item;
				advertiseLayout.setBid(mBid);
				index = advertiseLayout.getGroupIndex();
			}else{
				AdvertiseView advertiseView = (AdvertiseView) item;
				index = advertiseView.getGroupIndex();
			}

			List<AdvertiseItem> list = group.get(index);
			if (list == null) {
				list = new ArrayList<AdvertiseItem>();
				group.put(index, list);
			}
			list.add(item);
		}

		int groupSize = group.size();
		// Margins come from item_margin in dp, are read once, and are shared by every child.
		int mgTop = getMargin(0);
		int mgLeft = getMargin(1);
		int mgBottom = getMargin(2);
		int mgRight = getMargin(3);

		for (int i = 0; i < groupSize; i++) {
			int groupIndex = group.keyAt(i);
			List<AdvertiseItem> items = group.get(groupIndex);
			int itemSize = items.size();
			for (int j = 0; j < itemSize; j++) {
				AdvertiseItem item = items.get(j);
				IAdvertiseView view = AdvertiseViewFactory.getItemView(getContext(), item);
				view.setOnLayoutItemActionListener(listener);
				if (item.isLayout()) {
					AdvertiseLayout adl = (AdvertiseLayout) item;
					IAdLayoutView imv = (IAdLayoutView) view;
					adl.setBid(mBid);
					imv.setBid(mBid);
					imv.setHidePlaceHolder(hidePlaceHolder);
					imv.setData(adl);
				} else {
					AdvertiseView adv = (AdvertiseView) item;
					IAdLayoutItemView imv = (IAdLayoutItemView) view;
					imv.setDataViewSize(mData.getW(), mData.getH());
					imv.setData(adv);
					imv.setHidePlaceHolder(hidePlaceHolder);
				}

				LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				params.leftMargin = mgLeft;
				params.rightMargin = mgRight;
				params.topMargin = mgTop;
				params.bottomMargin = mgBottom;
				// For example, with two groups of two items and a bottom margin of 4dp, the second
				// item of the first group gets 4 + 14dp and the last item overall gets just 4dp.
				if(i < groupSize - 1 && j == itemSize - 1){
					//分组
					params.bottomMargin = mgBottom + groupSpacing;
				}

				//去除分隔线
				if (view.getView() instanceof AdLongButtonTypeView) {
					// The footer divider is hidden only for an item that is not last in its group
					// and has no bottom margin. The last item of a group, or any item with a
					// margin, keeps its divider.
					if (j < itemSize - 1 && params.bottomMargin == 0) {
						//不是最后一条，不显示分割线
						((AdLongButtonTypeView)view.getView()).setFooterDividerVisible(false);
					}else{
						//是最后一条，显示分割线
						((AdLongButtonTypeView)view.getView()).setFooterDividerVisible(true);
					}
				}

				view.getView().setLayoutParams(params);
				addView(view.getView());
			}
		}
		if (size == unkonwCount) {
			this.setVisibility(GONE);
		}else{
			this.setVisibility(VISIBLE);
		}
	}

	@Override
	public void setBid(String bid) {
		mBid = bid;
	}

	@Override
	public void setIndicator(CirclePageIndicator indicator) {
	}

	@Override
	public int getDataChildCount() {
		return mData != null && mData.getData() != null ? mData.getData().size() : 0;
	}

	/**
	 * 方向 0-上 1-左 2-下 3-右
	 */
	private int getMargin(int direction) {
		// A null or too-short item_margin array throws, the exception is caught, and that side
		// gets 0. For example, {8, 12, 8, 12} gives a 12dp left margin, converted to px.
		int margin = 0;
		if (mData != null) {
			int[] datas = mData.getItem_margin();
			try {
				margin = datas[direction];
			} catch (Exception e) {

			}
		}
		return DensityUtil.dip2px(margin);
	}
	

	@Override
	public void onClose() {
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public boolean isLayout() {
		return true;
	}

	@Override
	public void setHidePlaceHolder(boolean hidePlaceHolder) {
		this.hidePlaceHolder = hidePlaceHolder;
	}

	@Override
	public void setOnLayoutItemActionListener(IAdLayoutItemView.OnLayoutItemActionListener listener) {
		this.listener = listener;
	}
}
