/*
 * An abstract overlay page where the user either types a query or taps one of the tag chips passed
 * in through the arguments. Both paths end in onSearchKeyClick, which concrete subclasses
 * implement from SearchKeysView.OnSearchKeyClickListener. onViewCreated builds the chip view and
 * records createTime. onPageResume then uses createTime to decide whether the soft keyboard opens
 * at once or after a delay. The empty layout and loading view are exposed through showEmptyView,
 * hideEmptyView and getProgressView.
 */
package cn.lorlarix.platform.search.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.search.ui.widget.SearchKeysView;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

/**
 * 搜索关键字界面
 */
@ContentView(R.layout.yl_fragment_search_keys)
public abstract class YlSearchKeysFragment extends PageFragment implements SearchKeysView.OnSearchKeyClickListener {
    @BindView(R.id.yl_iv_feed_list_empty)
    View yl_iv_feed_list_empty;
    @BindView(R.id.yl_tv_feed_list_empty)
    TextView yl_tv_feed_list_empty;
    @BindView(R.id.yl_layout_feed_list_empty)
    View yl_layout_feed_list_empty;
    @BindView(R.id.yl_layout_loading)
    View yl_layout_loading;

    @BindView(R.id.yl_et_search)
    EditText yl_et_search;
    @BindView(R.id.yl_listview)
    RecyclerView yl_listview;
    @BindView(R.id.yl_layout_search_keys)
    View yl_layout_search_keys;
    @BindView(R.id.yl_skv_keys)
    SearchKeysView yl_skv_keys;

    private String searchText = "";
    private long createTime;

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getArguments() must be non-null at this point; an empty tag list hides the whole chip
        // area instead of building a view with no chips.
        ArrayList<String> tags = getArguments().getStringArrayList("tags");
        if (!Utils.isEmpty(tags)) {
            yl_layout_search_keys.setVisibility(View.VISIBLE);
            SearchKeysView.Config config = yl_skv_keys.config();
            config.setData(tags);
            config.setOnSearchKeyClickListener(this);
            // Only build() creates the chip children; setData and the listener merely store values
            // until then.
            config.build();
        } else {
            yl_layout_search_keys.setVisibility(View.GONE);
        }

        yl_et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The text is trimmed so surrounding spaces never reach the search; an
                    // all-blank field still passes an empty string on.
                    searchText = yl_et_search.getText().toString().trim();
                    // 搜索关键字
                    onSearchKeyClick(searchText);
                }
                // Returning false leaves the action unconsumed, so the editor's default handling
                // of the search key still runs.
                return false;
            }
        });

        // uptimeMillis is monotonic, so onPageResume's elapsed-time check is unaffected by
        // wall-clock changes.
        createTime = SystemClock.uptimeMillis();
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // ADJUST_PAN applies while this page is showing; onDestroy switches the window back to
        // ADJUST_RESIZE.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 很快进入, 则延时弹出键盘
        if (SystemClock.uptimeMillis() - createTime > 500) {
            KeyboardUtil.showKeyboard(yl_et_search, getAttachedActivity());
        } else {
            Sdk.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtil.showKeyboard(yl_et_search, getAttachedActivity());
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
        // 收起键盘
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.hideKeyboard(getAttachedActivity());
            }
        }, 500);
    }

    @Override
    public View getProgressView() {
        return yl_layout_loading;
    }

    /**
     * 显示空数据界面
     */
    public void showEmptyView() {
        yl_layout_feed_list_empty.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏空数据界面
     */
    public void hideEmptyView() {
        // INVISIBLE hides the empty layout but keeps its space in the layout, unlike GONE.
        yl_layout_feed_list_empty.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.yl_tv_cancel)
    public void onClickCancel(View view) {
        popToBack();
    }

    public void setSearchEditHint(String hint) {
        yl_et_search.setHint(hint);
    }
}
