/*
 * Lays out the items of an AdvertiseLayout side by side in one equal-weight row on a white or
 * configured background, with a thin vertical divider between rendered items. setData creates a
 * factory view for every item, including ones the factory renders as UnkonwTypeView, and only
 * those unknown views are left without a divider and without a Tracker report. onMeasure sizes the
 * row from the screen width and the layout's W:H ratio. The bid and placeholder flag must be set
 * before setData because they are copied into each child there.
 */
package cn.lorlarix.platform.commons.ad.layout;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorlarix.platform.commons.ad.AdvertiseViewFactory;
import cn.lorlarix.platform.commons.ad.IAdvertiseView;
import cn.lorlarix.platform.commons.ad.model.AdvertiseItem;
import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.platform.commons.ad.typelayout.IAdLayoutItemView;
import cn.lorlarix.platform.commons.ad.typelayout.UnkonwTypeView;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;
import cn.lorlarix.sdk.util.DensityUtil;

import java.util.List;

/**
 * 水平部局，用于布局横向展示
 */
public class AdHorizontalLayout extends LinearLayout implements IAdLayoutView {
	private AdvertiseLayout mData;
	private String mBid;
	private boolean hidePlaceHolder;
	/**
	 * Handed to every child view created in setData.
	 */
	private IAdLayoutItemView.OnLayoutItemActionListener listener;
	@Override
	public void setOnLayoutItemActionListener(IAdLayoutItemView.OnLayoutItemActionListener listener) {
		this.listener = listener;
	}

	public AdHorizontalLayout(Context context) {
		this(context, null);
	}
	
	public AdHorizontalLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AdHorizontalLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		setGravity(Gravity.CENTER_VERTICAL);
		setOrientation(LinearLayout.HORIZONTAL);
		setBackgroundColor(Color.WHITE);
	}
	
	@Override
	public void setData(AdvertiseLayout data) {
		if (data == null) {
			return;
		}
		mData = data;
		this.removeAllViews();

		if (!TextUtils.isEmpty(data.getBgColor())) {
			setBackgroundColor(Color.parseColor(data.getBgColor()));
		}

		List<AdvertiseItem> datas = mData.getData();
		if (datas == null || datas.isEmpty()) {
			this.setVisibility(GONE);
			return;
		}

		int size = datas.size();
		int unkonwCount = 0;

		for (int i = 0; i<datas.size();i++) {
			AdvertiseItem item = datas.get(i);
			IAdvertiseView view = AdvertiseViewFactory.getItemView(getContext(), item);
			view.setOnLayoutItemActionListener(listener);

			// Each child gets weight 1 and its own margins from item_margin (0 for any side the
			// array lacks).
			LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1);
			params.topMargin = getMargin(0);
			params.leftMargin = getMargin(1);
			params.bottomMargin = getMargin(2);
			params.rightMargin = getMargin(3);
			if (view.isLayout()) {
				AdvertiseLayout adl = (AdvertiseLayout) item;
				IAdLayoutView imv = (IAdLayoutView) view;
				imv.setHidePlaceHolder(hidePlaceHolder);
				imv.setBid(mBid);
				imv.setData(adl);
			} else {
				AdvertiseView adv = (AdvertiseView) item;
				IAdLayoutItemView imv = (IAdLayoutItemView) view;
				imv.setDataViewSize(mData.getW(), mData.getH());
				imv.setHidePlaceHolder(hidePlaceHolder);
				imv.setData(adv);
			}
			view.getView().setLayoutParams(params);
			addView(view.getView());

			// Unknown views are counted and get no divider after them. Known plain views are
			// reported to Tracker with event code 0.
			if (view instanceof UnkonwTypeView) {
				unkonwCount++;
			} else {
				if (!view.isLayout() && item instanceof AdvertiseView) {
					AdvertiseView v = (AdvertiseView) item;
					Tracker.onAdEvent(mBid, v.getAid(), 0);
				}
				// No divider follows the last index. For example, three known items give item,
				// divider, item, divider, item.
				if (i == datas.size() - 1) {
					break;
				}

				View divider = new View(getContext());
				divider.setBackgroundColor(Color.parseColor("#F4F4F4"));
				// 0.5dp wide and 24dp tall, centred vertically by the layout's CENTER_VERTICAL
				// gravity.
				LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(0.5f), DensityUtil.dip2px(24));
				divider.setLayoutParams(dividerParams);
				addView(divider);
			}
		}

		if (size == unkonwCount) {
			this.setVisibility(GONE);
		}else{
			this.setVisibility(VISIBLE);
		}
	}

	@Override
	public void setIndicator(CirclePageIndicator indicator) {
		
	}

	@Override
	public View getView() {
		return this;
	}
	
	@Override
	public void onClose() {
	}
	
	@Override
	public boolean isLayout() {
		return true;
	}
	
	@Override
	public void setBid(String bid) {
		this.mBid = bid;
	}
	
	@Override
	public int getDataChildCount() {
		return mData != null && mData.getData() != null ? mData.getData().size() : 0;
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
			} catch (Exception e) {

			}
		}
		return DensityUtil.dip2px(margin);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mData != null) {
			int mWidth = DensityUtil.getScreenWidth();
			if (mData.getData() != null) {
				mData.getData().size();
			}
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
	public void setHidePlaceHolder(boolean hidePlaceHolder) {
		this.hidePlaceHolder = hidePlaceHolder;
	}
}
