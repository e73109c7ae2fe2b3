/*
 * Closes the top page when it is a BaseFragment, first handing this URL's query arguments to the
 * page beneath it through onArgumentsReset. It then calls the finish callback.
 */
package cn.lorlarix.platform.webview.hybrid;

import android.support.v4.app.Fragment;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.page.BaseFragment;
import cn.lorlarix.sdk.protocol.LorlarixURL;

public class CloseHybridAction extends HybridAction {
    @Override
    public void doAction(LorlarixURL url) {
        Fragment fragment = Sdk.page().getTopFragment();
        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            Fragment lastFragment = baseFragment.getLastFragment(false);
            // The page below is updated only when it is also a BaseFragment.
            if (lastFragment instanceof BaseFragment) {

                LorlarixURL.Arguments query = url.getQuery();
                if (query != null) {
                    ((BaseFragment) lastFragment).onArgumentsReset(query.getArgs());
                }
            }
            baseFragment.finish();
        }
        // Runs even when nothing was closed, and is skipped only when the URL has no query.
        if (url.getQuery() != null) {
            getWebViewLayout().loadJs(url.getQuery().getJsFinishCallback());
        }
    }
}
