/*
 * Sends a GET with a fresh category request and forwards the outcome to the callback given at
 * construction; with a null callback the outcome is dropped.
 */
package cn.lorlarix.platform.commodity.domain.interactors.impl;

import cn.lorlarix.platform.commodity.domain.api.RetrieveCommodityCategoryType;
import cn.lorlarix.platform.commodity.domain.interactors.RetrieveCommodityCategories;
import cn.lorlarix.sdk.Sdk;

public class RetrieveCommodityCategoriesImpl implements RetrieveCommodityCategories {

    private Callback callback;

    public RetrieveCommodityCategoriesImpl(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void execute() {
        RetrieveCommodityCategoryType.Request params = new RetrieveCommodityCategoryType.Request();
        // The request carries no parameters set here, so every execute call sends the same
        // request.
        Sdk.http().get(params, new cn.lorlarix.common.Callback.CommonCallback<RetrieveCommodityCategoryType.Response>() {
            @Override
            public void onSuccess(RetrieveCommodityCategoryType.Response result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    // Only the exception message is passed on, and it may be null.
                    callback.onFail(ex.getMessage());
                }
            }

            // Cancel and finish do nothing, so a cancelled request reaches neither callback
            // method.
            @Override
            public void onCancelled(cn.lorlarix.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

    }
}
