/*
 * Shows the discovery tab as advertise blocks loaded by AdGroupLayout, with a loading view and a
 * tap-to-retry error view that follow the request result. After each successful load, and each
 * time the page is shown, it walks the loaded items for hint keys. It passes those keys to the red
 * tips listener so the home page can update its red dots.
 */
package cn.lorlarix.platform.ui.homepage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.advertise.Advertise;
import cn.lorlarix.platform.model.http.advertise.AdvertiseItem;
import cn.lorlarix.platform.model.http.advertise.AdvertiseLayout;
import cn.lorlarix.platform.model.http.advertise.AdvertiseView;
import cn.lorlarix.platform.ui.base.IHomePageFragment;
import cn.lorlarix.platform.ui.wiget.ad.AdGroupLayout;
import cn.lorlarix.platform.ui.wiget.ad.AdvertiseViewFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class YlHomeDiscoveryFragment extends AbsHomeFragment implements IHomePageFragment {

	private AdGroupLayout adGroup; 
	private YlHomePageFragment.RedTipsListener redTipsListener;
	private View networkErrorView, loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.yl_fragment_home_nearby, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitleThemeStyle();
		setTitle("发现");
		setHomeIconVisible(View.GONE);

		adGroup = (AdGroupLayout) view.findViewById(R.id.yl_ad_discovery);
		adGroup.setup(getAttachedActivity(), "discoverBanner", "discoverMixed");

		loadingView = view.findViewById(R.id.yl_layout_loading);
		loadingView.setVisibility(View.VISIBLE);
		networkErrorView = view.findViewById(R.id.yl_layout_network_error);
		// Retry hides the error, shows loading again and requests the ad group once more; the
		// request listener below then switches the views.
		networkErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				networkErrorView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				adGroup.refresh();
			}
		});

		adGroup.setOnRequestListener(new AdGroupLayout.OnRequestListener() {
			@Override
			public void onSuccess(Advertise.Response response) {
				loadingView.setVisibility(View.GONE);
				networkErrorView.setVisibility(View.GONE);

				// Red keys depend on the loaded data, so they are recomputed after every
				// successful load.
				checkRedKeys();
			}

			@Override
			public void onFaild() {
				networkErrorView.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 查询红点并回调红点方法
	 */
	private String[] checkRedKeys() {
		String[] keys = null;
		// Before onViewCreated there is no ad group, so null is returned and the listener is not
		// called.
		if (adGroup == null) {
			return null;
		}

		List<AdvertiseItem> list = adGroup.getDataSet();

		keys = getRedKey(list);

		if (redTipsListener != null) {  // 通知主页面修改红点状态
			redTipsListener.onRedTipsChanged(this, keys);
		}
		return keys;
	}

	/**
	 * Walks the item tree depth first. AdvertiseView items give their hints, and any other item is
	 * treated as an AdvertiseLayout whose children are searched. A null or empty list gives an
	 * empty array, not null.
	 */
	public String[] getRedKey(List<AdvertiseItem> list) {
		ArrayList<String> keys = new ArrayList<String>();
		if (list != null) {
			for (AdvertiseItem item : list) {
				if (item instanceof AdvertiseView) {
					keys.addAll(getRedKey((AdvertiseView)item));
				} else {
					keys.addAll(getRedKey((AdvertiseLayout)item));
				}
			}
		}
		String[] ks = new String[keys.size()];
		keys.toArray(ks);
		return ks;
	}

	public ArrayList<String> getRedKey(AdvertiseLayout view) {
		ArrayList<String> keys = new ArrayList<String>();

		// Layouts the factory does not support are skipped together with everything inside them.
		if (view != null && AdvertiseViewFactory.isSupportLayout(view)) {
			List<AdvertiseItem> lists = view.getData();

			for (int i = 0; i < lists.size(); i++) {
				final AdvertiseItem item = lists.get(i);
				if (item instanceof AdvertiseView) {
					keys.addAll(getRedKey((AdvertiseView)item));
				} else {
					keys.addAll(getRedKey((AdvertiseLayout)item));
				}
			}
		}
		return keys;
	}

	public ArrayList<String> getRedKey(AdvertiseView view) {
		ArrayList<String> keys = new ArrayList<String>();

		if (view != null && AdvertiseViewFactory.isSupportLayout(view)) {
			String[] ks = view.getHints();
			// Hints are added in order and duplicates are kept.
			if (ks != null) {
				keys.addAll(Arrays.asList(ks));
			}
		}
		return keys;
	}

	@Override
	public void setRedTipsListener(YlHomePageFragment.RedTipsListener redTipsListener) {
		this.redTipsListener = redTipsListener;
	}

	@Override
	public void onPageShow() {
		super.onPageShow();
		checkRedKeys();
	}

	@Override
	public void onHomePressed() {}

	@Override
	public String getPageName() {
		return "around/home";
	}

	@Override
	public boolean onBackPressedPre() {
		return true;
	}
}
