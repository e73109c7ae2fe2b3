/*
 * Shows the category picker page of the commodity publishing flow and acts as the view its
 * presenter drives. onViewCreated builds the presenter, which starts loading, then adds the
 * next-step menu and attaches a recycler whose adapter reads categoryDataSet. When the presenter
 * reports data, displayCategories refills that set from YlCommodityStaticData and refreshes the
 * adapter. The next-step state comes from the singleton's selection: the menu colour follows it,
 * and the click handler checks it again before moving on.
 */
package cn.lorlarix.platform.commodity.presentation.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commodity.domain.api.YlCommodityStaticData;
import cn.lorlarix.platform.commodity.domain.model.CommodityCategoryType;
import cn.lorlarix.platform.commodity.presentation.CommodityFormCategoryPresenter;
import cn.lorlarix.platform.commodity.presentation.impl.CommodityFromCategoryPresenterImpl;
import cn.lorlarix.platform.commodity.presentation.ui.vh.CategoryViewHolder;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.recycler.CommonAdapter;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLinearLayoutManager;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

/**
 * 商品分类选择
 */
@ContentView(R.layout.yl_fragment_commodity_category_form)
public class CommodityFormCategoryFragment extends PageFragment implements CommodityFormCategoryPresenter.CommodityFormCategoryView {

    @BindView(R.id.help_tips)
    FrameLayout help_tips; //帮助

    @BindView(R.id.yl_recycler)
    RecyclerView yl_recycler;

    private CommodityFormCategoryPresenter presenter;
    private CommonAdapter<CommodityCategoryType> listAdapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * The adapter is built over this same instance, so clearing and refilling it changes what the
     * list shows once the adapter is notified.
     */
    private final DataSet<CommodityCategoryType> categoryDataSet = new DataSet<>();

    private YlBaseFragment.MenuText nextMenuText; //下一步

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择分类");
        presenter = new CommodityFromCategoryPresenterImpl(this);
        nextMenuText = addMenuText("setting", "下一步", getAttachedActivity().getResources().getColor(R.color.text_theme_menu), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu stays clickable when grey, so this check is what blocks going forward.
                // With no selection a toast asks for a category; otherwise the second publishing
                // step opens.
                Tracker.onControlEvent("publish_classification_next", getPageName());
                if (YlCommodityStaticData.INSTANCE.getSelected() == null) {
                    ToastUtil.show("请选择商品分类");
                } else {
                    PageIntent intent = new PageIntent("commodity/publish/stepSecond");
                    Sdk.page().gotoPage(intent, null);
                }
            }
        });
        yl_recycler.setHasFixedSize(false);
        RecyclerView.LayoutManager lm = getLayoutManager();
        yl_recycler.setLayoutManager(lm);
        listAdapter = getListAdapter();
        yl_recycler.setAdapter(listAdapter);
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Re-syncs the menu colour with the current selection each time the page comes back into
        // view.
        showNextMenuEnabled(YlCommodityStaticData.INSTANCE.getSelected() != null);
    }

    public CommonAdapter<CommodityCategoryType> getListAdapter() {
        // Created lazily so that displayCategories and onViewCreated share one adapter, whichever
        // calls first.
        if (listAdapter == null) {
            listAdapter = new CommonAdapter<>(getAttachedActivity(), categoryDataSet, CategoryViewHolder.class);
        }
        return listAdapter;
    }

    private RecyclerView.LayoutManager getLayoutManager() {
        // A cached manager is reused only while the recycler still holds it; otherwise, as on the
        // first call, a new one is created.
        if (layoutManager == null || yl_recycler.getLayoutManager() != layoutManager) {
            layoutManager = new SmoothLinearLayoutManager(getAttachedActivity(), 1, false);
        }
        return layoutManager;
    }

    @Override
    public void displayCategories() {
        categoryDataSet.clear();
        // Shows only the parent categories held in the singleton, so an empty list leaves the page
        // with no rows.
        ArrayList<CommodityCategoryType> parentCategoryTypeList = YlCommodityStaticData.INSTANCE.getParentCategoryList();

        categoryDataSet.addDataSet(parentCategoryTypeList);
        getListAdapter().notifyDataSetChanged();
    }

    @Override
    public void displayHelpTips(final String url) {
        // A null or empty url hides the help area. Otherwise the area is shown and its click
        // listener is replaced with one that opens the webview page with this url.
        if (TextUtils.isEmpty(url)) {
            help_tips.setVisibility(View.GONE);
        } else {
            help_tips.setVisibility(View.VISIBLE);
            help_tips.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Tracker.onControlEvent("publish_classification_how", getPageName());
                    Bundle args = new Bundle();
                    args.putString("url", url);
                    YlPageManager.INSTANCE.openPage("webview", args);
                }
            });
        }
    }

    @Override
    public void showNextMenuEnabled(boolean enabled) {
        // Only the text colour changes; clicks are still delivered.
        if (enabled) {
            nextMenuText.setTextColor(getResources().getColor(R.color.c_cd6456));
        } else {
            nextMenuText.setTextColor(getResources().getColor(R.color.c_666666));
        }
    }

    @Override
    public boolean onBackPressedPre() {
        Tracker.onControlEvent("publish_classification_back", getPageName());
        return super.onBackPressedPre();
    }
}
