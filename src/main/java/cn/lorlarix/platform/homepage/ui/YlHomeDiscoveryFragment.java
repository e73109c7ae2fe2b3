/*
 * Shows the discovery tab of the home page: an ad group layout for two ad slots, with a loading
 * view and a tap-to-retry network error view switched by the layout's request callbacks. After
 * each successful load, and each time the page is shown, it walks the loaded ad tree, collects the
 * hint strings of supported items as red-dot keys, and passes them to the registered
 * RedTipsListener with this fragment as the source.
 */
package cn.lorlarix.platform.homepage.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.ad.AdGroupLayout;
import cn.lorlarix.platform.commons.ad.AdvertiseViewFactory;
import cn.lorlarix.platform.commons.ad.model.Advertise;
import cn.lorlarix.platform.commons.ad.model.AdvertiseItem;
import cn.lorlarix.platform.commons.ad.model.AdvertiseLayout;
import cn.lorlarix.platform.commons.ad.model.AdvertiseView;
import cn.lorlarix.platform.commons.page.IHomePageFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 首页发现
 */
public class YlHomeDiscoveryFragment extends AbsHomeFragment implements IHomePageFragment {


    private AdGroupLayout adLayout;
    private View loadingView;
    private View networkErrorView;
    private YlHomePageFragment.RedTipsListener redTipsListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yl_fragment_home_nearby, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitleThemeStyle();
        setTitle("发现");
        setHomeIconVisible(View.GONE);

        adLayout = (AdGroupLayout) view.findViewById(R.id.yl_ad_discovery);
        adLayout.setup(getAttachedActivity(), "discoverBanner", "discoverMixed");

        // 加载中
        loadingView = view.findViewById(R.id.yl_layout_loading);
        // Loading shows from the start; only the request callbacks below hide it.
        loadingView.setVisibility(View.VISIBLE);

        // 网络异常
        networkErrorView = view.findViewById(R.id.yl_layout_network_error);
        // Tapping the error view retries: it returns to the loading state and asks the ad layout
        // to reload, and the outcome arrives in the request listener.
        networkErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                networkErrorView.setVisibility(View.GONE); // 错误视图变为消失状态
                loadingView.setVisibility(View.VISIBLE);
                adLayout.refresh();
            }
        });

        adLayout.setOnRequestListener(new AdGroupLayout.OnRequestListener() {
            @Override
            public void onSuccess(Advertise.Response response) {
                loadingView.setVisibility(View.GONE);
                networkErrorView.setVisibility(View.GONE);
                // Red-dot keys are recomputed from the freshly loaded data, so the listener
                // reflects the current ads.
                checkRedKeys();
            }

            @Override
            public void onFailed() {
                networkErrorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 获取当前红点值
     */
    private String[] checkRedKeys() {
        // Returns null only before the view is created; otherwise an array, possibly empty, that
        // is also sent to the listener when one is set.
        String[] keys = null;
        if (adLayout == null) {
            return null;
        } else {
            List<AdvertiseItem> list = adLayout.getDataSet();
            keys = getRedKey(list);
            // 广播红点值
            if (redTipsListener != null) {
                redTipsListener.onRedTipsChanged(this, keys);
            }
            return keys;
        }
    }

    /**
     * 收集广告列表中的红点值
     */
    public String[] getRedKey(List<AdvertiseItem> list) {
        // Each item is walked recursively: a view adds its hints, anything else is handled as a
        // layout whose children are walked. For example, a layout holding two views with hints {a}
        // and {b, c} yields [a, b, c]. A null list gives an empty array.
        ArrayList<String> keys = new ArrayList<>();
        if (list != null) {
            for (AdvertiseItem item : list) {
                if (item instanceof AdvertiseView) {
                    keys.addAll(getRedKey((AdvertiseView) item));
                } else {
                    keys.addAll(getRedKey((AdvertiseLayout) item));
                }
            }
        }
        String[] ks = new String[keys.size()];
        keys.toArray(ks);
        return ks;
    }

    public ArrayList<String> getRedKey(AdvertiseLayout view) {
        ArrayList<String> keys = new ArrayList<>();
        if (view != null) {
            // An unsupported layout adds nothing, and its children are not visited.
            if (AdvertiseViewFactory.isSupportLayout(view) == false) {
                return keys;
            }
            List<AdvertiseItem> lists = view.getData();
            for (int i = 0; i < lists.size(); i++) {
                AdvertiseItem item = lists.get(i);
                if (item instanceof AdvertiseView) {
                    keys.addAll(getRedKey((AdvertiseView) item));
                } else {
                    keys.addAll(getRedKey((AdvertiseLayout) item));
                }
            }
        }
        return keys;
    }

    public ArrayList<String> getRedKey(AdvertiseView view) {
        ArrayList<String> keys = new ArrayList<>();
        if (view != null) {
            // An unsupported view adds no keys, and null hints are skipped.
            if (AdvertiseViewFactory.isSupportLayout(view) == false) {
                return keys;
            }
            String[] ks = view.getHints();
            if (ks != null) {
                keys.addAll(Arrays.asList(ks));
            }
        }
        return keys;
    }

    @Override
    public void onPageShow() {
        // Every show also re-broadcasts the red-dot keys, so switching back to this tab updates
        // the red dot without a new ad request.
        super.onPageShow();
        checkRedKeys();
    }

    @Override
    public void onHomePressed() {
    }

    @Override
    public String getPageName() {
        return "around/home";
    }

    /**
     * 重写物理Back按键
     */
    @Override
    public boolean onBackPressedPre() {
        return true;
    }

    @Override
    public void setRedTipsListener(YlHomePageFragment.RedTipsListener listener) {
        // Until a listener is set, checkRedKeys computes keys without broadcasting them.
        this.redTipsListener = listener;
    }
}
