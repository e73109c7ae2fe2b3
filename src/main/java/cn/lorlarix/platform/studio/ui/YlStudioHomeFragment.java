/*
 * Shows a studio's home page as a recycler list holding one content item below a parallax cover
 * header. requestData fetches a StudioHomeEntity and keeps its studio. It works out whether the
 * logged-in user owns the studio or shares its community, then stores the entity as the only
 * element of entities, so the adapter's holder binds it through setData. Scrolling shrinks the
 * header name and slides it to the middle until a fake title bar takes over. The owner can tap the
 * cover to open a cover menu, pick an image, upload it and post the new URL. Fields such as
 * studio, studioId, isOwner and ownerUserId are shared by the fragment and its inner holder, so
 * setData depends on requestData having set studio first.
 */
package cn.lorlarix.platform.studio.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.anims.NineOldHeightEvaluator;
import cn.lorlarix.platform.commons.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.page.AbsRecyclerPagingFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.ColoredRatingBar;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ParallaxHelper;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ParallaxPullZoomLayout;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.Activity;
import cn.lorlarix.platform.studio.model.Studio;
import cn.lorlarix.platform.studio.model.StudioFollow;
import cn.lorlarix.platform.studio.model.StudioHomeEntity;
import cn.lorlarix.platform.studio.model.StudioHomeRequest;
import cn.lorlarix.platform.studio.model.StudioModifyBgImg;
import cn.lorlarix.platform.studio.model.StudioUnFollow;
import cn.lorlarix.platform.studio.model.UserScore;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.config.H5Configs;
import cn.lorlarix.sdk.app.config.IpConfigs;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.template.AlignLeftItemView;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemAvatarView;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.app.widget.template.ISummaryLayout;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.BaseActivity;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.ViewTools;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 工作室首页
 */
@ContentView(R.layout.yl_fragment_studio_home)
public class YlStudioHomeFragment extends AbsRecyclerPagingFragment {

    /**
     * Read from the arguments in onCreate and never changed afterwards; used for the home request,
     * the cover update, follow and unfollow tasks, and the edit and feed pages.
     */
    private String studioId;
    /**
     * Starts from the arguments so the header and title bar can show a name before data arrives;
     * each new response replaces it with the studio's own name.
     */
    private String studioName;
    /**
     * Set by the holder's setData from the studio's user id; click handlers check it is non-empty
     * before opening pages, and follow broadcasts carry it as the extra id.
     */
    private String ownerUserId;
    private StudioHomeAdapter adapter;
    /**
     * Backing list shared with the adapter; requestData clears it before adding, so it holds at
     * most one entity.
     */
    private ArrayList<StudioHomeEntity> entities = new ArrayList<>(1);
    /**
     * Created in getListAdapter together with the header, so onScrolled needs getListAdapter to
     * have run first.
     */
    private ParallaxHelper parallaxHelper; // 滚动
    /**
     * Built lazily on the first doAnim call and reused afterwards; it opens the cover menu.
     */
    private AnimatorSet showAnimSet;
    /**
     * Built in the same step as showAnimSet; it closes the cover menu and resets isAnimating when
     * it ends.
     */
    private AnimatorSet hideAnimSet;
    /**
     * True from the moment the cover menu starts opening until the hide animation ends, so it also
     * means "menu is open" and makes doAnim a toggle.
     */
    private boolean isAnimating;
    /**
     * First-pass cover options at avatar size with fade-in and a failure drawable; built lazily in
     * loadCoverImg.
     */
    private ImageOptions coverOptions; // 封面
    /**
     * Second-pass cover options at screen size without fade-in; built lazily in loadCoverImg.
     */
    private ImageOptions fullCoverOptions; // 封面
    /**
     * Recomputed on each new response by comparing the logged-in user id with the studio's user
     * id; it picks the publish button, fans versus follow, and edit versus expand for the intro.
     */
    private boolean isOwner = false;
    /**
     * When false, setData appends the formatted distance to the community name in the owner
     * summary.
     */
    private boolean isSameCommunity = false;

    /**
     * Zero means the header has not been measured yet; onScrolled fills this and the next five
     * fields on its first call, and they are not recomputed afterwards.
     */
    private float scrollThreshold = 0;
    /**
     * Scrolled distance at which the header name starts to shrink: two thirds of the header
     * height.
     */
    private float fadeStartPos = 0f;
    /**
     * Header name's original pixel size, reached again whenever the scroll is above fadeStartPos.
     */
    private float titleMaxTextSize;
    /**
     * Pixel size of the title bar's name, which the header name shrinks toward as it nears
     * scrollThreshold.
     */
    private float titleMinTextSize;
    /**
     * Header name's original left margin.
     */
    private int titleStartMarginLeft;
    /**
     * Left margin that would centre a name of the title bar's width inside the fake title bar.
     */
    private int titleTargetMarginLeft;

    /**
     * Null until a response carrying a studio arrives; many handlers check it before use, and
     * setData reads it rather than the entity's own copy.
     */
    private Studio studio;
    /**
     * Last accepted response; a result equal to it is dropped, so an unchanged reload does not
     * rebind the content or re-add the menu.
     */
    private StudioHomeEntity homeEntity;

    /**
     * 标题栏背景
     */
    @ViewInject(R.id.yl_titlebar_fake_bg)
    private View titlebarFakeBg;

    /**
     * listview 头布局
     */
    private ParallaxPullZoomLayout headerLayout;

    /**
     * 工作室名称
     */
    private TextView headerNameText;

    /**
     * titlebar 工作室名称
     */
    private TextView titleNameText;


    /**
     * 工作室封面
     */
    private ImageView headerBgImage;
    /**
     * 工作室封面
     */
    private ImageView titleBgImage;

    /**
     * 数据加载框
     */
    @ViewInject(R.id.yl_layout_loading)
    private View loadingLayout;

    /**
     * 发布按钮
     */
    @ViewInject(R.id.rl_publish)
    private View publishLayout;

    /**
     * 修改工作室封面界面
     */
    @ViewInject(R.id.yl_layout_apart_cover_menu)
    private View coverMenuLayout;

    /**
     * 上传的封面界面
     */
    @ViewInject(R.id.yl_layout_upload_user)
    private View uploadUserLayout;

    /**
     * Tip line in the cover menu; initUploadUi sets it for both modes.
     */
    @ViewInject(R.id.yl_tv_cover_menu_tip)
    private TextView coverMenuTipText;

    /**
     * Its selected state is the cover menu's mode flag: unselected means "choose an image",
     * selected means "confirm upload of coverPath".
     */
    @ViewInject(R.id.yl_btn_cover_menu_upload)
    private Button coverMenuUploadButton;

    /**
     * Its visibility marks cover-change mode; while it is visible, onPageResume skips reloading
     * and finish cancels the change instead of closing.
     */
    @ViewInject(R.id.yl_layout_studio_change_bg)
    private View studioChangeBgLayout;


    /**
     * Local path of the image picked from the album; set in onFragmentResult, passed to
     * upLoadCover, and cleared on cancel.
     */
    private String coverPath;


    /**
     * Assumes the arguments bundle is present; both values may still be null if the caller left
     * them out.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        studioId = args.getString("studioId");
        studioName = args.getString("studioName");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view is ready here. The upload-user panel is hidden and the cover menu is reset to
        // choose mode before the first load starts.
        super.onViewCreated(view, savedInstanceState);
        uploadUserLayout.setVisibility(View.GONE);
        initUploadUi(false);
        // Pull-to-refresh is disabled, so data is loaded only by requestData calls from this
        // class.
        getSwipeRefreshLayout().setEnabled(false);
        requestData();
    }

    /**
     * Left empty so no footer loader ever appears; this page never pages beyond its single item.
     */
    @Override
    public void showFooterLoadingView() {
        return;
    }

    /**
     * Reloads on each resume so changes made on other pages show up. It skips the reload while
     * cover-change mode is open, because a rebinding setData reloads the saved cover over the
     * previewed image.
     */
    @Override
    public void onPageResume() {
        super.onPageResume();
        if (studioChangeBgLayout.getVisibility() != View.VISIBLE) {
            requestData();
        }
    }

    /**
     * Back while the cover menu is open cancels the change and closes the menu instead of leaving
     * the page.
     */
    @Override
    public void finish() {
        if (studioChangeBgLayout.getVisibility() != View.VISIBLE) {
            super.finish();
        } else {
            onUploadStudioBgCancelClick(null);
        }
    }

    /**
     * 设置菜单
     */
    private void initMenu() {
        // Called for each new response. The share icon passes the studio's id, cover, name,
        // summary, tags and share URL to the share page.
        addMenuIcon(R.drawable.ico_studio_share_top, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before the first studio arrives do nothing.
                if (studio != null) {
                    Tracker.onControlEvent("ShareStudio", getPageName());
                    StringBuilder sb = new StringBuilder();
                    if (studio.getTags() != null) {
                        for (String text : studio.getTags()) {
                            sb.append(text + " ");
                        }
                    }
                    Bundle bun = new Bundle();
                    String webUrl = H5Configs.getShareStudioUrl(studio.getId());
                    bun.putString("id", studio.getId()); // 返回 id
                    bun.putString("imageUrl", studio.getBackgroundImgUrl()); // 分享图片
                    bun.putString("title", studio.getName()); // 分享标题
                    bun.putString("content", studio.getSummary());// 分享内容
                    bun.putString("url", webUrl); // url+id
                    bun.putString("postType", "9"); //分享动态类型
                    bun.putString("userId", studio.getUserId()); // 发表人 id
                    bun.putString("cardName", "分享工作室"); // 显示文案
                    bun.putStringArrayList("tags", studio.getTags()); // 工作室 动态标签
                    // Only the owner's share bundle carries shareType; for other users the key
                    // stays absent.
                    if (isOwner) {
                        bun.putInt("shareType", 6); //主人无修改 按钮
                    }
                    YlPageManager.INSTANCE.openPage("share", bun, Anims.NONE);
                }
            }
        });
    }



    /**
     * Loads the studio home data and, on a new result, updates owner flags, the publish button,
     * the menu, the names and the single list item. The loading overlay is shown only before the
     * first studio arrives, so later reloads keep the current content on screen.
     */
    private void requestData() {

        hideErrorView();
        if (studio == null) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        StudioHomeRequest params = new StudioHomeRequest();
        params.studioId = studioId;
        Sdk.http().get(params, new Callback.CommonCallback<StudioHomeEntity>() {
            @Override
            public void onSuccess(StudioHomeEntity result) {
                // A null result or one equal to homeEntity changes nothing; a result without a
                // studio is still kept in homeEntity but is not bound.
                if (result != null && !result.equals(homeEntity)) {
                    homeEntity = result;
                    studio = result.getStudio();
                    if (studio != null) {
                        // Title bar style is set only once a studio exists; the error path sets a
                        // white background instead.
                        setTitleTransStyle();
                        isOwner = LoginUserPrefs.getInstance().getId().equals(studio.getUserId());
                        isSameCommunity = LoginUserPrefs.getInstance().getCommId().equals(studio.getCommId());
                        if (isOwner) {
                            // Only the owner sees the publish button; INVISIBLE keeps its space in
                            // the layout for everyone else.
                            publishLayout.setVisibility(View.VISIBLE);
                        }else {
                            publishLayout.setVisibility(View.INVISIBLE);
                        }
                        // 初始菜单
                        initMenu();
                        // 获取工作室名称
                        studioName = studio.getName();
                        // The header and title names exist only after getListAdapter has run,
                        // hence the null checks.
                        if (headerNameText != null) {
                            headerNameText.setText(studioName);
                            headerNameText.postInvalidate();
                        }
                        if (titleNameText != null) {
                            titleNameText.setText(studioName);
                        }
                        // Replacing the only element and notifying makes the adapter rebind the
                        // holder, which reads the fields set just above.
                        entities.clear();
                        entities.add(result);
                        getListAdapter().notifyDataSetChanged();
                    }

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the title bar gets a plain white background and the error view is
                // shown; studio and homeEntity keep their previous values.
                setTitlebarBackgroundColor(Color.WHITE);
                showErrorView();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

                loadingLayout.setVisibility(View.GONE);
                mIsRefreshing = false;
                getSwipeRefreshLayout().setRefreshing(false);
            }
        });
    }



    /**
     * Swipe refresh is disabled in onViewCreated; any other refresh call still goes through the
     * same full reload.
     */
    @Override
    public void onRefresh() {
        requestData();
    }

    @Event(R.id.rl_publish)
    private void onSendTopicClick(View view) {
        Tracker.onControlEvent("PostStudioMoments", getPageName());
        YlPageManager.INSTANCE.gotoPage("studio/feed/post", null);
    }

    @Event(R.id.rl_activity)
    private void onSendActivityClick(View view) {
        Sdk.protocol().openPage("http://form.mikecrm.com/f.php?t=T1jakz");
    }


    @Event(R.id.yl_btn_cover_menu_upload)
    private void onUploadStudioBgClick(View view) {
        if (!coverMenuUploadButton.isSelected()) {
            openPagePhotoAlbum();
        }else {
            upLoadCover(coverPath);
        }
    }

    @Event(R.id.yl_tv_cover_menu_cancel)
    private void onUploadStudioBgCancelClick(View view) {
        initUploadUi(false);
        coverPath = null;
        if (studio != null) {
            loadCoverImg(studio.getBackgroundImgUrl());
        }
        if (studio != null && Utils.isCurrentLoginUser(studio.getUserId())) {
            doAnim();
        }
    }

    @Event(R.id.yl_iv_studio_bg)
    private void onChangeStudioBgClick(View view) {
        if (coverMenuUploadButton.isSelected()) return;
        if (studio != null && Utils.isCurrentLoginUser(studio.getUserId())) {
            doAnim();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        if (resultCode == -1) {
            switch (requestCode) {
                case 1004:
                    if (data != null) {
                        coverPath = data.getString("image");
                        loadCoverImg("file://" + coverPath);
                        initUploadUi(true);
                    }
                    break;
            }
        }
    }




    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        parallaxHelper.onScrolledBy(dy, headerLayout);
        if (scrollThreshold == 0) {
            // Uses the header's layout-param height, so the header layout must give it a fixed
            // pixel height.
            float headerHeight = headerLayout.getLayoutParams().height;
            float titleHeight = Sdk.app().getResources().getDimensionPixelSize(R.dimen.titlebar_height);
            scrollThreshold = headerHeight - titleHeight;
            fadeStartPos = 2.0f * headerHeight / 3.0f;
            titleMaxTextSize = headerNameText.getTextSize();
            titleMinTextSize = titleNameText.getTextSize();
            // Half the free width on either side of the title-bar name, which centres it in the
            // fake bar.
            titleTargetMarginLeft =  (titlebarFakeBg.getMeasuredWidth() - titleNameText.getMeasuredWidth()) / 2;

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerNameText.getLayoutParams();
            titleStartMarginLeft = params.leftMargin;
        }
        // The header's Y turns negative as it scrolls off the top; negating it gives the distance
        // scrolled.
        float headerPos = -headerLayout.getY();
        // At or past the threshold the fake title bar covers the top, and the header name is left
        // in its last interpolated state.
        if (headerPos >= scrollThreshold) {
            titlebarFakeBg.setVisibility(View.VISIBLE);
        }else {
            titlebarFakeBg.setVisibility(View.INVISIBLE);
            if (headerPos >= fadeStartPos) {
                headerNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleMaxTextSize - (titleMaxTextSize - titleMinTextSize) * (headerPos - fadeStartPos) / (scrollThreshold - fadeStartPos));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerNameText.getLayoutParams();
                params.leftMargin = (int) (titleStartMarginLeft + ( titleTargetMarginLeft - titleStartMarginLeft) * (headerPos - fadeStartPos) / (scrollThreshold - fadeStartPos));
                headerNameText.setLayoutParams(params);
            }else {
                headerNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleMaxTextSize);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerNameText.getLayoutParams();
                params.leftMargin = titleStartMarginLeft;
                headerNameText.setLayoutParams(params);
            }

        }

    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (adapter == null) {
            adapter = new StudioHomeAdapter(getAttachedActivity(), entities);

            // 添加头部
            headerLayout = (ParallaxPullZoomLayout) LayoutInflater.from(getContext()).inflate(R.layout.yl_fragment_studio_header, getRecyclerView(), false);
            headerNameText = (TextView) headerLayout.findViewById(R.id.tv_studio_name);
            headerNameText.setText(studioName);
            headerBgImage = (ImageView) headerLayout.findViewById(R.id.yl_iv_studio_bg);

            // 初始化标题栏
            titleNameText = (TextView) titlebarFakeBg.findViewById(R.id.tv_studio_name);
            titleNameText.setText(studioName);
            titleBgImage = (ImageView) titlebarFakeBg.findViewById(R.id.yl_iv_studio_bg);

            parallaxHelper = ParallaxHelper.newInstance(getRecyclerView(), headerLayout);
            adapter.addHeaderView(headerLayout);
            // Taps on the header cover go to the same handler as the annotated cover click.
            headerBgImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onChangeStudioBgClick(v);
                }
            });

        }

        return adapter;
    }

    @Override
    public HttpRequest onRequestList(int page, int count) {
        return null;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return null;
    }

    @Override
    public void onRequestStart(int page) {

    }

    @Override
    public void onRequestFailed(int page, TaskException e) {

    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage msg) {

    }

    @Override
    public void onRequestFinish(int page) {

    }



    /**
     * Loads a cover URL in two passes into the header image. First a small avatar-size image with
     * fade-in and a failure drawable. Then, from that load's onFinished, which runs after success
     * or failure, the same URL at screen size without fade. Each successful pass copies the
     * drawable into the title-bar image so the collapsed bar shows the same cover.
     */
    private void loadCoverImg(final String url) {
        if (fullCoverOptions == null) {
            fullCoverOptions = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                    .setForceLoadingDrawable(false)
                    .setFadeIn(false)
                    .setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();
        }

        if (coverOptions == null) {
            coverOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                    .setFadeIn(true)
                    .setLoadingDrawableId(R.drawable.bg_pic_placeholder).build();
        }

        Sdk.image().bind(headerBgImage, url, coverOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                titleBgImage.setImageDrawable(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Sdk.image().bind(headerBgImage, url, fullCoverOptions, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        titleBgImage.setImageDrawable(result);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        });
    }

    /**
     * Sends a local broadcast with the owner's user id and a follow flag (1 after the follow
     * request, 0 after unfollow) to receivers in the same app.
     */
    private void sendFollowBroadcast(int isFollow) {
        Intent intent = new Intent("lorlarix.action.broadcast.studio.nearby");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_id", ownerUserId);
        intent.putExtra("isAttention", isFollow);
        // 发送
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).sendBroadcast(intent);
    }

    private void doAnim() {
        // Toggles the cover menu. It does nothing while either animation set is running. When the
        // menu is closed it opens it; when open it plays the hide set, whose end resets
        // isAnimating.
        if (showAnimSet != null && showAnimSet.isRunning()) return;
        if (hideAnimSet != null && hideAnimSet.isRunning()) return;
        if (!isAnimating) {
            isAnimating = true;
            // Both sets are built only once, so the header heights are captured on the first open
            // and reused for every later toggle.
            if (showAnimSet == null) {
                showAnimSet = new AnimatorSet();
                int height = headerLayout.getHeight();
                // The menu adds 70dp below the header; on a 3x density screen a 600px header grows
                // to 600+210=810px.
                int toHeight = height + DensityUtil.dip2px(70);
                ValueAnimator heightAnimator = ValueAnimator.ofObject(new NineOldHeightEvaluator(headerLayout), height, toHeight);
                heightAnimator.setInterpolator(new DecelerateInterpolator());
                heightAnimator.start();

                // Slides the title bar up by its own height so it is out of the way while the menu
                // is open.
                ValueAnimator titlebarAnimator = ObjectAnimator.ofFloat(getYlTitlebar(), "translationY", new float[]{0, -getYlTitlebar().getHeight()});

                ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(coverMenuLayout, "alpha", new float[]{0, 1});
                alphaAnimator.setInterpolator(new DecelerateInterpolator());

                showAnimSet.playTogether(heightAnimator, alphaAnimator, titlebarAnimator);
                showAnimSet.setDuration(300);
                showAnimSet.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Makes the menu and change layouts visible when the show set starts, so
                        // the alpha fade from 0 is seen.
                        coverMenuLayout.setVisibility(View.VISIBLE);
                        studioChangeBgLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });

                // Mirror of the show set: the same heights in reverse, the title bar back to 0,
                // and alpha from 1 to 0.
                hideAnimSet = new AnimatorSet();
                ValueAnimator reverseHeightAnimator = ValueAnimator.ofObject(new NineOldHeightEvaluator(headerLayout), toHeight, height);
                reverseHeightAnimator.setInterpolator(new DecelerateInterpolator());

                ValueAnimator reverseTitlebarAnmator = ObjectAnimator.ofFloat(getYlTitlebar(), "translationY", new float[]{-getYlTitlebar().getHeight(), 0});

                ValueAnimator reverseAlphaAnimator = ObjectAnimator.ofFloat(coverMenuLayout, "alpha", new float[]{1, 0});
                reverseAlphaAnimator.setInterpolator(new DecelerateInterpolator());
                hideAnimSet.playTogether(reverseHeightAnimator, reverseAlphaAnimator, reverseTitlebarAnmator);
                hideAnimSet.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        coverMenuLayout.setVisibility(View.GONE);
                        studioChangeBgLayout.setVisibility(View.GONE);
                        isAnimating = false;
                    }
                });
                hideAnimSet.setDuration(300);
            }
            // 默认执行show
            showAnimSet.start();
        }else if (hideAnimSet != null) {
            hideAnimSet.start();
        }

    }

    /**
     * Sets the button text for the mode and stores the mode in the button's selected state, which
     * onUploadStudioBgClick and onChangeStudioBgClick read.
     */
    private void initUploadUi(boolean isUpload) {
        if (isUpload) {
            coverMenuTipText.setText("为工作室换上美丽的封面吧");
            coverMenuUploadButton.setText("确定");
        }else {
            coverMenuTipText.setText("为工作室换上美丽的封面吧");
            coverMenuUploadButton.setText("更换工作室封面");
        }
        coverMenuUploadButton.setSelected(isUpload);
    }

    /**
     * Opens the image library for a single picture with an edit step; the result comes back to
     * onFragmentResult under request code 1004.
     */
    private void openPagePhotoAlbum() {
        Tracker.onControlEvent("StudioCover", getPageName());
        Bundle args = new Bundle();
        args.putInt("maxCount", 1);
        args.putBoolean("isNeedEdit", true);
        YlPageManager.INSTANCE.openPageForResult("image/library", args, 1004);
    }

    /**
     * Chains two tasks: first upload the local file, whose out params give url, width and height;
     * then post a StudioModifyBgImg request with that image and studioId. A null path does
     * nothing.
     */
    private void upLoadCover(String uri) {
        if (uri != null) {
            final TaskMessage msg = new TaskMessage("image/upload_qiniu");
            msg.getInParams().putString("local_path", uri);
            msg.setCallback(new TaskCallback() {

                @Override
                public void onStarted() {
                    super.onStarted();
                    // Progress is shown for each task, and each task's onFinished dismisses it.
                    showProgress(true);
                }

                @Override
                public void onSuccess(TaskMessage msg) {
                    super.onSuccess(msg);
                    Bundle out = msg.getOutParams();
                    String url = out.getString("url");
                    int width = out.getInt("width");
                    int height = out.getInt("height");
                    Image image = new Image(width, height, url);
                    // 修改封面请求
                    StudioModifyBgImg.Request request = new StudioModifyBgImg.Request();
                    request.setImage(image);
                    request.setStudioId(studioId);
                    HttpTaskMessage httpMsg = new HttpPostTaskMessage(request, StudioModifyBgImg.Response.class);
                    httpMsg.setCallback(new HttpTaskCallback() {
                        @Override
                        public void onStarted() {
                            super.onStarted();
                            showProgress(true);
                        }

                        @Override
                        public void onError(TaskException e, boolean isOnCallback) {
                            super.onError(e, isOnCallback);
                            String error = e.getMessage();
                            // Falls back to a fixed message when the error has no text.
                            if (TextUtils.isEmpty(error)) {
                                error = "上传失败哦~,再来一次吧!";
                            }
                            ToastUtil.show(error);
                        }

                        @Override
                        public void onSuccess(HttpTaskMessage msg) {
                            super.onSuccess(msg);
                            // Back in choose mode, the new URL is stored on studio and loaded.
                            // doAnim then closes the menu, because isAnimating is still true.
                            coverMenuUploadButton.setSelected(false);
                            initUploadUi(false);
                            StudioModifyBgImg.Response response = (StudioModifyBgImg.Response) msg.getResponseBody();
                            if (response != null) {
                                String url = response.getData().getBackgroundImgUrl();
                                studio.setBackgroundImgUrl(url);
                                loadCoverImg(url);
                                doAnim();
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
     * Holder
     */
    class StudioHomeViewHolder extends AbsRecyclerAdapter.AbsViewHolder {
        /**
         * Views of the single content item, injected from its layout in the constructor.
         */
        @ViewInject(R.id.yl_layout_user_header)
        private HorizontalItemAvatarView avatarView; // 工作室所有者
        @ViewInject(R.id.rl_rank)
        private HorizontalItemTextView rankItem; // 工作室评价
        @ViewInject(R.id.tv_studio_tags)
        private AlignLeftItemView tagsItem; // 工作室标签
        @ViewInject(R.id.tv_studio_address)
        private AlignLeftItemView addressItem; // 工作室地址
        @ViewInject(R.id.tv_studio_intro)
        private AlignLeftItemView introItem; // 工作室简介
        @ViewInject(R.id.tv_expand_summary)
        private TextView expandSummaryText;
        @ViewInject(R.id.v_expand_summary_line)
        private View expandSummaryLine;

        @ViewInject(R.id.tv_studio_topic)
        private AlignLeftItemView topicItem; // 工作室动态
        @ViewInject(R.id.tv_studio_activity)
        private AlignLeftItemView activityItem; // 工作室活动

        private TextView followText; // 关注
        private TextView fansCountText; // 粉丝
        private View fansLayout;
        private ColoredRatingBar ratingBar; // 星级
        private TextView ratingText; // 星级评价


        /**
         * Injects the annotated views, then finds the follow, fan-count, fans and rating views
         * inside the template items' own layouts. The follow button's touch area is widened by 20
         * on each side.
         */
        public StudioHomeViewHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            Sdk.view().inject(this, itemView);

            // layout
            followText = (TextView) avatarView.getSummaryLayout().findViewById(R.id.yl_tv_studio_follow);
            fansCountText = (TextView) avatarView.getSummaryLayout().findViewById(R.id.tv_fans_count);
            fansLayout = avatarView.getSummaryLayout().findViewById(R.id.ll_fans);
            ratingBar = (ColoredRatingBar) rankItem.findViewById(R.id.yl_rating_studio);
            ratingText = (TextView) rankItem.findViewById(R.id.user_profile_studio_rating);

            // 扩大点击区域
            ViewTools.increaseClickRegion(followText, 20, 20, 20, 20);

        }



        @Override
        public void setItemPosition(int position) {
            super.setItemPosition(position);
            rankItem.setTag(position);
            activityItem.setTag(position);
        }

        /**
         * Binds the whole studio page. Studio fields come from the fragment's studio, which
         * requestData set from the same entity before adding it, while score, topic images and
         * activity come from data. Each summary row reuses its existing layout when the type
         * matches and otherwise creates a new one.
         */
        private void setData(StudioHomeEntity data) {
            ownerUserId = studio.getUserId();
            // The cover is reloaded on each bind, which is why onPageResume skips rebinding while
            // a picked cover is previewed.
            loadCoverImg(studio.getBackgroundImgUrl());
            // 头像
            ImageOptions avatarOpt = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                    .setCircular(true)
                    .setLoadingDrawableId(R.drawable.bg_avatar_placeholder).build();
            avatarView.setAvatar(studio.getUserPhotoUrl(), avatarOpt);

            // 名字
            avatarView.setTitle(studio.getUserNickName());

            // 小图标
            avatarView.setIconSmall(studio.getGender() == 0 ? R.drawable.ico_list_girl : R.drawable.ico_list_boy);
            // 小区名称
            String summary = studio.getCommName();
            // 距离
            if (!isSameCommunity) {
                summary += UtilFormat.formatDistance(studio.getDistance());
            }
            avatarView.setSummary(summary);

            // 是不是主人
            if (isOwner) {
                fansLayout.setVisibility(View.VISIBLE);
                followText.setVisibility(View.GONE);
                // 设置粉丝
                fansCountText.setText(studio.getCountOfFans()+"");
            }else {
                fansLayout.setVisibility(View.GONE);
                followText.setVisibility(View.VISIBLE);
                setFollowText(studio.getIsFollow() == 1);
            }

            // 工作室评论
            UserScore userScore = data.getUserScore();
            // A null score leaves the rank row as it was; a positive count shows the score, stars
            // and arrow.
            if (userScore != null) {
                int countOfComment = userScore.getUserComment();
                if (countOfComment > 0) {
                    // Counts above 9999 are capped, so 12000 shows as "9999+". The score is shown
                    // with one decimal, so 3.76 becomes "3.8".
                    rankItem.setTitle("评价" + " ( " + (countOfComment > 9999 ? "9999+" : countOfComment) + " )");
                    ratingText.setText(new DecimalFormat("0.0").format(userScore.getUserScore()));
                    ratingBar.setRating(userScore.getUserScore());
                    ratingBar.setVisibility(View.VISIBLE);
                    rankItem.setArrowVisible(View.VISIBLE);
                }else {
                    rankItem.setTitle("评价" + " (0)" );
                    ratingBar.setVisibility(View.GONE);
                    ratingText.setText("暂无评价哦");
                    rankItem.setArrowVisible(View.GONE);
                }
            }

            // 工作室标签
            StringBuilder tags = new StringBuilder();
            if (studio.getTags() != null) {
                for (String tag : studio.getTags()) {
                    tags.append(tag).append(" ");
                }
                // Drops the trailing space left by the loop, so tags ["a", "b"] become "a b".
                if (tags.length() > 0) {
                    tags.deleteCharAt(tags.length() - 1);
                }
            }
            // Tags and address use one-line rows and the intro uses three lines.
            ISummaryLayout tagsLayout = tagsItem.getSummaryLayout();
            if (tagsLayout == null) {
                tagsLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
            }
            ((AlignLeftItemView.AlignLeftTextView)tagsLayout).setTextLines(1);
            ((AlignLeftItemView.AlignLeftTextView)tagsLayout).setSummary(tags.toString());
            tagsItem.setSummaryLayout(tagsLayout);

            // 工作室小区名称
            ISummaryLayout addressLayout = addressItem.getSummaryLayout();
            if (addressLayout == null) {
                addressLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
            }
            ((AlignLeftItemView.AlignLeftTextView)addressLayout).setTextLines(1);
            ((AlignLeftItemView.AlignLeftTextView)addressLayout).setSummary(studio.getCommName());
            addressItem.setSummaryLayout(addressLayout);

            // 工作室简介
            ISummaryLayout introLayout = introItem.getSummaryLayout();
            if (introLayout == null) {
                introLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
            }
            ((AlignLeftItemView.AlignLeftTextView)introLayout).setTextLines(3);
            ((AlignLeftItemView.AlignLeftTextView)introLayout).setSummary(studio.getSummary());
            introItem.setSummaryLayout(introLayout);
            if (isOwner) {
                expandSummaryText.setText("点击编辑");
            }else {
                expandSummaryText.setText("查看更多介绍");
                // The line count is known only after layout, so it is checked in a posted
                // runnable; more than two lines shows the "more" control and its divider.
                introItem.post(new Runnable() {
                    @Override
                    public void run() {
                        AlignLeftItemView.AlignLeftTextView introLayout = (AlignLeftItemView.AlignLeftTextView) introItem.getSummaryLayout();
                        if (introLayout.getLineCount() > 2) {
                            expandSummaryText.setVisibility(View.VISIBLE);
                            expandSummaryLine.setVisibility(View.VISIBLE);
                        }else {
                            expandSummaryText.setVisibility(View.GONE);
                            expandSummaryLine.setVisibility(View.GONE);
                        }
                    }
                });
            }


            // 工作室动态数
            topicItem.setSubTitle(studio.getCountOfTopic() + "");
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // 动态和活动图片配置
            ImageOptions picOpt = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                    .setLoadingDrawableId(R.drawable.bg_avatar_placeholder).build();
            // 工作室动态
            ISummaryLayout topicLayout = topicItem.getSummaryLayout();
            // Three cases for the topic row: thumbnails when topic images exist, a hint to view
            // topics when there are topics but no images, and a "nothing posted" text when the
            // count is zero. The arrow is shown in all three.
            if (studio.getCountOfTopic() > 0) {
                Image[] topicImages = data.getTopicImages();
                int imgCount = topicImages != null ? topicImages.length : 0;
                if (imgCount > 0) {
                    String[] urls = new String[imgCount];
                    for (int i = 0; i < imgCount; i++) {
                        urls[i] = topicImages[i].getUrl();
                    }
                    if (topicLayout != null && topicLayout instanceof AlignLeftItemView.AlignLeftImages) {
                        ((AlignLeftItemView.AlignLeftImages)topicLayout).setImages(picOpt, urls);
                    }else {
                        topicLayout = new AlignLeftItemView.AlignLeftImages(getContext(), 46, 8);
                        ((AlignLeftItemView.AlignLeftImages) topicLayout).setImages(picOpt, urls);
                    }
                }else {
                    if (topicLayout != null && topicLayout instanceof AlignLeftItemView.AlignLeftTextView) {
                        ((AlignLeftItemView.AlignLeftTextView)topicLayout).setSummary("点击查看动态吧");
                    }else {
                        topicLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
                        ((AlignLeftItemView.AlignLeftTextView) topicLayout).setTextLines(1);
                        ((AlignLeftItemView.AlignLeftTextView) topicLayout).setSummary("点击查看动态吧");
                    }
                }
                topicItem.setArrowVisible(View.VISIBLE);
            }else {
                if (topicLayout != null && topicLayout instanceof AlignLeftItemView.AlignLeftTextView) {
                    ((AlignLeftItemView.AlignLeftTextView)topicLayout).setSummary("还没有发布过工作室动态哦");
                }else {
                    topicLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
                    ((AlignLeftItemView.AlignLeftTextView) topicLayout).setTextLines(1);
                    ((AlignLeftItemView.AlignLeftTextView) topicLayout).setSummary("还没有发布过工作室动态哦");
                }
                topicItem.setArrowVisible(View.VISIBLE);
            }
            topicItem.setSummaryLayout(topicLayout);

            // 工作室活动
            activityItem.setSubTitle(data.getCountOfActivity() + "");
            ISummaryLayout activityLayout = activityItem.getSummaryLayout();
            Activity activity = data.getActivity();
            // With an activity and a positive count, the first background image, if any, goes into
            // an image-and-text row; otherwise a text row shows the name. Without an activity the
            // row shows a placeholder text and hides its arrow.
            if (activity != null && data.getCountOfActivity() > 0) {
                String imageUrl = null;
                if (activity.getBgImages() != null && activity.getBgImages().length > 0) {
                    imageUrl = activity.getBgImages()[0].getUrl();
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    if (activityLayout != null && activityLayout instanceof AlignLeftItemView.AlignLeftImageText) {
                        ((AlignLeftItemView.AlignLeftImageText)activityLayout).setSummary(activity.getActivityName());
                        ((AlignLeftItemView.AlignLeftImageText)activityLayout).setImage(imageUrl, picOpt);
                    }else {
                        activityLayout = new AlignLeftItemView.AlignLeftImageText(getContext(), 46);
                        ((AlignLeftItemView.AlignLeftImageText) activityLayout).setSummary(activity.getActivityName());
                        ((AlignLeftItemView.AlignLeftImageText) activityLayout).setImage(imageUrl, picOpt);
                    }
                }else {
                    if (activityLayout != null && activityLayout instanceof AlignLeftItemView.AlignLeftTextView) {
                        ((AlignLeftItemView.AlignLeftTextView)activityLayout).setSummary(activity.getActivityName());
                    }else {
                        activityLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
                        ((AlignLeftItemView.AlignLeftTextView) activityLayout).setTextLines(1);
                        ((AlignLeftItemView.AlignLeftTextView) activityLayout).setSummary(activity.getActivityName());
                    }
                }
                activityItem.setArrowVisible(View.VISIBLE);
            }else {
                if (activityLayout != null && activityLayout instanceof AlignLeftItemView.AlignLeftTextView) {
                    ((AlignLeftItemView.AlignLeftTextView)activityLayout).setSummary("还没有创建过活动呢");
                }else {
                    activityLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
                    ((AlignLeftItemView.AlignLeftTextView) activityLayout).setTextLines(1);
                    ((AlignLeftItemView.AlignLeftTextView) activityLayout).setSummary("还没有创建过活动呢");
                }
                activityItem.setArrowVisible(View.GONE);
            }
            activityItem.setSummaryLayout(activityLayout);
        }

        /*
         点击事件
          */
        @Event(R.id.yl_layout_user_header)
        private void onAvatarClick(View view) {
            // Opens the owner's profile once setData has set ownerUserId.
            if (!TextUtils.isEmpty(ownerUserId)) {
                PageIntent intent = new PageIntent("person/profile", ownerUserId);
                intent.putExtra("userId", ownerUserId);
                Sdk.page().gotoPage(intent, null);
            }
        }

        @Event(R.id.rl_rank)
        private void onRankClick(View view) {
            // Uses the position tag from setItemPosition; the list opens only when there are
            // comments, matching the arrow setData shows.
            Integer position = (Integer) rankItem.getTag();
            if (position != null) {
                StudioHomeEntity data = (StudioHomeEntity) YlStudioHomeFragment.this.adapter.getItem(position);
                UserScore userScore = data.getUserScore();
                if (!TextUtils.isEmpty(ownerUserId) && userScore != null
                        && userScore.getUserComment() > 0) {
                    PageIntent intent = new PageIntent("studio/activityList");
                    intent.putExtra("userId", ownerUserId);
                    Sdk.page().gotoPage(intent, null);
                }
            }
        }

        @Event(R.id.ll_fans)
        private void onFansClick(View view) {
            // Passes the owner's id, gender and current fan count to the fan list.
            if (!TextUtils.isEmpty(ownerUserId) && studio!= null) {
                Bundle args = new Bundle();
                args.putString("userId", ownerUserId);
                args.putInt("sex", studio.getGender());
                args.putInt("count", studio.getCountOfFans());
                YlPageManager.INSTANCE.openPage("person/fanList", args);
            }
        }

        @Event(R.id.tv_expand_summary)
        private void onExpandSummaryClick(View view) {
            // The owner opens the edit page prefilled with the current name, intro, tags and
            // cover. Others expand the intro to unlimited lines and hide the control.
            if (isOwner) {
                PageIntent intent = new PageIntent("studio/edit");
                intent.putExtra("studioId", studioId);
                intent.putExtra("studioName", studioName);
                intent.putExtra("studioIntro", studio.getSummary());
                intent.putStringArrayListExtra("studioTags", studio.getTags());
                intent.putExtra("studioLogo", studio.getBackgroundImgUrl());
                Sdk.page().openPageForResult(1010, intent, null);
            }else {
                ((AlignLeftItemView.AlignLeftTextView)introItem.getSummaryLayout()).setTextLines(Integer.MAX_VALUE);
                expandSummaryText.setVisibility(View.GONE);
                expandSummaryLine.setVisibility(View.GONE);
            }
        }

        @Event(R.id.tv_studio_topic)
        private void onStudioTopicClick(View view) {
            // The feed opens only when the studio has topics, matching the rows that offer it.
            if (studioId != null && studio.getCountOfTopic() > 0) {
                PageIntent intent = new PageIntent("studio/home/feed");
                intent.putExtra("studioId", studioId);
                intent.putExtra("studioName", studioName);
                Sdk.page().gotoPage(intent, null);
            }
        }

        @Event(R.id.yl_tv_studio_follow)
        private void onFollowClick(View view) {
            if (studio != null) {
                if (studio.getIsFollow() == 0) {
                    String text = "关注邻居后更方便与" + Utils.getTaBySex(studio.getGender()) + "互动,可在\"我关注的邻居\"中快速找到。";
                    if (!TextUtils.isEmpty(studio.getId())) {
                        text = "关注小匠将收到" + Utils.getTaBySex(studio.getGender()) + "的工作室动态,可在首页的\"小匠动态\"查看。";
                    }
                    YlDialog.getInstance(getAttachedActivity())
                            .setTitle(text)
                            .setBottomButton(new CharSequence[]{"关注", "取消"})
                            .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                                @Override
                                public boolean onClick(View view) {
                                    requestFollow();
                                    return false;
                                }
                            }, null)
                            .show();
                }else {
                    YlDialog.getInstance(getAttachedActivity())
                            .setTitle("请确定是否取消关注" + Utils.getTaBySex(studio.getGender()) + "?")
                            .setBottomButton(new CharSequence[]{"确定", "取消"})
                            .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                                @Override
                                public boolean onClick(View view) {
                                    requestUnFollow();
                                    return false;
                                }
                            }, null)
                            .show();
                }
            }
        }

        @Event(R.id.tv_studio_activity)
        private void onStudioActivityClick(View view) {
            Integer position = (Integer) activityItem.getTag();
            if (position != null) {
                StudioHomeEntity data = (StudioHomeEntity) YlStudioHomeFragment.this.adapter.getItem(position);
                Activity activity = data.getActivity();
                if (!TextUtils.isEmpty(ownerUserId) && activity != null && data.getCountOfActivity() > 0) {
                    Sdk.protocol().openPage(IpConfigs.getActivityHost() +"/lorlarixEvent/statics/activity/html/userCreateActivityList.html?userId=" + ownerUserId);
                }
            }
        }

        /**
         * Sends the follow task for studioId. On success the studio takes isFollow and the fan
         * count from the response, the button is redrawn, and the toast follows the returned flag.
         * Follow flag 1 is then broadcast.
         */
        private void requestFollow() {
            TaskMessage message = new TaskMessage("studio/request_studio_follow");
            Bundle in = message.getInParams();
            in.putSerializable("studioId", studioId);
            message.setCallback(new TaskCallback() {
                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    ToastUtil.show("添加关注失败!");
                }

                @Override
                public void onSuccess(TaskMessage msg) {
                    super.onSuccess(msg);
                    StudioFollow.Response response = (StudioFollow.Response) msg.getOutParams().getSerializable("response");
                    studio.setIsFollow(response.getData().getIsFollow());
                    studio.setCountOfFans(response.getData().getCount());
                    setFollowText(studio.getIsFollow() == 1);
                    if (studio.getIsFollow() == 1) {
                        Tracker.onControlEvent("Followpeople", getPageName());
                        ToastUtil.show("添加关注成功!");
                    }else {
                        ToastUtil.show("添加关注失败!");
                    }
                    sendFollowBroadcast(1);
                }
            });
            sendMessage(message);

        }

        /**
         * Followed shows the gray "unfollow" style; not followed shows the red "follow" style.
         */
        private void setFollowText(boolean followed) {
            followText.setText(followed ? "取消关注" : "关注");
            followText.setTextColor(Sdk.app().getResources().getColor(followed ? R.color.c_a4a4a4 : R.color.c_cd6456));
            followText.setBackgroundResource(followed ? R.drawable.bg_rect_gray_selector : R.drawable.bg_rect_red_selector);
        }

        /**
         * Mirror of requestFollow: success copies isFollow and the fan count from the response,
         * the toast follows the returned flag, and 0 is broadcast.
         */
        private void requestUnFollow() {
            TaskMessage message = new TaskMessage("studio/request_studio_un_follow");
            Bundle in = message.getInParams();
            in.putSerializable("studioId", studioId);
            message.setCallback(new TaskCallback() {
                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    ToastUtil.show("取消关注失败!");
                }

                @Override
                public void onSuccess(TaskMessage msg) {
                    super.onSuccess(msg);
                    StudioUnFollow.Response response = (StudioUnFollow.Response) msg.getOutParams().getSerializable("response");
                    studio.setIsFollow(response.getData().getIsFollow());
                    studio.setCountOfFans(response.getData().getCount());
                    setFollowText(studio.getIsFollow() == 1);
                    if (studio.getIsFollow() == 0) {
                        Tracker.onControlEvent("Unfollowpeople", getPageName());
                        ToastUtil.show("取消关注成功!");
                    }else {
                        ToastUtil.show("取消关注失败!");
                    }
                    sendFollowBroadcast(0);
                }
            });
            sendMessage(message);
        }
    }

    /**
     * Adapter
     */
    public class StudioHomeAdapter extends AbsRecyclerAdapter<StudioHomeEntity> {

        /**
         * Every item uses the studio content layout; the header is added separately in
         * getListAdapter.
         */
        public StudioHomeAdapter(BaseActivity mContext, ArrayList<StudioHomeEntity> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_fragment_studio_content);
        }

        @Override
        public AbsRecyclerAdapter.AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new StudioHomeViewHolder(view, this);
        }

        @Override
        public void onBindHeaderView(int position, View convertView) {
            super.onBindHeaderView(position, convertView);
            if (studio != null) {
                loadCoverImg(studio.getBackgroundImgUrl());
            }
        }


        @Override
        public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, StudioHomeEntity data, int position, int realPosition) {
            StudioHomeViewHolder holder = (StudioHomeViewHolder) viewHolder;
            holder.setItemPosition(position);
            holder.setData(data);
        }
    }

}
