/*
 * Turns fragment resume and show/hide changes into onPageShow and onPageHidden calls, which switch
 * page tracking on and off. It records whether the page is hidden, so resuming a hidden tab does
 * not report it as shown.
 */
package cn.lorlarix.platform.ui.homepage;

import cn.lorlarix.sdk.app.page.PageFragment;

public class AbsHomeFragment extends PageFragment {

	private boolean pageHidden = false;
	
	@Override
	public void onResume() {
		super.onResume();
		if (!pageHidden) {
			onPageShow();
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Deprecated
	@Override
	public void onPageResume() {
		if (!pageHidden) {
			onPageShow();
		}
	}
	
	@Deprecated
	@Override
	public void onPagePause() {
		if (!pageHidden) {
			onPageHidden();
		}
	}
	
	public void onPageShow() {
		super.setPageTrackResume();
	}
	
	public void onPageHidden() {
		super.setPageTrackPause();
	}
	
	@Override
	public void onHiddenChanged(boolean isHidden) {
		super.onHiddenChanged(isHidden);
		// Stored before the callbacks so later onResume and onPageResume calls see the new state.
		pageHidden = isHidden;
		if (pageHidden) {
			onPageHidden();
		} else {
			onPageShow();
		}
	}
	
	@Override
	public boolean isUsePageTrack() {
		return false;
	}
}
