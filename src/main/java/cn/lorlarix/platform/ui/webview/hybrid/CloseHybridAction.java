/*
 * Closes the top page on a web page's request. If the top fragment is a BaseFragment, the
 * request's arguments are first passed to the page beneath it through onArgumentsReset, and then
 * the top page finishes. After that, the finish callback runs in the web view whenever the request
 * has a query.
 */
package cn.lorlarix.platform.ui.webview.hybrid;

import android.support.v4.app.Fragment;

import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.page.BaseFragment;
import cn.lorlarix.sdk.protocol.LorlarixURL;

public class CloseHybridAction extends HybridAction {
    @Override
    public void doAction(final LorlarixURL url) {
        Fragment fragment = Sdk.page().getTopFragment();
        if (fragment instanceof BaseFragment) {
            BaseFragment currentFragment = (BaseFragment) fragment;
            Fragment lastFragment = currentFragment.getLastFragment();
            if (lastFragment instanceof BaseFragment) {
                LorlarixURL.Arguments arguments = url.getQuery();
                if (arguments != null) {
                    ((BaseFragment) lastFragment).onArgumentsReset(arguments.getArgs());
                }
            }
            currentFragment.finish();
        }
        // This step runs even when no BaseFragment was on top and nothing was closed.
        LorlarixURL.Arguments query = url.getQuery();
        if (query != null) {
            getWebViewLayout().loadJs(query.getJsFinishCallback());
        }
    }
}
