/*
 * Tracks whether this home-page fragment is hidden and turns resume, page-resume and hide/show
 * changes into onPageShow and onPageHidden, which drive page tracking. Resume and page-resume
 * callbacks are skipped while hidden, and onHiddenChanged updates the flag before dispatching.
 */
package cn.lorlarix.platform.homepage.ui;

import cn.lorlarix.sdk.app.presentation.ui.PageFragment;

/**
 * 抽象主页面
 *
 */
public class AbsHomeFragment extends PageFragment {

    /**
     * Set only by onHiddenChanged; it starts false so the first resume counts as a show.
     */
    private boolean hidden = false; // 隐藏标签

    @Override
    public void onResume() {
        super.onResume();
        if (!hidden) {
            // 仅在显示时回调
            onPageShow();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    @Deprecated
    public void onPageResume() {
        // 过滤调隐藏情况
        if (!hidden) {
            onPageShow();
        }
    }

    @Override
    @Deprecated
    public void onPagePause() {
        // 过滤调隐藏情况
        if (!hidden) {
            onPageHidden();
        }
    }

    public void onPageShow() {  // 主页面专用方法
        super.setPageTrackResume();
    }

    public void onPageHidden() { // 主页面隐藏方法
        super.setPageTrackPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Stored before dispatch so overrides of onPageShow and onPageHidden see the new state.
        this.hidden = hidden;
        if (this.hidden) {
            onPageHidden();
        } else {
            onPageShow();
        }
    }

    /**
     * 不需要采集Fragment，用自定义的ShowPage代替
     */
    @Override
    public boolean isUsePageTrack() {
        return false;
    }
}
