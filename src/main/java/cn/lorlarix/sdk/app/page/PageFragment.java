/*
 * Adds page behaviour on top of YlBaseFragment: page-view tracking, back and home interception,
 * result callbacks and a titlebar popup menu. Tracking reports to both MobclickAgent and
 * PageTracker, and mPageTracked pairs each page start with at most one page end. When a fragment
 * attaches, the fragment returned by getLastFragment(true) is paused, and when it detaches, that
 * fragment is resumed again, so tracking follows the page that was on top. Finishing goes through
 * popToBack, which closes this page and, if the arguments carried a callback URL, opens it with
 * getResult() merged into its query.
 */
package cn.lorlarix.sdk.app.page;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.internal.view.menu.MenuBuilder;
import android.support.v7.internal.view.menu.MenuPopupHelper;
import android.support.v7.internal.view.menu.MenuPresenter;
import android.view.MenuItem;
import android.view.View;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.track.model.PageTracker;
import cn.lorlarix.sdk.page.BaseFragment;
import cn.lorlarix.sdk.protocol.LorlarixURL;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 页面 Fragment
 */
public class PageFragment extends YlBaseFragment {

    /**
     * True between a reported page start and its page end; setPageTrackPause checks it to skip
     * ends that have no start, so repeated onPause calls report only once.
     */
    private boolean mPageTracked;

    @Override
    public void onAttach(Activity activity) {
        // Looked up before super.onAttach; it is paused only if it is a BaseFragment that is
        // resumed, still attached and not finishing, so a page that is already paused or closing
        // does not get a second onPause.
        Fragment fragment = getLastFragment(true);
        if (fragment instanceof BaseFragment) {
            if (fragment.isResumed() && !fragment.isDetached() && !((BaseFragment) fragment).isFinishing()) {
                // 新页面附加前暂停上一个页面
                fragment.onPause();
            }
        }
        super.onAttach(activity);
    }

    @Deprecated
    @Override
    public void onResume() {
        super.onResume();
        // Only the fragment that Sdk.page() reports as top starts tracking, so a fragment resumed
        // underneath a covering page is not counted as viewed.
        if (this == Sdk.page().getTopFragment()) {
            onPageResume();
        }
    }

    public void onPageResume() {
        //友盟统计
        if (isUsePageTrack()) {
            setPageTrackResume();
        }
    }

    /**
     * Marks the page as tracked, then starts it in MobclickAgent and PageTracker under
     * getPageName() and getNickName(); setPageTrackPause reports the end under the same names.
     */
    public final void setPageTrackResume() {
        mPageTracked = true;
        MobclickAgent.onPageStart(getPageName());
        PageTracker.getInstance().onPageResume(getPageName(), getNickName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unlike onResume, there is no top-page check here; setPageTrackPause reports a page end
        // only after a matching page start.
        onPagePause();
    }

    public void onPagePause() {
        if (isUsePageTrack()) {
            setPageTrackPause();
        }
    }

    public final void setPageTrackPause() {
        if (!mPageTracked) {
            return;
        }
        mPageTracked = false;
        MobclickAgent.onPageEnd(getPageName());
        // PageTracker also receives getPageTrackArgs(), which is null by default, and this
        // fragment.
        PageTracker.getInstance().onPagePause(getPageName(), getNickName(), getPageTrackArgs(), this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The fragment from getLastFragment(true) is resumed again, undoing the pause done in
        // onAttach; this is skipped while the activity is finishing, so a closing screen is not
        // resumed.
        Fragment fragment = getLastFragment(true);
        if (!getAttachedActivity().isFinishing() && fragment != null) {
//                加个判断Activity是否存活，存活时才执行onResume()
            fragment.onResume();
        }
    }

    /**
     * 是否用页面打点
     */
    public boolean isUsePageTrack() {
        // Subclasses return false to skip both the page start and the page end reports.
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onHomePressed() {
        // A true return from onBackPressedPre cancels the home action as well, so one override
        // covers both the titlebar home icon and the back key.
        if (!onBackPressedPre()) {
            super.onHomePressed();
        }
    }

    /**
     * default onBackPressed, Do nothing!
     * <p/>
     *
     * @return true if you want cancel the back action, or false
     */
    public boolean onBackPressedPre() {
        return false;
    }

    @Override
    public void onBackPressed() {
        if (!onBackPressedPre()) {
            super.onBackPressed();
        }
    }

    /**
     * 页面逻辑处理完成后 pop回调页面实例
     */
    public void popToBack() {
        popToBack(getCallback());
    }

    @Override
    public void finish() {
        // Finishing always goes through popToBack, so a page opened with a callback URL opens that
        // URL when it closes.
        popToBack(getCallback());
    }

    /**
     * Returns null when there are no arguments, no "_protocol_callback" key, or
     * LorlarixURL.newInstance gives null. Each call builds a new URL and merges the current
     * getResult() into its query.
     */
    public LorlarixURL getCallback() {
        LorlarixURL callback = null;
        Bundle args = getArguments();
        if (args != null && args.containsKey("_protocol_callback")) {
            String callbackString = args.getString("_protocol_callback");
            callback = LorlarixURL.newInstance(callbackString);
            if (callback != null) {
                LorlarixURL.Arguments arguments = callback.getQuery();
                arguments.putArgsAll(getResult());
            }

        }
        return callback;
    }

    /**
     * 回调回退
     *
     * @param callback 点击将跳转的目标页面
     */
    public void popToBack(LorlarixURL callback) {
        // With a callback, the page is closed unless it is already finishing, and then the
        // callback page is opened; without one, super.finish() runs only while the fragment is
        // added.
        if (callback != null) {
            if (!isFinishing()) {
                super.finish();
            }
            Sdk.protocol().openPage(callback);
        } else if (isAdded()) {
            super.finish();
        }
    }

    /**
     * Null by default: no extra arguments go with the page end report.
     */
    public Bundle getPageTrackArgs() {
        return null;
    }

    /**
     * 显示下拉menu
     */
    public void showPopupMenu(final View anchorView) {
        //实例化标题栏弹窗
        if (anchorView != null) {
            final MenuBuilder menuBuilder = new MenuBuilder(getAttachedActivity());
            final MenuPopupHelper optionsMenuHelper = new MenuPopupHelper(getAttachedActivity(), menuBuilder, anchorView);

            onOpenMenu(menuBuilder, optionsMenuHelper, anchorView);

            // The popup is shown only if onOpenMenu added at least one item; otherwise the builder
            // and helper are dropped without being displayed.
            int size = menuBuilder.size();

            if (size > 0) {
                menuBuilder.setCallback(new MenuBuilder.Callback() {
                    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
                        return PageFragment.this.onMenuItemSelected(menu, item, anchorView);
                    }

                    public void onMenuModeChange(MenuBuilder menu) {
                        PageFragment.this.onMenuModeChange(menu, anchorView);
                    }
                });
                optionsMenuHelper.setCallback(new MenuPresenter.Callback() {
                    @Override
                    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
                        PageFragment.this.onCloseMenu(menu, allMenusAreClosing, anchorView);
                    }

                    @Override
                    public boolean onOpenSubMenu(MenuBuilder subMenu) {
                        return PageFragment.this.onOpenSubMenu(subMenu, anchorView);
                    }
                });
                optionsMenuHelper.show();
                //默认是距右边的
                optionsMenuHelper.getPopup().setHorizontalOffset(DensityUtil.getScreenWidth() - DensityUtil.dip2px(150) - DensityUtil.dip2px(15));
                optionsMenuHelper.getPopup().setVerticalOffset(DensityUtil.dip2px(0.2f));
                optionsMenuHelper.getPopup().setContentWidth(DensityUtil.dip2px(150));
                optionsMenuHelper.getPopup().show();
            }
        }
    }

    /**
     * Hook for subclasses to fill the menu; if it adds nothing, no popup appears.
     */
    public void onOpenMenu(MenuBuilder menu, MenuPopupHelper popup, View anchorView) {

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
        // Hides the soft keyboard through the attached activity when the page is destroyed.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
    }

}
