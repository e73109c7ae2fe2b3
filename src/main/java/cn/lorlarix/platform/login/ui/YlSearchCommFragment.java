/*
 * Shows a paged, searchable list of communities for the city passed in the fragment arguments. The
 * page opens with an animation that collapses the title bar and narrows the search bar while a
 * cancel button slides in. Each text change stores the keyword and calls onRefresh.
 * getRequestParams builds the query, and onPagingSuccess appends results to listData, which backs
 * the adapter. Picking an item asks for confirmation, then either posts an auth request through
 * requestBindComm or opens the person/location page. The back key and the cancel button both run
 * cancelAnim, which reverses the animation and pops the page when it ends.
 */
package cn.lorlarix.platform.login.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.anims.NineOldHeightEvaluator;
import cn.lorlarix.platform.commons.anims.NineOldWidthEvaluator;
import cn.lorlarix.platform.commons.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.login.model.AutoAuth;
import cn.lorlarix.platform.login.model.LocationAuth;
import cn.lorlarix.platform.login.recycler.holders.SearchCommHolderItem;
import cn.lorlarix.platform.login.widget.PageToolsCommEmptyView;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.comm.NearbyPropertyList;
import cn.lorlarix.platform.user.model.comm.SearchPropertyList;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.adapter.listener.OnItemClickListener;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.lang.reflect.Type;

@ContentView(R.layout.yl_fragment_login_search_comm_list)
@SuppressWarnings("ResourceType")
public class YlSearchCommFragment extends PagingFragment {

    @BindView(R.id.yl_iv_clear) View yl_iv_clear;
    @BindView(R.id.yl_tv_cancel) View yl_tv_cancel;
    @BindView(R.id.yl_layout_search_anim) View yl_layout_search_anim;
    @BindView(R.id.yl_et_search) EditText yl_et_search;
    @BindView(R.id.yl_tv_search_anim) View yl_tv_search_anim;

    /**
     * Page size sent as the count in every request, 15 rows per page.
     */
    protected static final int PAGE_COUNT = 15;

    /**
     * Created lazily in getListAdapter over listData, so clearing listData and notifying this
     * adapter empties the visible list.
     */
    private AbsAdapter<NearbyPropertyList.Response.PropertyListData> adapter;
    private DataSet<NearbyPropertyList.Response.PropertyListData> listData = new DataSet<>();
    /**
     * Bound to the page tools in onViewCreated; the text watcher updates it with the city name and
     * the current keyword.
     */
    private PageToolsCommEmptyView emptyView;

    private String cityId;
    private String cityName;
    /**
     * Last non-empty search text. Clearing the field does not reset it, so getRequestParams and
     * onClickApply can still use an earlier keyword.
     */
    private String keyword;

    private int screenWidth = DensityUtil.getScreenWidth();
    private int titleBarHeight = (int) Sdk.app().getResources().getDimension(R.dimen.titlebar_height);

    // 动画时长
    private int animDuration = 300;
    /**
     * Distance the cancel button slides in from the right, 58dp converted to pixels.
     */
    private int cancelBtnWidth = DensityUtil.dip2px(58);
    /**
     * Search bar width before and after the opening animation. On a 360px screen at density 1 it
     * goes from 330 to 287, a 43px shrink that makes room for the cancel button.
     */
    private int searchWidthStart = screenWidth - DensityUtil.dip2px(30);
    private int searchWidthEnd = screenWidth - DensityUtil.dip2px(73);
    private int zeroOffset = 0;
    /**
     * The animated search layout starts 4dp above its resting place and settles at zeroOffset.
     */
    private int animStartOffset = -DensityUtil.dip2px(4);
    /**
     * Start offset of the animated title text. On a 360px screen at density 1 it is (360 - 30 -
     * 45) / 2 - 10 = 142 - 10 = 132, with the integer division dropping the half.
     */
    private int titleTextOffset = (screenWidth - DensityUtil.dip2px(30) - DensityUtil.dip2px(45)) / 2 - DensityUtil.dip2px(10);
    /**
     * Set when either animation starts and cleared in its onAnimationEnd, so taps or back presses
     * during a running animation are ignored.
     */
    private boolean animating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pans the window for the keyboard while this page is shown; onDestroy sets the shared
        // activity window back to ADJUST_RESIZE.
        getAttachedActivity()
                .getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("小区选择");
        setHomeIconVisible(View.GONE);

        // getArguments must be non-null here. cityId may be missing, because getRequestParams only
        // sends it when non-empty.
        cityId = getArguments().getString("cityId");
        cityName = getArguments().getString("cityName");
        // Pull-to-refresh is off, so new results come only from text changes through onRefresh.
        setSwipeRefreshEnable(false);
        yl_et_search.addTextChangedListener(searchWatcher);

        emptyView = new PageToolsCommEmptyView();
        getPageTools().bindState(2, new PageToolsParams(), emptyView);

        // 延时显示软键盘
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                yl_et_search.requestFocus();
                KeyboardUtil.showKeyboard(yl_et_search, getAttachedActivity());
            }
        }, 300);

        startAnim();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        KeyboardUtil.hideKeyboard(yl_et_search, getAttachedActivity());
    }

    @Override
    public boolean isOverlayFragment() {
        return true;
    }

    @Override
    public void onDestroy() {
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onDestroy();
    }

    /**
     * 显示搜索
     */
    private void startAnim() {
        // A repeated call while an animation runs does nothing.
        if (!animating) {
            animating = true;
            // During the animation the yl_layout_search_anim layout is shown and the real EditText
            // is hidden; onAnimationEnd swaps them back.
            yl_layout_search_anim.setVisibility(View.VISIBLE);
            yl_et_search.setVisibility(View.INVISIBLE);

            ValueAnimator editWidthAnimator = ValueAnimator.ofObject(new NineOldWidthEvaluator(yl_layout_search_anim), searchWidthStart, searchWidthEnd);
            ValueAnimator layoutMarginAnimator = ObjectAnimator.ofFloat(yl_layout_search_anim, "translationY", animStartOffset, zeroOffset);
            ValueAnimator txtWidthAnimator = ObjectAnimator.ofFloat(yl_tv_search_anim, "translationX", titleTextOffset, 0);
            ValueAnimator btnWidthAnimator = ObjectAnimator.ofFloat(yl_tv_cancel, "translationX", cancelBtnWidth, 0);
            // Shrinks the title bar from titleBarHeight to 0 through NineOldHeightEvaluator while
            // the other four animators move the search views.
            ValueAnimator heightAnimator = ValueAnimator.ofObject(new NineOldHeightEvaluator(getYlTitlebar()), titleBarHeight, 0);

            AnimatorSet as = new AnimatorSet();
            // All five animators run at once with one duration and one decelerating interpolator,
            // so they finish together.
            as.playTogether(editWidthAnimator, btnWidthAnimator, txtWidthAnimator, heightAnimator, layoutMarginAnimator);
            as.setInterpolator(new DecelerateInterpolator());
            as.setDuration(animDuration);
            as.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    yl_layout_search_anim.setVisibility(View.INVISIBLE);
                    yl_et_search.setVisibility(View.VISIBLE);
                    animating = false;
                }
            });
            as.start();
        }
    }

    /**
     * 取消搜索
     */
    private void cancelAnim() {
        if (!animating) {
            animating = true;
            // Clearing first makes the watcher empty the list when text was present. On an already
            // empty field, before and count are both 0, so the watcher does nothing.
            yl_et_search.setText("");
            KeyboardUtil.hideKeyboard(getAttachedActivity());
            yl_layout_search_anim.setVisibility(View.VISIBLE);
            yl_et_search.setVisibility(View.INVISIBLE);

            ValueAnimator editWidthAnimator = ValueAnimator.ofObject(new NineOldWidthEvaluator(yl_layout_search_anim), searchWidthEnd, searchWidthStart);
            ValueAnimator layoutMarginAnimator = ObjectAnimator.ofFloat(yl_layout_search_anim, "translationY", zeroOffset, animStartOffset);
            ValueAnimator txtWidthAnimator = ObjectAnimator.ofFloat(yl_tv_search_anim, "translationX", 0, titleTextOffset);
            ValueAnimator btnWidthAnimator = ObjectAnimator.ofFloat(yl_tv_cancel, "translationX", 0, cancelBtnWidth);
            ValueAnimator heightAnimator = ValueAnimator.ofObject(new NineOldHeightEvaluator(getYlTitlebar()), 0, titleBarHeight);

            AnimatorSet as = new AnimatorSet();
            as.playTogether(editWidthAnimator, btnWidthAnimator, txtWidthAnimator, heightAnimator, layoutMarginAnimator);
            as.setInterpolator(new DecelerateInterpolator());
            as.setDuration(animDuration);
            as.addListener(new SimpleAnimatorListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // The page pops only after the reverse animation has finished playing.
                    popToBack();
                    animating = false;
                }
            });
            as.start();
        }
    }

    // 没有数据
    private void noData() {
        listData.clear();
        adapter.notifyDataSetChanged();
    }

    private SimpleTextWatcher searchWatcher = new SimpleTextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            super.beforeTextChanged(s, start, count, after);

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            super.onTextChanged(s, start, before, count);
            // A change that removes as many characters as it inserts is ignored. For example,
            // typing one letter over one selected letter gives before=1 and count=1, so no search
            // runs.
            if (before != count) {
                String keyword = yl_et_search.getText().toString();
                // An empty field clears the list and hides the page tools but leaves the stored
                // keyword unchanged.
                if (TextUtils.isEmpty(keyword)) {
                    noData();
                    getPageTools().hide();
                    yl_iv_clear.setVisibility(View.INVISIBLE);
                } else {
                    YlSearchCommFragment.this.keyword = keyword;
                    // There is no delay or batching, so typing three letters one by one calls
                    // onRefresh three times.
                    onRefresh();
                    yl_iv_clear.setVisibility(View.VISIBLE);
                    // The empty view text is updated on every search, so it is ready if the result
                    // turns out empty.
                    emptyView.setSearchCommunityInfo(cityName, YlSearchCommFragment.this.keyword);
                }
            }
        }
    };

    @Override
    public YlAdapter getListAdapter() {
        // Built only once, with the item-click handling attached at creation.
        if (adapter == null) {
            adapter = new AbsAdapter<>(getAttachedActivity(), listData, SearchCommHolderItem.class);
            adapter.setOnItemClickListener(new OnItemClickListener<NearbyPropertyList.Response.PropertyListData>() {
                @Override
                public boolean onItemClick(int position, final NearbyPropertyList.Response.PropertyListData data) {
                    // Returns true only when a non-null item was tapped and the dialog was shown.
                    boolean handle = false;
                    if (data != null) {
                        Tracker.onControlEvent("SearchCommunityID", getPageName());

                        View selectCommunityView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_dialog_select_community, null);
                        TextView subTitleTv = (TextView) selectCommunityView.findViewById(R.id.yl_tv_sub_title);
                        subTitleTv.setText(data.getCommunityName());

                        YlDialog.getInstance(getAttachedActivity())
                                .setView(selectCommunityView)
                                .setBottomButton(new CharSequence[]{"确定", "取消"})
                                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                                    @Override
                                    public boolean onClick(View view) {
                                        // An authMark of 0 binds the community directly. Any other
                                        // value opens person/location with this fragment's own
                                        // arguments Bundle, which still holds cityId and cityName,
                                        // plus the community id and name.
                                        if (data.getAuthMark() == 0) {
                                            requestBindComm(data);
                                        } else {
                                            Bundle args = getArguments();
                                            args.putString("communityId", data.getId());
                                            args.putString("communityName", data.getCommunityName());
                                            YlPageManager.INSTANCE.openPage("person/location", args);
                                        }
                                        return false;
                                    }
                                })
                                .show();

                        handle = true;
                    }
                    return handle;
                }
            });
        }
        return adapter;
    }

    @Override
    public RequestParams getRequestParams(int page, int pageSize) {
        // The request is a SearchPropertyList.Request, while getResType parses the reply as
        // NearbyPropertyList.Response.
        SearchPropertyList.Request request = new SearchPropertyList.Request();
        request.setCommunityName(keyword);
        // cityId is sent only when non-empty, while cityName is always set, even when null.
        if (!TextUtils.isEmpty(cityId)) {
            request.setCityId(cityId);
        }
        request.setCityName(cityName);
        request.setCount(PAGE_COUNT);
        request.setPage(page);
        return request;
    }

    @Override
    public Type getResType() {
        return NearbyPropertyList.Response.class;
    }

    @Override
    protected void onPagingError(int page, String action, String errorCode, Throwable error) {
        super.onPagingError(page, action, errorCode, error);
    }

    @Override
    @SuppressWarnings("all")
    protected int onPagingSuccess(int page, Object data) {
        // A null response or null data clears the list and returns 0.
        HttpResponse<NearbyPropertyList.Response.PropertyData> searchPropertyListRes = (HttpResponse<NearbyPropertyList.Response.PropertyData>) data;
        int listCount = 0;
        if (searchPropertyListRes != null && searchPropertyListRes.getData() != null) {
            // The field is re-read here, so if the user cleared it while the request was in
            // flight, the result is dropped and the list emptied.
            String keyword = yl_et_search.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                getPageTools().hide();
                noData();
            } else {
                NearbyPropertyList.Response.PropertyData lists = searchPropertyListRes.getData();
                // The returned count comes from getCommunityCount, not from the size of the list
                // appended below.
                listCount = lists.getCommunityCount();
                listData.addDataSet(lists.getCommunityList());
                // The empty state appears only for page 1 with a count of 0 or less, titled with
                // the keyword. A later page with a count of 0 just hides the page tools.
                if (page == 1 && listCount <= 0) {
                    PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
                    params.setTitle(keyword);
                    params.notifyDataSetChanged();
                    getPageTools().show(PageTool.STATE_EMPTY);
                } else {
                    getPageTools().hide();
                }
            }
        } else {
            noData();
        }

        return listCount;
    }

    @OnClick(R.id.yl_btn_customer_service)
    @Optional
    public void onClickXiaoMiShu(View v) {
        YlPageManager.INSTANCE.openPage("chat/qa", null);
    }

    @OnClick(R.id.yl_btn_apply)
    @Optional
    public void onClickApply(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("cityName", cityName);
        bundle.putString("content", keyword);
        YlPageManager.INSTANCE.openPage("person/communityOpen", bundle);
    }

    @OnClick(R.id.yl_tv_call)
    @Optional
    public void onClickCall(View v) {
        Intent intent = new Intent();
        // ACTION_DIAL opens the dialer with the number filled in; the user still has to place the
        // call.
        intent.setAction(Intent.ACTION_DIAL);//android.intent.action.DIAL
        String phoneNumString = getAttachedActivity().getResources().getString(R.string.customer_service_phone);
        intent.setData(Uri.parse("tel:" + phoneNumString));
        startActivity(intent);
    }

    @OnClick(R.id.yl_tv_cancel)
    @Optional
    public void onClickSearchCancel(View v) {
        cancelAnim();
    }

    @OnClick(R.id.yl_iv_clear)
    @Optional
    public void onClickClearEdit(View v) {
        // Setting null clears the field, and the watcher then empties the list and hides the clear
        // button.
        yl_et_search.setText(null);
    }

    /**
     * 绑定小区
     */
    private void requestBindComm(final NearbyPropertyList.Response.PropertyListData data) {
        // Dismissed in the callback's onFinished.
        showProgress();

        AutoAuth.Request request = new AutoAuth.Request();
        // Used here only for the user id; onSuccess fetches the instance again to write to it.
        final LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        request.setCommunityID(data.getId());
        request.setUserID(preferences.getId());

        // Posts an AutoAuth.Request but parses the reply as LocationAuth.Response.
        HttpPostTaskMessage hptm = new HttpPostTaskMessage(request, LocationAuth.Response.class);
        hptm.setCallback(new HttpTaskCallback() {

            @Override
            public void onError(TaskException e, boolean showToast) {
                super.onError(e, showToast);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }

            @Override
            public void onSuccess(HttpTaskMessage httpTaskMessage) {
                super.onSuccess(httpTaskMessage);
                LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                // Stores the bound community and status, finishes the task's activities, clears
                // the post item config, then opens feed/home.
                preferences.setAddress(data.getCommunityName());
                preferences.setCommId(data.getId());
                preferences.setStatus("setup_verifi_success");
                finishAffinity();
                //清除发贴配置
                Preferences pref = Preferences.getInstance();
                pref.removePostItemConfig();
                YlPageManager.INSTANCE.openPage("feed/home", null);
            }
        });
        hptm.send();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the back key is handled; every other key returns false.
        boolean hadHandle = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Even while an animation runs, when cancelAnim does nothing, the back key is
                // still reported as handled.
                cancelAnim();
                hadHandle = true;
                break;
        }
        return hadHandle;
    }
}
