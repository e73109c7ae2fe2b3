/*
 * Shows one studio's home page as a paged recycler fragment whose list holds a single
 * StudioHomeEntity below a parallax cover header. requestData fetches the entity when the view is
 * created and on later resumes, sets the shared studio, isOwner and isSameCommunity fields, and
 * refreshes the adapter. The adapter's StudioHomeViewHolder.setData renders the owner, rating,
 * tags, address, intro, topic and activity rows from those fields. Scrolling shrinks and slides
 * the header title and reveals a fake title bar. The owner can tap the cover to open a menu
 * through doAnim, pick an image, upload it and save it as the background; other users can follow
 * or unfollow.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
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

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.anims.NineOldHeightEvaluator;
import cn.lorlarix.platform.commons.listener.SimpleAnimatorListener;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.page.AbsRecyclerPagingFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ParallaxHelper;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ParallaxPullZoomLayout;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.Activity;
import cn.lorlarix.platform.studio.model.ActivityComment;
import cn.lorlarix.platform.studio.model.Studio;
import cn.lorlarix.platform.studio.model.StudioFollow;
import cn.lorlarix.platform.studio.model.StudioHomeActionConfig;
import cn.lorlarix.platform.studio.model.StudioHomeEntity;
import cn.lorlarix.platform.studio.model.StudioHomeRequest;
import cn.lorlarix.platform.studio.model.StudioModifyBgImg;
import cn.lorlarix.platform.studio.model.StudioUnFollow;
import cn.lorlarix.platform.studio.model.UserScore;
import cn.lorlarix.platform.user.widget.ShowCommentView;
import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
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
import cn.lorlarix.sdk.app.widget.template.AlignLeftItemView.AlignLeftImageText;
import cn.lorlarix.sdk.app.widget.template.AlignLeftItemView.AlignLeftImages;
import cn.lorlarix.sdk.app.widget.template.AlignLeftItemView.AlignLeftTextView;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemAvatarView;
import cn.lorlarix.sdk.app.widget.template.ISummaryLayout;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.BaseActivity;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.ViewTools;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_studio_home)
public class YlStudioHomeFragment extends AbsRecyclerPagingFragment {
    /**
     * Becomes true when the cover menu starts to show and false only when the hide animation ends.
     * doAnim reads it to decide whether to show or hide the menu.
     */
    private boolean animating;
    /**
     * Built once, on the first doAnim call, together with hideAnimatorSet. Both use the header
     * height measured at that moment.
     */
    private AnimatorSet showAnimatorSet;
    private AnimatorSet hideAnimatorSet;
    @BindView(R.id.yl_layout_cover_menu)
    View yl_layout_cover_menu;
    @BindView(R.id.yl_btn_cover_menu_upload)
    Button yl_btn_cover_menu_upload;
    @BindView(R.id.yl_layout_studio_change_bg)
    View yl_layout_studio_change_bg;
    @BindView(R.id.yl_tv_cover_menu_tip)
    TextView yl_tv_cover_menu_tip;
    @BindView(R.id.yl_layout_upload_user)
    View yl_layout_upload_user;
    /**
     * Backing list handed to the adapter. requestData keeps it at exactly one element, the latest
     * entity, so the list shows one content item under the header.
     */
    private ArrayList<StudioHomeEntity> entities = new ArrayList<>(1);
    private String studioId;
    /**
     * Starts as the name passed in the arguments, so the titles have text before the fetch
     * returns. A successful fetch replaces it with the studio's current name.
     */
    private String studioName;
    private StudioHomeAdapter adapter;
    /**
     * parallaxHelper, headerLayout, headerTitle, titlebarTitle and both background images are
     * created in getListAdapter and stay null until its first call.
     */
    private ParallaxHelper parallaxHelper;
    private ParallaxPullZoomLayout headerLayout;
    private TextView headerTitle;
    private TextView titlebarTitle;
    /**
     * Both option sets are built on the first loadCoverImg call and reused by every later one.
     */
    private ImageOptions avatarImageOptions;
    private ImageOptions screenImageOptions;
    /**
     * headerBgImage is the cover inside the list header. titlebarBgImage sits in the fake title
     * bar and receives a copy of each drawable loaded into the header.
     */
    private ImageView headerBgImage;
    private ImageView titlebarBgImage;

    @BindView(R.id.rl_publish)
    View rl_publish;

    @BindView(R.id.yl_layout_loading)
    View yl_layout_loading;

    @BindView(R.id.studio_config_btn1)
    TextView studio_config_btn1;

    @BindView(R.id.studio_config_btn2)
    View studio_config_btn2;

    @BindView(R.id.tv_send_topic)
    TextView tv_send_topic;

    @BindView(R.id.tv_send_ac)
    TextView tv_send_ac;

    @BindView(R.id.yl_titlebar_fake_bg)
    View yl_titlebar_fake_bg;

    /**
     * Studio from the latest successful fetch, or null before one. It decides whether the
     * full-screen loading view shows, and the share menu, follow handling and cover menu check it.
     */
    private Studio studio;

    /**
     * Recomputed on each successful fetch by comparing the login user's id with the studio's user
     * id. It picks the publish buttons, the share type, fans count versus follow button, and what
     * the intro button does.
     */
    private boolean isOwner = false;
    private boolean isSameCommunity = false;
    // The first resume follows onViewCreated, which already requested the data
    private boolean skipNextResume = true;

    /**
     * Scroll geometry captured on the first onScrolled call. titlebarShowOffset being 0 is what
     * marks it as not yet measured.
     */
    private float titlebarShowOffset = 0;
    private float titleFadeStartOffset = 0f;
    private int collapsedTitleMarginLeft;
    private int expandedTitleMarginLeft;
    private float collapsedTitleSize;
    private float expandedTitleSize;
    /**
     * Local path of a picked cover image waiting for confirmation; null when nothing is pending.
     */
    private String coverUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with arguments. studioId is read once here and used by
        // every request and page this fragment opens.
        Bundle args = getArguments();
        studioId = args.getString("studioId");
        studioName = args.getString("studioName");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts with the upload user view hidden and the upload button in its unselected
        // change-cover state.
        yl_layout_upload_user.setVisibility(View.GONE);
        initUploadUi(false);
        setHomeIcon(R.drawable.ic_home_light);
        // Pull to refresh is turned off. Reloads happen through requestData from onPageResume
        // instead.
        getSwipeRefreshLayout().setEnabled(false);
        requestData();
    }

    @Override
    public void showFooterLoadingView() {
        // No Footer
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            // Not refetching while the cover menu is visible, for example on return from the image
            // picker, avoids a possible header rebind. onBindHeaderView reloads the saved cover
            // and would replace the picked preview.
            if (yl_layout_studio_change_bg.getVisibility() != View.VISIBLE) {
                requestData();
            }
        }
    }

    @Override
    public void finish() {
        // Going back while the cover menu is shown closes the menu and restores the saved cover
        // instead of leaving the page.
        if (yl_layout_studio_change_bg.getVisibility() != View.VISIBLE) {
            super.finish();
        } else {
            onUploadStudioBgCancelClick(null);
        }
    }

    /**
     * Runs after each successful fetch that has a studio. The share listener reads the studio
     * field when tapped, so it always shares the data from the latest fetch.
     */
    private void initMenu() {
        addMenuIcon(R.drawable.ico_share_white, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    bun.putString("id", studio.getId());
                    bun.putString("imageUrl", studio.getBackgroundImgUrl());
                    bun.putString("title", studio.getName());
                    bun.putString("content", studio.getSummary());
                    bun.putString("url", webUrl);
                    bun.putString("postType", "9");
                    bun.putString("userId", studio.getUserId());
                    bun.putString("cardName", "分享小铺");
                    bun.putStringArrayList("tags", studio.getTags());
                    // Only the owner's share carries shareType 6; for other users the key is left
                    // out of the bundle.
                    if (isOwner) {
                        bun.putInt("shareType", 6);
                    }
                    YlPageManager.INSTANCE.openPage("share", bun, Anims.NONE);
                }
            }
        });
    }

    private StudioHomeEntity homeEntity;

    /**
     * The full-screen loading view appears only while no studio is loaded, so a refetch on resume
     * keeps the current content visible.
     */
    private void requestData() {
        hideErrorView();
        if (studio == null) {
            yl_layout_loading.setVisibility(View.VISIBLE);
        }
        StudioHomeRequest params = new StudioHomeRequest();
        params.studioId = this.studioId;
        Sdk.http().get(params, new Callback.CommonCallback<StudioHomeEntity>() {
            @Override
            public void onSuccess(StudioHomeEntity result) {
                // A null result, or one equal to the stored entity by its equals method, leaves
                // the page untouched. Only a different result re-renders.
                if (result != null && !result.equals(homeEntity)) {
                    homeEntity = result;
                    studio = result.getStudio();
                    if (studio != null) {
                        setTitleTransStyle();

                        // isOwner and isSameCommunity are set before refreshAction and
                        // notifyDataSetChanged, because both read them: setData through the
                        // adapter rebind.
                        isOwner = LoginUserPrefs.getInstance().getId().equals(studio.getUserId());
                        isSameCommunity = LoginUserPrefs.getInstance().getCommId().equals(studio.getCommId());
                        if (isOwner) {
                            refreshAction();
                        } else {
                            rl_publish.setVisibility(View.INVISIBLE);
                        }
                        initMenu();
                        studioName = studio.getName();
                        // headerTitle is still null if getListAdapter has not run yet, so the name
                        // then appears only through the adapter's initial setText.
                        if (headerTitle != null) {
                            headerTitle.setText(studioName);
                            headerTitle.postInvalidate();
                        }
                        if (titlebarTitle != null) {
                            titlebarTitle.setText(studioName);
                        }
                        // Replaces the single element rather than appending, so the list keeps one
                        // content item, rebound through StudioHomeAdapter.
                        entities.clear();
                        entities.add(result);
                        getListAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // On failure the title bar gets an opaque white ARGB background so it stays
                // readable over the error view.
                setTitlebarBackgroundColor(0xffffffff);
                showErrorView();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after either success or error, so the loading view and the
                // refresh indicator are always cleared.
                yl_layout_loading.setVisibility(View.GONE);
                mIsRefreshing = false;
                getSwipeRefreshLayout().setRefreshing(false);
            }
        });
    }

    /**
     * With one config, only the single wide button shows. With two or more, the button pair shows
     * and only the first two configs are used. A null or empty array leaves rl_publish unchanged.
     */
    private void refreshAction() {
        StudioHomeActionConfig[] configArray = homeEntity.getStudioHomeActionConfig();
        if (configArray != null && configArray.length >= 1) {
            rl_publish.setVisibility(View.VISIBLE);
            if (configArray.length == 1) {
                studio_config_btn2.setVisibility(View.GONE);
                studio_config_btn1.setVisibility(View.VISIBLE);
                initAction(studio_config_btn1, configArray[0]);
            } else {
                studio_config_btn2.setVisibility(View.VISIBLE);
                studio_config_btn1.setVisibility(View.GONE);
                initAction(tv_send_topic, configArray[0]);
                initAction(tv_send_ac, configArray[1]);
            }
        }
    }

    private void initAction(TextView textView, final StudioHomeActionConfig config) {
        textView.setText(config.getName());
        // The string "true" in isRed gives the red color. Any other value, including null, gives
        // the dark text color.
        textView.setTextColor(getResources().getColor("true".equals(config.getIsRed()) ? R.color.c_cd6456 : R.color.c_36363d));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A config without a url makes its button do nothing when tapped.
                if (!TextUtils.isEmpty(config.getUrl())) {
                    Sdk.protocol().openPage(config.getUrl());
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        requestData();
    }

    /**
     * One button does two jobs. Unselected, it opens the album. Selected, which initUploadUi(true)
     * sets after a pick, it uploads coverUri.
     */
    @OnClick(R.id.yl_btn_cover_menu_upload)
    public void onUploadStudioBgClick(View view) {
        if (!yl_btn_cover_menu_upload.isSelected()) {
            openPagePhotoAlbum();
        } else {
            upLoadCover(coverUri);
        }
    }

    @OnClick(R.id.yl_tv_cover_menu_cancel)
    public void onUploadStudioBgCancelClick(View view) {
        // Resets the button and drops the pending path. It then reloads the saved cover over any
        // preview and, for the owner, calls doAnim; since the menu is open, animating is true and
        // the menu hides.
        initUploadUi(false);
        coverUri = null;
        if (studio != null) {
            loadCoverImg(studio.getBackgroundImgUrl());
        }
        if (studio != null && Utils.isCurrentLoginUser(studio.getUserId())) {
            doAnim();
        }
    }

    @OnClick(R.id.yl_iv_studio_bg)
    public void onChangeStudioBgClick(View view) {
        // The menu opens only for the studio owner, and not while a picked image is waiting for
        // confirmation.
        if (!yl_btn_cover_menu_upload.isSelected()
                && studio != null
                && Utils.isCurrentLoginUser(studio.getUserId())) {
            doAnim();
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK. 1004 is the request code passed by openPagePhotoAlbum.
        if (resultCode == -1) {
            switch (requestCode) {
                case 1004:
                    if (data != null) {
                        coverUri = data.getString("image");
                        loadCoverImg("file://" + coverUri);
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
        // Example: a 600px header and a 150px title bar give titlebarShowOffset 450 and
        // titleFadeStartOffset 400.
        if (titlebarShowOffset == 0) {
            float headerHeight = headerLayout.getLayoutParams().height;
            float titleHeight = Sdk.app().getResources().getDimensionPixelSize(R.dimen.titlebar_height);
            titlebarShowOffset = headerHeight - titleHeight;
            titleFadeStartOffset = 2*headerHeight/3;
            expandedTitleSize = headerTitle.getTextSize();
            collapsedTitleSize = titlebarTitle.getTextSize();
            // The collapsed margin centers the title in the fake bar. For example, a 1080px bar
            // and a 300px title give (1080−300)/2 = 390.
            collapsedTitleMarginLeft = (yl_titlebar_fake_bg.getMeasuredWidth() - titlebarTitle.getMeasuredWidth())/2;
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerTitle.getLayoutParams();
            expandedTitleMarginLeft = params.leftMargin;
        }
        // getY turns negative as the header scrolls up, so headerPos is how far it has moved up.
        float headerPos = -headerLayout.getY();
        // Once the header is scrolled far enough under the title bar, the fake bar takes over. The
        // header title keeps its last interpolated size and margin.
        if (headerPos >= titlebarShowOffset) {
            yl_titlebar_fake_bg.setVisibility(View.VISIBLE);
        } else {
            yl_titlebar_fake_bg.setVisibility(View.INVISIBLE);
            if (headerPos >= titleFadeStartOffset) {
                // Size shrinks linearly from expanded to collapsed between the two offsets. With
                // 400/450, a 60px expanded and a 40px collapsed size, headerPos 425 gives 60 −
                // 20×25/50 = 50px.
                headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        expandedTitleSize - (expandedTitleSize - collapsedTitleSize) * (headerPos - titleFadeStartOffset)
                                /(titlebarShowOffset -  titleFadeStartOffset));
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerTitle.getLayoutParams();
                // Margin moves by the same fraction. An expanded margin of 40 and a collapsed one
                // of 390 give 40 + 350×0.5 = 215 at headerPos 425.
                params.leftMargin = (int) (expandedTitleMarginLeft
                        + (collapsedTitleMarginLeft - expandedTitleMarginLeft)* (headerPos - titleFadeStartOffset)
                        / (titlebarShowOffset -  titleFadeStartOffset));
                headerTitle.setLayoutParams(params);
            } else {
                // Above the fade start, full size and margin are restored, so scrolling back
                // quickly leaves no half-shrunk title.
                headerTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        expandedTitleSize);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) headerTitle.getLayoutParams();
                params.leftMargin = expandedTitleMarginLeft;
                headerTitle.setLayoutParams(params);
            }
        }
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // Builds the adapter and header once. It reads yl_titlebar_fake_bg, so the first call must
        // come after view binding. Header and fake bar both contain tv_studio_name and
        // yl_iv_studio_bg, so each is looked up in its own parent.
        if (adapter == null) {
            adapter = new StudioHomeAdapter(getAttachedActivity(), entities);
            headerLayout = (ParallaxPullZoomLayout) LayoutInflater.from(getContext())
                    .inflate(R.layout.yl_fragment_studio_header, getRecyclerView(), false);
            headerTitle = (TextView) headerLayout.findViewById(R.id.tv_studio_name);
            headerTitle.setText(studioName);
            headerBgImage = (ImageView) headerLayout.findViewById(R.id.yl_iv_studio_bg);
            titlebarTitle = (TextView) yl_titlebar_fake_bg.findViewById(R.id.tv_studio_name);
            titlebarTitle.setText(studioName);
            titlebarBgImage = (ImageView) yl_titlebar_fake_bg.findViewById(R.id.yl_iv_studio_bg);
            parallaxHelper = ParallaxHelper.newInstance(getRecyclerView(), headerLayout);
            adapter.addHeaderView(headerLayout);
            // Taps on the header cover go through onChangeStudioBgClick, with the same owner and
            // pending-image checks.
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
        // No paging request is built; the single content item is filled by requestData.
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
    public void onRequestFailed(int page, TaskException task) {
    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage msg) {
    }

    @Override
    public void onRequestFinish(int page) {
    }

    /**
     * Renders the single content item. It reads the fragment's studio, homeEntity, isOwner,
     * isSameCommunity and studioId fields, which requestData sets.
     */
    class StudioHomeViewHolder extends AbsRecyclerAdapter.AbsViewHolder {
        @BindView(value = R.id.yl_layout_user_header)
        HorizontalItemAvatarView yl_layout_user_header;

        @BindView(value = R.id.show_comment)
        ShowCommentView show_comment;

        @BindView(value = R.id.tv_studio_tags)
        AlignLeftItemView tv_studio_tags;
        @BindView(value = R.id.tv_studio_address)
        AlignLeftItemView tv_studio_address;

        @BindView(value = R.id.tv_studio_intro)
        AlignLeftItemView tv_studio_intro;
        @BindView(value = R.id.tv_expand_summary)
        TextView tv_expand_summary;
        @BindView(value = R.id.v_expand_summary_line)
        View v_expand_summary_line;

        @BindView(value = R.id.tv_studio_topic)
        AlignLeftItemView tv_studio_topic;
        @BindView(value = R.id.tv_studio_activity)
        AlignLeftItemView tv_studio_activity;
        private TextView followButton;
        private TextView fansCountText;
        private View fansLayout;

        public StudioHomeViewHolder(View itemView, AbsRecyclerAdapter adapter) {
            super(itemView, adapter);
            // The bound fields must be filled before the summary layout lookups below.
            Sdk.view().inject(this, itemView);
            // The follow button, fans count and fans layout live inside the avatar header's
            // summary layout, not directly under itemView.
            followButton = (TextView) yl_layout_user_header
                    .getSummaryLayout()
                    .findViewById(R.id.yl_tv_studio_follow);
            fansCountText = (TextView) yl_layout_user_header.getSummaryLayout()
                    .findViewById(R.id.tv_fans_count);
            fansLayout = yl_layout_user_header.getSummaryLayout().findViewById(R.id.ll_fans);
            // Enlarges the follow button's touch area by 20 on each side beyond its drawn bounds.
            ViewTools.increaseClickRegion(followButton, 20, 20, 20, 20);
        }

        @Override
        public void setItemPosition(int position) {
            super.setItemPosition(position);
            // The position stored as a tag lets onStudioActivityClick fetch this item's entity
            // from the adapter.
            tv_studio_activity.setTag(position);
        }

        private void setData(StudioHomeEntity data) {
            // Most values come from the fragment's studio field rather than from data; both come
            // from the same fetch. ownerUserId is stored on the fragment for the avatar and fans
            // clicks and the follow broadcast.
            ownerUserId = studio.getUserId();
            loadCoverImg(studio.getBackgroundImgUrl());
            ImageOptions avatarOpt = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                    .setCircular(true)
                    .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                    .build();

            // A certification status of 1 is passed to the avatar as its flag; any other value
            // passes false.
            yl_layout_user_header.setAvatar(studio.getUserPhotoUrl(), avatarOpt, data.getStudio().getCertificationStatus() == 1);
            yl_layout_user_header.setTitle(studio.getUserNickName());

            // Gender 0 selects the girl icon; every other value selects the boy icon.
            yl_layout_user_header.setIconSmall(studio.getGender() == 0 ? R.drawable.ico_list_girl : R.drawable.ico_list_boy);

            String summary = studio.getCommName();
            // For a studio in another community, the formatted distance is appended to the
            // community name.
            if (!isSameCommunity) {
                summary += UtilFormat.formatDistance(studio.getDistance());
            }
            yl_layout_user_header.setSummary(summary);
            // The owner sees a fans count with no follow button; everyone else sees the follow
            // button styled by the current follow state.
            if (isOwner) {
                fansLayout.setVisibility(View.VISIBLE);
                followButton.setVisibility(View.GONE);
                fansCountText.setText("" + studio.getCountOfFans());
            } else {
                fansLayout.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
                setFollowText(studio.getIsFollow() == 1);
            }

            ActivityComment activityComment = data.getActivityComment();
            // A missing comment block is replaced by an empty ActivityComment, so show_comment
            // still renders. Score and comment count are filled in when userScore is present.
            if (activityComment == null) {
                activityComment = new ActivityComment();
            }
            show_comment.setVisibility(View.VISIBLE);

            UserScore userScore = data.getUserScore();
            if (userScore != null) {
                activityComment.setScore("" + userScore.getUserScore());
                activityComment.setCommentNum(userScore.getUserComment());
            }
            activityComment.setCommentUrl(homeEntity.getActivityCommentUrl());
            show_comment.refreshView(activityComment, data.getCountOfActivity(), data.getCommodityListUrl(), ownerUserId);
            // Tags are joined with single spaces and the trailing space is removed. ["a","b"]
            // gives "a b", and an empty or null list gives "".
            StringBuilder tags = new StringBuilder();
            if (studio.getTags() != null) {
                for (String tag : studio.getTags()) {
                    tags.append(tag).append(" ");
                }
                if (tags.length() > 0) {
                    tags.deleteCharAt(tags.length() - 1);
                }
            }
            AlignLeftTextView tagsLayout = (AlignLeftTextView) tv_studio_tags.getSummaryLayout();
            // An existing summary layout is reused on rebind; a new one is created only when none
            // is set yet.
            if (tagsLayout == null) {
                tagsLayout = new AlignLeftTextView(getContext());
            }
            tagsLayout.setTextLines(1);
            tagsLayout.setSummary(tags.toString());
            tv_studio_tags.setSummaryLayout(tagsLayout);
            AlignLeftTextView addressLayout = (AlignLeftTextView) tv_studio_address.getSummaryLayout();
            if (addressLayout == null) {
                addressLayout = new AlignLeftTextView(getContext());
            }
            addressLayout.setTextLines(1);
            addressLayout.setSummary(studio.getCommName());
            tv_studio_address.setSummaryLayout(addressLayout);

            AlignLeftTextView introLayout = (AlignLeftTextView) tv_studio_intro.getSummaryLayout();
            if (introLayout == null) {
                introLayout = new AlignLeftTextView(getContext());
            }
            // The intro is capped at three lines until a non-owner expands it.
            introLayout.setTextLines(3);
            introLayout.setSummary(studio.getSummary());
            tv_studio_intro.setSummaryLayout(introLayout);

            if (isOwner) {
                tv_expand_summary.setText("点击编辑");
            } else {
                tv_expand_summary.setText("查看更多介绍");
                // The line count check is posted so it runs after layout, when the intro text
                // knows how many lines it takes. More than two lines shows the expand button and
                // its divider.
                tv_studio_intro.post(new Runnable() {
                    @Override
                    public void run() {
                        AlignLeftTextView introLayout = (AlignLeftTextView) tv_studio_intro.getSummaryLayout();
                        if (introLayout.getLineCount() > 2) {
                            tv_expand_summary.setVisibility(View.VISIBLE);
                            v_expand_summary_line.setVisibility(View.VISIBLE);
                        } else {
                            tv_expand_summary.setVisibility(View.GONE);
                            v_expand_summary_line.setVisibility(View.GONE);
                        }
                    }
                });

            }

            // The topic row shows thumbnails when topic images exist and fixed text otherwise.
            // Each branch reuses the current layout only if it is the same type; otherwise it
            // builds a new one.
            tv_studio_topic.setSubTitle(""+ studio.getCountOfTopic());
            LayoutInflater.from(getContext());
            ImageOptions picOpt = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                    .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                    .build();
            ISummaryLayout topicLayout = tv_studio_topic.getSummaryLayout();
            if (studio.getCountOfTopic() > 0) {
                Image[] topicImages = data.getTopicImages();
                int imgCount = topicImages != null ? topicImages.length :0;
                if (imgCount > 0) {
                    // Builds the URL array from the Image objects in the same order as the server
                    // returned them.
                    String[] urls = new String[imgCount];
                    for (int i = 0; i < imgCount; i++) {
                        urls[i] = topicImages[i].getUrl();
                    }
                    AlignLeftImages layout;
                    if (topicLayout == null || !(topicLayout instanceof AlignLeftImages)) {
                        layout = new AlignLeftImages(getContext(), 46, 8);
                        topicLayout = layout;
                    } else {
                        layout = (AlignLeftImages) topicLayout;
                    }
                    layout.setImages(picOpt, urls);
                } else {
                    AlignLeftTextView layout;
                    if (topicLayout == null || !(topicLayout instanceof AlignLeftTextView)) {
                        layout = new AlignLeftTextView(getContext());
                        layout.setTextLines(1);
                    } else {
                        layout = (AlignLeftTextView) topicLayout;
                    }
                    layout.setSummary("点击查看动态吧");
                    topicLayout = layout;
                }
                tv_studio_topic.setArrowVisible(View.VISIBLE);
            } else {
                AlignLeftTextView layout;
                if (topicLayout == null || !(topicLayout instanceof AlignLeftTextView)) {
                    layout = new AlignLeftTextView(getContext());
                    layout.setTextLines(1);
                } else {
                    layout = (AlignLeftTextView) topicLayout;
                }
                layout.setSummary("还没有发布过小铺动态哦");
                topicLayout = layout;
                tv_studio_topic.setArrowVisible(View.VISIBLE);
            }
            tv_studio_topic.setSummaryLayout(topicLayout);

            tv_studio_activity.setSubTitle("" + data.getCountOfActivity());
            ISummaryLayout activityLayout = tv_studio_activity.getSummaryLayout();
            Activity activity = data.getActivity();
            // The activity row shows image and name when the first background image has a URL, the
            // name alone when it has none, and fixed text with a hidden arrow when there is no
            // activity or the count is 0.
            if (activity != null && data.getCountOfActivity() > 0) {
                String imageUrl = null;
                if (activity.getBgImages() != null && activity.getBgImages().length > 0) {
                    imageUrl = activity.getBgImages()[0].getUrl();
                }
                if (!TextUtils.isEmpty(imageUrl)) {
                    AlignLeftImageText layout;
                    if (activityLayout == null || !(activityLayout instanceof AlignLeftImageText)) {
                        layout = new AlignLeftImageText(getContext(), 46);
                        activityLayout = layout;
                    } else {
                        layout = (AlignLeftImageText) activityLayout;
                    }
                    layout.setSummary(activity.getActivityName());
                    layout.setImage(imageUrl, picOpt);
                } else {
                    AlignLeftTextView layout;
                    if (activityLayout == null || !(activityLayout instanceof AlignLeftTextView)) {
                        layout = new AlignLeftTextView(getContext());
                        activityLayout = layout;
                        layout.setTextLines(1);
                    } else {
                        layout = (AlignLeftTextView) activityLayout;
                    }
                    layout.setSummary(activity.getActivityName());
                }
                tv_studio_activity.setArrowVisible(View.VISIBLE);
            } else {
                AlignLeftTextView layout;
                if (activityLayout == null || !(activityLayout instanceof AlignLeftTextView)) {
                    layout = new AlignLeftTextView(getContext());
                    activityLayout = layout;
                    layout.setTextLines(1);
                } else {
                    layout = (AlignLeftTextView) activityLayout;
                }
                layout.setSummary("暂时没有商品哦");
                tv_studio_activity.setArrowVisible(View.GONE);
            }
            tv_studio_activity.setSummaryLayout(activityLayout);
        }

        @OnClick(R.id.yl_layout_user_header)
        public void onAvatarClick(View view) {
            // An empty ownerUserId, before setData has run, makes the tap do nothing.
            if (!TextUtils.isEmpty(ownerUserId)) {
                PageIntent intent = new PageIntent("person/profile", ownerUserId);
                intent.putExtra("userId", ownerUserId);
                Sdk.page().gotoPage(intent, null);
            }
        }

        @OnClick(R.id.ll_fans)
        public void onFansClick(View view) {
            if (!TextUtils.isEmpty(ownerUserId) && studio != null) {
                Bundle args = new Bundle();
                args.putString("userId",ownerUserId);
                args.putInt("sex",studio.getGender());
                args.putInt("count",studio.getCountOfFans());
                YlPageManager.INSTANCE.openPage("person/fanList", args);
            }
        }

        @OnClick(R.id.tv_expand_summary)
        public void onExpandSummaryClick(View view) {
            // The owner opens the edit page with request code 1010, carrying the current name,
            // intro, tags and cover. Others expand the intro to unlimited lines and hide the
            // button and its divider.
            if (isOwner) {
                PageIntent intent = new PageIntent("studio/edit");
                intent.putExtra("studioId", studioId);
                intent.putExtra("studioName", studioName);
                intent.putExtra("studioIntro", studio.getSummary());
                intent.putStringArrayListExtra("studioTags", studio.getTags());
                intent.putExtra("studioLogo", studio.getBackgroundImgUrl());
                Sdk.page().openPageForResult(1010, intent, null);
            } else {
                ((AlignLeftTextView) tv_studio_intro.getSummaryLayout()).setTextLines(Integer.MAX_VALUE);
                tv_expand_summary.setVisibility(View.GONE);
                v_expand_summary_line.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.tv_studio_topic)
        public void onStudioTopicClick(View view) {
            // The topic feed opens only when the studio has at least one topic.
            if (studioId != null && studio.getCountOfTopic() > 0) {
                PageIntent intent = new PageIntent("studio/home/feed");
                intent.putExtra("studioId", studioId);
                intent.putExtra("studioName", studioName);
                Sdk.page().gotoPage(intent, null);
            }
        }

        @OnClick(R.id.yl_tv_studio_follow)
        public void onFollowClick(View view) {
            if (studio != null) {
                // isFollow 0 follows right away. Any other value asks for confirmation first and
                // unfollows from the dialog's first button.
                if (studio.getIsFollow() == 0) {
                    requestFollow();
                } else {
                    YlDialog.getInstance(getAttachedActivity())
                            .setTitle("请确定是否取消关注" + Utils.getTaBySex(studio.getGender()) + "?")
                            .setBottomButton(new CharSequence[]{"确定", "取消"})
                            .setBottomButtonClickListener(new YlDialog.OnClickListener(){
                                @Override
                                public boolean onClick(View dialogView) {
                                    requestUnFollow();
                                    return false;
                                }
                            }, null)
                            .show();
                }
            }
        }

        @OnClick(R.id.tv_studio_activity)
        public void onStudioActivityClick(View view) {
            Tracker.onControlEvent("workshop_allactivity", getPageName());
            // The tag is set in setItemPosition, so it is null only before the first bind, and the
            // tap is then ignored.
            Integer position = (Integer) tv_studio_activity.getTag();
            if (position != null) {
                StudioHomeEntity data = adapter.getItem(position);
                Sdk.protocol().openPage(data.getCommodityListUrl());
            }
        }

        /**
         * Sends a follow task for studioId. On success, the follow state and fans count from the
         * response are copied into studio and the button is restyled. Tracking and the success
         * toast happen only when the state became 1.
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
                    } else {
                        String error = "添加关注失败!";
                        ToastUtil.show(error);
                    }
                    // The broadcast always carries 1, even when the response reported the studio
                    // as not followed.
                    sendFollowBroadcast(1);
                }
            });
            sendMessage(message);
        }

        /**
         * Followed gives the gray style; not followed gives the red style. The label switches with
         * it.
         */
        private void setFollowText(boolean followed) {
            followButton.setText(followed ? "取消关注"
                    : "关注"
            );
            followButton.setTextColor(Sdk.app().getResources().getColor(followed ? R.color.c_a4a4a4
                    : R.color.c_cd6456));
            followButton.setBackgroundResource(followed ? R.drawable.bg_rect_gray_selector
                    : R.drawable.bg_rect_red_selector);
        }

        /**
         * Mirror of requestFollow. Success here means the response state is 0, and the broadcast
         * always carries 0.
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
                    } else {
                        String error = "取消关注失败!";
                        ToastUtil.show(error);
                    }
                    sendFollowBroadcast(0);
                }
            });
            sendMessage(message);
        }
    }

    private String ownerUserId;

    /**
     * Loads the cover in two passes into the same view: first with avatar-sized options that fade
     * in, then, from the first pass's onFinished whether it succeeded or not, a screen-size load.
     * Each successful pass copies its drawable into the fake title bar image.
     */
    private void loadCoverImg(final String url) {
        if (screenImageOptions == null) {
            screenImageOptions = new YlImageOptions.Builder(ImageSize.SCREEN_SIZE)
                    .setForceLoadingDrawable(false)
                    .setFadeIn(false)
                    .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                    .build();
        }
        if (avatarImageOptions == null) {
            avatarImageOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                    .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                    .setFadeIn(true)
                    .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                    .build();
        }
        Sdk.image().bind(headerBgImage, url, avatarImageOptions, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                titlebarBgImage.setImageDrawable(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                Sdk.image().bind(headerBgImage, url, screenImageOptions, new Callback.CommonCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        titlebarBgImage.setImageDrawable(result);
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
     * A local broadcast with the owner's user id and the follow flag, sent to receivers of this
     * action in the app.
     */
    private void sendFollowBroadcast(int isFollow) {
        Intent intent = new Intent("lorlarix.action.broadcast.studio.nearby");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("extra_id", ownerUserId);
        intent.putExtra("isAttention", isFollow);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).sendBroadcast(intent);
    }

    private void doAnim() {
        // Calls during either animation are ignored, so repeated taps cannot stack or reverse an
        // animation midway.
        if (showAnimatorSet != null && showAnimatorSet.isRunning()
                || hideAnimatorSet != null && hideAnimatorSet.isRunning()) {
            return;
        }
        // animating false means the menu is closed and gets shown; true means it is open and gets
        // hidden. Only the hide animation's end resets it.
        if (!animating) {
            animating = true;

            if (showAnimatorSet == null) {
                showAnimatorSet = new AnimatorSet();
                // Heights are captured only on this first call. For example, a 600px header at
                // density 3 gets 600 + 210 = 810; later header size changes are not picked up.
                int height = headerLayout.getHeight();
                int toHeight = height + DensityUtil.dip2px(70);
                ValueAnimator heightAnimator = ValueAnimator.ofObject(new NineOldHeightEvaluator(headerLayout), height,
                        toHeight);
                heightAnimator.setInterpolator(new DecelerateInterpolator());
                heightAnimator.start();
                // The real title bar slides up by its own height while the cover menu fades in.
                ValueAnimator titlebarAnimator = ObjectAnimator.ofFloat(getYlTitlebar(), "translationY", 0, -getYlTitlebar().getHeight());
                ValueAnimator alphaAnimator = ObjectAnimator.ofFloat(yl_layout_cover_menu, "alpha", 0f, 1f);
                alphaAnimator.setInterpolator(new DecelerateInterpolator());
                showAnimatorSet.playTogether(heightAnimator, alphaAnimator, titlebarAnimator);
                showAnimatorSet.setDuration(300);
                showAnimatorSet.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Both menu containers become visible when the animation starts, so the
                        // alpha fade can be seen. Hide's end sets them GONE again.
                        yl_layout_cover_menu.setVisibility(View.VISIBLE);
                        yl_layout_studio_change_bg.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }
                });
                hideAnimatorSet = new AnimatorSet();
                ValueAnimator reverseHeightAnimator = ValueAnimator.ofObject(new NineOldHeightEvaluator(headerLayout),
                        toHeight, height);
                reverseHeightAnimator.setInterpolator(new DecelerateInterpolator());
                ValueAnimator reverseTitlebarAnmator = ObjectAnimator.ofFloat(getYlTitlebar(), "translationY", -getYlTitlebar().getHeight(), 0);
                ValueAnimator reverseAlphaAnimator  = ObjectAnimator.ofFloat(yl_layout_cover_menu, "alpha", 1f, 0f);
                reverseAlphaAnimator.setInterpolator(new DecelerateInterpolator());
                hideAnimatorSet.playTogether(reverseHeightAnimator, reverseAlphaAnimator, reverseTitlebarAnmator);
                hideAnimatorSet.addListener(new SimpleAnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        yl_layout_cover_menu.setVisibility(View.GONE);
                        yl_layout_studio_change_bg.setVisibility(View.GONE);
                        animating = false;
                    }
                });
                hideAnimatorSet.setDuration(300);
            }
            showAnimatorSet.start();

        } else {
            // hideAnimatorSet exists only after a first show, so this branch does nothing if none
            // has happened.
            if (hideAnimatorSet != null) {
                hideAnimatorSet.start();
            }
        }
    }

    public class StudioHomeAdapter extends AbsRecyclerAdapter<StudioHomeEntity> {

        public StudioHomeAdapter(BaseActivity mContext,
                                 ArrayList<StudioHomeEntity> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_fragment_studio_content);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new StudioHomeViewHolder(view, this);
        }

        @Override
        public void onBindHeaderView(int position, View convertView) {
            super.onBindHeaderView(position, convertView);
            // Rebinding the header reloads the saved cover whenever a studio is loaded.
            if (studio != null) {
                loadCoverImg(studio.getBackgroundImgUrl());
            }
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, StudioHomeEntity data, int position, int realPosition) {
            StudioHomeViewHolder holder = (StudioHomeViewHolder) viewHolder;
            // The position is set before setData so the activity row's tag matches this item.
            holder.setItemPosition(position);
            holder.setData(data);
        }
    }

    private void initUploadUi(boolean isUpload) {
        // Both states show the same tip. The button label and its selected flag change, and
        // onUploadStudioBgClick checks that flag.
        if (isUpload) {
            yl_tv_cover_menu_tip.setText("为小铺换上美丽的封面吧");
            yl_btn_cover_menu_upload.setText("确定");
        } else {
            yl_tv_cover_menu_tip.setText("为小铺换上美丽的封面吧");
            yl_btn_cover_menu_upload.setText("更换小铺封面");
        }
        yl_btn_cover_menu_upload.setSelected(isUpload);
    }

    private void openPagePhotoAlbum() {
        Tracker.onControlEvent("StudioCover", getPageName());
        Bundle args = new Bundle();
        // Asks for one image with an edit step; the result returns to onFragmentResult with
        // request code 1004.
        args.putInt("maxCount", 1);
        args.putBoolean("isNeedEdit", true);
        YlPageManager.INSTANCE.openPageForResult("image/library", args, 1004);
    }

    /**
     * Two steps. The local file is uploaded first, giving a URL, width and height. Then a POST
     * saves that image as the studio background. A null uri does nothing.
     */
    private void upLoadCover(final String uri) {
        if (uri != null) {
            TaskMessage msg = new TaskMessage("image/upload_qiniu");
            msg.getInParams().putString("local_path", uri);
            msg.setCallback(new TaskCallback() {
                @Override
                public void onStarted() {
                    super.onStarted();
                    // Progress is shown at the start of each step and dismissed in that step's
                    // onFinished.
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
                    StudioModifyBgImg.Request request = new StudioModifyBgImg.Request();
                    request.setImage(image);
                    request.setStudioId(studioId);
                    HttpTaskMessage httpMsg = new HttpPostTaskMessage(request,
                            StudioModifyBgImg.Response.class);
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
                            // A fixed message is used when the exception carries none.
                            if (TextUtils.isEmpty(error)) {
                                error = "上传失败哦~,再来一次吧!";
                            }
                            ToastUtil.show(error);
                        }

                        @Override
                        public void onSuccess(HttpTaskMessage msg) {
                            super.onSuccess(msg);
                            // After the save, the button returns to change-cover mode. The
                            // returned URL is stored on studio and loaded, and doAnim closes the
                            // menu because animating is still true.
                            yl_btn_cover_menu_upload.setSelected(false);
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
}
