/*
 * Interactor contract for fetching commodity categories, reporting either the raw response or an
 * error message through Callback.
 */
package cn.lorlarix.platform.commodity.domain.interactors;

import cn.lorlarix.platform.commodity.domain.api.RetrieveCommodityCategoryType;
import cn.lorlarix.sdk.app.domain.interactors.base.Interactor;

public interface RetrieveCommodityCategories extends Interactor {

    interface Callback {
        void onSuccess(RetrieveCommodityCategoryType.Response response);

        void onFail(String errorMessage);
    }
}
