/*
 * Shows a user's profile page, either for the logged-in user or for someone else: header counts,
 * intro items, group count, studio card, and chat and follow actions. onViewCreated fills the
 * views from the opening arguments, then requests the full profile. Every response goes through
 * initViews, which stores the person that the menu, follow, block and chat handlers all read.
 * Follow and unfollow change the fan count and button text before the server answers and roll both
 * back on error. A local broadcast receiver, registered in onViewCreated and removed in onDestroy,
 * keeps the follow state in step with broadcasts from other pages.
 */
package cn.lorlarix.platform.ui.usercenter.profile;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.internal.view.menu.MenuBuilder;
import android.support.v7.internal.view.menu.MenuPopupHelper;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.db.GroupMember;
import cn.lorlarix.platform.model.http.advertise.Advertise;
import cn.lorlarix.platform.model.http.studio.CreateStudio;
import cn.lorlarix.platform.model.http.user.BlockOperate;
import cn.lorlarix.platform.model.http.user.FollowUserCancel;
import cn.lorlarix.platform.model.http.user.FollowUserCreate;
import cn.lorlarix.platform.model.http.user.ShowUserProfile;
import cn.lorlarix.platform.service.chat.ChatMemberCache;
import cn.lorlarix.platform.ui.usercenter.profile.model.UserProfileHeaderModel;
import cn.lorlarix.platform.ui.usercenter.profile.model.UserProfileStudioModel;
import cn.lorlarix.platform.ui.wiget.ad.AdGroupLayout;
import cn.lorlarix.platform.ui.wiget.parallaxscroll.ObservableScrollView;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.ConstantChat;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

/***
 * 普通用户详细资料
 */
@ContentView(R.layout.yl_fragment_user_profile)
public class YlUserProfileFragment extends PageFragment {

    // 用户头像、名字、个人简介[标签、职业、个性签名]
    @ViewInject(R.id.yl_view_profile_header)
    private UserProfileHeaderView headerView;
    @ViewInject(R.id.yl_view_item_tag)
    private HorizontalItemTextView tagItem;
    @ViewInject(R.id.yl_view_item_occupation)
    private HorizontalItemTextView occupationItem;
    @ViewInject(R.id.yl_view_item_sign)
    private HorizontalItemTextView signItem;
    @ViewInject(R.id.yl_view_item_register_time)
    private HorizontalItemTextView registerTimeItem;

    @ViewInject(R.id.yl_view_item_group)
    private HorizontalItemTextView groupItem;
    // 工作室
    @ViewInject(R.id.yl_view_studio_view)
    private UserProfileStudioView studioView;// 服务项目信息模块

    // 对方的性别
    private String targetSex = "0";

    @ViewInject(R.id.yl_scrollview_main)
    private ObservableScrollView scrollView;

    // 聊天
    @ViewInject(R.id.yl_rl_chat)
    private View chatLayout;

    @ViewInject(R.id.yl_tv_chat)
    private TextView chatText;

    // 关注
    @ViewInject(R.id.yl_tv_attention)
    private TextView attentionText;

    // 叮当
    @ViewInject(R.id.yl_layout_userdr)
    private View drLayout;

    @ViewInject(R.id.yl_layout_loading)
    private View loadingLayout;

    @ViewInject(R.id.yl_layout_intro)
    private View introLayout;

    /**
     * Stays null when viewing your own profile, because the menu button is only created for other
     * users. Every later use must therefore check for null.
     */
    private View moreMenuText; // 右侧更多按钮

    @ViewInject(R.id.yl_ad_user_other)
    private AdGroupLayout adLayout;

    // 对方的信息
    private ShowUserProfile.Response.Person person;

    /**
     * Taken when the view is created. The profile callbacks pass it to Anims.getDelayTime to work
     * out how long to wait before updating views and dismissing progress.
     */
    private long startTime;

    /**
     * Read from the "userId" argument after the placeholder views are drawn. Until then it is
     * null, so the first initViews call sets a null id on the header model.
     */
    private String userId;

    // 屏蔽状态变化后,返回时通知上一页刷新
    private boolean needRefresh;
    // 防止快速关注
    private boolean attentionPending;

    /**
     * Created lazily by getReceiverRefresh, so registering and unregistering always refer to the
     * same instance. It is reset to null once unregistered.
     */
    private BroadcastReceiver refreshReceiver;

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Captured before any request is sent, so the delays computed in the request callbacks are
        // measured from page creation.
        this.startTime = System.currentTimeMillis();

        this.setTitle("个人详情");

        // Your own page has no chat bar. The scroll view is re-laid-out with a top margin equal to
        // the title bar height, so its content starts just below the title bar.
        if (isSelf()) {
            chatLayout.setVisibility(View.GONE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, DensityUtil.getHeight(getYlTitlebar()), 0, 0);
            scrollView.setLayoutParams(params);
        } else {
            chatLayout.setVisibility(View.VISIBLE);
            // The "more" button opens the report/block popup. It starts hidden and is only shown
            // after the profile response has been applied, so the menu cannot be opened with no
            // person loaded.
            moreMenuText = addMenuText("更多", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showPopupMenu(getYlTitlebar());
                }
            });
            moreMenuText.setVisibility(View.GONE);
        }

        // INVISIBLE rather than GONE keeps the layout space reserved. initViews uses the same
        // value when the flag is not "1", so the layout does not jump.
        drLayout.setVisibility(View.INVISIBLE); // 默认隐藏

        // 提前显示头像
        String imgHeader = getArguments().getString("attachment");
        int sex = getArguments().getInt("sex");
        String name = getArguments().getString("nickName");

        LoginUserPrefs prefs = LoginUserPrefs.getInstance();
        // Builds a placeholder response from the caller's arguments, so the avatar, name and sex
        // appear before the network reply. For your own profile with a studio id stored in prefs,
        // the studio id and name are also filled in. That makes initViews show the studio card
        // immediately.
        if (isSelf() && !TextUtils.isEmpty(prefs.getStudioId())) {
            ShowUserProfile.Response r = new ShowUserProfile.Response();
            r.setData(new ShowUserProfile.Response.Person());
            r.getData().setPhotoUrl(imgHeader);
            r.getData().setSex(sex + "");
            r.getData().setNickName(name);

            CreateStudio.Studio studio = new CreateStudio.Studio();
            r.getData().setStudioId(prefs.getStudioId());
            r.getData().setStudioName(prefs.getStudioName());

            initViews(r);
        } else {
            ShowUserProfile.Response r = new ShowUserProfile.Response();
            r.setData(new ShowUserProfile.Response.Person());
            r.getData().setPhotoUrl(imgHeader);
            r.getData().setSex(sex + "");
            r.getData().setNickName(name);

            initViews(r);
        }

        userId = getArguments().getString("userId");
        // The placeholder above has already set person, so the menu and follow handlers can run
        // against it before this request finishes.
        requestShowUserProfile(userId);
        this.adLayout.setUserId(userId);

        // 广告
        if (isSelf()) {
            adLayout.setup(getAttachedActivity(), "myProfile");
        } else {
            adLayout.setup(getAttachedActivity(), "userProfile");
        }

        adLayout.setOnRequestListener(new AdGroupLayout.OnRequestListener() {
            @Override
            public void onSuccess(Advertise.Response response) {
                adLayout.setVisibility(View.VISIBLE);
                adLayout.requestLayout();
            }

            @Override
            public void onFaild() {
                adLayout.setVisibility(View.GONE);
            }
        });

        // 编辑
        if (Utils.isCurrentLoginUser(userId)) {
            headerView.setOnAvatarClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Tracker.onControlEvent("EditProfile", getPageName());
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isNeedEdit", true);

                    YlPageManager.INSTANCE.openPageForResult("person/edit", bundle, 1000);
                }

            });
        }

        // 监听刷新通知
        registerReceiver();
    }

    @Override
    public void onOpenMenu(MenuBuilder menu, MenuPopupHelper helper, View anchor) {
        super.onOpenMenu(menu, helper, anchor);
        // No menu items are offered until a person is known. After that, item 1 is report, and
        // item 2 toggles blocking depending on the current isBlocked value.
        if (this.person == null) {
            return;
        }
        menu.add(Menu.NONE, 1, 0, "举报");
        if (this.person.getIsBlocked() == 0) {
            menu.add(Menu.NONE, 2, 1, String.format("屏蔽%1$s的话题", taLabel));
        } else {
            menu.add(Menu.NONE, 2, 1, "取消屏蔽话题");
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item, View anchor) {
        // Item ids 1 and 2 match the ones added in onOpenMenu.
        switch (item.getItemId()) {
            case 1:
                // 举报
                PageIntent pageIntent = new PageIntent("report/person");
                // The reported user's id is passed under the key "postId".
                pageIntent.putExtra("postId", userId);
                Sdk.page().gotoPage(pageIntent, null);
                break;
            case 2:
                // 屏蔽话题
                if (person != null) {
                    // Blocking asks for confirmation first; unblocking is sent straight away.
                    // Either way, requestBlock receives true when the person is currently
                    // unblocked.
                    if (person.getIsBlocked() == 0) {
                        YlDialog.getInstance(getAttachedActivity()).setTitle(String.format("屏蔽%1$s的话题", taLabel))
                                .setContent(String.format("你将不会在小区广场上看到%1$s发布的话题,可在“设置->已屏蔽的人”中解除。", taLabel))
                                .setBottomButton(new CharSequence[]{"确定", "取消"})
                                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                                    @Override
                                    public boolean onClick(View v) {
                                        Tracker.onControlEvent("Block", getPageName());
                                        requestBlock(person.getIsBlocked() == 0);
                                        return false;
                                    }
                                }, null).show();
                    } else {
                        requestBlock(person.getIsBlocked() == 0);
                    }
                }
                break;
        }
        return true;
    }

    /**
     * Sends action "1" to block or "0" to unblock, for the logged-in user against userId. Nothing
     * changes locally until the server confirms.
     */
    private void requestBlock(final boolean block) {
        if (person != null) {
            BlockOperate.Request req = new BlockOperate.Request();
            req.setAction(block ? "1" : "0");
            req.setUserID(LoginUserPrefs.getInstance().getId());
            req.setBlockUserID(userId);

            HttpPostTaskMessage msg = new HttpPostTaskMessage(req, BlockOperate.Response.class);
            msg.setCallback(new HttpTaskCallback() {
                @Override
                public void onSuccess(HttpTaskMessage msg) {
                    super.onSuccess(msg);
                    if (person != null) {
                        // Updates the stored flag, so the next onOpenMenu shows the opposite menu
                        // label.
                        person.setIsBlocked(block ? 1 : 0);
                    }
                    if (block) {
                        ToastUtil.show("屏蔽成功");
                    } else {
                        ToastUtil.show("取消屏蔽成功");
                    }
                    // 正反切换
                    needRefresh = needRefresh ? false : true;
                }

                @Override
                public void onError(TaskException ex, boolean onCallback) {
                    super.onError(ex, onCallback);
                    ToastUtil.show(ex.getMessage());
                }
            });
            sendMessage(msg);
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Copies the studio id and name from prefs onto the stored person when you view your own
        // page. This only changes the model; the views are not redrawn here.
        if (isSelf()) {
            LoginUserPrefs prefs = LoginUserPrefs.getInstance();
            if (person != null && !TextUtils.isEmpty(prefs.getStudioId())) {
                CreateStudio.Studio studio = new CreateStudio.Studio();
                person.setStudioId(prefs.getStudioId());
                person.setStudioName(prefs.getStudioName());
            }
        }
    }

    @Override
    public View getProgressView() {
        // Supplies the loading layout as this page's progress view, which the request callbacks
        // show and dismiss.
        return loadingLayout;
    }

    @Override
    public boolean onBackPressedPre() {
        // 返回时状态提交给上一页
        if (needRefresh) {
            Bundle args = new Bundle();
            args.putBoolean("refresh", needRefresh);
            setResult(Activity.RESULT_OK, args);
        }
        return super.onBackPressedPre();
    }

    // 获得用户详情
    private void requestShowUserProfile(String userId) {
        // Goes through a named task rather than an HTTP message. The response comes back as a
        // Serializable under "response" in the out params.
        TaskMessage msg = new TaskMessage("user_center/request_show_user_profile");
        msg.getInParams().putString("userId", userId);
        msg.setCallback(new TaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                // 显示进度
                showProgress();
            }

            @Override
            public void onError(TaskException ex, boolean onCallback) {
                super.onError(ex, onCallback);
                ToastUtil.show(ex.getMessage());
            }

            @Override
            public void onSuccess(final TaskMessage msg) {
                super.onSuccess(msg);
                // 计算关闭延时
                long delayTime = 100 + Anims.getDelayTime(startTime);

                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ShowUserProfile.Response response = (ShowUserProfile.Response) msg.getOutParams()
                                .getSerializable("response");

                        if (response != null) {
                            // Set whenever a non-null response arrives, even if it carries no
                            // data.
                            profileLoaded = true;

                            // 保存头像和名字
                            if (response.getData() != null) {
                                ShowUserProfile.Response.Person person = response.getData();
                                // Caches this user's nickname, photo, address and coordinates for
                                // chat screens, keyed by the page's userId. Coordinates are copied
                                // only when poi has at least two entries: index 0 is longitude and
                                // index 1 is latitude.
                                GroupMember groupMember = new GroupMember();
                                groupMember.setId(YlUserProfileFragment.this.userId);
                                groupMember.setNickName(person.getNickName());
                                groupMember.setPhotoUrl(person.getPhotoUrl());
                                groupMember.setCommName(person.getAddress());
                                if (person.getPoi() != null && person.getPoi().length >= 2) {
                                    groupMember.setLongitude(person.getPoi()[0]);
                                    groupMember.setLatitude(person.getPoi()[1]);
                                }
                                ChatMemberCache.getInstance().update(groupMember);
                            }
                        }
                        // Called even for a null response; initViews then returns without touching
                        // the views. The more button below is still revealed in that case.
                        initViews(response);
                        // 如果已经加载完成则出现
                        if (moreMenuText != null)
                            moreMenuText.setVisibility(View.VISIBLE);
                    }
                }, delayTime);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // 计算关闭延时
                long delayTime = 200 + Anims.getDelayTime(startTime);
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgress();
                    }
                }, delayTime);
            }
        });
        sendMessage(msg);
    }

    /**
     * 用户信息
     */
    private void initViews(ShowUserProfile.Response response) {
        // A null response or missing data leaves whatever the views already show.
        if (response == null || response.getData() == null) {
            return;
        }

        // Replaces the placeholder or previous person. Every handler afterwards reads this object.
        person = response.getData();

        // taLabel feeds the formatted strings for the menu, dialogs and chat button. It keeps its
        // default until a response with a sex value arrives here.
        taLabel = Utils.getTaBySex(person.getSex());

        // headview
        UserProfileHeaderModel headerViewModel = new UserProfileHeaderModel();
        headerViewModel.setUserId(userId);
        headerViewModel.setAttentionCount(person.getAttentionPersonCount());
        headerViewModel.setCommunity(person.getAddress());
        headerViewModel.setDistance(person.getDistance());

        headerViewModel.setFansCount(person.getFansCount());
        headerViewModel.setHasQR(Utils.isCurrentLoginUser(userId));
        try {
            // Non-numeric or missing gratitude points fall back to 0. For example, "12" gives 12,
            // while "abc" or null throws, is caught, and gives 0.
            headerViewModel.setGratitudePoint(Integer.parseInt(person.getGratitudePoint()));
        } catch (Exception e) {
            headerViewModel.setGratitudePoint(0);
        }
        // The header's studio flag follows whether a studio id is present, the same test used for
        // the studio card further down.
        headerViewModel.setHasStudio(!TextUtils.isEmpty(person.getStudioId()));
        headerViewModel.setHeadImageUrl(person.getPhotoUrl());
        headerViewModel.setName(person.getNickName());
        headerViewModel.setSex(Utils.string2Int(person.getSex()));
        headerViewModel.setTopicCount(person.getTotalPostCount());
        headerViewModel.setTopicCountPublish(person.getPostCount());
        headerViewModel.setTopicCountReply(person.getReplyCount());
        headerViewModel.setTopicCountAttention(person.getAttentionCount());
        headerView.setData(headerViewModel);

        // userIntro
        boolean hasTag = !Utils.isEmpty(person.getTags());
        if (hasTag) {
            tagItem.setVisibility(View.VISIBLE);
            // Tags go through Utils.formatTagAndProfession with a null profession, so only the
            // tags are formatted here.
            String content = Utils.formatTagAndProfession(person.getTags(), null);
            tagItem.setSummary(content);
        } else {
            tagItem.setVisibility(View.GONE);
        }

        boolean hasProfession = !TextUtils.isEmpty(person.getProfession());
        if (hasProfession) {
            occupationItem.setVisibility(View.VISIBLE);
            occupationItem.setSummary(person.getProfession());
        } else {
            occupationItem.setVisibility(View.GONE);
        }

        boolean hasSign = !TextUtils.isEmpty(person.getUserSign());
        if (hasSign) {
            signItem.setVisibility(View.VISIBLE);
            signItem.setSummary(person.getUserSign());
        } else {
            signItem.setVisibility(View.GONE);
        }

        String registerTime = person.getRegisterTime();
        boolean hasRegisterTime = !TextUtils.isEmpty(registerTime);
        if (hasRegisterTime) {
            registerTimeItem.setVisibility(View.VISIBLE);
            registerTimeItem.setSummary(person.getRegisterTime());
        } else {
            registerTimeItem.setVisibility(View.GONE);
        }

        // The intro block depends only on tag, profession and sign. Registration time does not
        // affect whether it is shown.
        if (hasTag || hasProfession || hasSign) {
            introLayout.setVisibility(View.VISIBLE);
        } else {
            introLayout.setVisibility(View.GONE);
        }

        // A top divider is drawn only on the first visible intro item. If tags are missing,
        // occupation draws it. If both tags and profession are missing, the sign item draws it.
        occupationItem.setDividerTop(!hasTag);
        signItem.setDividerTop(!hasTag && !hasProfession);
        registerTimeItem.setDividerTop(!hasRegisterTime);

        // group
        String groupSummary = "";
        // With no join-group info, the summary is an empty string, not "0".
        if (person.getJoinGroupInfo() != null) {
            groupSummary = String.valueOf(person.getJoinGroupInfo().getCount());
        }
        groupItem.setSummary(groupSummary);
        // The studio card shows score, comment count and name, and is told whether this is your
        // own page. Without a studio id it is hidden.
        if (!TextUtils.isEmpty(person.getStudioId())) { // 存在
            studioView.setVisibility(View.VISIBLE);
            UserProfileStudioModel studioCardModel = new UserProfileStudioModel();
            studioCardModel.setId(person.getStudioId());
            studioCardModel.setUserId(userId);
            studioCardModel.setCount(person.getCommentCount());
            studioCardModel.setName(person.getStudioName());
            studioCardModel.setRating(Utils.string2Float(person.getStudioScore()));
            studioCardModel.setIsSelf(isSelf());
            studioView.setData(studioCardModel);
        } else {
            studioView.setVisibility(View.GONE);
        }

        // 是否是叮当
        if (response.getData().getUserDr().equals("1")) { // 是
            drLayout.setVisibility(View.VISIBLE);
        } else {
            drLayout.setVisibility(View.INVISIBLE);
        }

        // An empty sex value keeps the previous targetSex and chat label. That matters for
        // onClickJoinGroup, which parses targetSex as an int.
        if (!TextUtils.isEmpty(response.getData().getSex())) {
            targetSex = response.getData().getSex();
            chatText.setText(String.format("联系%1$s", taLabel));
        }

        // 关注还是取消关注
        initAttentionText(person.isAttention());
    }

    /**
     * Only the text changes; isAttention on person is updated separately by the request callbacks
     * or the receiver.
     */
    private void initAttentionText(boolean isAttention) {
        if (isAttention) {
            attentionText.setText("取消关注");
        } else {
            attentionText.setText("关注");
        }
    }

    /**
     * 点击联系TA
     */
    @Event(R.id.yl_tv_chat)
    private void onClickChat(View view) {
        // Ignored while no person is set, while progress is showing, or within the 400 ms lockout
        // started by an earlier click.
        if (person == null || isProgressShowing() || clickBusy)
            return;


        clickBusy = true; // 接下来不能点击直到延时结束


        Bundle bun = new Bundle();
        String targetUID;
        String pageName;

        // Customer-service accounts open the Q&A chat with the configured service id. Everyone
        // else opens a private chat with the userId from the arguments, titled with the other
        // person's nickname.
        if (person.getUserType() == Constants.User.USER_TYPE_SERVICE) { // 如果是客服
            targetUID = ConstantChat.getCustomerServiceId();
            pageName = "chat/qa";
        } else {
            targetUID = getArguments().getString("userId");
            if (TextUtils.isEmpty(targetUID)) {
                return;
            }
            bun.putString("targetID", targetUID);
            bun.putString("title", person.getNickName()); // 会话页面显示他的名称，不要显示当前用户的信息
            pageName = "chat/private";
        }

        YlPageManager.INSTANCE.openPage(pageName, targetUID, bun);

        // Starts the 400 ms timer that clears clickBusy.
        onClickEnd();
    }

    /**
     * 点击关注/取消关注
     */
    @Event(R.id.yl_tv_attention)
    private void onClickAttentionAction(View view) {

        if (person == null || isProgressShowing() || clickBusy) {
            return;
        }

        clickBusy = true;

        // Both paths only open a confirmation dialog; the request is sent when the user confirms.
        if (!person.isAttention()) { // 关注的时候需要提示
            showPerformAttention();
        } else { // 取消关注的时候需要提示
            showPerformCancelAttention();
        }

        onClickEnd();
    }

    /**
     * 点击加入群
     */
    @Event(R.id.yl_view_item_group)
    private void onClickJoinGroup(View view) {
        // Your own group list is opened with the logged-in id. Another user's list also passes
        // their sex, parsed from targetSex, which is "0" until a profile with a sex value arrives.
        if (isSelf()) {
            Bundle bundle = new Bundle();
            bundle.putString("userId", LoginUserPrefs.getInstance().getId());
            YlPageManager.INSTANCE.openPage("person/groupList", bundle);
        } else { // 他人的加入群界面
            Bundle bundle = new Bundle();
            bundle.putString("userId", userId);
            if (!TextUtils.isEmpty(targetSex))
                bundle.putInt("sex", Integer.parseInt(targetSex));
            YlPageManager.INSTANCE.openPage("person/groupList", bundle);
        }
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle args) {
        super.onFragmentResult(requestCode, resultCode, args);
        // Only request code 1000, the edit page started from the avatar click, triggers a reload.
        if (resultCode == Activity.RESULT_OK) {
            // 编辑信息刷新界面
            if (requestCode == 1000) {
                requestShowUserProfile(userId);
            }
        }
    }

    /**
     * Set to true when a non-null profile response is applied.
     */
    boolean profileLoaded = false;
    /**
     * Set by the chat and follow click handlers, and cleared 400 ms later by onClickEnd.
     */
    private boolean clickBusy = false; // 防止连续点击

    /**
     * 关注需要确认提示
     */
    private void showPerformAttention() {
        String performAttentionMessage = String.format("关注邻居后更方便与%1$s互动,可在\"我关注的邻居\"中快速找到,"
                + "确定关注吗？", taLabel);
        // A user with a studio gets a different confirmation message, about receiving the studio's
        // updates instead of finding the person in the followed list.
        if (!TextUtils.isEmpty(person.getStudioId())) {
            performAttentionMessage = String.format("关注小匠将会收到%1$s的工作室动态,可在首页的\"小匠动态\"查看,"
                    + "确定关注吗？", taLabel);
        }
        YlDialog.getInstance(getAttachedActivity()).setTitle("关注").setContent(performAttentionMessage)
                .setBottomButton(new CharSequence[]{"确定", "取消"}).setBottomButtonClickListener(new YlDialog.OnClickListener() {
            @Override
            public boolean onClick(View v) {
                attention();
                return false;
            }
        }, null).show();
    }

    /**
     * 取消关注需要提示
     */
    private void showPerformCancelAttention() {
        YlDialog.getInstance(getAttachedActivity()).setTitle(String.format("请确定是否取消关注%1$s?", taLabel))
                .setBottomButton(new CharSequence[]{"确定", "取消"}).setBottomButtonClickListener(new YlDialog.OnClickListener() {
            @Override
            public boolean onClick(View v) {
                cancelAttention();
                return false;
            }
        }, null).show();
    }

    /**
     * 取消关注请求
     */
    private void cancelAttention() {
        // attentionPending blocks a second request while one is in flight. It is set true below
        // and cleared by onFinished.
        if (attentionPending)
            return;

        // 立即反应
        upOrDownAttentionCount(false);
        initAttentionText(false);
        attentionPending = true;

        FollowUserCancel.Request req = new FollowUserCancel.Request();
        req.setFollowUid(userId);
        HttpPostTaskMessage msg = new HttpPostTaskMessage(req, FollowUserCancel.Response.class);
        msg.setCallback(new HttpTaskCallback() {
            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                if (person != null) {
                    // The stored flag changes only on success. A failed request leaves
                    // person.isAttention as it was, matching the rolled-back text.
                    person.setIsAttention(false);
                }
                // 刷新列表
                sendRefreshAttentionList();
                ToastUtil.show("取消关注成功");
            }

            @Override
            public void onError(TaskException ex, boolean onCallback) {
                super.onError(ex, onCallback);
                ToastUtil.show(ex.getMessage());
                initAttentionText(true); // 还原
                upOrDownAttentionCount(true); // 还原
            }

            @Override
            public void onFinished() {
                // 切换Pending
                attentionPending = !attentionPending;

            }
        });
        sendMessage(msg);
    }

    /**
     * 关注请求
     */
    private void attention() {
        if (attentionPending)
            return;

        // 立即反应
        upOrDownAttentionCount(true);
        initAttentionText(true);
        attentionPending = true;

        FollowUserCreate.Request req = new FollowUserCreate.Request();
        req.setFollowUid(userId);
        HttpPostTaskMessage msg = new HttpPostTaskMessage(req, FollowUserCreate.Response.class);
        msg.setCallback(new HttpTaskCallback() {
            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                if (person != null) {
                    person.setIsAttention(true);
                }
                // 刷新列表
                sendRefreshAttentionList();
                ToastUtil.show("添加关注成功");

            }

            @Override
            public void onError(TaskException ex, boolean onCallback) {
                super.onError(ex, onCallback);
                ToastUtil.show(ex.getMessage());
                initAttentionText(false); // 还原
                upOrDownAttentionCount(false); // 还原
            }

            @Override
            public void onFinished() {
                // 切换Pending
                attentionPending = !attentionPending;
            }
        });
        sendMessage(msg);
    }

    /**
     * Reads the current fan count from the header view. Raising adds 1; lowering floors at 0. For
     * example, 5 becomes 4 and 0 stays 0.
     */
    private void upOrDownAttentionCount(boolean isUp) {
        int count = headerView.configGetData().getFansCount();
        if (isUp) { // 数量添加
            headerView.setFansCount(count + 1);
        } else { // 数量减少
            count = count <= 0 ? 0 : count - 1;
            headerView.setFansCount(count);
        }
    }

    /**
     * Reads the "userId" argument on every call rather than using the field, so it works before
     * userId is assigned in onViewCreated.
     */
    private boolean isSelf() {
        String userId = getArguments().getString("userId");
        return Utils.isCurrentLoginUser(userId);
    }

    /**
     * Default label until initViews sets it from the person's sex.
     */
    private String taLabel = "他";

    @Override
    public Bundle getPageTrackArgs() {
        Bundle args = new Bundle();
        args.putString("id", userId);
        return args;
    }

    /**
     * Clears clickBusy 400 ms after a handled click. The Runnable is posted on chatText, so it
     * runs on that view's UI thread.
     */
    public void onClickEnd() {
        // 点击逻辑结束
        chatText.postDelayed(new Runnable() {
            public void run() {
                clickBusy = false;
            }
        }, 400);
    }

    // 通知关注/粉丝列表刷新
    private void sendRefreshAttentionList() {
        // The intent carries CATEGORY_DEFAULT, so only receivers whose filter includes that
        // category will match it.
        Intent intent = new Intent("lorlarix.action.broadcast.user.list.attention.fans.change");
        // 必须的分类
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(Sdk.app()).sendBroadcast(intent);
    }

    // 监听
    private BroadcastReceiver getReceiverRefresh() {
        if (refreshReceiver == null) {
            refreshReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the studio broadcast action is handled. A non-empty extra_id is
                    // required; a missing isAttention extra reads as -1 and counts as not
                    // followed.
                    if (intent.getAction().equals("lorlarix.action.broadcast.studio.nearby")) { // 工作室相关的反馈
                        // 可以反馈回来关注的事件,这里仅处理关注的请求
                        String id = intent.getStringExtra("extra_id");
                        int isAttention = intent.getIntExtra("isAttention", -1);
                        if (!TextUtils.isEmpty(id)) {
                            // If no person is loaded yet, the whole profile is reloaded instead of
                            // patching the follow state.
                            if (person == null) { // 如果为空则请求
                                requestShowUserProfile(userId);
                            } else if (Utils.stringEqlueNoNull(userId, id) && (person.isAttention() != (isAttention == 1))) {
                                // 需要处理
                                person.setIsAttention(isAttention == 1);
                                initAttentionText(person.isAttention());
                                upOrDownAttentionCount(person.isAttention());

                                sendRefreshAttentionList(); // 发送刷新列表
                            }
                        }
                    }
                }
            };
        }
        return refreshReceiver;
    }

    private void registerReceiver() {
        IntentFilter intfilter = new IntentFilter();
        // The filter declares CATEGORY_DEFAULT, matching broadcasts that add that category.
        intfilter.addAction("lorlarix.action.broadcast.studio.nearby");
        intfilter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(getReceiverRefresh(), intfilter);
    }

    private void unregisterReceiver() {
        if (refreshReceiver != null)
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(refreshReceiver);
        // Cleared so getReceiverRefresh would build a new receiver if registration happened again.
        refreshReceiver = null;
    }

    @Override
    public void onDestroy() {
        // 取消注册
        unregisterReceiver();
        super.onDestroy();
    }
}
