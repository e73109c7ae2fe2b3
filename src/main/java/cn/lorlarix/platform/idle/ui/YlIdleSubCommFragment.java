/*
 * Loads the goods of one community, chosen by the commId fragment argument. It uses the same
 * last-id cursor paging as the city list: each request after the first sends the id of the last
 * loaded goods, and responses are appended to the adapter's data set.
 */
package cn.lorlarix.platform.idle.ui;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.idle.model.Goods;
import cn.lorlarix.platform.idle.model.GoodsCommunityListParams;
import cn.lorlarix.platform.idle.model.GoodsCommunityListResponse;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.http.RequestParams;

import java.util.ArrayList;

/**
 * 小区闲置
 */
public class YlIdleSubCommFragment extends YlIdleSubFragment {
	/**
	 * Read from the fragment arguments under "commId", the same key YlIdleFragment puts on the
	 * community page intent; it is sent as the community id with each request.
	 */
	protected String commId;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Requires arguments to be set on the fragment; the id is read after the base setup.
		commId = getArguments().getString("commId");
	}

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
		
		GoodsCommunityListParams params = new GoodsCommunityListParams();
		// Page size follows the base's count argument, but the end check below uses 10.
		params.setPageSize(count);
		params.setUserID(LoginUserPrefs.getInstance().getId());
		params.setGoodsCommunityID(commId);
		params.setLastGoodsID(lastGoodsId);
		return params;
	}


	@Override
	public Class<? extends HttpResponse> getResponseClass() {
		return GoodsCommunityListResponse.class;
	}

	@Override
	public void onRequestSuccess(int page, Object msg) {
		ArrayList<Goods> items = null;
		GoodsCommunityListResponse response = (GoodsCommunityListResponse) msg;
		if (response != null && response.getData() != null) {
			items = response.getData().getGoodsList();
		}
		
		if (null != items && !items.isEmpty()) {
			getListAdapter().getDataSet().addAll(items);
			// If 4 items arrive, paging stops at the current page; a full 10 sets
			// Integer.MAX_VALUE so the next page can be requested.
			if (items.size() < 10) {
				setMaxPage(getCurrPage());
			} else {
				setMaxPage(Integer.MAX_VALUE);
			}
		} else {
			setMaxPage(getCurrPage());
		}

		getListAdapter().notifyDataSetChanged();
		
		if (page == 1) {
			// Only the first page scrolls back to the top; later pages keep the current scroll
			// position.
			getRecyclerView().smoothScrollToPosition(0);
		}
	}
}
