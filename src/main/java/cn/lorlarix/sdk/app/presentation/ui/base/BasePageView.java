/*
 * Contract for a page that can show and hide a progress indicator and report its name.
 */
package cn.lorlarix.sdk.app.presentation.ui.base;

public interface BasePageView {

    void showProgress();

    void showProgress(boolean showDiaog, String msg);

    void dismissProgress();

    String getPageName();

}
