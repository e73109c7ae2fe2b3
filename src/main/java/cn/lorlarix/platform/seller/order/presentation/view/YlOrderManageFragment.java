/*
 * Builds the order management screen. It posts PostOrderHead to fetch the tab list, and on success
 * fills a ViewPager with one YlOrderListFragment per tab, gives each one that tab's list type, and
 * links the TabLayout to the pager. Selecting a page posts that tab's OrderTabBean on the RxBus,
 * which makes the list fragment with the matching type refresh, and records a tracking event. A
 * failed request, or one whose tab list comes back null, shows the error page, and tapping it
 * repeats the request with the loading state.
 */
package cn.lorlarix.platform.seller.order.presentation.view;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.RxBus;
import cn.lorlarix.platform.manager.RedKeyManager;
import cn.lorlarix.platform.seller.order.data.api.PostOrderHead;
import cn.lorlarix.platform.seller.order.model.OrderTabBean;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单管理
 */
@ContentView(R.layout.yl_fragment_order_manage)
public class YlOrderManageFragment extends PageFragment {

    @BindView(R.id.tab_order)
    TabLayout mTabLayout;
    @BindView(R.id.pager_order)
    ViewPager mViewPager;
    @BindView(R.id.ly_container)
    View mContainer;

    /**
     * Lets only the first tab request, or one retried from the error page, show the loading page.
     */
    private boolean firstLoad = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("订单管理");
        initView();
    }

    private void initView() {
        addMenuIcon(R.drawable.btn_earning_nvibar_help, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String guildeUrl = "http://events.example/statics/operationTpl/html/detail.html?id=2319a4de371e47eaaa20d4f64550db23";
                Sdk.protocol().openPage(guildeUrl);
            }
        });
        initData();
    }

    private void initData() {
        getPageTools().setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int state) {
                // 3: error page, tap to reload the tabs
                if (state == 3) {
                    firstLoad = true;
                    requestTab();
                    return true;
                }
                return false;
            }
        });

        requestTab();
    }

    private void requestTab() {
        if (firstLoad) {
            getPageTools().show(PageTool.STATE_LOADING);
            firstLoad = false;
        }
        PostOrderHead.Request params = new PostOrderHead.Request();
        Sdk.http().post(params, new Callback.CommonCallback<PostOrderHead.Response>() {
            @Override
            public void onSuccess(PostOrderHead.Response result) {
                // The tab list is read from the first entry of the response data and kept in tabs
                // for the pager and the page listener.
                tabs = result.getData().get(0).getHeadList();
                if (tabs != null) {
                    initTab();
                } else {
                    getPageTools().show(PageTool.STATE_ERROR);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                getPageTools().show(PageTool.STATE_ERROR);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                getPageTools().hide(PageTool.STATE_LOADING);
            }
        });
    }

    /**
     * The container is made visible only once the pager is filled, and then the seller red key is
     * cleared through RedKeyManager.
     */
    private void initTab() {
        setupViewPager();
        mTabLayout.setupWithViewPager(mViewPager);
        mContainer.setVisibility(View.VISIBLE);
        RedKeyManager.INSTANCE.clearSellerRedKey();
    }

    private void setupViewPager() {
        PageFragmentAdapter adapter = new PageFragmentAdapter(getChildFragmentManager());
        // Titles and types are added in tab order, so pager position i, tab i and tabs.get(i) all
        // refer to the same tab.
        for (int i = 0; i < tabs.size(); i++) {
            adapter.addFragment(tabs.get(i).getName(), tabs.get(i).getListType());
        }
        // Keeps up to three pages on each side of the current one alive, so nearby list fragments
        // keep their loaded data while the user swipes.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                //通知订单tab切换
                RxBus.getInstance().post(tabs.get(position));
                //---埋点设置
                Bundle bundle = new Bundle();
                bundle.putString("tabType", tabs.get(position).getListType());
                bundle.putString("tabName", tabs.get(position).getName());
                //event
                Tracker.onControlEvent("publish_classification_class", getPageName(), bundle);
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Creates a new YlOrderListFragment for a position when the pager asks for one, and passes its
     * type through setOrderType instead of through arguments.
     */
    class PageFragmentAdapter extends FragmentStatePagerAdapter {
        private final List<String> titles = new ArrayList<>();
        private final List<String> types = new ArrayList<>();

        PageFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        void addFragment(String title, String type) {
            titles.add(title);
            types.add(type);
        }

        @Override
        public Fragment getItem(int position) {
            YlOrderListFragment orderListFragment = new YlOrderListFragment();
            orderListFragment.setOrderType(types.get(position));
            return orderListFragment;
        }
        @Override
        public int getCount() {
            return titles.size();
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    @Override
    public void onDestroy() {
        // The page listeners are cleared before super.onDestroy, so none stays attached to the
        // pager.
        mViewPager.clearOnPageChangeListeners();
        super.onDestroy();
    }

    //---data
    private ArrayList<OrderTabBean> tabs = new ArrayList<>();
}
