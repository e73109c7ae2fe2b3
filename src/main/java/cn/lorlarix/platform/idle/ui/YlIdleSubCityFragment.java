/*
 * Loads the city-wide list of the latest goods, paging by a cursor rather than a page number. Each
 * request after the first sends the id of the last goods already in the adapter. Each response is
 * appended to the adapter's data set, and a page shorter than 10 items ends paging.
 */
package cn.lorlarix.platform.idle.ui;

import cn.lorlarix.platform.idle.model.Goods;
import cn.lorlarix.platform.idle.model.GoodsCityListParams;
import cn.lorlarix.platform.idle.model.GoodsCityListResponse;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;

import java.util.ArrayList;

/**
 * 最新闲置
 */
public class YlIdleSubCityFragment extends YlIdleSubFragment {

	@Override
	public RequestParams onRequestList(int page, int count) {
		String lastGoodsId = null;
		
		// Page 1 sends no cursor. Later pages continue after the last loaded goods, and if the
		// last item is null no cursor is sent.
		if (page > 1) {
			Goods goods = getListAdapter().getItem(getListAdapter().getCount() - 1);
			if (goods != null) {
				lastGoodsId = goods.getId();
			}
		}
		
		GoodsCityListParams params = new GoodsCityListParams();
		// Page size comes from the base's count argument, while the end-of-list check below
		// compares against 10.
		params.setPageSize(count);
		params.setUserID(LoginUserPrefs.getInstance().getId());
		params.setLastGoodsID(lastGoodsId);
		return params;
	}

	@Override
	public Class<? extends HttpResponse> getResponseClass() {
		return GoodsCityListResponse.class;
	}

	@Override
	public void onRequestSuccess(int page, Object msg) {
		ArrayList<Goods> items = null;
		GoodsCityListResponse response = (GoodsCityListResponse) msg;
		if (response != null && response.getData() != null) {
			items = response.getData().getGoodsList();
		}
		
		if (null != items && !items.isEmpty()) {
			getListAdapter().getDataSet().addAll(items);
			// If 6 items arrive, the max page becomes the current page; 10 items set
			// Integer.MAX_VALUE, so more pages can load.
			if (items.size() < 10) {
				setMaxPage(getCurrPage());
			} else {
				setMaxPage(Integer.MAX_VALUE);
			}
		} else {
			setMaxPage(getCurrPage());
		}

		// Refreshes after every response, including empty ones, so the paging footer sees the new
		// max page.
		getListAdapter().notifyDataSetChanged();
		
		if (page == 1) {
			getRecyclerView().smoothScrollToPosition(0);
		}
	}
}
