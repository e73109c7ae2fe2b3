package cn.lorlarix.sdk.page;

import android.support.v4.app.Fragment;

interface FragmentContainer {

    /**
     * 获取当前处于最上层的 Fragment
     */
    Fragment getTopFragment();

    /**
     * 是否包含某个Fragment页面
     *
     * @param pageIntent the page information
     * @return true represent contents
     */
    boolean contains(PageIntent pageIntent);

    /**
     * Opens a new page on top. gotoFragment uses request code -1 when no result is wanted.
     */
    void startFragment(PageIntent pageIntent, int requestCode) throws Exception;

    void gotoFragment(PageIntent pageIntent) throws Exception;
}
