/*
 * Shows the seller's own shop management screen and keeps it in step with server data and order
 * badges. On view creation it sets the title, adds a settings menu item, makes the error state
 * retry on tap, requests shop info and subscribes to red-key events. requestShopInfo posts a
 * request, stores the response data in studioInfo and lets refreshView fill the name, community,
 * logo, rating, comment count and bind status. studioInfo is the state shared by the settings menu
 * and the click handlers, which show a network toast while it is still null. The red-key
 * subscription lives from onViewCreated to onDestroyView, and each onPageResume fetches the shop
 * again and redraws the order badge.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.ColoredRatingBar;
import cn.lorlarix.platform.manager.RedKeyManager;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.manager.redkey.RedKeyEvent;
import cn.lorlarix.platform.studio.api.PostStudioManager;
import cn.lorlarix.platform.studio.model.StudioManagerInfo;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 我是邻家小铺页面
 */
@ContentView(R.layout.yl_fragment_studio_manage)
public class YlStudioManageFragment extends PageFragment {
    @BindView(R.id.img_studio_pic)
    ImageView mImgStudioPic;
    @BindView(R.id.tv_studio_community)
    TextView mTvCommunity;
    @BindView(R.id.tv_studio_name)
    TextView mTvStudioName;
    @BindView(R.id.widget_comment)
    HorizontalItemTextView mWidgetComment;
    @BindView(R.id.widget_commodity_manager)
    HorizontalItemTextView mWidgetCommodityManager;
    @BindView(R.id.widget_order_manager)
    HorizontalItemTextView mWidgetOrderManager;
    @BindView(R.id.widget_seller_income)
    HorizontalItemTextView mWidgetIncome;
    @BindView(R.id.widget_bind_account)
    HorizontalItemTextView mWidgetBindAccount;
    @BindView(R.id.rl_studio_card)
    RelativeLayout mRlStudioCard;
    /**
     * Non-null only while subscribed to RedKeyManager; registerRedKeyListener subscribes only when
     * this is null, so repeated registration never stacks listeners, and unregisterRedKeyListener
     * sets it back to null.
     */
    private Subscription redKeySubscription;
    /**
     * Data from the last successful request; null until the first success, so every reader checks
     * it first. A failed request leaves the previous value in place.
     */
    private StudioManagerInfo studioInfo;
    /**
     * Makes only the first request, or the first after an error retry, show the loading state;
     * later refreshes from onPageResume update the views without it.
     */
    private boolean firstLoad = true;
    /**
     * Logo images show a placeholder while loading and a failure drawable if the load fails.
     */
    private ImageOptions logoOptions = new YlImageOptions.Builder(ImageSize.AUTO).setFailureDrawableId(R.drawable.bg_pic_placeholder_fail).setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();
    private TextView scoreText;
    private ColoredRatingBar ratingBar;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("我的邻家小铺");
        // The settings entry forwards the current shop's id, name, summary, tags and logo to the
        // edit page so it can open prefilled; with no data yet it only shows the toast.
        addMenuText("setting", "设置", getAttachedActivity().getResources().getColor(R.color.c_747474), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (studioInfo == null) {
                    ToastUtil.show("网络调皮了！轻触刷新");
                } else {
                    PageIntent intent = new PageIntent("studio/edit");
                    intent.putExtra("studioId", studioInfo.getStudioId());
                    intent.putExtra("studioName", studioInfo.getStudioName());
                    intent.putExtra("studioIntro", studioInfo.getSummary());
                    intent.putStringArrayListExtra("studioTags", studioInfo.getStudioTags());
                    intent.putExtra("studioLogo", studioInfo.getStudioLogo());
                    Sdk.page().gotoPage(intent, null);
                }
            }
        });
        // The score text and rating bar are children inside the comment widget's layout, so they
        // are looked up there rather than bound by id on the fragment.
        scoreText = (TextView) mWidgetComment.findViewById(R.id.user_profile_studio_rating);
        ratingBar = (ColoredRatingBar) mWidgetComment.findViewById(R.id.yl_rating_studio);
        // Returning true consumes the tap only in the error state, where firstLoad is reset so the
        // retry shows the loading state again; any other state returns false and is left to
        // PageTool.
        getPageTools().setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int what) {
                boolean block = true;
                // 3: the failure state shown when the request fails
                if (what == PageTool.STATE_ERROR) {
                    firstLoad = true;
                    requestShopInfo();
                } else {
                    block = false;
                }
                return block;
            }
        });
        // The first request goes out here, and the red-key listener is attached in the same step
        // so badge events arriving after this point are not missed.
        initData();
        registerRedKeyListener();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterRedKeyListener();
    }

    private void initData() {
        requestShopInfo();
    }

    /**
     * Runs each time the page comes back, for example after returning from the edit page, so
     * changed shop data and the order badge are shown again.
     */
    @Override
    public void onPageResume() {
        super.onPageResume();
        requestShopInfo();
        setSellerOrderRedKey();
    }

    /**
     * Does nothing while studioInfo is null, so views keep their layout defaults until a response
     * arrives.
     */
    private void refreshView() {
        if (studioInfo != null) {
            mTvStudioName.setText(studioInfo.getStudioName());
            mTvCommunity.setText(studioInfo.getCommunityName());
            Sdk.image().bind(mImgStudioPic, studioInfo.getStudioLogo(), logoOptions);
            mWidgetCommodityManager.setTitle(studioInfo.getShopName());
            mWidgetCommodityManager.setSummary(studioInfo.getShopTag());
            //评分
            if (studioInfo.getStudioScore() > 0) {
                ratingBar.setVisibility(View.VISIBLE);
                scoreText.setText(String.valueOf(studioInfo.getStudioScore()));
                ratingBar.setRating(studioInfo.getStudioScore());
            } else {
                ratingBar.setVisibility(View.GONE);
                scoreText.setText("暂无评价哦");
            }
            // The comment count goes into the title, and the arrow appears only when there is at
            // least one comment; for a count of 0 the title ends in "(0)" with no arrow.
            mWidgetComment.setTitle("邻里口碑 (" + studioInfo.getCommentCount() + ")");
            mWidgetComment.setArrowVisible(studioInfo.getCommentCount() > 0 ? View.VISIBLE : View.GONE);
            // 0 means no business account is linked, so the row prompts for binding; any other
            // value shows it as bound.
            if (studioInfo.getHasUserBusinessAccount() == 0) {
                mWidgetBindAccount.setSummary("去绑定", 0, 0, "");
            } else {
                mWidgetBindAccount.setSummary("已绑定");
            }

        }

    }

    /**
     * Shows the loading state only when firstLoad is set; onFinished hides it again at the end of
     * the request.
     */
    private void requestShopInfo() {
        // 1: the loading state
        if (firstLoad) {
            getPageTools().show(PageTool.STATE_LOADING);
            firstLoad = false;
        }
        PostStudioManager.Request params = new PostStudioManager.Request();
        Sdk.http().post(params, new Callback.CommonCallback<PostStudioManager.Response>() {

            @Override
            public void onSuccess(final PostStudioManager.Response response) {
                // The field is set before refreshView because refreshView reads it; a null data
                // object leaves the views unchanged.
                studioInfo = response.getData();
                refreshView();
            }

            @Override
            public void onError(final Throwable ex, final boolean isOnCallback) {
                // Only the error state is shown; studioInfo keeps any earlier data, so the click
                // handlers still use it.
                getPageTools().show(PageTool.STATE_ERROR);
            }

            @Override
            public void onCancelled(final Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                getPageTools().hide(PageTool.STATE_LOADING);
            }
        });

    }

    /**
     * One handler serves all six clickable views, chosen by view id.
     */
    @OnClick({R.id.rl_studio_card, R.id.widget_order_manager, R.id.widget_commodity_manager, R.id.widget_comment, R.id.widget_seller_income, R.id.widget_bind_account})
    public void onClickHandler(View v) {
        switch (v.getId()) {
            case R.id.widget_order_manager:
                YlPageManager.INSTANCE.openPage("myshop/order/manage", null);
                break;
            case R.id.widget_commodity_manager:
                // The tracking event is sent before the null check, so it is recorded even when
                // the click ends in the toast.
                Tracker.onControlEvent("myworkshop_goods", getPageName());
                if (studioInfo == null) {
                    ToastUtil.show("网络调皮了！轻触刷新");
                    break;
                }
                Sdk.protocol().openPage(studioInfo.getShopUrl());
                break;
            case R.id.widget_comment:
                Tracker.onControlEvent("myworkshop_allevaluate", getPageName());
                // A comment page URL takes priority and opens in a webview; without one, a
                // positive comment count opens the activity list for the logged-in user's id, and
                // anything else, including no data at all, opens the empty comment page.
                if (studioInfo != null && !TextUtils.isEmpty(studioInfo.getActivityCommentUrl())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", studioInfo.getActivityCommentUrl());
                    YlPageManager.INSTANCE.openPage("webview", bundle);
                } else {
                    if (studioInfo != null && studioInfo.getCommentCount() > 0) {
                        PageIntent intent = new PageIntent("studio/activityList");
                        final String userId = LoginUserPrefs.getInstance().getId();
                        intent.putExtra("userId", userId);
                        Sdk.page().gotoPage(intent, null);
                    } else {
                        //无评论没URL的时候---展示空页面
                        YlPageManager.INSTANCE.openPage("person/empty/comment", null);
                    }
                }
                break;
            case R.id.widget_seller_income:
                Sdk.page().gotoPage("myshop/income", null);
                break;
            case R.id.rl_studio_card:
                // The shop home page needs the shop id and name, so without data only the toast is
                // shown.
                if (studioInfo == null) {
                    ToastUtil.show("网络调皮了！轻触刷新");
                    break;
                }
                Bundle bundle = new Bundle();
                bundle.putString("studioId", studioInfo.getStudioId());
                bundle.putString("studioName", studioInfo.getStudioName());
                YlPageManager.INSTANCE.openPage("studio/home", bundle);
                break;
            case R.id.widget_bind_account:
                Sdk.page().gotoPage("person/pay/bind", null);
                break;
        }

    }

    private void registerRedKeyListener() {
        if (redKeySubscription == null) {
            // Only seller red-key events matter here; the isAdded check stops the badge update
            // from touching views after the fragment has left its activity.
            redKeySubscription = RedKeyManager.INSTANCE.toObservable().subscribe(new Action1<Object>() {
                @Override
                public void call(Object object) {
                    if (object instanceof RedKeyEvent.SellerRedKeyEvent) {
                        if (!isAdded()) {
                            return;
                        }
                        setSellerOrderRedKey();
                    }
                }
            });

        }

    }

    /**
     * 设置我是邻家小铺订单管理红点
     */
    private void setSellerOrderRedKey() {
        // Reads the current order badge text from RedKeyManager; a non-empty and an empty value
        // pass different third arguments to setSummary.
        String orderState = RedKeyManager.INSTANCE.getOrderRedKey();
        if (!TextUtils.isEmpty(orderState)) {
            mWidgetOrderManager.setSummary(orderState, 0, 0, orderState);
        } else {
            mWidgetOrderManager.setSummary(orderState, 0, -1000, orderState);
        }
    }

    /**
     * Can be called when not subscribed; it unsubscribes only if still active and clears the field
     * so a later register subscribes afresh.
     */
    private void unregisterRedKeyListener() {
        if (redKeySubscription != null) {
            if (!redKeySubscription.isUnsubscribed()) {
                redKeySubscription.unsubscribe();
            }
            redKeySubscription = null;
        }
    }
}
