/*
 * Search entry page for studios: it reuses the shared search-key screen with a studio hint,
 * rejects an empty key with a toast, and otherwise opens the results page with the keyword.
 */
package cn.lorlarix.platform.ui.studio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.ui.search.YlSearchKeysFragment;
import cn.lorlarix.sdk.util.ToastUtil;

public class YlStudioSearchKeysFragment extends YlSearchKeysFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSearchEditHint("搜索工作室");
    }

    @Override
    public void onSearchKeyClick(String key) {
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show("关键字不能为空");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("keyword", key);
            // YlStudioSearchResultListFragment reads this "keyword" argument in its onViewCreated.
            YlPageManager.INSTANCE.openPage("studio/search/list", bundle);
        }
    }

}
