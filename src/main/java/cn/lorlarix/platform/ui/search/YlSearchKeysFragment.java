/*
 * Overlay page that shows hot search keywords as tags above a search box, with the keyboard
 * raised. The tags come from the "tags" argument. A tag tap and an IME search both go to
 * onSearchKeyClick, which this class does not define. On resume the page sets the soft input mode
 * and shows the keyboard, either at once or after a delay. On pause it hides the keyboard after a
 * delay, and onDestroy resets the input mode.
 */
package cn.lorlarix.platform.ui.search;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.ui.search.widget.SearchKeysView;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 展示热门搜索词
 */
@ContentView(R.layout.yl_fragment_search_keys)
public abstract class YlSearchKeysFragment extends PageFragment implements SearchKeysView.OnSearchKeyClickListener {

    /**
     * Uptime in milliseconds when the view was created; onPageResume compares against it.
     */
    private long viewCreatedTime;

    /**
     * 搜索词标签
     */
    @ViewInject(R.id.yl_skv_keys)
    private SearchKeysView keysView;

    /**
     * 搜索词区域
     */
    @ViewInject(R.id.yl_layout_search_keys)
    private View searchKeysLayout;

    /**
     * 加载中页面
     */
    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    /**
     * 搜索查询词编辑框
     */
    @ViewInject(R.id.yl_et_search)
    private EditText searchEdit;

    /**
     * 无数据
     */
    @ViewInject(R.id.yl_layout_feed_list_empty)
    private View emptyLayout;

    /**
     * 当前搜索词
     */
    private String searchKeyword = "";

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ArrayList<String> tag = getArguments().getStringArrayList("tags");
        // The tag area is shown only for a non-empty list; otherwise it is hidden and no tag
        // listener is set.
        if (!Utils.isEmpty(tag)) {
            searchKeysLayout.setVisibility(View.VISIBLE);
            keysView.config()
                    .setData(tag)
                    .setOnSearchKeyClickListener(this)
                    .build();
        } else {
            searchKeysLayout.setVisibility(View.GONE);
        }

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank input is not filtered, so an empty string can reach onSearchKeyClick.
                    searchKeyword = searchEdit.getText().toString().trim();
                    onSearchKeyClick(searchKeyword);
                }
                // Returns false even after handling the search, so the editor's default action
                // still runs.
                return false;
            }
        });
        // 记录视图创建时间, onPageResume 据此决定是否延迟弹出键盘
        viewCreatedTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Uses ADJUST_PAN while this page shows; onDestroy switches back to ADJUST_RESIZE.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Resuming more than 500 ms after the view was created shows the keyboard at once.
        // Resuming sooner, for example at 100 ms, waits 450 ms first.
        if (SystemClock.uptimeMillis() - viewCreatedTime > 500L) {
            KeyboardUtil.showKeyboard(searchEdit, getAttachedActivity());
        } else {
            Sdk.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(searchEdit, getAttachedActivity());
                }
            }, 450);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        // The hide runs 500 ms later and looks up the attached activity only at that moment.
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.hideKeyboard(getAttachedActivity());
            }
        }, 500);
    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    @Event(2131427678)
    private void onClickCancel(View view) {
        popToBack();
    }

    public void setSearchEditHint(String hint) {
        searchEdit.setHint(hint);
    }

    public void showEmptyView() {
        emptyLayout.setVisibility(View.VISIBLE);
    }

    public void hideEmptyView() {
        // INVISIBLE keeps the empty layout's space in the layout, unlike GONE.
        emptyLayout.setVisibility(View.INVISIBLE);
    }
}
