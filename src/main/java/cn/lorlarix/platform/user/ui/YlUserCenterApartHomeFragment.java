/*
 * Shows the home page of the user's residential community and lets the user replace its cover
 * photo. onViewCreated shows the cached address from LoginUserPrefs, then starts a user-info task
 * and a GET for CommInfoHome; setData2View stores the returned CommRank and fills the service
 * rows, ranking badge, active users, hot topic, story and cover from it. Tapping the cover plays a
 * lazily built show/hide AnimatorSet pair that swaps the main layout for a cover menu. The menu's
 * button first opens a photo picker, keeps the edited path in pendingImagePath, and on a second
 * press uploads it and posts UploadCommunityIMG. commRank, pendingImagePath and coverMenuShown are
 * the state these paths share.
 */
package cn.lorlarix.platform.user.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.anims.NineOldHeightEvaluator;
import cn.lorlarix.platform.commons.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.model.UserInfo;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ObservableScrollView;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ParallaxHelper;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ParallaxPullZoomLayout;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.comm.CommInfoHome;
import cn.lorlarix.platform.user.model.comm.UploadCommunityIMG;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.template.AlignLeftItemView;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

/**
 * 社区首页
 */
@ContentView(R.layout.yl_fragment_usercenter_apart_home)
public class YlUserCenterApartHomeFragment extends PageFragment {
    /**
     * Shown while the home request fails; clicking it calls requestData again.
     */
    @BindView(R.id.yl_layout_network_error)
    View yl_layout_network_error;
    @BindView(R.id.yl_layout_loading)
    View yl_layout_loading;
    /**
     * Scroll view whose vertical offset drives the parallax header and which also holds the cover
     * menu layout.
     */
    @BindView(R.id.yl_parall_scrollview)
    ObservableScrollView yl_parall_scrollview;
    @BindView(R.id.yl_iv_apart_image)
    ImageView yl_iv_apart_image;
    @BindView(R.id.yl_layout_apart_home_container)
    View yl_layout_apart_home_container;

    /**
     * Second place the community name is shown, next to the page title; set from prefs and from
     * each response.
     */
    @BindView(R.id.yl_tv_title_end)
    TextView yl_tv_comm_name;
    @BindView(R.id.yl_layout_apart_service_container)
    AlignLeftItemView yl_layout_apart_service_container;
    @BindView(R.id.yl_layout_apart_sheqv_container)
    AlignLeftItemView yl_layout_apart_sheqv_container;

    /**
     * Badge block used for a rank of 100 or less; yl_tv_order_100 is the plain-text alternative
     * for larger ranks.
     */
    @BindView(R.id.yl_layout_order)
    View yl_layout_order;
    @BindView(R.id.yl_tv_order_100)
    TextView yl_tv_order_100;
    @BindView(R.id.yl_tv_topic_count)
    TextView yl_tv_topic_count;

    @BindView(R.id.yl_layout_user_container)
    AlignLeftItemView yl_layout_user_container;
    @BindView(R.id.yl_layout_hot_topic)
    AlignLeftItemView yl_layout_hot_topic;
    @BindView(R.id.yl_layout_beauty_story_container)
    AlignLeftItemView yl_layout_beauty_story_container;
    @BindView(R.id.yl_layout_hot_comm_container)
    AlignLeftItemView yl_layout_hot_comm_container;


    /**
     * Circular avatar options with a placeholder for loading and failure, built once in
     * onViewCreated and reused for every set of active-user avatars.
     */
    private ImageOptions avatarOptions;
    private long startTime;
    /**
     * Looked up inside yl_layout_order; setData2View picks its drawable from the rank and writes
     * the rank number into orderText.
     */
    private ImageView orderBadge;
    private TextView orderText;

    /**
     * Last non-null CommRank passed to setData2View; null until the first successful response, so
     * click handlers and resetCommCoverImg check for null.
     */
    private CommInfoHome.Response.CommRank commRank;

    // 封面图片上传menu
    private View coverMenu;
    /**
     * Set true when the show animation is started and set false only when the hide animation ends,
     * so it stays true while hiding.
     */
    private boolean coverMenuShown;
    /**
     * Both animator sets are built together on the first cover tap and are null until then; later
     * taps reuse them.
     */
    private AnimatorSet showAnimator;
    private AnimatorSet hideAnimator;
    private View mainContainer; // 显示封面menu时要隐藏掉主页中间的layout
    private TextView uploadUserText;
    private Button uploadButton;
    private View cancelButton;
    private View uploadUserLayout;

    /**
     * A non-null value also turns the menu button into a confirm button that uploads instead of
     * opening the album.
     */
    private String pendingImagePath; // 照片编辑时，需要保存path以便上传，用户取消时，要reset它
    /**
     * Filled when the user-info task finishes; may still be null at upload time, in which case the
     * cover caption uses "我".
     */
    private UserInfo userInfo;

    // 视差滚动
    private ParallaxPullZoomLayout pullZoomLayout;
    /**
     * Receives the scroll offset on every scroll change and adjusts pullZoomLayout from it.
     */
    private ParallaxHelper parallaxHelper;

    /**
     * Order matters: the views found here and the avatar options must exist before getMyInfo and
     * requestData start, because their callbacks and setData2View use them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Adds a title-bar action that logs a tracking event and opens the community selector with
        // isChangeCommunity set to true.
        addMenuText("change", "切换小区", Sdk.app().getResources().getColor(R.color.c_cd6456), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onControlEvent("TransferCommunity", getPageName());
                Bundle bundle = new Bundle();
                bundle.putBoolean("isChangeCommunity", true);
                YlPageManager.INSTANCE.openPage("person/communitySelect", bundle);

            }
        });

        //视差滚动设置
        pullZoomLayout = (ParallaxPullZoomLayout) yl_parall_scrollview.findViewById(R.id.yl_parallax_pull_zoom_layout);
        parallaxHelper = ParallaxHelper.newInstance(yl_parall_scrollview, pullZoomLayout);
        // Forwards only the new vertical offset t; the horizontal and old values are ignored.
        yl_parall_scrollview.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
                parallaxHelper.onScrolledTo(t, pullZoomLayout);
            }
        });

        // cover menu views
        coverMenu = yl_parall_scrollview.findViewById(R.id.yl_layout_apart_cover_menu);
        uploadUserLayout = coverMenu.findViewById(R.id.yl_layout_upload_user);
        uploadUserText = (TextView) coverMenu.findViewById(R.id.yl_tv_cover_menu_upload_user);
        uploadButton = (Button) coverMenu.findViewById(R.id.yl_btn_cover_menu_upload);
        cancelButton = coverMenu.findViewById(R.id.yl_btn_cover_menu_cancle);

        getYlTitlebar().setClickable(true);

        LoginUserPrefs userPrefs = LoginUserPrefs.getInstance();
        // The title is set even when the stored address is empty or the literal "null", but the
        // name label is only set for a real value; for "null" the label keeps its layout text.
        String address = userPrefs.getAddress();
        setTitle(address);
        if (!TextUtils.isEmpty(address) && !address.equals("null")) {
            yl_tv_comm_name.setText(address);
        }
        startTime = System.currentTimeMillis();
        avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(true)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .build();

        // mainContainer is hidden when the cover menu has finished opening and shown again when it
        // starts to close.
        mainContainer = yl_layout_apart_home_container.findViewById(R.id.yl_layout_apart_home_container_main);

        orderBadge = (ImageView) yl_layout_order.findViewById(R.id.yl_iv_order_bg);
        orderText = (TextView) yl_layout_order.findViewById(R.id.yl_tv_order);
        // Both calls are asynchronous; userInfo may arrive before or after the home data.
        getMyInfo();
        requestData();
    }


    /**
     * A null argument leaves every view untouched. Non-null data is stored first, because
     * resetCommCoverImg and the click handlers read commRank, not the parameter.
     */
    public void setData2View(CommInfoHome.Response.CommRank data) {
        if (data != null) {
            commRank = data; // 保存该数据
            String address = commRank.getCommunityName();
            // A non-empty name is also saved to prefs, so the next onViewCreated shows it before
            // the request returns.
            if (!TextUtils.isEmpty(address)) {
                LoginUserPrefs userPrefs = LoginUserPrefs.getInstance();
                userPrefs.setAddress(address);
                setTitle(address);
                yl_tv_comm_name.setText(address);
            }

            // 物业服务、社区服务入口
            if (TextUtils.isEmpty(commRank.getProperUrl())) {
                yl_layout_apart_service_container.setArrowVisible(View.GONE);
            }

            // A missing village URL hides the whole community-service row. Neither branch makes a
            // row visible again if a later response has a URL.
            if (TextUtils.isEmpty(commRank.getVillageUrl())) {
                yl_layout_apart_sheqv_container.setVisibility(View.GONE);
            }

            // 更换小区封面
            resetCommCoverImg();

            // The summary view is created on the first call only and reused after that, so
            // repeated refreshes don't add more children to the row.
            AlignLeftItemView.AlignLeftTextView wuyeLayout = (AlignLeftItemView.AlignLeftTextView) yl_layout_apart_service_container.getSummaryLayout();
            if (wuyeLayout == null) {
                wuyeLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
                yl_layout_apart_service_container.setSummaryLayout(wuyeLayout);
            }
            wuyeLayout.setSummary(commRank.getProperName());

            AlignLeftItemView.AlignLeftTextView shequLayout = (AlignLeftItemView.AlignLeftTextView) yl_layout_apart_sheqv_container.getSummaryLayout();
            if (shequLayout == null) {
                shequLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
                yl_layout_apart_sheqv_container.setSummaryLayout(shequLayout);
            }
            shequLayout.setSummary(commRank.getVillageName());

            // 社区话题数
            yl_tv_topic_count.setText("共" + commRank.getDiscussTotal() + "个讨论");

            // The checks for 1, 2 and 3 are covered by orderNum <= 100, so any rank up to 100,
            // including 0 or negative values, takes the badge branch. Examples: 2 gives the second
            // badge and text "2"; 57 gives the generic badge and text "57".
            long orderNum = commRank.getActiveCityRank();
            if (orderNum == 1 || orderNum == 2 || orderNum == 3 || orderNum <= 100) {
                yl_layout_order.setVisibility(View.VISIBLE);
                yl_tv_order_100.setVisibility(View.GONE);
                if (orderNum == 1) {
                    orderBadge.setImageResource(R.drawable.bg_communitydetail_ranking1);
                } else if (orderNum == 2) {
                    orderBadge.setImageResource(R.drawable.bg_communitydetail_ranking2);
                } else if (orderNum == 3) {
                    orderBadge.setImageResource(R.drawable.bg_communitydetail_ranking3);
                } else if (orderNum <= 100) {
                    orderBadge.setImageResource(R.drawable.bg_communitydetail_rankingother);
                }
                orderText.setText(String.valueOf(orderNum));
            } else {
                yl_layout_order.setVisibility(View.GONE);
                yl_tv_order_100.setVisibility(View.VISIBLE);
                if (orderNum <= 9999) {
                    yl_tv_order_100.setText(String.valueOf(orderNum));
                } else {
                    yl_tv_order_100.setText("9999+");
                }
            }

            // 活跃用户
            yl_layout_user_container.setSubTitle(String.valueOf(commRank.getRegUserTotal()));
            ArrayList<CommInfoHome.Response.EnthusiastUser> enthusiastUsers = commRank.getEnthusiastUser();
            if (enthusiastUsers != null && !enthusiastUsers.isEmpty()) {
                yl_layout_user_container.setVisibility(View.VISIBLE);

                // Builds one icon URL per active user in list order, so avatar positions follow
                // the server order.
                int len = enthusiastUsers.size();
                String[] imgs = new String[len];
                for (int i = 0; i < len; i++) {
                    imgs[i] = enthusiastUsers.get(i).getIconUrl();
                }

                AlignLeftItemView.AlignLeftImages memberLayout = (AlignLeftItemView.AlignLeftImages) yl_layout_user_container.getSummaryLayout();
                if (memberLayout == null) {
                    memberLayout = new AlignLeftItemView.AlignLeftImages(getContext(), 36, 13);
                    yl_layout_user_container.setSummaryLayout(memberLayout);
                }
                memberLayout.setImages(avatarOptions, imgs);
            } else {
                yl_layout_user_container.setVisibility(View.GONE);
            }

            // 热门话题
            CommInfoHome.Response.HotPost hotPost = commRank.getHotPost();
            // With a hot-topic row below it, the user row drops its bottom divider. Without one,
            // the user row is the last row and keeps the divider.
            if (hotPost != null) {
                yl_layout_hot_topic.setVisibility(View.VISIBLE);
                yl_layout_user_container.setDividerBottom(false);

                AlignLeftItemView.AlignLeftTextView topicLayout = (AlignLeftItemView.AlignLeftTextView) yl_layout_hot_topic.getSummaryLayout();
                if (topicLayout == null) {
                    topicLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
                    yl_layout_hot_topic.setSummaryLayout(topicLayout);
                }
                topicLayout.setSummary(hotPost.getContent());
            } else {
                yl_layout_hot_topic.setVisibility(View.GONE);
                yl_layout_user_container.setDividerBottom(true);
            }

            // 美丽故事
            String stroy = commRank.getStroy();
            if (!TextUtils.isEmpty(stroy)) {
                yl_layout_beauty_story_container.setVisibility(View.VISIBLE);
                AlignLeftItemView.AlignLeftTextView topicLayout = (AlignLeftItemView.AlignLeftTextView) yl_layout_beauty_story_container.getSummaryLayout();
                if (topicLayout == null) {
                    topicLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
                    // The one-line limit is set only when the story view is first created; reused
                    // views keep it from then on.
                    topicLayout.setTextLines(1);
                    yl_layout_beauty_story_container.setSummaryLayout(topicLayout);
                }
                topicLayout.setSummary(stroy);
            } else {
                yl_layout_beauty_story_container.setVisibility(View.GONE);
            }

            // Each successful refresh slides the content up from 60dp below its position to 0 over
            // 500ms.
            float off = DensityUtil.dip2px(60);
            ObjectAnimator containerAnimator = ObjectAnimator.ofFloat(yl_layout_apart_home_container, "translationY", off, 0);
            containerAnimator.setDuration(500);
            containerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            containerAnimator.start();
        }
    }

    // 按当前数据重新加载封面和上传者信息，并清除未提交的编辑
    private void resetCommCoverImg() {
        // Without data or a modify log, only the uploader caption is hidden; the cover image is
        // not reloaded.
        CommInfoHome.Response.CommModifyLog commModifyLog = commRank != null ? commRank.getCommModifyLog() : null;
        if (commModifyLog != null) {
            // The fade flag is read before pendingImagePath is cleared below, so the image fades
            // in only when a local preview is being replaced by the server cover.
            loadCommCoverImg(commModifyLog.getImgURL(), pendingImagePath != null);
            if (!TextUtils.isEmpty(commModifyLog.getUserName())) {
                String userName = commModifyLog.getUserName();
                String text;
                // A create time of 0 means no date is known, so the caption ends after the name.
                if (commModifyLog.getCreateTime() == 0) {
                    text = "此封面由 " + userName;
                } else {
                    text = "此封面由 " + userName + " 上传于 " + UtilFormat.formatDataMonthDay(commModifyLog.getCreateTime(), "-");
                }
                Spannable span = new SpannableString(text);
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getAttachedActivity().getResources().getColor(R.color.text_link_color));
                // The colour span starts at 5 because the prefix "此封面由 " is five characters. For a
                // user name "Amy", indexes 5 to 8 are coloured.
                span.setSpan(colorSpan, 5, 5 + userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                uploadUserText.setText(span);
                uploadUserLayout.setVisibility(View.VISIBLE);
            } else {
                uploadUserLayout.setVisibility(View.GONE);
            }
        } else {
            uploadUserLayout.setVisibility(View.GONE);
        }
        // Cleared on every call, so cancel, a refresh and a finished upload all leave no pending
        // edit.
        pendingImagePath = null;
    }


    /**
     * Loads in two passes into the same view: first at avatar size with loading and failure
     * drawables and the requested fade, then at screen size with no fade once the first load
     * finishes.
     */
    private void loadCommCoverImg(String url, boolean forceFadeIn) {
        ImageOptions lightOpt = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setFadeIn(forceFadeIn)
                .build();
        final ImageOptions options = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_INSIDE)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setForceLoadingDrawable(false)
                .setFadeIn(false)
                .build();
        Sdk.image().bind(yl_iv_apart_image, url, lightOpt, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // Runs from onFinished, so the full-size load is tried after the small load
                // whether or not it succeeded. The small image stays visible while the large one
                // loads.
                Sdk.image().bind(yl_iv_apart_image, url, options, null);
            }
        });
    }

    /**
     * The loading layout is hidden in onFinished whatever the result. A body or data of null
     * renders nothing and leaves the error layout hidden.
     */
    public void requestData() {
        yl_layout_loading.setVisibility(View.VISIBLE);

        CommInfoHome.Request request = new CommInfoHome.Request();
        HttpTaskMessage msg = new HttpGetTaskMessage(request, CommInfoHome.Response.class);
        msg.setCallback(new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                // Hides any earlier error layout when a retry starts, so it doesn't stay on top of
                // the loading layout.
                yl_layout_network_error.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                CommInfoHome.Response responseBody = (CommInfoHome.Response) msg.getResponseBody();
                if (responseBody != null) {
                    CommInfoHome.Response.Data data = responseBody.getData();
                    if (data != null) {
                        setData2View(data.getCommRank());
                    }
                }
            }

            @Override
            public void onError(TaskException ex, boolean isOnCallback) {
                super.onError(ex, isOnCallback);
                yl_layout_network_error.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                yl_layout_loading.setVisibility(View.GONE);
            }
        });
        sendMessage(msg);

    }

    /**
     * A position past the end makes the view INVISIBLE, not GONE, so its space is kept. Example:
     * with imgLen 2, pos 0 and 1 load imgs[0] and imgs[1], and pos 2 hides its view.
     */
    public void setContentImage(String[] imgs, ImageView ivContentImg, int pos, int imgLen, ImageOptions lightOpt) {
        if (pos < imgLen) {
            ivContentImg.setVisibility(View.VISIBLE);
            String url0 = imgs[pos];
            Sdk.image().bind(ivContentImg, url0, lightOpt, null);
        } else {
            ivContentImg.setVisibility(View.INVISIBLE);
        }
    }

    @OnClick(R.id.yl_layout_network_error)
    public void onClickNetworkError(View v) {
        requestData();
    }

    @OnClick(R.id.yl_layout_beauty_story_container)
    public void onClickBeautyStory(View v) {
        YlPageManager.INSTANCE.openPage("community/feed/story", null);
    }

    @OnClick(R.id.yl_layout_hot_topic)
    public void onClickHotTopic(View v) {
        YlPageManager.INSTANCE.openPage("community/feed/hot", null);
    }

    @OnClick(R.id.yl_layout_user_container)
    public void onClickUserContainer(View v) {
        YlPageManager.INSTANCE.openPage("community/persons", null);
    }

    @OnClick(R.id.yl_layout_apart_service_container)
    public void onClickApart(View v) {
        // The tracking event fires on every tap, even when there is no URL to open.
        Tracker.onControlEvent("Property", getPageName());
        if (commRank != null && !TextUtils.isEmpty(commRank.getProperUrl())) {
            String url = commRank.getProperUrl();
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", "物业服务");
            YlPageManager.INSTANCE.openPage("webview", bundle);
        }
    }

    @OnClick(R.id.yl_layout_apart_sheqv_container)
    public void onClickShequ(View v) {
        Tracker.onControlEvent("Community", getPageName());
        String url = commRank != null ? commRank.getVillageUrl() : null;
        if (!TextUtils.isEmpty(url)) {
            // Falls back to the fixed title "社区服务" when the village name is empty.
            String title = commRank.getVillageName();
            if (TextUtils.isEmpty(title)) {
                title = "社区服务";
            }
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            YlPageManager.INSTANCE.openPage("webview", bundle);
        }
    }

    @OnClick(R.id.yl_iv_apart_image)
    public void onClickApartImage(View v) {
        // Taps are ignored while either animation runs, so show and hide never overlap and
        // coverMenuShown can't get out of step with the screen.
        if ((showAnimator != null && showAnimator.isRunning()) || (hideAnimator != null && hideAnimator.isRunning())) {
            return;
        }
        if (!coverMenuShown) {
            coverMenuShown = true;
            if (showAnimator == null) {
                showAnimator = new AnimatorSet();
                // The start height is measured on the first tap and reused by both animations from
                // then on. The open height is 104dp taller than that.
                int startValue = yl_iv_apart_image.getHeight();
                int endValue = DensityUtil.dip2px(104) + startValue;
                ValueAnimator pulsAnimator = ValueAnimator.ofObject(new NineOldHeightEvaluator(pullZoomLayout), startValue, endValue);
                pulsAnimator.setInterpolator(new DecelerateInterpolator());

                final int height = getView().getHeight();
                // Space left for the menu below the enlarged header. Example at density 3: a
                // 1920px view minus 660 (220dp), minus 312 (104dp), minus a 400px menu leaves 548,
                // so the menu grows to 948px. Zero or a negative result leaves the menu's size as
                // it is.
                int menuHeight = height - DensityUtil.dip2px(220) - DensityUtil.dip2px(104) - coverMenu.getHeight();
                // coverMenu布局的高度调整
                if (menuHeight > 0) {
                    ViewGroup.LayoutParams layoutParams = coverMenu.getLayoutParams();
                    layoutParams.height = coverMenu.getHeight() + menuHeight;
                    coverMenu.setLayoutParams(layoutParams);
                }
                // Moves the title bar up by its own height during the show, and back down from
                // there during the hide.
                ValueAnimator ylTitlebarAnimation = ObjectAnimator.ofFloat(getYlTitlebar(), "translationY", 0, -getYlTitlebar().getHeight());
                ValueAnimator coverMenuAlphaAnimator = ObjectAnimator.ofFloat(coverMenu, "alpha", 0.0f, 1f);
                coverMenuAlphaAnimator.setInterpolator(new DecelerateInterpolator());
                showAnimator.playTogether(pulsAnimator, coverMenuAlphaAnimator, ylTitlebarAnimation);
                showAnimator.setDuration(300);
                showAnimator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The menu is made visible when the show starts so its fade-in can be
                        // seen, while the main layout is only removed once the show ends.
                        coverMenu.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mainContainer.setVisibility(View.GONE);
                    }
                });

                hideAnimator = new AnimatorSet();
                ValueAnimator valueAnimator2 = ValueAnimator.ofObject(new NineOldHeightEvaluator(pullZoomLayout), endValue, startValue);
                valueAnimator2.setInterpolator(new DecelerateInterpolator());
                ValueAnimator ylTitlebarAnimation2 = ObjectAnimator.ofFloat(getYlTitlebar(), "translationY", -getYlTitlebar().getHeight(), 0);
                ValueAnimator coverMenuAlphaAnimator2 = ObjectAnimator.ofFloat(coverMenu, "alpha", 1.0f, 0f);
                coverMenuAlphaAnimator2.setInterpolator(new DecelerateInterpolator());
                hideAnimator.playTogether(valueAnimator2, coverMenuAlphaAnimator2, ylTitlebarAnimation2);
                hideAnimator.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The hide reverses the order: the main layout comes back at the start,
                        // and the menu is removed and the flag cleared at the end.
                        mainContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        coverMenu.setVisibility(View.GONE);
                        coverMenuShown = false;
                    }
                });
                hideAnimator.setDuration(300);
            }
            showAnimator.start();
            // Sets the button label from pendingImagePath each time the menu opens, since a result
            // may have arrived while it was closed.
            setUploadMenuButtonText();
        } else {
            // Closing goes through the cancel path, so any picked but unsent image is discarded.
            if (hideAnimator != null) {
                onClickCoverMenuCancle(cancelButton);
            }
        }

    }


    /**
     * Does nothing before the menu has first been opened. Otherwise resetCommCoverImg restores the
     * server cover and drops the pending path before the hide plays.
     */
    @OnClick(R.id.yl_btn_cover_menu_cancle)
    public void onClickCoverMenuCancle(View v) {
        if (hideAnimator != null) {
            resetCommCoverImg();
            hideAnimator.start();
        }
    }

    /**
     * Two-step button: without a pending image it opens the album; with one it uploads that file.
     */
    @OnClick(R.id.yl_btn_cover_menu_upload)
    public void onClickCoverMenuUpload(View v) {
        if (pendingImagePath == null) {
            openPagePhotoAlbum();
        } else {
            uploadCoverImage(pendingImagePath);
        }
    }

    @OnClick(R.id.yl_layout_hot_comm_container)
    public void onClickHotComm(View v) {
        YlPageManager.INSTANCE.openPage("community/hotList", null);
    }

    public void setUploadMenuButtonText() {
        if (pendingImagePath == null) {
            uploadButton.setText("更换小区封面");
        } else {
            uploadButton.setText("确定");
        }
    }

    /**
     * Back while the menu is shown toggles it closed and is always consumed, even when the tap is
     * ignored because an animation is running.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean consumed;
        if (keyCode == KeyEvent.KEYCODE_BACK && coverMenuShown) {
            onClickApartImage(yl_iv_apart_image);
            consumed = true;
        } else {
            consumed = super.onKeyUp(keyCode, event);
        }
        return consumed;
    }

    private void openPagePhotoAlbum() {
        Bundle bundle = new Bundle();
        bundle.putInt("maxCount", 1); // 只选一张
        bundle.putBoolean("isNeedEdit", true); // 要编辑照片
        // Request code 1000 is what onFragmentResult checks, and the bundle asks for a single,
        // edited photo.
        YlPageManager.INSTANCE.openPageForResult("image/library", bundle, 1000);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Results that are not OK or have no data are ignored, leaving any earlier pending path in
        // place.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == 1000) {
                String path = data.getString("image");
                pendingImagePath = path;
                loadCommCoverImg("file://" + path, true);
                setUploadMenuButtonText();
            }
        }
    }

    /**
     * Chains two tasks: the file upload task returns url, width and height in its out-params, then
     * a POST records that image as the community cover. Progress is shown when each task starts
     * and dismissed when each finishes.
     */
    private void uploadCoverImage(String imgUri) {
        if (imgUri != null) {
            TaskMessage msg = new TaskMessage("image/upload_qiniu");
            msg.getInParams().putString("local_path", imgUri);
            msg.setCallback(new TaskCallback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    showProgress();
                }

                @Override
                public void onSuccess(TaskMessage msg) {
                    super.onSuccess(msg);
                    Bundle outParams = msg.getOutParams();
                    String url = outParams.getString("url");
                    int width = outParams.getInt("width");
                    int height = outParams.getInt("height");

                    Image image = new Image();
                    image.setUrl(url);
                    image.setWidth(width);
                    image.setHeight(height);

                    UploadCommunityIMG.Request request = new UploadCommunityIMG.Request();
                    request.setImage(image);
                    HttpTaskMessage httpMsg = new HttpPostTaskMessage(request, UploadCommunityIMG.Response.class);
                    httpMsg.setCallback(new HttpTaskCallback() {
                        @Override
                        public void onStarted() {
                            super.onStarted();
                            showProgress();
                        }

                        @Override
                        public void onError(TaskException ex, boolean isOnCallback) {
                            super.onError(ex, isOnCallback);
                            // Shows the server message, or a fixed retry text when it is empty.
                            // pendingImagePath is kept, so pressing confirm again retries the
                            // upload.
                            String errorMsg = ex.getMessage();
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = "上传失败哦~,再来一次吧!";
                            }
                            ToastUtil.show(errorMsg);
                        }

                        @Override
                        public void onSuccess(HttpTaskMessage msg) {
                            super.onSuccess(msg);
                            UploadCommunityIMG.Response response = (UploadCommunityIMG.Response) msg.getResponseBody();
                            // The response object itself is not null-checked; only a non-null data
                            // part updates the cover.
                            if (response.getData() != null) {
                                String imageUrl = response.getData().getImgURL();
                                pendingImagePath = null;
                                // Builds a local modify log with the current time and the user's
                                // nickname, so the caption updates without fetching the home data
                                // again. If commRank is null the log is dropped and the caption is
                                // hidden.
                                CommInfoHome.Response.CommModifyLog commModifyLog = new CommInfoHome.Response.CommModifyLog();
                                commModifyLog.setCreateTime(System.currentTimeMillis());
                                commModifyLog.setImgURL(imageUrl);
                                if (userInfo != null) {
                                    commModifyLog.setUserName(userInfo.getNickName());
                                } else {
                                    commModifyLog.setUserName("我");
                                }
                                if (commRank != null) {
                                    commRank.setCommModifyLog(commModifyLog);
                                }
                                // pendingImagePath is already null here, so the button goes back
                                // to its change-cover label, and resetCommCoverImg loads the new
                                // URL without fading.
                                setUploadMenuButtonText();
                                resetCommCoverImg();
                                onClickCoverMenuCancle(cancelButton);
                            }
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            dismissProgress();
                        }
                    });
                    sendMessage(httpMsg);
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    // Reports only the first-stage failure; the POST is never sent in this case.
                    ToastUtil.show(e.getMessage());
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    dismissProgress();
                }
            });
            sendMessage(msg);
        }
    }

    /**
     * Reads the parcelable in onFinished whatever the outcome, so userInfo may stay null; the
     * upload path handles that case.
     */
    private void getMyInfo() {
        TaskMessage msg = new TaskMessage("user_center/get_user_info");
        msg.setCallback(new TaskCallback() {
            @Override
            public void onFinished() {
                super.onFinished();
                userInfo = (UserInfo) msg.getOutParams().getParcelable("userInfo");
            }
        });
        sendMessage(msg);
    }

}
