/*
 * Shows the items of an AdvertiseLayout as pages of a TrollViewPager, with a CirclePageIndicator
 * of dots. setData filters out items the AdvertiseViewFactory cannot render, writes the survivors
 * back into the model's own list and reports plain views to Tracker. It then installs a new
 * adapter that builds factory views on demand. A scroll listener turns the pager's scrollX into a
 * wrapped page index for the indicator. setIndicator can swap the built-in indicator for an
 * external one, and onClose reports the page currently shown with event code 2.
 */
package cn.lorlarix.platform.commons.ad.layout;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.AdvertiseViewFactory;
import cn.lorlarix.platform.commons.ad.IAdvertiseView;
import cn.lorlarix.platform.commons.ad.TrollViewPager;
import cn.lorlarix.platform.commons.ad.model.AdvertiseItem;
import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.platform.commons.ad.typelayout.IAdLayoutItemView;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;
import cn.lorlarix.sdk.util.CheckerUtils;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播翻页布局
 */
public class AdTrollLayout extends RelativeLayout implements IAdLayoutView {
	private AdvertiseLayout mData;
	/**
	 * The same list object as mData.getData() after setData; the adapter and indicator read it.
	 */
	private List<AdvertiseItem> items;
	private String mBid;
	private TrollViewPager viewPager;
	private CirclePageIndicator indicator;
	private boolean hidePlaceHolder;
	private IAdLayoutItemView.OnLayoutItemActionListener listener;

	@Override
	public void setOnLayoutItemActionListener(IAdLayoutItemView.OnLayoutItemActionListener listener) {
		this.listener = listener;
	}

	public AdTrollLayout(Context context) {
		this(context, null);
	}
	
	public AdTrollLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdTrollLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}
	
	private void initLayout() {
		// Inflates the pager and the built-in indicator, whose pointer and icon bitmaps are
		// decoded once here.
		View.inflate(getContext(), R.layout.yl_widget_ad_viewpager, this);
		this.viewPager = (TrollViewPager) this.findViewById(R.id.yl_ad_viewpager);
		this.indicator = (CirclePageIndicator) this.findViewById(R.id.yl_page_indicator);
		this.indicator.setIndicatorPointer(BitmapFactory.decodeResource(getResources(), R.drawable.yl_indicator_album_indicator2));
		this.indicator.setIndicatorIcon(BitmapFactory.decodeResource(getResources(), R.drawable.yl_indicator_album_indicator1));
	}
	
	@Override
	public void setData(AdvertiseLayout data) {
		if (data == null) {
			return;
		}

		mData = data;
		if (!TextUtils.isEmpty(data.getBgColor())) {
			setBackgroundColor(Color.parseColor(data.getBgColor()));
		}
		List<AdvertiseItem> datas = mData.getData();
		if (datas == null || datas.isEmpty()) {
			this.setVisibility(GONE);
		} else {
			int size = datas.size();
			int unkonwCount = 0;
			List<AdvertiseItem> dataSet = new ArrayList<>();

			for (int i = 0; i < size; i++) {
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
					Tracker.onAdEvent(mBid, v.getAid(), 0);
				}
				
				dataSet.add(item);
			}
			// The filtered list is written back into the model's list in place, so
			// getDataChildCount and onClose count and index only supported items.
			datas.clear();
			datas.addAll(dataSet);

			if (size == unkonwCount) {
				this.setVisibility(GONE);
			}else{
				this.setVisibility(VISIBLE);
			}
		}
		
		// Runs even for a null or empty list, which yields an adapter whose count is 0.
		setListData(datas);
	}
	
	private void setListData(List<AdvertiseItem> datas) {
		items = datas;
		viewPager.setAdapter(new TrollViewPager.Adapter() {
			@Override
			public int getCount() {
				return items == null ? 0 : items.size();
			}

			@Override
			public View getView(int position, View convertView) {
				AdvertiseItem item = items.get(position);
				
				// Views are created and bound only when convertView is null. A non-null
				// convertView is returned as given, with no binding to the item at position.
				if (convertView == null) {
					IAdvertiseView view = AdvertiseViewFactory.getItemView(AdTrollLayout.this.getContext(), item);
					view.setOnLayoutItemActionListener(listener);
					convertView = view.getView();
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);
					params.topMargin = getMargin(0);
					params.leftMargin = getMargin(1);
					params.bottomMargin = getMargin(2);
					params.rightMargin = getMargin(3);
					
					if (view.isLayout()) {
						AdvertiseLayout adl = (AdvertiseLayout) item;
						IAdLayoutView imv = (IAdLayoutView) convertView;
						imv.setBid(mBid);
						imv.setHidePlaceHolder(hidePlaceHolder);
						imv.setData(adl);
					} else {
						IAdLayoutItemView imv = (IAdLayoutItemView) convertView;
						imv.setDataViewSize(mData.getW(), mData.getH());
						imv.setData((AdvertiseView) item);
						imv.setHidePlaceHolder(hidePlaceHolder);
					}
					convertView.setLayoutParams(params);
				}
				return convertView;
			}
		});
		
		initIndicator();
	}

	private void initIndicator() {
		// A single item gives a count of 0, so no dots are drawn and the scroll listener returns
		// before updating the indicator.
		final int size = items == null ? 0 : items.size() == 1 ? 0 : items.size();
		indicator.setCount(size);
		viewPager.setOnScrollChangedListener(new TrollViewPager.OnScrollChangedListener() {
			@Override
			public void onScrollChanged(TrollViewPager openRightGallery, int scrollX, int scrollY) {
				// Rounds the scroll position to a page once past 40% of a page width. For example,
				// width 1000 and scrollX 1450 give floor 1 and offset 0.45, so page 2; with 3
				// items that stays 2. scrollX -1450 gives floor -2 and offset 0.55, so -1, which
				// wraps to 3 - 1 = 2.
				int position = (int)Math.floor((float)scrollX/getWidth());
				float crOff = (float)Math.abs(getWidth() * position - scrollX)/getWidth();
				if (position < 0 && crOff > 0.4f) {
					position++;
				}else if (position >= 0 && crOff > 0.4f) {
					position++;
				}
				if (size == 0) {
					return;
				}
				position %= size;
				if (position < 0) {
					position = size - Math.abs(position);
				}
				indicator.onPageScrolled(Math.abs(position), 0f, 0);
			}
		});
		indicator.invalidate();
	}

	@Override
	public void setIndicator(CirclePageIndicator indicator) {
		// The built-in indicator is hidden and the listener and count are rebound to the external
		// one.
		this.indicator.setVisibility(GONE);
		this.indicator = indicator;
		initIndicator();
	}

    /**
     * 方向 0-上 1-左 2-下 3-右
     */
	private int getMargin(int direction) {
		int margin = 0;
		if (mData != null) {
			int[] datas = mData.getItem_margin();
			try {
				margin = datas[direction];
			}catch (Exception e) {

			}
		}
		return DensityUtil.dip2px(margin);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mData != null) {
			// For the "homePop" bid the width is 77.5% of the screen. For example, screen 1080, W
			// 750 and H 300 give 432px normally, or 837/750 × 300 = 334px for homePop. The height
			// cap and EXACTLY spec work as in the other layouts.
			int mWidth = "homePop".equals(mBid) ? (int) (DensityUtil.getScreenWidth() * 0.775) : DensityUtil.getScreenWidth();
			float scale = mWidth / (float)mData.getW();
			int mHeight =(int)(mData.getH() * scale);
			
			if (heightMeasureSpec != 0) {
				mHeight = Math.min(MeasureSpec.getSize(heightMeasureSpec), mHeight);
			}
			
			int childHeightSpec = MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, childHeightSpec);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	public void setBid(String bid) {
		mBid = bid;
		// Also forwarded to the pager.
		viewPager.setBid(bid);
	}
	
	@Override
	public int getDataChildCount() {
		return mData != null && mData.getData() != null ? mData.getData().size() : 0;
	}

	@Override
	public void onClose() {
		if (indicator != null) {
            int index = indicator.getCurrentIndex();
            if (CheckerUtils.isIndexSafe(index, mData.getData())) {
                AdvertiseItem item = mData.getData().get(index);
                if (item instanceof AdvertiseView) {
                    AdvertiseView advertiseView = (AdvertiseView) item;
                    Tracker.onAdEvent(mBid, advertiseView.getAid(), 2);
                }
			}
		}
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
}
