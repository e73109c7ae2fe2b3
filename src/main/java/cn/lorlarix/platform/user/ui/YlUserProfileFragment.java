/*
 * Shows a user's profile page, either the logged-in user's or another user's. It fills the header
 * at once from the page arguments, then fetches the full profile through the
 * "user_center/request_show_user_profile" task. data2View binds the result and stores it in the
 * profile field, which the menu, the chat and follow buttons, and the blacklist and block dialogs
 * all read and update in place. The buttons are ignored while the progress view shows, and the
 * "更多" menu stays hidden until the fetched profile is bound. A local broadcast receiver,
 * registered in onViewCreated and removed in onDestroy, keeps the follow state in step with
 * changes made on other pages.
 */
package cn.lorlarix.platform.user.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.view.menu.MenuPopupHelper;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.ad.AdGroupLayout;
import cn.lorlarix.platform.commons.ad.model.Advertise;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.parallaxscroll.ObservableScrollView;
import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.platform.im.task.ChatMemberCache;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.ActivityComment;
import cn.lorlarix.platform.user.model.BlockOperate;
import cn.lorlarix.platform.user.model.FollowUserCancel;
import cn.lorlarix.platform.user.model.FollowUserCreate;
import cn.lorlarix.platform.user.model.OperateBlacklistParams;
import cn.lorlarix.platform.user.model.OperateBlacklistResponse;
import cn.lorlarix.platform.user.model.ShowUserProfile;
import cn.lorlarix.platform.user.model.UserProfileHeaderModel;
import cn.lorlarix.platform.user.widget.ShowCommentView;
import cn.lorlarix.platform.user.widget.UserProfileHeaderViewLatest;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.ConstantChat;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.template.AlignLeftItemView;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 * Fragment whose layout comes from the ContentView annotation. The bound views below are filled
 * from profile by data2View and the init helpers it calls.
 */
@ContentView(R.layout.yl_fragment_user_profile)
public class YlUserProfileFragment extends PageFragment {

    /**
     * Loading overlay, returned by getProgressView so that showProgress and dismissProgress act on
     * it.
     */
    @BindView(R.id.yl_layout_loading)
    View yl_layout_loading;
    @BindView(R.id.yl_scrollview_main)
    ObservableScrollView yl_scrollview_main;
    /**
     * Header view that also holds the fan count, which upOrDownAttentionCount reads back and
     * rewrites.
     */
    @BindView(R.id.yl_view_profile_header)
    UserProfileHeaderViewLatest yl_view_profile_header;
    //工作室
    @BindView(R.id.yl_view_studio_name)
    AlignLeftItemView yl_view_studio_name;
    @BindView(R.id.show_comment)
    ShowCommentView show_comment;
    //用户加入组
    @BindView(R.id.yl_view_item_group)
    AlignLeftItemView yl_view_item_group;
    //用户标签
    @BindView(R.id.yl_view_item_tag)
    AlignLeftItemView yl_view_item_tag;
    //职业
    @BindView(R.id.yl_view_item_occupation)
    AlignLeftItemView yl_view_item_occupation;
    /**
     * 签名
     */
    @BindView(R.id.yl_view_item_sign)
    AlignLeftItemView yl_view_item_sign;

    @BindView(R.id.yl_view_item_register_time)
    AlignLeftItemView yl_view_item_register_time;

    /**
     * Shown only when the profile's userDr value is "1". initViewByData sets it invisible first.
     */
    @BindView(R.id.yl_layout_userdr)
    View yl_layout_userdr;
    /**
     * Ad block: the request listener set in initAdView makes it visible on success and gone on
     * failure.
     */
    @BindView(R.id.yl_ad_user_other)
    AdGroupLayout yl_ad_user_other;

    /**
     * Set to true when the fetched response is non-null, even if the page then pops back because
     * of an empty address.
     */
    boolean profileLoaded = false;

    /**
     * Chat and follow bar: hidden on the user's own profile, shown for everyone else.
     */
    @BindView(R.id.yl_rl_chat)
    View yl_rl_chat;
    @BindView(R.id.yl_tv_attention)
    TextView yl_tv_attention;
    @BindView(R.id.yl_tv_chat)
    TextView yl_tv_chat;

    /**
     * Taken when the view is created and passed to Anims.getDelayTime, which spaces out the
     * binding and the hiding of the progress view.
     */
    private long startTime;

    /**
     * Current profile model. data2View first builds it from the arguments, then replaces it with
     * the fetched data; callbacks change its flags in place.
     */
    private ShowUserProfile.Response.Person profile;
    private String userId;
    /**
     * Created only for other users' profiles, so it stays null on the user's own page; that is why
     * it is null-checked before use.
     */
    private YlBaseFragment.MenuText moreMenuText;

    /**
     * Sex as a string, "0" by default. data2View overwrites it when the profile carries a
     * non-empty sex, and onClickJoinGroup parses it.
     */
    private String sex = "0";

    //防重复点击
    private boolean clickLocked = false;
    /**
     * Pronoun inserted into the menu, dialog and chat-button text. Defaults to "他" and is
     * recomputed from the profile's sex in data2View.
     */
    private String pronoun = "他";
    /**
     * True while a follow or unfollow post is in flight. attention and cancelAttention both do
     * nothing while it is set, and their onFinished callbacks clear it.
     */
    private boolean attentionPending;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Recorded before any request is sent, so that the delays computed later are measured from
        // when the page opened.
        startTime = System.currentTimeMillis();

        // The target user's id for every request and page jump below. isSelf reads the same
        // argument again on each call.
        userId = getArguments().getString("userId");
        setTitle("个人详情");
        initDiffViewByUser();
        // Binds the partial profile from the arguments straight away, so the header shows a photo
        // and name while the full fetch runs.
        initViewByData();
        initAdView();
        // Registered before the fetch starts, so follow-state broadcasts sent during loading are
        // still handled.
        registerReceiver();
        requestShowUserProfile(userId);
    }

    /**
     * Chooses the ad placement "myProfile" or "userProfile" by isSelf. requestLayout after a
     * successful load lets the now-visible block be measured again.
     */
    private void initAdView() {
        yl_ad_user_other.setUserId(userId);
        if (isSelf()) {
            yl_ad_user_other.setup(getAttachedActivity(), "myProfile");
        } else {
            yl_ad_user_other.setup(getAttachedActivity(), "userProfile");
        }
        yl_ad_user_other.setOnRequestListener(new AdGroupLayout.OnRequestListener() {
            @Override
            public void onSuccess(Advertise.Response response) {
                yl_ad_user_other.setVisibility(View.VISIBLE);
                yl_ad_user_other.requestLayout();
            }

            @Override
            public void onFailed() {
                yl_ad_user_other.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 根据是否本人 初始化界面元素
     */
    private void initDiffViewByUser() {
        // On the user's own page the chat bar is hidden, and the scroll view gets new params (full
        // width, wrap height) with a top margin equal to the title bar height reported by
        // DensityUtil, so the content starts below the title bar.
        if (isSelf()) {
            yl_rl_chat.setVisibility(View.GONE);
            RelativeLayout.LayoutParams recyclerViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            recyclerViewParams.setMargins(0, DensityUtil.getHeight(getYlTitlebar()), 0, 0);
            yl_scrollview_main.setLayoutParams(recyclerViewParams);
        } else {
            yl_rl_chat.setVisibility(View.VISIBLE);
            // Only other users get the "更多" menu. It stays hidden until the fetched profile is
            // bound, so the menu never acts on the partial argument data.
            moreMenuText = addMenuText("更多", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupMenu(getYlTitlebar());
                }
            });
            moreMenuText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a response holding only photo, sex and nickname from the arguments. Bundle.getInt
     * returns 0 when "sex" is absent, so the sex becomes "0" in that case. For the user's own page
     * with a studio stored in the login prefs, the studio id and name are added too, so the studio
     * row can show before the fetch completes.
     */
    private void initViewByData() {
        yl_layout_userdr.setVisibility(View.INVISIBLE);
        String imgHeader = getArguments().getString("attachment");
        int sex = getArguments().getInt("sex");
        String name = getArguments().getString("nickName");


        LoginUserPrefs preferences = LoginUserPrefs.getInstance();

        ShowUserProfile.Response response = new ShowUserProfile.Response();
        response.setData(new ShowUserProfile.Response.Person());
        response.getData().setPhotoUrl(imgHeader);
        response.getData().setSex(sex + "");
        response.getData().setNickName(name);

        if (isSelf() && !TextUtils.isEmpty(preferences.getStudioId())) {
            response.getData().setStudioId(preferences.getStudioId());
            response.getData().setStudioName(preferences.getStudioName());
        }
        data2View(response);
    }

    @Override
    public void onOpenMenu(MenuBuilder menuBuilder, MenuPopupHelper menuPopupHelper, View dropView) {
        super.onOpenMenu(menuBuilder, menuPopupHelper, dropView);
        if (profile != null) {
            menuBuilder.add(0, 1, 0, "举报");
            if (profile.getIsBlacked() == 1) {
                menuBuilder.add(0, 2, 0, "解除黑名单");
            } else {
                menuBuilder.add(0, 2, 0, "加入黑名单");
            }
            if (profile.getIsBlocked() == 0) {
                menuBuilder.add(0, 3, 1, String.format("屏蔽%1$s的话题", pronoun));
            } else {
                menuBuilder.add(0, 3, 1, "取消屏蔽话题");
            }
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem, View dropView) {
        switch (menuItem.getItemId()) {
            case 1: {
                // Opens the report page and passes the user id under the key "postId".
                PageIntent intent = new PageIntent("report/person");
                intent.putExtra("postId", userId);
                Sdk.page().gotoPage(intent, null);
            }
            break;
            case 2: {
                // Removing from the blacklist runs at once; adding first asks for confirmation
                // through showPerformBlackList.
                if (profile.getIsBlacked() == 1) {
                    removeFromBlackList();
                } else {
                    showPerformBlackList();
                }
            }
            break;
            case 3: {
                // Blocking asks for confirmation first. In the else branch isBlocked is not 0, so
                // requestBlock receives false and the unblock is sent directly.
                if (profile.getIsBlocked() == 0) {
                    showPerformBlock();
                } else {
                    requestBlock(profile.getIsBlocked() == 0);
                }
            }
            break;
        }

        return true;
    }

    private void showPerformBlock() {
        Context context = getAttachedActivity();
        // Only the "确定" button has a listener. It records the "Block" tracking event, then
        // evaluates isBlocked again at click time to decide the action sent.
        YlDialog.getInstance(context)
                .setTitle(String.format("屏蔽%1$s的话题", pronoun))
                .setContent(String.format("你将不会看到%1$s发布的话题,可在“设置->已屏蔽的人”中解除。", pronoun))
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {

                    @Override
                    public boolean onClick(View btn) {
                        Tracker.onControlEvent("Block", getPageName());
                        requestBlock(profile.getIsBlocked() == 0);
                        return false;
                    }
                }, null)
                .show();
    }

    private void showPerformBlackList() {
        Context context = getAttachedActivity();

        // Both %s slots take the same pronoun, so with "他" the sentence refers to 他 twice.
        String contentTemplate = "拉入黑名单后，你将看不见%s的话题，%s也无法与你发起私信。可以在“我的->设置->隐私->黑名单管理”中解除。";
        String content = String.format(contentTemplate, pronoun, pronoun);

        YlDialog.getInstance(context)
                .setTitle(String.format("确定将%s拉入黑名单？", pronoun))
                .setContent(content)
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {

                    @Override
                    public boolean onClick(View btn) {
                        addToBlackList();
                        return false;
                    }
                }, null)
                .show();
    }

    private void removeFromBlackList() {
        // Action "0" asks the server to remove the user from the blacklist.
        operateBlack("0", "解除黑名单成功");
    }

    private void  addToBlackList() {
        // Action "1" asks the server to add the user to the blacklist.
        operateBlack("1", "添加黑名单成功");
    }

    private void operateBlack(final String action, final String sucMsg) {
        // Shows the progress view for the duration of the post. onFinished hides it again.
        showProgress(true);
        OperateBlacklistParams params = new OperateBlacklistParams();
        params.setBlackUserID(userId);
        params.setAction(action);
        Sdk.http().post(params, new Callback.CommonCallback<OperateBlacklistResponse>() {
            @Override
            public void onSuccess(OperateBlacklistResponse result) {
                // Mirrors the action into isBlacked, so the next menu open shows the opposite
                // label. For example, a successful "1" sets it to 1 and the item then reads
                // "解除黑名单".
                if (action.equals("0")) {
                    profile.setIsBlacked(0);
                } else {
                    profile.setIsBlacked(1);
                }
                ToastUtil.show(sucMsg);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A null throwable falls back to a generic network error message.
                if (ex != null) {
                    ToastUtil.show(ex.getMessage());
                } else {
                    ToastUtil.show("网络错误，请稍后重试");
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissProgress();
            }
        });
    }


    private void requestBlock(final boolean block) {
        // Does nothing while profile is null. Action "1" blocks and "0" unblocks. The requester id
        // comes from the login prefs and the target is this page's user.
        if (profile != null) {
            BlockOperate.Request request = new BlockOperate.Request();

            request.setAction(block ? "1" : "0");
            request.setUserID(LoginUserPrefs.getInstance().getId());
            request.setBlockUserID(userId);

            HttpPostTaskMessage task = new HttpPostTaskMessage(request, BlockOperate.Response.class);
            task.setCallback(new HttpTaskCallback() {
                @Override
                public void onSuccess(HttpTaskMessage msg) {
                    super.onSuccess(msg);
                    if (profile != null) {
                        profile.setIsBlocked(block ? 1 : 0);
                    }
                    if (block) {
                        ToastUtil.show("屏蔽成功");
                    } else {
                        ToastUtil.show("取消屏蔽成功");
                    }
                    // Flips the flag rather than setting it. Blocking makes it true; unblocking
                    // afterwards makes it false again, so onBackPressedPre then sends no result.
                    refreshOnBack = refreshOnBack ? false : true;
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    // On error only a toast appears. isBlocked keeps its value, so the menu still
                    // offers the same action next time.
                    ToastUtil.show(e.getMessage());
                }
            });
            sendMessage(task);
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // For the user's own page, copies the studio id and name from the login prefs into the
        // model on each resume. Only the model changes here; the views are rebound on the next
        // data2View.
        if (isSelf()) {
            LoginUserPrefs preferences = LoginUserPrefs.getInstance();
            if (profile != null && !TextUtils.isEmpty(preferences.getStudioId())) {
                profile.setStudioId(preferences.getStudioId());
                profile.setStudioName(preferences.getStudioName());
            }
        }
    }

    @Override
    public View getProgressView() {
        return yl_layout_loading;
    }

    private boolean refreshOnBack;

    @Override
    public boolean onBackPressedPre() {
        // Places refresh = true in the result bundle with RESULT_OK before the usual back handling
        // in the superclass.
        if (refreshOnBack) {
            Bundle args = new Bundle();
            args.putBoolean("refresh", refreshOnBack);
            // The caller sees "refresh" only when the block state has changed.
            setResult(Activity.RESULT_OK, args);
        }
        return super.onBackPressedPre();
    }

    /**
     * 请求接口
     */
    private void requestShowUserProfile(final String userId) {
        // The task is routed by its name, with userId as its only input parameter.
        // onFragmentResult and the broadcast receiver also call this method to reload the page.
        TaskMessage message = new TaskMessage("user_center/request_show_user_profile");
        message.getInParams().putString("userId", userId);

        message.setCallback(new TaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                // Shows the progress view, which makes the chat and follow click handlers ignore
                // taps until it is hidden.
                showProgress();
            }

            @Override
            public void onError(final TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(final TaskMessage msg) {
                super.onSuccess(msg);
                // Binding is posted to run 100 ms after the delay that Anims.getDelayTime derives
                // from startTime.
                long delay = Anims.getDelayTime(startTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // The parsed response comes back in the task's out parameters under
                        // "response". When it is null, nothing is cached and the data2View call
                        // below has no effect.
                        ShowUserProfile.Response response = (ShowUserProfile.Response) msg.getOutParams().getSerializable("response");
                        if (response != null) {
                            profileLoaded = true;
                            if (response.getData() != null) {
                                //地址为空 数据有误
                                ShowUserProfile.Response.Person data = response.getData();

                                // An empty address is treated as a user who has not joined the
                                // app: the page shows a toast, pops itself and returns before
                                // caching or binding anything.
                                if (TextUtils.isEmpty(data.getAddress())) {
                                    ToastUtil.show("好遗憾，TA还没加入示例APP...");
                                    popToBack();
                                    return;
                                }
                                //缓存用户详情
                                GroupMember groupMember = new GroupMember();
                                // Uses the fragment's userId field, not the method parameter that
                                // shadows it, as the cache key.
                                groupMember.setId(YlUserProfileFragment.this.userId);
                                groupMember.setNickName(data.getNickName());
                                groupMember.setPhotoUrl(data.getPhotoUrl());
                                groupMember.setCommName(data.getAddress());
                                // poi index 0 is stored as the longitude and index 1 as the
                                // latitude. An array shorter than two leaves both unset.
                                if (data.getPoi() != null && data.getPoi().length >= 2) {
                                    groupMember.setLongitude(data.getPoi()[0]);
                                    groupMember.setLatitude(data.getPoi()[1]);
                                }
                                ChatMemberCache.getInstance().update(groupMember);
                            }
                        }
                        // The page may have gone during the delay, so views are touched only while
                        // the fragment is still attached.
                        if (isStillAttached()) {
                            data2View(response);
                            if (moreMenuText != null) {
                                moreMenuText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 100 + delay);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // The extra 200 ms, against 100 ms for binding, means that when success and finish
                // run back to back the progress view is hidden after the data has been bound.
                long delay = Anims.getDelayTime(startTime) + 200;
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                }, delay);
            }
        });
        sendMessage(message);
    }

    /**
     * 将返回数据绑定到界面元素
     */
    private void data2View(ShowUserProfile.Response res) {
        // A null response or null data leaves the page unchanged. Otherwise this is the only place
        // profile is replaced, and the pronoun is recomputed from the sex before any text uses it.
        if (res != null && res.getData() != null) {
            profile = res.getData();
            pronoun = Utils.getTaBySex(profile.getSex());

            UserProfileHeaderModel headModel = new UserProfileHeaderModel();

            headModel.setUserId(userId);
            headModel.setAttentionCount(profile.getAttentionPersonCount());
            headModel.setCommunity(profile.getAddress());
            headModel.setDistance(profile.getDistance());
            headModel.setFansCount(profile.getFansCount());
            // The QR entry is offered only when the page shows the logged-in user.
            headModel.setHasQR(Utils.isCurrentLoginUser(userId));
            try {
                // A numeric string such as "12" becomes 12. Null or non-numeric text throws, and
                // the catch sets 0.
                headModel.setGratitudePoint(Integer.parseInt(profile.getGratitudePoint()));
            } catch (Exception e) {
                headModel.setGratitudePoint(0);
            }

            // The header shows studio details only when a studio id is present.
            headModel.setHasStudio(!TextUtils.isEmpty(profile.getStudioId()));

            headModel.setHeadImageUrl(profile.getPhotoUrl());
            headModel.setName(profile.getNickName());

            headModel.setSex(UtilStr.toInt(profile.getSex()));

            headModel.setTopicCount(profile.getTotalPostCount());
            headModel.setTopicCountPublish(profile.getPostCount());
            headModel.setTopicCountReply(profile.getReplyCount());
            headModel.setParticipateCount(profile.getParticipateCount());
            headModel.setRank(profile.getRank());
            headModel.setCertificationStatus(profile.getCertificationStatus());

            yl_view_profile_header.setData(headModel);

            // Each row helper reads the profile field, so they must run after the assignment
            // above.
            initStudio();

            initGroup();
            initTag();
            initOccupation();
            initSign();

            initRegisterTime();

            // The userDr layout is visible only for the exact value "1". Any other value keeps it
            // invisible.
            if (res.getData().getUserDr().equals("1")) {
                yl_layout_userdr.setVisibility(View.VISIBLE);
            } else {
                yl_layout_userdr.setVisibility(View.INVISIBLE);
            }

            // The sex field and the chat label change only when the profile carries a sex. The
            // pronoun above is recomputed either way.
            if (!TextUtils.isEmpty(res.getData().getSex())) {
                sex = res.getData().getSex();
                yl_tv_chat.setText(String.format("联系%1$s", pronoun));
            }
            initAttentionText(profile.isAttention());
        }
    }

    private void initStudio() {
        // With a studio, both the studio row and the comment view are shown. The profile's
        // ActivityComment is reused when present (a new one otherwise) and filled with the comment
        // count, score and URL before being handed to show_comment.
        if (!TextUtils.isEmpty(profile.getStudioId())) {//如果有工作室
            yl_view_studio_name.setVisibility(View.VISIBLE);
            ActivityComment activityComment = profile.getActivityComment();
            if(activityComment == null){
                activityComment = new ActivityComment();
            }
            show_comment.setVisibility(View.VISIBLE);
            activityComment.setCommentNum(profile.getCommentCount());
            activityComment.setScore(profile.getStudioScore());
            activityComment.setCommentUrl(profile.getActivityCommentUrl());
            show_comment.refreshView(activityComment, profile.getActivityNum(), profile.getCommodityListUrl(),userId);


            // The summary layout is created once, with the argument 32, and then reused. Later
            // binds only replace its text and logo.
            AlignLeftItemView.AlignLeftImageText summary = (AlignLeftItemView.AlignLeftImageText) yl_view_studio_name.getSummaryLayout();
            if (summary == null) {
                summary = new AlignLeftItemView.AlignLeftImageText(getContext(),32);
                yl_view_studio_name.setSummaryLayout(summary);
            }
            summary.setSummary(profile.getStudioName());
            summary.setImage(profile.getStudioLogo(), Utils.getImageOptions(false));
        } else {
            yl_view_studio_name.setVisibility(View.GONE);
            show_comment.setVisibility(View.GONE);
        }
    }

    private void initGroup() {
        String groupSummary = "";
        // The group row appears only for a count above zero. For example, a count of 3 shows the
        // summary "3".
        if (profile.getJoinGroupInfo() != null && profile.getJoinGroupInfo().getCount() > 0) {
            yl_view_item_group.setVisibility(View.VISIBLE);
            if (profile.getJoinGroupInfo() != null) {
                groupSummary =  String.valueOf(profile.getJoinGroupInfo().getCount());
            }
            initTextSummary(groupSummary, yl_view_item_group);
        } else {
            yl_view_item_group.setVisibility(View.GONE);
        }
    }

    private void initTag() {
        boolean has = !Utils.isEmpty(profile.getTags());
        //是否有标签
        if (has) {
            yl_view_item_tag.setVisibility(View.VISIBLE);
            // Tags are formatted by UtilFormat with null as the second argument; an empty tag list
            // hides the row.
            String tagsText = UtilFormat.formatTagAndProfession(profile.getTags(), null);
            initTextSummary(tagsText, yl_view_item_tag);
        } else {
            yl_view_item_tag.setVisibility(View.GONE);
        }
    }

    private void initOccupation() {
        boolean has = !TextUtils.isEmpty(profile.getProfession());
        if (has) {
            yl_view_item_occupation.setVisibility(View.VISIBLE);
            initTextSummary(profile.getProfession(), yl_view_item_occupation);
        } else {
            yl_view_item_occupation.setVisibility(View.GONE);
        }
    }

    private void initSign() {
        boolean has = !TextUtils.isEmpty(profile.getUserSign());
        if (has) {
            yl_view_item_sign.setVisibility(View.VISIBLE);
            initTextSummary(profile.getUserSign(), yl_view_item_sign);
            ((AlignLeftItemView.AlignLeftTextView) yl_view_item_sign.getSummaryLayout()).setTextLines(5);
        } else {
            yl_view_item_sign.setVisibility(View.GONE);
        }
    }

    private void initRegisterTime() {
        boolean has = !TextUtils.isEmpty(profile.getRegisterTime());
        if (has) {
            yl_view_item_register_time.setVisibility(View.VISIBLE);
            initTextSummary(profile.getRegisterTime(), yl_view_item_register_time);
            // Registration time is the last row, so it alone gets the bottom divider.
            yl_view_item_register_time.setDividerBottom(true);
        } else {
            yl_view_item_register_time.setVisibility(View.GONE);
        }
    }

    private void initTextSummary(String text, AlignLeftItemView parent) {
        // Reuses the parent's existing text summary view and creates it only on first use, so
        // rebinding replaces the text instead of adding views.
        AlignLeftItemView.AlignLeftTextView summary = (AlignLeftItemView.AlignLeftTextView) parent.getSummaryLayout();
        if (summary == null) {
            summary = new AlignLeftItemView.AlignLeftTextView(getContext());
            parent.setSummaryLayout(summary);
        }
        summary.setSummary(text);
    }

    private void initAttentionText(boolean isAttention) {
        // The button text describes the next action: "取消关注" while following, "关注" otherwise.
        if (isAttention) {
            yl_tv_attention.setText("取消关注");
        } else {
            yl_tv_attention.setText("关注");
        }
    }

    @OnClick({R.id.yl_rl_chat})
    public void onClickChat(View view) {
        // Ignored while profile is null, the progress view is showing or a click is locked. A
        // service-type user opens "chat/qa" with the customer-service id and an empty bundle. Any
        // other user opens a private chat with targetID and title, using the id taken from the
        // arguments.
        if (profile != null && !isProgressShowing()) {
            if (!clickLocked) {
                clickLocked = true;
                Bundle bun = new Bundle();
                String pageName;
                String targetUID;
                if (profile.getUserType() == Constants.User.USER_TYPE_SERVICE) {
                    pageName = "chat/qa";
                    targetUID = ConstantChat.getCustomerServiceId();
                } else {
                    targetUID = getArguments().getString("userId");
                    if (TextUtils.isEmpty(targetUID)) {
                        return;
                    }
                    bun.putString("targetID", targetUID);
                    bun.putString("title", profile.getNickName());
                    pageName = "chat/private";
                }
                YlPageManager.INSTANCE.openPage(pageName, targetUID, bun);
                // Releases the click lock 400 ms later.
                onClickEnd();
            }
        }
    }

    @OnClick({R.id.yl_layout_attention_action})
    public void onClickAttentionAction(View view) {
        // Following runs at once. Unfollowing goes through a confirmation dialog first, and the
        // click lock is released either way.
        if (profile != null && !isProgressShowing()) {
            if (!clickLocked) {
                clickLocked = true;
                boolean isAttention = profile.isAttention();
                if (!isAttention) {
                    attention();
                } else {
                    showPerformCancelAttention();
                }
                onClickEnd();
            }
        }
    }

    @OnClick({R.id.yl_layout_view_join_group})
    public void onClickJoinGroup(View view) {
        // On the user's own page the login id is passed. For other users the sex string is parsed
        // too, for example "1" becomes 1.
        if (isSelf()) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", LoginUserPrefs.getInstance().getId());
            YlPageManager.INSTANCE.openPage("person/groupList", bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            if (!TextUtils.isEmpty(sex)) {
                bundle.putInt("sex", Integer.parseInt(sex));
            }
            YlPageManager.INSTANCE.openPage("person/groupList", bundle);
        }
    }

    @OnClick({R.id.yl_layout_view_join_studio_name})
    public void onClickJoinStudioName(View view) {
        // Opens the studio home only when the profile has a studio id.
        if (profile != null && !TextUtils.isEmpty(profile.getStudioId())) {
            Bundle args = new Bundle();
            args.putString("studioId", profile.getStudioId());
            args.putString("studioName", profile.getStudioName());
            YlPageManager.INSTANCE.openPage("studio/home", args);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // RESULT_OK for request 1000 reloads the whole profile.
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            requestShowUserProfile(userId);
        }
    }

    private void showPerformCancelAttention() {
        Context context = getAttachedActivity();
        // Only the "确定" button has a listener; it runs cancelAttention.
        YlDialog.getInstance(context).setTitle(String.format("请确定是否取消关注%1$s?", pronoun))
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View btn) {
                        cancelAttention();
                        return false;
                    }
                }, null).show();
    }

    private void cancelAttention() {
        // Updates the screen before the server answers: the fan count drops by one and the label
        // switches to "关注". An error restores both; success clears isAttention, broadcasts the
        // list change and shows a toast.
        if (!attentionPending) {
            upOrDownAttentionCount(false);//统计减去一个数量
            initAttentionText(false);
            attentionPending = true;
            FollowUserCancel.Request request = new FollowUserCancel.Request();
            request.setFollowUid(userId);

            HttpPostTaskMessage task = new HttpPostTaskMessage(request, FollowUserCancel.Response.class);
            task.setCallback(new HttpTaskCallback() {
                @Override
                public void onSuccess(HttpTaskMessage msg) {
                    super.onSuccess(msg);
                    if (profile != null) {
                        profile.setIsAttention(false);
                    }
                    sendRefreshAttentionList();
                    ToastUtil.show("取消关注成功");
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    ToastUtil.show(e.getMessage());
                    initAttentionText(true);
                    upOrDownAttentionCount(true);
                }

                @Override
                public void onFinished() {
                    // Toggles back to false, since the flag was set to true just before sending.
                    attentionPending = !attentionPending;
                }
            });
            sendMessage(task);
        }
    }

    private void attention() {
        // Mirror of cancelAttention: the count goes up and the label changes before the post, both
        // are reverted on error, and success shows no toast.
        if (!attentionPending) {
            upOrDownAttentionCount(true);//统计加一
            initAttentionText(true);
            attentionPending = true;
            FollowUserCreate.Request request = new FollowUserCreate.Request();
            request.setFollowUid(userId);

            HttpPostTaskMessage task = new HttpPostTaskMessage(request, FollowUserCreate.Response.class);
            task.setCallback(new HttpTaskCallback() {
                @Override
                public void onSuccess(HttpTaskMessage msg) {
                    super.onSuccess(msg);
                    if (profile != null) {
                        profile.setIsAttention(true);
                    }
                    sendRefreshAttentionList();
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    ToastUtil.show(e.getMessage());
                    initAttentionText(false);
                    upOrDownAttentionCount(false);
                }

                @Override
                public void onFinished() {
                    attentionPending = !attentionPending;
                }
            });
            sendMessage(task);
        }
    }

    private void upOrDownAttentionCount(boolean isUp) {
        // Reads the fan count the header currently shows. Going up adds one (5 becomes 6); going
        // down stops at zero (5 becomes 4, 0 stays 0).
        int count = yl_view_profile_header.configGetData().getFansCount();
        if (isUp) {
            yl_view_profile_header.setFansCount(count + 1);
        } else {
            yl_view_profile_header.setFansCount(count <= 0 ? 0 : (count - 1));
        }
    }

    private boolean isSelf() {
        // Reads the argument on every call rather than the userId field, so it works even before
        // onViewCreated assigns the field.
        String userId = getArguments().getString("userId");
        return Utils.isCurrentLoginUser(userId);
    }

    @Override
    public Bundle getPageTrackArgs() {
        // Tracking arguments carry only the profile's user id, under "id".
        Bundle args = new Bundle();
        args.putString("id", userId);
        return args;
    }

    public void onClickEnd() {
        // Posted on yl_tv_chat's handler, so clickLocked clears 400 ms after the click; taps in
        // between are ignored.
        yl_tv_chat.postDelayed(new Runnable() {
            @Override
            public void run() {
                clickLocked = false;
            }
        }, 400);
    }

    private void sendRefreshAttentionList() {
        // Its action differs from the one registerReceiver listens for, so this fragment's own
        // broadcast does not trigger its receiver.
        Intent intent = new Intent("lorlarix.action.broadcast.user.list.attention.fans.change");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intent);
    }

    private BroadcastReceiver refreshReceiver;

    /**
     * Built lazily and kept in refreshReceiver, so registering and unregistering use the same
     * instance. Only the studio.nearby action with a non-empty extra_id is handled. A missing
     * isAttention reads as -1 and counts as not following.
     */
    private BroadcastReceiver getReceiverRefresh() {
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction()
                            .equals("lorlarix.action.broadcast.studio.nearby")) {
                        String id = intent.getStringExtra("extra_id");
                        int isAttention = intent.getIntExtra("isAttention", -1);
                        if (!TextUtils.isEmpty(id)) {
                            if (profile == null) {
                                // While there is no profile yet, any such broadcast reloads the
                                // whole profile, whatever id it carries.
                                requestShowUserProfile(userId);
                            } else {
                                if (UtilStr.equalNoNull(userId, id)) {
                                    // Acts only when the id matches and the state differs. For
                                    // example, when following and the broadcast says 0, the flag
                                    // is cleared, the label becomes "关注", the fan count drops by
                                    // one and the list-change broadcast is sent.
                                    if (profile.isAttention() != (isAttention == 1)) {
                                        profile.setIsAttention(isAttention == 1 ? true : false);
                                        initAttentionText(profile.isAttention());
                                        upOrDownAttentionCount(profile.isAttention());
                                        sendRefreshAttentionList();
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }
        return refreshReceiver;
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("lorlarix.action.broadcast.studio.nearby");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Uses the application's local broadcast manager, so only broadcasts from inside the app
        // reach the receiver.
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(
                getReceiverRefresh(), filter);
    }

    private void unregisterReceiver() {
        // Unregisters only a receiver that was created, then drops the reference so that a later
        // getReceiverRefresh builds a new one.
        if (refreshReceiver != null) {
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(
                    refreshReceiver);
        }
        refreshReceiver = null;
    }

    @Override
    public void onDestroy() {
        // The receiver is removed before the superclass teardown, so no broadcast reaches this
        // page after it is destroyed.
        unregisterReceiver();
        super.onDestroy();
    }

}
