/*
 * Contract between the commodity form presenter and its view. The presenter owns a list adapter of
 * CommodityIntro items and adds or removes them. It prepares and commits the commodity and handles
 * results returned from fragments. The view builds the header, deliver and footer holders, shows
 * the delete and commit confirmation dialogs, scrolls the list and closes itself.
 */
package cn.lorlarix.platform.commodity.presentation;

import android.os.Bundle;

import cn.lorlarix.platform.commodity.domain.model.Commodity;
import cn.lorlarix.platform.commodity.domain.model.CommodityIntro;
import cn.lorlarix.platform.commodity.presentation.ui.CommodityFormFragment;
import cn.lorlarix.platform.commodity.presentation.ui.vh.CommodityFormDeliverViewHolder;
import cn.lorlarix.platform.commodity.presentation.ui.vh.CommodityFormHeaderViewHolder;
import cn.lorlarix.sdk.app.presentation.presenter.BasePresenter;
import cn.lorlarix.sdk.app.presentation.ui.base.BasePageView;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseActivity;
import cn.lorlarix.sdk.app.recycler.CommonAdapter;

public interface CommodityFormPresenter extends BasePresenter {



    void onViewCreated();


    /**
     * 获取列表适配器
     * @return
     */
    CommonAdapter<CommodityIntro> getListAdapter();

    /**
     * Prepares the commit step; commitCommodity performs the commit itself.
     */
    void readyCommitCommodity();

    void commitCommodity();

    /**
     * remove one item content item;
     * @param position
     */
    void removeItem(final int position);

    void addItem(CommodityIntro intro);


    /**
     * Receives the request code, result code and extras bundle passed back by a fragment.
     */
    void handleFragmentResult(int requestCode, int resultCode, final Bundle data);

    interface CommodityFormView extends BasePageView{


        void initTitleBar();

        CommodityFormFragment.FooterViewHolder newFootViewHolder();

        /**
         * Builds the deliver section holder for the given commodity; newHeadViewHolder does the
         * same for the header.
         */
        CommodityFormDeliverViewHolder newDeliverViewHolder(final Commodity commodity);

        CommodityFormHeaderViewHolder newHeadViewHolder(final Commodity commodity);

        /**
         *  delete item
         * @param position
         */
        void showDeleteDialog(final int position);

        void showCommitConfirmDialog();

        /**
         * Closes the activity stack, while popToBack goes back one step.
         */
        void finishAffinity();

        void popToBack();

        void scrollToPosition(final int position);

        void initView();

        /**
         * 便于查找Activity
         * @return
         */
        YlBaseActivity getAttachedActivity();

    }
}
