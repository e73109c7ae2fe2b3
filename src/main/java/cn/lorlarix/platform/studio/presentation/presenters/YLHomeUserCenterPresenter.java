/*
 * Contract between the home user-center page and its presenter: the presenter refreshes on resume,
 * reports whether the user owns a studio and navigates to it, and the view receives user info and
 * a studio prompt.
 */
package cn.lorlarix.platform.studio.presentation.presenters;

import cn.lorlarix.platform.commons.model.UserInfo;
import cn.lorlarix.sdk.app.presentation.presenter.BasePresenter;
import cn.lorlarix.sdk.app.presentation.ui.base.BasePageView;

public interface YLHomeUserCenterPresenter extends BasePresenter {

    void navigate2StudioShop();

    void resume();

    boolean hasStudioShop();

    interface YLHomeUserCenterView extends BasePageView {

        //设置用户信息
        void setUserInfo2View(UserInfo userInfo);

        /**
         * The implementation calls this when a seller red-dot event arrives.
         */
        void showStudioView();
    }
}
