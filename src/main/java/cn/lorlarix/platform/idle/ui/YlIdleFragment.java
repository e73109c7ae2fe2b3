/*
 * Shows a paged list of nearby second-hand goods grouped by community, with an ad carousel and a
 * "latest goods" header card above it. On view creation it starts two things: a separate request
 * for the newest goods, whose result fills the header through setHeadIdleDataView, and the paged
 * list through onRefresh. For each page the paging base calls onRequestList, onRequestStart,
 * onRequestSuccess and onRequestFinish. getListAdapter builds the adapter and its backing list on
 * first use, and onAddHeaderView adds the ad layout and the header view once. Clicks in the header
 * and in the rows open detail or sub-list pages through PageIntent.
 */
package cn.lorlarix.platform.idle.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.AdGroupLayout;
import cn.lorlarix.platform.commons.ad.model.Advertise;
import cn.lorlarix.platform.commons.page.YlPagingFragment;
import cn.lorlarix.platform.idle.model.Goods;
import cn.lorlarix.platform.idle.model.GoodsListParams;
import cn.lorlarix.platform.idle.model.GoodsListResponse;
import cn.lorlarix.platform.idle.model.GoodsNewParams;
import cn.lorlarix.platform.idle.model.GoodsNewResponse;
import cn.lorlarix.platform.idle.widget.IdleItemCard;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.config.H5Configs;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.widget.RoundView;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

/**
 * 社区附近闲置
 */
@ContentView(R.layout.yl_fragment_idle_list)
public class YlIdleFragment extends YlPagingFragment {
	/**
	 * Loading overlay. It is shown when the view is created and again by onRequestStart, and
	 * hidden by onRequestFinish after each page request.
	 */
	private View loadingView5;
	private AdGroupLayout adGroupLayout;
	private RelativeLayout headView;
	/**
	 * Result of requestNewBuy. It stays null until that request succeeds; while it is null, header
	 * clicks do nothing and onRequestStart always shows the overlay.
	 */
	private GoodsNewResponse.Data newBuyData;
	private IdleListAdapter listAdapter; // 闲置数据
	/**
	 * Backing list handed to the adapter when it is created; onRequestSuccess appends pages to it
	 * through getDataSet.
	 */
	private ArrayList<GoodsListResponse.CommGoods> commGoodsList;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadingView5 = view.findViewById(R.id.yl_layout_loading);
		// Shown at once so the overlay covers both the header request and the first page request
		// started below.
		loadingView5.setVisibility(View.VISIBLE);

		setTitle("附近的闲置");
		// The publish menu opens a web page whose address comes from H5Configs.
		addMenuTextLight("", "发布", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String url = H5Configs.getIdlePublishUrl();
				PageIntent pi = new PageIntent("webview");
				pi.putExtra("title", "发布闲置");
				pi.putExtra("url", url);
				Sdk.page().gotoPage(pi, null);

			}
		});

		// The header request runs independently of the list, so its callback may arrive before or
		// after the first page; onBindHeaderView reapplies whatever newBuyData holds each time the
		// header is bound.
		requestNewBuy();
		onRefresh();
	}

	@Override
	public IdleListAdapter getListAdapter() {
		// Creates the list and the adapter together on the first call, so every caller gets the
		// same adapter, including onRequestStart before any data arrives.
		if (listAdapter == null) {
			commGoodsList = new ArrayList<GoodsListResponse.CommGoods>();
			listAdapter = new IdleListAdapter(getAttachedActivity(), commGoodsList);
		}
		return listAdapter;
	}

	@Override
	public void onAddHeaderView(AbsRecyclerAdapter adapter) {
		super.onAddHeaderView(adapter);
		// This guard adds the ad and header views only once, even if the base calls this method
		// again. The ad layout is added first, so it sits above the header.
		if (adGroupLayout == null) {
			adGroupLayout = new AdGroupLayout(getActivity());
			// Two ad slot names are passed; the listener callbacks below are empty, so success or
			// failure of the ads changes nothing here.
			adGroupLayout.setup(getAttachedActivity(), "goodsBanner", "goodsMixed"); // 设置轮播广告位
			adGroupLayout.setOnRequestListener(new AdGroupLayout.OnRequestListener() {

				@Override
				public void onSuccess(Advertise.Response response) {

				}

				@Override
				public void onFailed() {

				}
			});
			adapter.addHeaderView(adGroupLayout);

			headView = new RelativeLayout(getAttachedActivity());
			// Inflates the same item layout the list rows use and attaches it to headView.
			LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_idle_list_item, headView, true);
			// This must follow the inflate, because the holder's field initializers look up their
			// views inside headView.
			HeadIdleHolder holder = new HeadIdleHolder();
			// The tag lets setHeadIdleDataView get the holder back without searching the views
			// again.
			headView.setTag(holder);

			adapter.addHeaderView(headView); // 添加item
		}
	}

	@Override
	public RequestParams onRequestList(int page, int count) {
		GoodsListParams params = new GoodsListParams();
		// Page size is fixed at 10 and the count argument is not used; onRequestSuccess treats
		// fewer than 10 items as the last page.
		params.setUserID(LoginUserPrefs.getInstance().getId());
		params.setPageSize(10);
		params.setPageNo(page);
		return params;
	}

	@Override
	public Class<? extends HttpResponse> getResponseClass() {
		return GoodsListResponse.class;
	}

	@Override
	public void onRequestStart(int page) {
		// The overlay shows for a page request only when the header data is missing or the list
		// has no rows; when both are present, later pages load without it.
		if (newBuyData == null || getListAdapter().isEmpty()) { // 当无最新闲置数据或本地数据为空时
			loadingView5.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onRequestSuccess(int page, Object msg) {
		GoodsListResponse response = (GoodsListResponse) msg;
		if (response != null) {
			GoodsListResponse.Data data = response.getData();
			// Null response data or a missing list is treated as an empty page.
			ArrayList<GoodsListResponse.CommGoods> items = data != null ? data.getNearbyGoodsList() : null;
			if (null != items && !items.isEmpty()) {
				getListAdapter().getDataSet().addAll(items);
				// A short page ends paging: if page 3 returns 7 items, the max page is set to 3. A
				// full page of 10 sets Integer.MAX_VALUE, which leaves paging open.
				if (items.size() < 10) {
					setMaxPage(getCurrPage());
				} else {
					setMaxPage(Integer.MAX_VALUE);
				}
			} else {
				// An empty page also makes the current page the last one.
				setMaxPage(getCurrPage());
			}

			getListAdapter().notifyDataSetChanged();

			// After the first page, the list scrolls back to the top so the ad and header are in
			// view.
			if (page == 1) {
				getRecyclerView().smoothScrollToPosition(0);
			}
		}
	}

	@Override
	public void onRequestFailed(int page, int code, String msg, Throwable e) {

	}

	@Override
	public void showEmptyView() {

	}

	@Override
	public void hideEmptyView() {

	}

	@Override
	public void onRequestFinish(int page) {
		// Runs after each request, whether it succeeded or failed, so the overlay never stays up.
		loadingView5.setVisibility(View.GONE);
	}

	/**
	 * 最新闲置
	 */
	class HeadIdleHolder {
		// 头
		View rootView = headView.findViewById(R.id.yl_layout_idle_list_item_root);
		/**
		 * Like every field in this holder, this is looked up through the outer headView when the
		 * holder is constructed, so headView must already contain the inflated layout.
		 */
		TextView groupTitle = (TextView) headView.findViewById(R.id.yl_tv_idle_group_title);
		View newTipsLayout = headView.findViewById(R.id.yl_layout_idle_newtips);
		RoundView redTips = (RoundView) headView.findViewById(R.id.yl_view_idle_redtips);
		TextView newMsgCount = (TextView) headView.findViewById(R.id.yl_tv_new_msg_count);
		View moreLayout = headView.findViewById(R.id.yl_layout_more);
		TextView moreText = (TextView) headView.findViewById(R.id.yl_tv_more);

		// 闲置item
		IdleItemCard item01 = (IdleItemCard) headView.findViewById(R.id.yl_layout_idle_item_01);
		IdleItemCard item02 = (IdleItemCard) headView.findViewById(R.id.yl_layout_idle_item_02);
		IdleItemCard item03 = (IdleItemCard) headView.findViewById(R.id.yl_layout_idle_item_03);

		/**
		 * The header card shows a single goods entry. Cards 02 and 03 are hidden, card 01 has no
		 * bottom divider, and all clickable parts share headClickListener.
		 */
		public HeadIdleHolder() {
			item01.setBottomDividerVisible(false);
			item02.setVisibility(View.GONE);
			item03.setVisibility(View.GONE);
			groupTitle.setText("最新闲置");

			newTipsLayout.setOnClickListener(headClickListener);
			moreLayout.setOnClickListener(headClickListener);
			item01.setOnClickListener(headClickListener);
			item02.setOnClickListener(headClickListener);
			item03.setOnClickListener(headClickListener);
		}
	}

	private View.OnClickListener headClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			final int id = v.getId();
			// Clicks are ignored until requestNewBuy has stored data.
			if (newBuyData == null) {
				return;
			}

			switch (id) {
				// All three card ids open the same goods, the single one in newBuyData, as a web
				// detail page.
				case R.id.yl_layout_idle_item_01:
				case R.id.yl_layout_idle_item_02:
				case R.id.yl_layout_idle_item_03:
					Goods goods = newBuyData.getGoods();
					String url = H5Configs.getIdleDetailUrl(goods.getId());
					PageIntent pi = new PageIntent("webview");
					pi.putExtra("title", "闲置详情");
					pi.putExtra("url", url);
					Sdk.page().gotoPage(pi, null);
					break;
				// The new-count tip and the "more" row both open the city-wide sub-list route.
				case R.id.yl_layout_idle_newtips:
				case R.id.yl_layout_more:
					pi = new PageIntent("around/idleSubList/city");
					pi.putExtra("title", "最新闲置");
					Sdk.page().gotoPage(pi, null);
					break;
			}
		}
	};

	private void requestNewBuy() {
		GoodsNewParams params = new GoodsNewParams();
		params.setUserID(LoginUserPrefs.getInstance().getId());

		// Only a non-null result carrying data replaces newBuyData. Error, cancel and finish are
		// ignored, so after a failure the header stays as it was last bound.
		Sdk.http().get(params, new Callback.CommonCallback<GoodsNewResponse>() {

			@Override
			public void onSuccess(GoodsNewResponse result) {
				if (null != result && result.getData() != null) {
					newBuyData = result.getData();
					setHeadIdleDataView(newBuyData);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {

			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {

			}
		});
	}

	/**
	 * Requires onAddHeaderView to have created headView, because the holder is read from its tag.
	 * It is called from the newest-goods callback and from onBindHeaderView.
	 */
	public void setHeadIdleDataView(GoodsNewResponse.Data data) {
		HeadIdleHolder holder = (HeadIdleHolder) headView.getTag();
		if (data == null) {
			holder.rootView.setVisibility(View.GONE);
		} else {
			// A city count of zero hides the whole header block, even when a goods entry is
			// present.
			if (data.getCityGoodsCount() == 0) {
				holder.rootView.setVisibility(View.GONE);
			} else {
				// A missing goods entry hides only the card; the counts still show.
				if (data.getGoods() == null) {
					holder.item01.setVisibility(View.GONE);
				} else {
					holder.item01.setVisibility(View.VISIBLE);
				}
				holder.rootView.setVisibility(View.VISIBLE);

				int msgCount = data.getNewGoodsCount(); // 最新闲置
				// A count of 0 hides the update tip; a count of 4 reads 更新4条.
				holder.newTipsLayout.setVisibility(msgCount == 0 ? View.GONE : View.VISIBLE);
				holder.newMsgCount.setText("更新" + msgCount + "条");

				msgCount = data.getCityGoodsCount(); // 全城几条闲置
				// In this branch the count is non-zero, so the row is shown; a count of 25 reads
				// 查看 全城25条 闲置.
				holder.moreLayout.setVisibility(msgCount == 0 ? View.GONE : View.VISIBLE);
				holder.moreText.setText("查看 全城" + msgCount + "条 闲置");

				holder.item01.setData(data.getGoods());

			}
		}
	}

	/**
	 * 闲置
	 */
	class IdleListAdapter extends AbsRecyclerAdapter<GoodsListResponse.CommGoods> {

		public IdleListAdapter(Context mContext, ArrayList<GoodsListResponse.CommGoods> mDataSet) {
			// Rows use the same layout as the header card, and each row holds up to three goods
			// from one community.
			super(mContext, mDataSet, R.layout.yl_widget_idle_list_item);
		}

		@Override
		public AbsRecyclerAdapter.AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
			return new Holder(view, this);
		}

		@Override
		public void onBindHeaderView(int position, View convertView) {
			super.onBindHeaderView(position, convertView);
			// Only the fragment's own header is refreshed with newBuyData; other header views,
			// such as the ad layout, are left to the base binding.
			if (headView == convertView) {
				setHeadIdleDataView(newBuyData);
			}
		}

		class Holder extends AbsRecyclerAdapter.AbsViewHolder {
			// 头
			TextView groupTitle;
			View newTipsLayout;
			RoundView redTips;
			TextView newMsgCount;
			View moreLayout;
			TextView moreText;

			// 闲置item
			IdleItemCard item01;
			IdleItemCard item02;
			IdleItemCard item03;

			/**
			 * Holds the three cards in order so binding can loop over them by index.
			 */
			IdleItemCard[] itemCards = new IdleItemCard[3];

			public Holder(View itemView, AbsRecyclerAdapter adapter) {
				super(itemView, adapter);
				groupTitle = (TextView) itemView.findViewById(R.id.yl_tv_idle_group_title);
				newTipsLayout = itemView.findViewById(R.id.yl_layout_idle_newtips);
				redTips = (RoundView) itemView.findViewById(R.id.yl_view_idle_redtips);
				newMsgCount = (TextView) itemView.findViewById(R.id.yl_tv_new_msg_count);
				moreLayout = itemView.findViewById(R.id.yl_layout_more);
				moreText = (TextView) itemView.findViewById(R.id.yl_tv_more);

				item01 = (IdleItemCard) itemView.findViewById(R.id.yl_layout_idle_item_01);
				item02 = (IdleItemCard) itemView.findViewById(R.id.yl_layout_idle_item_02);
				item03 = (IdleItemCard) itemView.findViewById(R.id.yl_layout_idle_item_03);

				itemCards[0] = item01;
				itemCards[1] = item02;
				itemCards[2] = item03;

				// newTipsLayout gets no listener here, and rows hide it when they are bound.
				moreLayout.setOnClickListener(itemClickListener);
				item01.setOnClickListener(itemClickListener);
				item02.setOnClickListener(itemClickListener);
				item03.setOnClickListener(itemClickListener);
			}

			@Override
			public void setItemPosition(int position) {
				super.setItemPosition(position);
				// The row position is stored as a tag on each clickable view so itemClickListener
				// can find the row's data.
				moreLayout.setTag(position);
				item01.setTag(position);
				item02.setTag(position);
				item03.setTag(position);
			}

		}

		@Override
		public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, GoodsListResponse.CommGoods data, int position, int realPosition) {
			Holder holder = (Holder) viewHolder;
			String commName = data.getCommName();
			holder.groupTitle.setText(commName);
			holder.newTipsLayout.setVisibility(View.GONE); // 隐藏
			holder.newTipsLayout.setBackgroundColor(Color.RED);
			int msgCount = data.getCommTotalCount(); // 小区总共有的闲置数
			// This visibility is overwritten below by the list-size check, which sets the final
			// state.
			holder.moreLayout.setVisibility(msgCount == 0 ? View.GONE : View.VISIBLE);
			holder.moreText.setText("查看 " + data.getCommName() + msgCount + "条 闲置");
			final int len = holder.itemCards.length;
			// listSize decides which cards show. With 2 goods, card 0 shows with a divider, card 1
			// shows without one, and card 2 is hidden.
			final int listSize = data.getGoodsInfoList().size(); // 当前显示条数
			for (int i = 0; i < len; i++) {
				IdleItemCard itemView = holder.itemCards[i];
				itemView.setBottomDividerVisible(i < (listSize - 1));
				if (i > (listSize - 1)) {
					itemView.setVisibility(View.GONE);
				} else {
					itemView.setVisibility(View.VISIBLE);
					itemView.setData(data.getGoodsInfoList().get(i));
				}
			}

			// The "more" row needs at least three goods in the row; with fewer it is hidden, even
			// when the community total is higher.
			if (listSize < 3) {
				holder.moreLayout.setVisibility(View.GONE); // 不足3条数据时隐藏
			} else {
				holder.moreLayout.setVisibility(View.VISIBLE); // 显示
			}
		}

		private View.OnClickListener itemClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				final int id = v.getId();
				// The tag comes from setItemPosition; a null item from getItem ends the click.
				int position = (Integer) v.getTag();
				GoodsListResponse.CommGoods data = getItem(position);
				if (data == null) {
					return;
				}

				switch (id) {
					case R.id.yl_layout_idle_item_01:
					case R.id.yl_layout_idle_item_02:
					case R.id.yl_layout_idle_item_03:
						// Each card id maps to its slot in the row's goods list: item 01 to 0, 02
						// to 1 and 03 to 2.
						int index = 0;
						if (id == R.id.yl_layout_idle_item_01) {
							index = 0;
						} else if (id == R.id.yl_layout_idle_item_02) {
							index = 1;
						} else if (id == R.id.yl_layout_idle_item_03) {
							index = 2;
						}
						Goods goods = data.getGoodsInfoList().get(index);
						String url = H5Configs.getIdleDetailUrl(goods.getId());
						PageIntent pi = new PageIntent("webview");
						pi.putExtra("title", "闲置详情");
						pi.putExtra("url", url);
						Sdk.page().gotoPage(pi, null);
						break;
					case R.id.yl_layout_more:
						// Opens the community sub-list, passing the community id under "commId"
						// and the community name as the title.
						pi = new PageIntent("around/idleSubList/community");
						pi.putExtra("commId", data.getCommid());
						pi.putExtra("title", data.getCommName());
						Sdk.page().gotoPage(pi, null);
						break;
				}
			}
		};

	}

}
