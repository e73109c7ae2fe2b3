/*
 * Reuses the shared search-keys page for studios: it sets the hint text and opens the studio
 * result list for a chosen keyword.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.search.ui.YlSearchKeysFragment;
import cn.lorlarix.sdk.util.ToastUtil;

public class YlStudioSearchKeysFragment extends YlSearchKeysFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSearchEditHint("搜索小铺");
    }

    @Override
    public void onSearchKeyClick(String key) {
        // An empty key shows a toast and opens nothing; any other key is passed to the result page
        // as "keyword".
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show("关键字不能为空");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("keyword", key);
            YlPageManager.INSTANCE.openPage("studio/search/list", bundle);
        }
    }

}
