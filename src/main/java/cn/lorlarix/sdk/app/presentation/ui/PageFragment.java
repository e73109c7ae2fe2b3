/*
 * Base page fragment that adds page-view tracking, back and home key interception, finishing
 * through a callback URL, and a popup menu on top of YlBaseFragment. When a page attaches it
 * pauses the fragment below it, and when it detaches it resumes whichever fragment is last. Page
 * views go to both MobclickAgent and PageTracker, and the pageTracked flag makes sure an end is
 * only reported after a start. Finishing reads an optional callback URL from the arguments, merges
 * getResult() into its query, pops this page and then opens the URL.
 */
package cn.lorlarix.sdk.app.presentation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.support.v7.view.menu.MenuPresenter;
import android.view.MenuItem;
import android.view.View;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.track.model.PageTracker;
import cn.lorlarix.sdk.page.BaseFragment;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * Framework页面的基类.
 *
 */
public class PageFragment extends YlBaseFragment {

    /**
     * Pairs each reported page start with exactly one page end across resume and pause cycles.
     */
    private boolean pageTracked;

    /********************************************************************************************
     * -- Conceptive fragment life cycle --
     ********************************************************************************************/

    @Override
    public void onAttach(final Activity activity) {
        // Looks up the last fragment before super.onAttach. It is paused only if it is a
        // BaseFragment that is resumed, still attached and not finishing, so a page that is
        // already leaving gets no extra onPause.
        Fragment fragment = getLastFragment(true);
        if ((fragment instanceof BaseFragment) && fragment.isResumed()
                && !fragment.isDetached() && !((BaseFragment) fragment).isFinishing()) {
            fragment.onPause();
        }
        super.onAttach(activity);
    }

    /**
     * Page Fragment 开放扩展时使用.
     */
    @Deprecated
    @Override
    public void onResume() {
        super.onResume();
        // call page resume callback.
        if (this == Sdk.page().getTopFragment()) {
            onPageResume();
        }
    }

    /**
     * Hook for subclasses; an override that does not call super skips tracking for this page.
     */
    public void onPageResume() {
        if (isUsePageTrack()) {
            setPageTrackResume();
        }
    }

    /**
     * 页面跟踪事件恢复，主要是跟踪页面名称.
     */
    public final void setPageTrackResume() {
        // Set even for ignored pages; the pause side repeats the ignore check, so nothing is
        // reported for them either way.
        pageTracked = true;
        if (!PageTracker.isIgnorePage(getPageName(), getNickName())) {
            //采用第三方统计
            MobclickAgent.onPageStart(getPageName());

            // 采用自采统计
            PageTracker.getInstance().onPageResume(getPageName(), getNickName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike resume, there is no top-fragment check; setPageTrackPause reports a page end only
        // after a matching page start.
        onPagePause();
    }

    public void onPagePause() {
        if (isUsePageTrack()) {
            setPageTrackPause();
        }
    }

    /**
     * 页面跟踪事件暂停.
     */
    public final void setPageTrackPause() {
        // Example: onResume on a covered page leaves pageTracked false, so its onPause returns
        // here without calling onPageEnd.
        if (!pageTracked) {
            return;
        }
        pageTracked = false;
        // The extra args and this fragment go only to the self-collected tracker; MobclickAgent
        // receives the page name alone.
        if (!PageTracker.isIgnorePage(getPageName(), getNickName())) {
            //采用第三方统计
            MobclickAgent.onPageEnd(getPageName());

            // 采用自采统计
            PageTracker.getInstance().onPagePause(getPageName(), getNickName(), getPageTrackArgs(), this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // 暂时先通过这个方法去刷新
        Fragment last = getLastFragment(true);
        // Resumes the fragment that is now last by calling onResume directly; for a PageFragment
        // this reruns its top check and tracking. It is skipped while the activity is finishing.
        if (!getAttachedActivity().isFinishing() && last != null) {
            last.onResume();
        }
    }

    /**
     * 设置是否需要使用进行页面统计,默认需要,
     * 如果不需要则关闭掉.
     *
     * @return true: 需要统计
     */
    public boolean isUsePageTrack() {
        // Override and return false to opt out; both the page start and the page end are then
        // skipped.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /********************************************************************************************
     * -- onKey event --
     ********************************************************************************************/

    @Override
    public void onHomePressed() {
        // Home is routed through the same pre-hook as back, so one override of onBackPressedPre
        // handles both keys.
        if (!onBackPressedPre()) {
            super.onHomePressed();
        }
    }

    /**
     * 主要是为了方面开发者实现页面的return按键，处理.
     */
    public boolean onBackPressedPre() {
        // Return true to consume the key; the default false lets the base class handle it.
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!onBackPressedPre()) {
            super.onBackPressed();
        }
    }

    /********************************************************************************************
     * -- finish --
     ********************************************************************************************/

    /**
     * popToBack.
     */
    public void popToBack() {
        // Like finish(), this builds the callback at call time, so getResult() reflects the page's
        // state at that moment.
        popToBack(getCallback());
    }

    /**
     * finish.
     */
    @Override
    public void finish() {
        popToBack(getCallback());
    }

    /**
     * 从页面参数中取出回调地址,并附上当前页面的结果.
     *
     * @return 回调地址, 没有时为null
     */
    public LorlarixURL getCallback() {
        // Returns null when there are no arguments, no callback key, or LorlarixURL.newInstance
        // returns null; otherwise the page result is merged into the URL's query arguments.
        LorlarixURL lorlarixURL = null;
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("_protocol_callback")) {
            String url = getArguments().getString("_protocol_callback");
            lorlarixURL = LorlarixURL.newInstance(url);
            if (lorlarixURL != null) {
                LorlarixURL.Arguments arguments = lorlarixURL.getQuery();
                arguments.putArgsAll(getResult());
            }
        }
        return lorlarixURL;
    }

    public void popToBack(LorlarixURL lorlarixURL) {
        if (lorlarixURL != null) {
            // With a callback, the page finishes itself first unless it is already finishing, and
            // only then opens the callback URL.
            if (!isFinishing()) {
                super.finish();
            }
            Sdk.protocol().openPage(lorlarixURL);
        } else if (isAdded()) { // 确保Fragment已添加在Activity里面
            super.finish();
        }
    }

    /**
     * 避免在页面统计时还未启动当前Activity和Fragment，所以采用独立于Activity生命周期
     * 来设置需要统计的额外参数.
     *
     * @return intent的基本类型参数
     */
    public Bundle getPageTrackArgs() {
        // The default null sends no extra arguments with the page end; subclasses return a Bundle
        // of basic-typed values.
        return null;
    }


    /**
     * 显示弹出菜单.
     */
    public void showPopupMenu(final View anchorView) {
        if (anchorView == null) {
            return;
        }
        // onOpenMenu fills the empty builder; if it adds no items, no callbacks are attached and
        // no popup is shown.
        MenuBuilder menuBuilder = new MenuBuilder(getAttachedActivity());
        final MenuPopupHelper menuPopupHelper = new MenuPopupHelper(getAttachedActivity(), menuBuilder, anchorView);
        onOpenMenu(menuBuilder, menuPopupHelper, anchorView);
        int size = menuBuilder.size();
        if (size > 0) {
            menuBuilder.setCallback(new MenuBuilder.Callback() {
                @Override
                public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                    // Selection, mode change, close and submenu events are all forwarded to
                    // overridable hooks together with the original anchor view, so one fragment
                    // can serve several anchors.
                    return PageFragment.this.onMenuItemSelected(menu, item, anchorView);
                }

                @Override
                public void onMenuModeChange(MenuBuilder menu) {
                    PageFragment.this.onMenuModeChange(menu, anchorView);
                }
            });
            menuPopupHelper.setPresenterCallback(new MenuPresenter.Callback() {
                @Override
                public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
                    PageFragment.this.onCloseMenu(menu, allMenusAreClosing, anchorView);
                }

                @Override
                public boolean onOpenSubMenu(MenuBuilder subMenu) {
                    return PageFragment.this.onOpenSubMenu(subMenu, anchorView);
                }
            });
            // The popup is placed for a 150dp-wide menu with a 15dp right margin. Example: a
            // 1080px-wide screen at density 3 gives a horizontal offset of 1080 - 450 - 45 = 585px.
            // The popup measures its own width from its items.
            menuPopupHelper.show(DensityUtil.getScreenWidth() - DensityUtil.dip2px(150) - DensityUtil.dip2px(15),
                    DensityUtil.dip2px(0.2f));
        }
    }

    public void onOpenMenu(MenuBuilder menu, MenuPopupHelper menuPopupHelper, View anchorView) {
    }

    public boolean onOpenSubMenu(MenuBuilder subMenu, View anchorView) {
        return false;
    }

    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing, View anchorView) {
    }

    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item, View anchorView) {
        return false;
    }

    public void onMenuModeChange(MenuBuilder menu, View anchorView) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 页面销毁时强制隐藏软键盘
        KeyboardUtil.hideKeyboard(getAttachedActivity());
    }

}
