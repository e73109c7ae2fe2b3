/*
 * Base for paged feed list fragments. It defines four request codes that its subclasses share and
 * checks the list whenever a child page returns a result.
 */
package cn.lorlarix.platform.feed.ui;

import android.app.Activity;
import android.os.Bundle;

import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.sdk.app.widget.tools.PageTool;

public abstract class AbsFeedListFragment extends PagingFragment {

    public static final int REQUEST_CODE_DETAIL_PAGE = 40001;
    public static final int REQUEST_CODE_GROUP_HOME_PAGE = 40002;
    public static final int REQUEST_CODE_STUDIO_HOME_PAGE = 40003;
    public static final int REQUEST_CODE_THANK = 40004;

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result with zero items in the adapter's data set switches to the empty state.
        // A canceled result or a list that still has items leaves the page as it is.
        if (resultCode == Activity.RESULT_OK
                && getListAdapter().getDataSet().getCount() == 0
                ) {
            getPageTools().show(PageTool.STATE_EMPTY);
        }
    }
}
