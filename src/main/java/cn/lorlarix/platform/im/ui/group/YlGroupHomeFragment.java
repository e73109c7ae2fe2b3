/*
 * Shows a chat group's home page: it fetches the group's info by the "groupId" argument, fills the
 * member, owner, tags and intro rows, and picks the bottom actions from the returned permission
 * data. A successful fetch stores the group and rbac fields, which the click handlers, the title
 * share menu and the cover flow read later. It also writes a summary row to the local group
 * database and, for members, shows the mute state on the settings button. The creator can tap the
 * cover to expand a cover menu, pick an image from a page opened for result, and upload it in two
 * steps: an image upload task, then a post that stores the new image on the group. Both a local
 * group-update broadcast and an OK result from the settings page trigger a refetch.
 */
package cn.lorlarix.platform.im.ui.group;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.Optional;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.anims.NineOldHeightEvaluator;
import cn.lorlarix.platform.commons.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.widget.PageTipsView;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ObservableScrollView;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ParallaxHelper;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ParallaxPullZoomLayout;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.model.GroupContractGetGroupInfo;
import cn.lorlarix.platform.im.model.GroupContractUpdateAndroid;
import cn.lorlarix.platform.im.model.db.Group;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.webview.H5Configs;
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
import cn.lorlarix.sdk.app.widget.template.AlignLeftItemView;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout comes from the ContentView annotation, and the BindView fields and OnClick handlers
 * below refer to ids in that layout; Optional marks the one handler whose view may be absent.
 */
@ContentView(R.layout.yl_fragment_chat_group_home)
public class YlGroupHomeFragment extends PageFragment {

    /* Network Error / Empty */
    private PageTipsView tipsView;
    /**
     * Cover image view; it is also the tap target that lets the creator open the cover menu.
     */
    private ImageView bgImage;

    /**
     * Container of the bottom actions; it is hidden when there is no groupId and slides down while
     * the cover menu is shown.
     */
    private View bottomBtnLayout;
    /**
     * Join button shown to non-members; its label switches to the pending text when an application
     * is already open.
     */
    private Button bottomButton;
    /* 封面修改 */
    private View coverMenuLayout;
    /**
     * Main info area, faded out and then hidden while the cover menu is expanded.
     */
    private View containerMainLayout;
    private TextView coverMenuTip;
    /**
     * Its selected state doubles as the cover menu's mode: unselected means the next tap picks an
     * image, selected means it uploads localCoverPath.
     */
    private Button coverUploadButton;

    /* Anim */
    private AnimatorSet expandAnimator;
    /**
     * Built together with expandAnimator on the first doAnim call and reused after that.
     */
    private AnimatorSet collapseAnimator;
    /**
     * True from the moment an expand starts until the matching collapse ends; doAnim reads it to
     * choose which direction to play.
     */
    private boolean animating; // 动画中...

    private String groupId;
    /**
     * Local path of the image returned by the album page; it is cleared when the cover menu is
     * cancelled.
     */
    private String localCoverPath;

    private ParallaxHelper parallaxHelper;
    private ParallaxPullZoomLayout coverZoomLayout;

    private ImageOptions avatarOptions;
    private ImageOptions coverOptions;

    /**
     * Last fetched group, null until a fetch succeeds; the chat and setting handlers expect it to
     * be set.
     */
    private GroupContractGetGroupInfo.Response.Group group;

    /**
     * Permission data from the same response: share status, in-group flag and apply status.
     */
    private GroupContractGetGroupInfo.Response.RBAC rbac;

    /**
     * Created lazily by getBroadcastReceiver and set back to null on unregister.
     */
    private BroadcastReceiver groupReceiver;

    @BindView(R.id.yl_btn_chat)
    View yl_btn_chat;
    @BindView(R.id.yl_btn_setting)
    TextView yl_btn_setting;
    @BindView(R.id.yl_layout_bottom)
    View yl_layout_bottom;
    @BindView(R.id.yl_layout_intro)
    AlignLeftItemView yl_layout_intro;
    @BindView(R.id.yl_layout_member)
    AlignLeftItemView yl_layout_member;
    @BindView(R.id.yl_layout_owner)
    AlignLeftItemView yl_layout_owner;
    @BindView(R.id.yl_layout_tags)
    AlignLeftItemView yl_layout_tags;
    private long loadStartTime;
    /**
     * Remaining seats from the last fetch; it stays -1 until a fetch succeeds, so until then the
     * join button reports the group as full.
     */
    private int leftNum = -1;
    /**
     * 1 when the current user is a member, taken from rbac; it chooses between the chat/setting
     * bar and the join button, and whether the mute state is read.
     */
    private int inGroupStatus = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments groupId stays null; the request is then sent with a null id, and the
        // bottom actions stay invisible.
        Bundle bundle = getArguments();
        if (bundle != null) {
            groupId = bundle.getString("groupId");
        }
        // At this point group and rbac are still null, so this sets the default title and adds no
        // share icon; a successful fetch calls initTitle again.
        initTitle();

        tipsView = (PageTipsView) view.findViewById(R.id.yl_page_tips_view);
        // Tapping the error view retries the same fetch.
        tipsView.tipSetOnErrorClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestGroup();
            }
        });

        // Circular avatar options for the member row and the owner row; the cover options use the
        // large size with a center-cropped placeholder for the loading and failure states.
        avatarOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(true)
                .build();
        coverOptions = new YlImageOptions.Builder(ImageSize.LARGE)
                .setFailureDrawableId(R.drawable.bg_groupchat_updatainfo_ourspic)
                .setLoadingDrawableId(R.drawable.bg_groupchat_updatainfo_ourspic)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        ObservableScrollView yl_scrollview_main = (ObservableScrollView) view.findViewById(R.id.yl_scrollview_main);
        coverZoomLayout = (ParallaxPullZoomLayout) view.findViewById(R.id.yl_layout_image);
        // The helper ties the cover layout to the scroll view; the listener below forwards each
        // new vertical offset t so the cover follows the scroll.
        parallaxHelper = ParallaxHelper.newInstance(yl_scrollview_main, coverZoomLayout);
        yl_scrollview_main.setOnScrollChangedListener(new ObservableScrollView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int l, int t, int oldl, int oldt) {
                parallaxHelper.onScrolledTo(t, coverZoomLayout);
            }
        });

        coverMenuLayout = view.findViewById(R.id.yl_layout_apart_cover_menu);
        containerMainLayout = view.findViewById(R.id.yl_layout_container_main);

        // The uploader row is not used on this page.
        View up_user = view.findViewById(R.id.yl_layout_upload_user);
        up_user.setVisibility(View.GONE);

        coverMenuTip = (TextView) view.findViewById(R.id.yl_tv_cover_menu_tip);
        coverUploadButton = (Button) view.findViewById(R.id.yl_btn_cover_menu_upload);
        // Starts the cover menu in pick mode, before any image has been chosen.
        initUploadUi(false);

        bgImage = (ImageView) view.findViewById(R.id.yl_iv_group_bg);
        bottomBtnLayout = view.findViewById(R.id.yl_layout_bottom_btn);
        bottomButton = (Button) view.findViewById(R.id.yl_btn_bottom);
        loadStartTime = System.currentTimeMillis();
        // First fetch; the tips view progress shown by isProgressDisable stays up until the
        // callback hides it.
        requestGroup();
    }

    /**
     * 初始化titlebar
     */
    private void initTitle() {
        if (group != null && !TextUtils.isEmpty(group.getGroupName())) {
            setTitle(group.getGroupName());
        } else {
            setTitle("群主页");
        }
        // The share icon is added only once both group and rbac have been loaded and the share
        // status is non-zero.
        if (group != null && rbac != null && rbac.getShareStatus() != 0)
            addMenuIcon("share", R.drawable.ico_studio_share_top, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Ignores taps while a progress dialog is showing; the share page receives the
                    // group's logo, name, intro, tags, share URL and the share status as its share
                    // type.
                    if (!isProgressShowing() && group != null && !TextUtils.isEmpty(group.getGroupName())) {
                        String title = group.getGroupName();
                        if (TextUtils.isEmpty(title))
                            title = "群组";
                        Bundle bun = new Bundle();
                        bun.putString("imageUrl", group.getGroupLogo());
                        bun.putString("title", title);
                        bun.putString("content", group.getGroupIntro());
                        bun.putString("id", groupId);
                        bun.putString("postType", "10");
                        bun.putString("url", H5Configs.getShareGroupUrl(groupId));
                        bun.putInt("shareType", rbac.getShareStatus());
                        bun.putStringArrayList("tags", group.getTags());
                        YlPageManager.INSTANCE.openPage("share", bun, Anims.NONE);
                    }
                }
            });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Registers the receiver each time the page pauses; getBroadcastReceiver hands back the
        // same cached instance, and onDestroy unregisters it.
        registerGroupReceiver();
    }

    /**
     * 控制onCreateView的时候是否显示progress
     */
    @Override
    public boolean isProgressDisable() {
        // Shows the tips view's own progress and returns true, so the base page skips its progress
        // on create.
        tipsView.tipShowProgress();
        return true;
    }

    /**
     * Fetches the group with a GET request; success fills every view, failure shows the network
     * error or empty state.
     */
    private void requestGroup() {
        // 收起键盘
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        GroupContractGetGroupInfo.Request request = new GroupContractGetGroupInfo.Request();
        request.setGroupId(groupId);
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupContractGetGroupInfo.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onStarted() {
                super.onStarted();
                showProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                dismissProgress();
                // The network error state is shown first; when an exception is present, its
                // message becomes the empty text, and code 10 switches to the empty state so that
                // message is displayed. Any other code keeps the error view and its retry tap.
                tipsView.tipShowNetworkError();
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                    tipsView.tipSetEmptyText(e.getMessage());
                    if (10 == e.getCode())
                        tipsView.tipShowEmpty();
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // Only a non-null group in the response updates anything; otherwise the fields,
                // the views and the progress stay as they were.
                if (msg != null && ((GroupContractGetGroupInfo.Response) msg.getResponseBody()) != null) {
                    GroupContractGetGroupInfo.Response.Group groups = ((GroupContractGetGroupInfo.Response) msg.getResponseBody()).getData().getGroup();
                    rbac = ((GroupContractGetGroupInfo.Response) msg.getResponseBody()).getData().getRbac();
                    if (groups != null) {
                        group = groups;
                        // leftNum, inGroupStatus and rbac are stored before setData2View, because
                        // setData2View and the click handlers read them.
                        leftNum = group.getGroupLeftNum();
                        inGroupStatus = rbac.getIsInGroup();
                        updateGroupDB(group);
                        dismissProgress();
                        tipsView.tipHideView();
                        setData2View();
                        // The mute state is read only for members, since only they see the
                        // settings button.
                        if (inGroupStatus == 1)
                            initNotification();
                        initTitle();
                    }
                }
            }
        });
        sendMessage(message);
    }

    /**
     * 设置返回信息UI
     */
    public void setData2View() {
        // Fills each row from group and hides any row whose data is empty; each summary layout is
        // created on the first fill and reused on later refreshes.
        if (group != null) {
            loadCoverImg(group.getGroupLogo(), false);
            // A count of 0 or less hides the row; for example, a count of 12 shows "12" as the
            // subtitle and, when photos exist, the avatars below it.
            if (group.getGroupNumber() <= 0) {
                yl_layout_member.setVisibility(View.GONE);
            } else {
                yl_layout_member.setVisibility(View.VISIBLE);
                yl_layout_member.setSubTitle("" + group.getGroupNumber());
                if (group.getPhotoList() != null && group.getPhotoList().length > 0) {
                    AlignLeftItemView.AlignLeftImages memberLayout = (AlignLeftItemView.AlignLeftImages) yl_layout_member.getSummaryLayout();
                    if (memberLayout == null) {
                        memberLayout = new AlignLeftItemView.AlignLeftImages(getContext(), 36, 13);
                        yl_layout_member.setSummaryLayout(memberLayout);
                    }
                    memberLayout.setImages(avatarOptions, group.getPhotoList());
                } else {
                    // With no photos, any avatars left from an earlier fill are removed.
                    yl_layout_member.setSummaryLayout(null);
                }
            }
            if (TextUtils.isEmpty(group.getGroupCreaterName())) {
                yl_layout_owner.setVisibility(View.GONE);
            } else {
                yl_layout_owner.setVisibility(View.VISIBLE);
                AlignLeftItemView.AlignLeftUserInfo ownerLayout = (AlignLeftItemView.AlignLeftUserInfo) yl_layout_owner.getSummaryLayout();
                if (ownerLayout == null) {
                    ownerLayout = new AlignLeftItemView.AlignLeftUserInfo(getContext(), 36);
                    yl_layout_owner.setSummaryLayout(ownerLayout);
                }
                // The nickname is preferred; the creator's name is used only when the nickname is
                // empty.
                ownerLayout.setTitle(TextUtils.isEmpty(group.getGroupCreaterNickName()) ? group.getGroupCreaterName()
                        : group.getGroupCreaterNickName());
                ownerLayout.setSummary(("来自 " + group.getGroupCreaterCommName()));
                ownerLayout.setAvatar(group.getGroupCreaterPhoto(), avatarOptions);
            }
            // Tags are formatted into a single line of text; an empty result hides the tags row.
            String des = UtilFormat.formatTagAndProfession(group.getTags(), null);
            if (TextUtils.isEmpty(des)) {
                yl_layout_tags.setVisibility(View.GONE);
            } else {
                yl_layout_tags.setVisibility(View.VISIBLE);
                AlignLeftItemView.AlignLeftTextView tagsLayout = (AlignLeftItemView.AlignLeftTextView) yl_layout_tags.getSummaryLayout();
                if (tagsLayout == null) {
                    tagsLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
                    yl_layout_tags.setSummaryLayout(tagsLayout);
                }
                tagsLayout.setSummary(des);
            }
            if (TextUtils.isEmpty(group.getGroupIntro())) {
                yl_layout_intro.setVisibility(View.GONE);
            } else {

                yl_layout_intro.setVisibility(View.VISIBLE);
                AlignLeftItemView.AlignLeftTextView tagsLayout = (AlignLeftItemView.AlignLeftTextView) yl_layout_intro.getSummaryLayout();
                if (tagsLayout == null) {
                    tagsLayout = new AlignLeftItemView.AlignLeftTextView(getContext());
                    // The intro shows its full text, unlike the one-line tags row that uses the
                    // same layout type.
                    tagsLayout.setTextLines(Integer.MAX_VALUE);
                    yl_layout_intro.setSummaryLayout(tagsLayout);
                }
                tagsLayout.setSummary(group.getGroupIntro());
            }
            if (!TextUtils.isEmpty(group.getGroupName()))
                setTitle(group.getGroupName());
            if (!TextUtils.isEmpty(group.getCommName())) {
                setSubTitle(group.getCommName());
                setSubTitleVisible(View.VISIBLE);
            }
            if (TextUtils.isEmpty(groupId))
                bottomBtnLayout.setVisibility(View.INVISIBLE);
            else
                bottomBtnLayout.setVisibility(View.VISIBLE);
            // Members get the chat/setting bar and non-members get the join button; each hides the
            // other with INVISIBLE, so both keep their space in the layout.
            if (inGroupStatus == 1) {
                bottomButton.setVisibility(View.INVISIBLE);
                yl_layout_bottom.setVisibility(View.VISIBLE);
            } else {
                bottomButton.setVisibility(View.VISIBLE);
                yl_layout_bottom.setVisibility(View.INVISIBLE);
                // An apply status of 1 means an application is already pending, so the button
                // shows that state instead of the join label.
                if (rbac.getApplyStatus() == 1) {//是否申请中
                    bottomButton.setText("申请中");
                    bottomButton.setBackgroundResource(R.drawable.bg_group_apply_btn);
                }
            }
        }
    }

    private void loadCoverImg(String url, boolean forceFadeIn) {
        // Binds the URL to the cover with coverOptions, which supply the placeholder shown while
        // loading or on failure.
        Sdk.image().bind(bgImage, url, coverOptions, null);
    }


    @Override
    public void onHomePressed() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        super.onHomePressed();
    }

    @OnClick(R.id.yl_btn_bottom)
    public void onClickBottom(View view) {
        // The checks run in order: a pending application first, then capacity, and only then is
        // the apply page opened. For example, leftNum 0 with no pending application shows the full
        // message.
        if (rbac.getApplyStatus() == 1) {//是否申请中
            ToastUtil.show("你已申请加入该群，请等候群主处理");
        } else if (leftNum <= 0) {
            ToastUtil.show("这个群已经满了");
        } else {
            //join group 申请
            Bundle bundle = new Bundle();
            bundle.putString("groupId", groupId);
            YlPageManager.INSTANCE.openPage("group/applyJoin", bundle);
        }
    }

    @OnClick(R.id.yl_layout_owner)
    public void onClickOwner(View view) {
        // Opens the creator's profile only when the group has a creator id.
        if (group != null && !TextUtils.isEmpty(group.getGroupCreaterId())) {
            Bundle bun = new Bundle();
            bun.putString("userId", group.getGroupCreaterId());
            bun.putString("nickName", group.getGroupCreaterName());
            YlPageManager.INSTANCE.openPage("person/profile", group.getGroupCreaterId(), bun);
        }
    }

    @OnClick(R.id.yl_btn_chat)
    public void onClickBottomChat(View view) {
        Bundle bun = new Bundle();
        // The chat page takes the group id as its target and the group name as its title.
        bun.putString("targetID", groupId);
        bun.putString("title", group.getGroupName());
        YlPageManager.INSTANCE.openPage("chat/group", groupId, bun);
    }

    @OnClick(R.id.yl_layout_setting)
    public void onClickBottomSetting(View view) {
        Bundle bun = new Bundle();
        bun.putString("groupId", groupId);
        bun.putString("groupName", group.getGroupName());
        // Request code 1001 makes onFragmentResult refetch the group when the setting page returns
        // OK.
        YlPageManager.INSTANCE.openPageForResult("group/setting", groupId, bun, 1001);
    }

    @OnClick(R.id.yl_layout_member)
    public void onClickMemberHead(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId",groupId);
        YlPageManager.INSTANCE.openPage("group/members", bundle);
    }

    @OnClick(R.id.yl_btn_cover_menu_cancle)
    public void onClickCoverMenuCancle(View view) {
        // Cancelling returns the menu to pick mode, drops the chosen path and puts the group's
        // logo back on the cover.
        initUploadUi(false);
        localCoverPath = null;
        if (group != null) {
            loadCoverImg(group.getGroupLogo(), true);
        }

        String userId = LoginUserPrefs.getInstance().getId();
        // For the creator the menu is open, so doAnim here plays the collapse.
        if (group != null && !TextUtils.isEmpty(userId) && userId.equals(group.getGroupCreaterId())) {
            doAnim();
        }
    }

    @OnClick(R.id.yl_iv_group_bg)
    public void onClickGroupBg(View view) {
        // Taps are ignored while a picked image is waiting to be uploaded, and only the creator
        // can open the cover menu.
        if (!coverUploadButton.isSelected()) {
            String userId = LoginUserPrefs.getInstance().getId();
            if (group != null && !TextUtils.isEmpty(userId) && userId.equals(group.getGroupCreaterId())) {
                doAnim();
            }
        }
    }

    /**
     * 上传封面图
     */
    @OnClick(R.id.yl_btn_cover_menu_upload)
    public void onClickCoverMenuUpload(View view) {
        // The same button first opens the album, then, once an image has been picked, uploads it.
        if (!coverUploadButton.isSelected()) {
            //no selected
            openPagePhotoAlbum();
        } else {
            //selected
            upLoadCover(localCoverPath);
        }
    }

    @OnClick(R.id.yl_layout_network_error)
    @Optional
    public void onClickNetworkError(View view) {
        // Retries the fetch from the network error layout, when the layout has one.
        requestGroup();
    }

    /**
     * 设置界面UI
     */
    private void initUploadUi(boolean isUpload) {
        // Both modes share the tip text; only the button label and its selected state differ.
        if (isUpload) {
            coverMenuTip.setText("为群换上美丽的封面吧");
            coverUploadButton.setText("确定");
        } else {
            coverMenuTip.setText("为群换上美丽的封面吧");
            coverUploadButton.setText("更换群封面");
        }
        coverUploadButton.setSelected(isUpload);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Any returning page refreshes the mute icon for members, since the setting page may have
        // changed it.
        if (inGroupStatus == 1)
            initNotification();
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1001) {
                // 1001 is the setting page, so the group info is refetched.
                requestGroup();
            } else if (requestCode == 1000 && data != null) {
                localCoverPath = data.getString("image");
                loadCoverImg("file://" + localCoverPath, true);
                initUploadUi(true);
            }
        }
    }

    /**
     * 对封面做展开和收起的操作
     */
    private void doAnim() {
        // Toggles the cover menu: the first call expands it and the next call collapses it. Calls
        // made while either animation is running are ignored.
        if ((expandAnimator == null || !expandAnimator.isRunning())
                && (collapseAnimator == null || !collapseAnimator.isRunning())) {
            if (!animating) {
                animating = true;
                // The animators are built once, so the heights captured here are reused for every
                // later toggle. For example, a cover height of 600 and dip2px(70) of 210 give an
                // expanded height of 810.
                if (expandAnimator == null) {
                    expandAnimator = new AnimatorSet();
                    int height = coverZoomLayout.getHeight();
                    int toHeight = height + DensityUtil.dip2px(70);
                    ValueAnimator heightAnimator = ValueAnimator.ofObject(new NineOldHeightEvaluator(coverZoomLayout),
                            height, toHeight);
                    heightAnimator.setInterpolator(new DecelerateInterpolator());
                    heightAnimator.start();

                    int viewHeight = getView().getHeight();
                    // The menu is sized to fill the space left below the expanded cover; for
                    // example, a view height of 1800 gives 1800 - 600 - 210 = 990. If the result
                    // is not positive, the menu keeps its layout height.
                    int distance = viewHeight - height - DensityUtil.dip2px(70);
                    if (distance > 0) {
                        ViewGroup.LayoutParams params = coverMenuLayout.getLayoutParams();
                        params.height = distance;
                        coverMenuLayout.setLayoutParams(params);
                    }
                    int del = 200;
                    // The title bar slides up by its own height while the bottom bar slides down
                    // out of view, leaving the page to the cover and its menu.
                    ValueAnimator titlebarAnimator = ObjectAnimator.ofFloat(getYlTitlebar(), "translationY", 0, -getYlTitlebar()
                            .getHeight());
                    ValueAnimator bottomBarAnimator = ObjectAnimator.ofFloat(bottomBtnLayout, "translationY", 0,
                            bottomBtnLayout.getHeight() + del);
                    ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(coverMenuLayout, "alpha", 0f, 1.0f);
                    ValueAnimator alphaAnimator2 = ObjectAnimator.ofFloat(containerMainLayout, "alpha", 1.0f, 0f);
                    alphaAnimator.setInterpolator(new DecelerateInterpolator());
                    expandAnimator.playTogether(heightAnimator, alphaAnimator, alphaAnimator2,
                            titlebarAnimator, bottomBarAnimator);
                    expandAnimator.setDuration(300);
                    // The menu must be visible when the fade-in starts; the main area and bottom
                    // bar are hidden only after they have faded and slid out.
                    expandAnimator.addListener(new SimpleAnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            coverMenuLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            containerMainLayout.setVisibility(View.GONE);
                            bottomBtnLayout.setVisibility(View.GONE);
                        }
                    });

                    // The collapse mirrors the expand: the height goes from toHeight back to
                    // height, and the bars and the fades return to their starting values.
                    collapseAnimator = new AnimatorSet();
                    ValueAnimator reverseHeightAnimator = ValueAnimator.ofObject(new NineOldHeightEvaluator(coverZoomLayout),
                            toHeight, height);
                    reverseHeightAnimator.setInterpolator(new DecelerateInterpolator());

                    ValueAnimator reverseTitlebarAnmator = ObjectAnimator.ofFloat(getYlTitlebar(), "translationY", -getYlTitlebar()
                            .getHeight(), 0);
                    ValueAnimator reverseBottomBarAnimator = ObjectAnimator.ofFloat(bottomBtnLayout, "translationY", bottomBtnLayout.getHeight(), 0);

                    ValueAnimator reverseAlphaAnimator = ObjectAnimator.ofFloat(coverMenuLayout, "alpha", 1.0f, 0f);
                    ValueAnimator reverseAlphaAnimator2 = ObjectAnimator.ofFloat(containerMainLayout, "alpha", 0f, 1.0f);
                    reverseAlphaAnimator.setInterpolator(new DecelerateInterpolator());
                    collapseAnimator.playTogether(reverseHeightAnimator, reverseAlphaAnimator, reverseAlphaAnimator2,
                            reverseTitlebarAnmator, reverseBottomBarAnimator);
                    collapseAnimator.addListener(new SimpleAnimatorListener() {

                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);

                            // The main area and bottom bar are made visible before they fade and
                            // slide back in.
                            containerMainLayout.setVisibility(View.VISIBLE);
                            bottomBtnLayout.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);

                            coverMenuLayout.setVisibility(View.GONE);
                            // Clearing the flag only when the collapse ends lets the next doAnim
                            // call expand again.
                            animating = false;
                        }
                    });

                    collapseAnimator.setDuration(300);
                }

                expandAnimator.start();
            } else {
                // The flag is set, so the menu is open and this call collapses it.
                if (collapseAnimator != null) {
                    collapseAnimator.start();
                }
            }
        }
    }

    /**
     * 打开相册界面
     */
    private void openPagePhotoAlbum() {
        Bundle args = new Bundle();
        // Requests a single image with editing; the result comes back under request code 1000.
        args.putInt("maxCount", 1);
        args.putBoolean("isNeedEdit", true);
        YlPageManager.INSTANCE.openPageForResult("image/library", args, 1000);
    }

    /**
     * 上传封面
     */
    private void upLoadCover(String uri) {
        // A null path uploads nothing.
        if (uri != null) {
            // First step: the local file is uploaded by a task that returns the image's url, width
            // and height in its out params.
            TaskMessage msg = new TaskMessage("image/upload_qiniu");
            msg.getInParams().putString("local_path", uri);
            msg.setCallback(new TaskCallback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    showProgress(true);
                }

                @Override
                public void onSuccess(TaskMessage msg) {
                    super.onSuccess(msg);
                    Bundle out = msg.getOutParams();
                    final String url = out.getString("url");
                    int width = out.getInt("width");
                    int height = out.getInt("height");
                    Image image = new Image(width, height, url);
                    // Second step: the uploaded image is posted as the group's new cover for this
                    // groupId.
                    GroupContractUpdateAndroid.Request request = new GroupContractUpdateAndroid.Request();
                    request.setImage(image);
                    request.setGroupId(groupId);
                    HttpTaskMessage httpMsg = new HttpPostTaskMessage(request, GroupContractUpdateAndroid.Response.class);
                    httpMsg.setCallback(new HttpTaskCallback() {
                        @Override
                        public void onError(TaskException e, boolean isOnCallback) {
                            super.onError(e, isOnCallback);
                            String error = e.getMessage();
                            // Falls back to a fixed retry message when the error carries no text.
                            if (TextUtils.isEmpty(error)) {
                                error = "上传失败哦~,再来一次吧!";
                            }
                            ToastUtil.show(error);
                        }

                        @Override
                        public void onSuccess(HttpTaskMessage msg) {
                            super.onSuccess(msg);
                            // A successful post returns the menu to pick mode.
                            coverUploadButton.setSelected(false);
                            initUploadUi(false);
                            // The logo is set to the uploaded url; the cover keeps showing the
                            // new image without a refetch.
                            group.setGroupLogo(url);
                            GroupContractUpdateAndroid.Response response = (GroupContractUpdateAndroid.Response) msg
                                    .getResponseBody();
                            // A non-null response plays doAnim again, which collapses the open
                            // menu.
                            if (response != null)
                                doAnim();
                        }

                        @Override
                        public void onFinished() {
                            super.onFinished();
                            // The upload's progress dialog is dismissed when the post finishes,
                            // whether it succeeded or failed.
                            dismissProgress();
                        }
                    });
                    sendMessage(httpMsg);
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    // A failed image upload shows its message and sends no post.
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

    @Override
    public void onDestroy() {
        // Unregisters before the base class tears down, while the attached activity is still
        // available for the broadcast manager.
        unregisterGroupReceiver();
        super.onDestroy();
    }

    private void registerGroupReceiver() {
        // 注册广播过滤器
        IntentFilter filter = new IntentFilter();
        // This action must match the one the sender broadcasts locally; the default category is
        // added to the filter as well.
        filter.addAction("lorlarix.action.broadcast.chat.group.item.update");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // 注册本地广播
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(getBroadcastReceiver(), filter);
    }


    private void unregisterGroupReceiver() {
        // 注销广播过滤器
        if (groupReceiver != null)
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(groupReceiver);
        // Clearing the field makes the next registration create a new receiver.
        groupReceiver = null;
    }

    private BroadcastReceiver getBroadcastReceiver() {
        if (groupReceiver == null) {
            groupReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // 群信息更新后重新拉取
                    if (intent.getAction().equals("lorlarix.action.broadcast.chat.group.item.update")) {
                        requestGroup();
                    }
                }
            };
        }

        return groupReceiver;
    }


    /**
     * 更新群信息到数据库
     */
    private void updateGroupDB(GroupContractGetGroupInfo.Response.Group data) {
        // The row takes its id from this page's groupId, not from the response, and is saved as a
        // one-item list through ChatHelper.
        Group group = new Group();
        group.setCommName(data.getCommName());
        group.setGroupId(groupId);
        group.setGroupName(data.getGroupName());
        group.setGroupPhotoUrl(data.getGroupLogo());
        group.setCount(data.getGroupNumber());
        List<Group> groupList = new ArrayList<>();
        groupList.add(group);
        ChatHelper.requestSaveOrUpdateGroupDb(groupList, this, new TaskCallback() {
            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
    }

    @Override
    public Bundle getPageTrackArgs() {
        Bundle args = new Bundle();
        // Page tracking receives the group id under "id".
        args.putString("id", groupId);
        return args;
    }

    private void initNotification() {
        // The return value says whether the lookup started; if it did not, the button shows the
        // muted icon straight away. A status of 0 means notifications are on.
        boolean isProcess = ChatHelper.getNotificationStatus(Conversation.ConversationType.GROUP, groupId,
                new ChatHelper.ConversationNotificationStatusCallback() {
                    @Override
                    public void onSuccess(int status) {
                        boolean isNotify = status == 0 ? true : false;
                        initSettingUI(isNotify);
                    }

                    @Override
                    public void onError() {
                        initSettingUI(false);
                    }
                });
        if (!isProcess)
            initSettingUI(false);
    }

    private void initSettingUI(boolean isNotify) {
        // With notifications on, the icon and its padding are removed; otherwise a 12x14 dp muted
        // icon is placed on the right with 6 dp of padding.
        if (isNotify) {
            yl_btn_setting.setCompoundDrawables(null, null, null, null);
            yl_btn_setting.setCompoundDrawablePadding(0);
        } else {
            Drawable drawable = getAttachedActivity().getResources().getDrawable(R.drawable.ico_groupchat_close_notification);
            if (drawable != null) {
                // setCompoundDrawables draws using the drawable's own bounds, so the bounds must
                // be set before it is attached.
                drawable.setBounds(0, 0, DensityUtil.dip2px(12), DensityUtil.dip2px(14));
            }
            yl_btn_setting.setCompoundDrawables(null, null, drawable, null);
            yl_btn_setting.setCompoundDrawablePadding(DensityUtil.dip2px(6));
        }

    }
}
