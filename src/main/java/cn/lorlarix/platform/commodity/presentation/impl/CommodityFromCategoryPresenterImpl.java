/*
 * Loads commodity categories for the category form and keeps its view in step with them. The
 * constructor clears the shared category data in YlCommodityStaticData, subscribes to that
 * singleton's change stream, wires the page tool's retry click, builds the retrieval interactor
 * and starts the first request. A successful result is written into the singleton, and the view
 * then reads it back through displayCategories. A failure swaps the loading state for the error
 * state. Both interactor callbacks check the view field, which onDetach sets to null, so results
 * arriving after detach are dropped.
 */
package cn.lorlarix.platform.commodity.presentation.impl;

import android.text.TextUtils;

import cn.lorlarix.platform.commodity.domain.api.RetrieveCommodityCategoryType;
import cn.lorlarix.platform.commodity.domain.api.YlCommodityStaticData;
import cn.lorlarix.platform.commodity.domain.interactors.RetrieveCommodityCategories;
import cn.lorlarix.platform.commodity.domain.interactors.impl.RetrieveCommodityCategoriesImpl;
import cn.lorlarix.platform.commodity.presentation.CommodityFormCategoryPresenter;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.util.CheckerUtils;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;

import rx.Subscription;
import rx.functions.Action1;

public class CommodityFromCategoryPresenterImpl implements CommodityFormCategoryPresenter {

    private CommodityFormCategoryView view;
    private RetrieveCommodityCategories retrieveCategories;
    private Subscription selectionSubscription;

    public CommodityFromCategoryPresenterImpl(final CommodityFormCategoryView commodityFormCategoryView) {
        this.view = commodityFormCategoryView;
        YlCommodityStaticData.INSTANCE.clearCategoryData();
        //注册监听，控制下一步的状态，选择分类之后为准许下一步
        registerSelectedChangeListener();
        view.getPageTools().setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int status) {
                boolean triggerClick = false;
                // Only status 3 reloads the data and reports the click as handled; any other
                // status returns false.
                if (status == 3) {
                    //重新获取分类数据
                    requestCategoryData();
                    triggerClick = true;
                }

                return triggerClick;
            }
        });
        // The interactor must exist before requestCategoryData runs below, because that method
        // calls execute on it.
        retrieveCategories = new RetrieveCommodityCategoriesImpl(new RetrieveCommodityCategories.Callback() {
            @Override
            public void onSuccess(RetrieveCommodityCategoryType.Response result) {
                if (view == null) {
                    return;
                }
                ArrayList<RetrieveCommodityCategoryType.Data> dataList = result.getData();
                // Only the first entry is used. With a null or empty list the shared data and help
                // tips are left untouched, yet the list is still redrawn and loading is still
                // hidden.
                if (!CheckerUtils.isNullOrEmpty(dataList)) {
                    RetrieveCommodityCategoryType.Data categoryData = dataList.get(0);
                    YlCommodityStaticData.INSTANCE.inflateCategoryData(categoryData);
                    commodityFormCategoryView.displayHelpTips(categoryData.getCategoryHelpUrl());
                }

                //填充完数据即可设置分类数据
                view.displayCategories();
                view.getPageTools().hide(PageTool.STATE_LOADING);
            }

            @Override
            public void onFail(String error) {
                if (view == null) {
                    return;
                }
                // A null or empty message shows no toast, but the error state still appears.
                if (!TextUtils.isEmpty(error)) {
                    ToastUtil.show(error);
                }

                view.getPageTools().hide(PageTool.STATE_LOADING);
                view.getPageTools().show(PageTool.STATE_ERROR);
            }
        });
        requestCategoryData();
    }

    public void requestCategoryData() {
        view.getPageTools().show(PageTool.STATE_LOADING);
        retrieveCategories.execute();
    }

    @Override
    public void onDetach() {
        unregisterSelectedChangeListener();
        // With view null, any later success or failure callback returns at once.
        view = null;
        retrieveCategories = null;
    }

    @Override
    public void navigate2NextPage() {
    }


    private void registerSelectedChangeListener() {
        // The null check keeps repeated calls from stacking subscriptions. Each emission is used
        // only as a signal: the selection is re-read from the singleton, so the menu follows it
        // whatever the payload.
        if (selectionSubscription == null) {
            selectionSubscription =
                    YlCommodityStaticData.INSTANCE.toObservable()
                            .subscribe(new Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    view.showNextMenuEnabled(YlCommodityStaticData.INSTANCE.getSelected() != null);
                                }
                            });
        }
    }

    private void unregisterSelectedChangeListener() {
        if (selectionSubscription != null && !selectionSubscription.isUnsubscribed()) {
            selectionSubscription.unsubscribe();
        }
    }
}
