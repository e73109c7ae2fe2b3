/*
 * Deprecated page-navigation helper that builds a PageIntent from a page id, an optional nickName,
 * an extras bundle and animations, then passes it to Sdk.page(). The shorter overloads fill
 * missing arguments with null. All openPage and gotoPage variants end in the four-argument
 * gotoPage, and all openPageForResult variants end in the five-argument form, which alone carries
 * a request code.
 */
package cn.lorlarix.platform.manager;

import android.os.Bundle;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.page.PageIntent;

/**
 * 页面逻辑管理器
 */
@Deprecated
public enum YlPageManager {
	INSTANCE;

	/**
	 * Same as the full form with nickName and anims both null.
	 */
	public void openPageForResult(String id, Bundle bundle, int requestCode) {
		openPageForResult(id, null, bundle, null, requestCode);
	}

	public void openPageForResult(String id, Bundle bundle, Anims anims, int requestCode) {
		openPageForResult(id, null, bundle, anims, requestCode);
	}

	public void openPageForResult(String id, String nickName, Bundle bundle, int requestCode) {
		openPageForResult(id, nickName, bundle, null, requestCode);
	}

	/**
	 * Passes null as the last argument to Sdk.page().openPageForResult, as gotoPage does for its
	 * call.
	 */
	public void openPageForResult(String id, String nickName, Bundle bundle, Anims anims, int requestCode) {
		PageIntent intent = new PageIntent(id, nickName);
		intent.putExtras(bundle);
		intent.setAnimations(anims);
		Sdk.page().openPageForResult(requestCode, intent, null);
	}

	/**
	 * openPage behaves exactly like gotoPage; both forward to the four-argument gotoPage.
	 */
	public void openPage(String id, Bundle bundle) {
		gotoPage(id, null, bundle, null);
	}

	public void openPage(String id, Bundle bundle, Anims anims) {
		gotoPage(id, null, bundle, anims);
	}

	public void openPage(String id, String nickName, Bundle bundle) {
		gotoPage(id, nickName, bundle, null);
	}

	public void openPage(String id, String nickName, Bundle bundle, Anims anims) {
		gotoPage(id, nickName, bundle, anims);
	}

	public void gotoPage(String id, Bundle bundle) {
		gotoPage(id, null, bundle, null);
	}

	public void gotoPage(String id, String nickName, Bundle bundle) {
		gotoPage(id, nickName, bundle, null);
	}

	/**
	 * Each openPage and gotoPage overload ends up here.
	 */
	public void gotoPage(String id, String nickName, Bundle bundle, Anims anims) {
		PageIntent intent = new PageIntent(id, nickName);
		intent.putExtras(bundle);
		intent.setAnimations(anims);
		Sdk.page().gotoPage(intent, null);
	}

}
