/*
 * Search-keyword page for groups. It reuses the generic keyword screen with its own hint. When a
 * key is chosen, it opens the group search result page with that key under "keyword"; an empty key
 * only shows a toast.
 */
package cn.lorlarix.platform.im.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.search.ui.YlSearchKeysFragment;
import cn.lorlarix.sdk.util.ToastUtil;

public class YlGroupSearchKeysFragment extends YlSearchKeysFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSearchEditHint("搜索群组");
    }

    @Override
    public void onSearchKeyClick(String key) {
        if (TextUtils.isEmpty(key)) {
            ToastUtil.show("关键字不能为空");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("keyword", key);
            YlPageManager.INSTANCE.openPage("group/search/list", bundle);
        }
    }
}
