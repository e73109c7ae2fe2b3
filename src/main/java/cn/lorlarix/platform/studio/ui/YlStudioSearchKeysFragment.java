/*
 * Studio search-keyword page. It reuses the base keyword screen with its own hint and opens
 * "studio/search/list" with the key under "keyword".
 */
package cn.lorlarix.platform.studio.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.search.ui.YlSearchKeysFragment;
import cn.lorlarix.sdk.util.ToastUtil;

/**
 * 搜索关键字
 * 
 */
public class YlStudioSearchKeysFragment extends YlSearchKeysFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setSearchEditHint("搜索工作室");
    }

    @Override
    public void onSearchKeyClick(String key) {
        // An empty key only shows a toast, and no page opens.
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show("关键字不能为空");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("keyword", key);
            YlPageManager.INSTANCE.openPage("studio/search/list", bundle);
        }
    }

}
