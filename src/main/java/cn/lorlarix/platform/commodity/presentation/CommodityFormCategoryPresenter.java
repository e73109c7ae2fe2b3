/*
 * Contract between the category step of the commodity form and its view: the presenter moves on to
 * the next page, and the view shows categories, toggles the next menu and shows help text.
 */
package cn.lorlarix.platform.commodity.presentation;

import cn.lorlarix.sdk.app.presentation.presenter.BasePresenter;
import cn.lorlarix.sdk.app.presentation.ui.base.BasePageView;
import cn.lorlarix.sdk.app.widget.tools.PageTool;

public interface CommodityFormCategoryPresenter extends BasePresenter {

    /**
     * 此方法只作为商品分类的下一步
     */
    void navigate2NextPage();


    interface CommodityFormCategoryView extends BasePageView{

        /**
         * 显示商品分类
         */
        void displayCategories();

        /**
         * Gives the presenter access to the view's page tools.
         */
        PageTool getPageTools();

        /**
         * 控制下一步UI的可用状态
         * @param enabled
         */
        void showNextMenuEnabled(boolean enabled);

        /**
         * 说明文字
         * @param hint
         */
        void displayHelpTips(String hint);


    }
}
