/*
 * Shows a group chat's settings page. On view creation it reads the group id from the arguments
 * and starts two independent loads: the chat SDK's do-not-disturb status, and an HTTP fetch of
 * group info plus permission flags. The tips view shows progress until both the dataLoading and
 * notificationLoading flags clear. The permission flags decide which rows and which exit-button
 * text init() shows, and init() also reads the user's group nickname from the local database,
 * re-running whenever a local nickname-update broadcast arrives. Row clicks open other pages by
 * route string, toggle mute through ChatHelper, or post quit/dismiss requests, and the broadcast
 * receiver is unregistered in onDestroy.
 */
package cn.lorlarix.platform.im.ui.group;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlApplication;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.PageTipsView;
import cn.lorlarix.platform.im.ChatConfig;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.GroupContractDismissGroup;
import cn.lorlarix.platform.im.model.GroupMemberQuitGroup;
import cn.lorlarix.platform.im.model.GroupSettingInfo;
import cn.lorlarix.platform.im.model.db.GroupMarkName;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.template.HorizontalItemTextView;
import cn.lorlarix.sdk.ex.DbException;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 群设置页面
 */
@ContentView(R.layout.yl_fragment_group_setting)
public class YlGroupSettingFragment extends PageFragment {

    /**
     * The annotated fields are assigned by YlGroupSettingFragment_ViewBinding and set back to null
     * by its unbind().
     */
    @BindView(R.id.yl_setting_no_notify)
    HorizontalItemTextView yl_setting_no_notify;
    @BindView(R.id.yl_setting_nick_name)
    HorizontalItemTextView yl_setting_nick_name;
    @BindView(R.id.yl_setting_kick_member)
    HorizontalItemTextView yl_setting_kick_member;
    @BindView(R.id.yl_setting_invite_member)
    HorizontalItemTextView yl_setting_invite_member;
    @BindView(R.id.yl_setting_edit_group)
    HorizontalItemTextView yl_setting_edit_group;
    @BindView(R.id.yl_setting_transfer_group)
    HorizontalItemTextView yl_setting_transfer_group;
    @BindView(R.id.yl_page_tips_view)
    PageTipsView yl_page_tips_view;
    @BindView(R.id.yl_btn_exit)
    Button yl_btn_exit;

    /**
     * Checkbox found inside the no-notify row; checked means the group is muted, which is the
     * inverse of notifyEnabled.
     */
    private CheckBox notifyToggle;// 免打扰切换

    private String groupId;

    private BroadcastReceiver unreadReceiver;

    /**
     * initTipViewStatus shows progress while either of the two loading flags is true.
     */
    private boolean notificationLoading = false;
    private boolean dataLoading = false;
    /**
     * True means notifications are on (SDK status 0); onClickNoNotify reads it to decide which
     * state to request next.
     */
    private boolean notifyEnabled = true;
    /**
     * Starts true, but loadData resets it to false before each request; only the HTTP onError sets
     * it back to true.
     */
    private boolean loadFailed = true;

    /**
     * Both objects are non-null from the start and are re-defaulted after each load, so
     * onClickExit and onClickEditGroup call getters without null checks.
     */
    private GroupSettingInfo.Response.GroupInfo groupInfo = new GroupSettingInfo.Response.GroupInfo(); // 群数据
    private GroupSettingInfo.Response.OnOff rbacInfo = new GroupSettingInfo.Response.OnOff(); // 群权限数据

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("群设置");
        notifyToggle = (CheckBox) yl_setting_no_notify.findViewById(R.id.yl_check_toggle);

        // 获取传过来的参数
        Bundle args = getArguments();
        // Without arguments groupId stays null; the edit and transfer clicks then toast an error
        // instead of opening a page.
        if (args != null) {
            groupId = args.getString("groupId");
        }
        // Retrying from the error view re-runs only the HTTP load, not the notification query.
        yl_page_tips_view.tipSetOnErrorClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        // Both loads run concurrently; whichever finishes last clears the final loading flag and
        // settles the tips view.
        initNotification();// 初始化免打扰
        loadData();// 加载数据

        registerUnreadReceiver();// 注册群昵称更新广播
    }

    /**
     * 设置显示
     */
    private void init() {
        // Cannot be null after a load, because onSuccess replaces a null rbac with an empty
        // object.
        if (rbacInfo == null) return;
        // Invite and kick hide on a flag of 0, while transfer and edit show only on a flag of 1,
        // so any other value shows the first pair and hides the second.
        if (rbacInfo.getCanInvited() == 0) {// 无邀请权限，隐藏“邀请成员”
            yl_setting_invite_member.setVisibility(View.GONE);
            // Example: invite=0 and kill=1 first sets the divider true here, then sets it back to
            // false at the kick branch below, so the kick row ends without a divider.
            yl_setting_kick_member.setDividerBottom(true);
        } else {
            yl_setting_kick_member.setDividerBottom(false);
            //有邀请权限但无踢人权限时，邀请成员容器顶部间隔15dp
            yl_setting_invite_member.setVisibility(View.VISIBLE);
            // Example: invite=1 and kill=0 leaves invite as the only member row, pushed down 15dp
            // with this margin.
            if (rbacInfo.getCanKilled() == 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) yl_setting_invite_member.getLayoutParams();
                lp.topMargin = DensityUtil.dip2px(15);
                yl_setting_invite_member.setLayoutParams(lp);
            }
        }

        if (rbacInfo.getCanKilled() == 0) {// 无踢人权限，隐藏“踢出成员”
            yl_setting_kick_member.setVisibility(View.GONE);
        } else {
            yl_setting_kick_member.setVisibility(View.VISIBLE);
            if (rbacInfo.getCanInvited() == 0) {
                yl_setting_kick_member.setDividerBottom(false);

            }
        }

        // 转让群主
        if (rbacInfo.getCanChanged() == 1) {
            yl_setting_transfer_group.setVisibility(View.VISIBLE);
        } else {
            yl_setting_transfer_group.setVisibility(View.GONE);
        }
        // The dismiss flag marks the owner: it shows the edit row and relabels the exit button,
        // and onClickExit reads the same flag to choose between dismissing and quitting.
        if (rbacInfo.getCanDismissed() == 1) {
            yl_setting_edit_group.setVisibility(View.VISIBLE);
            yl_btn_exit.setText("退出并解散群");
        } else {
            yl_setting_edit_group.setVisibility(View.GONE);
            yl_btn_exit.setText("退出该群");
        }
        try {
            // Takes the first stored nickname row that matches the logged-in user and this group;
            // with no row the summary is cleared.
            GroupMarkName model = Sdk.getDb(ChatConfig.DB_CONFIG).selector(GroupMarkName.class).where("member_id", "=", Utils.getCurrentLoginUser()).and("target_id", "=", groupId).findFirst();
            if (model != null) {
                yl_setting_nick_name.setSummary(model.getMarkName());
            } else {
                yl_setting_nick_name.setSummary("");
            }
        } catch (DbException e) {
            e.printStackTrace();
            yl_setting_nick_name.setSummary("");
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        // The flags are set before sending, so the tips view computed in onFinished sees this
        // request's outcome; clearing loadFailed lets a successful retry hide the error view.
        dataLoading = true;
        loadFailed = false;
        // Full-page progress appears only while no group name is loaded, i.e. on the first load; a
        // reload after editing keeps the content visible.
        if (groupInfo == null || TextUtils.isEmpty(groupInfo.getCommName())) {//显示加载动画
            showProgress();
        }
        GroupSettingInfo.Request request = new GroupSettingInfo.Request();
        request.setGroupId(groupId);
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupSettingInfo.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
                loadFailed = true;
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // An empty body or empty data keeps the previous groupInfo and rbacInfo and the
                // current rows, and loadFailed stays false, so the tips view hides.
                if (msg == null || msg.getResponseBody() == null)
                    return;
                GroupSettingInfo.Response result = (GroupSettingInfo.Response) msg.getResponseBody();
                GroupSettingInfo.Response.Result data = result.getData();
                if (data == null)
                    return;
                groupInfo = data.getGroup();
                rbacInfo = data.getRbac();
                if (rbacInfo == null) {
                    rbacInfo = new GroupSettingInfo.Response.OnOff();
                }
                if (groupInfo == null) {
                    groupInfo = new GroupSettingInfo.Response.GroupInfo();
                }
                init(); // 刷新显示
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Clears dataLoading and recomputes the tips view after either outcome.
                dataLoading = false;
                initTipViewStatus();
            }
        });
        sendMessage(message);
    }

    /**
     * 初始化免打扰状态
     */
    public void initNotification() {
        notificationLoading = true;
        // ChatHelper returns whether the query was started; false means no callback will arrive.
        boolean isProcess = ChatHelper.getNotificationStatus(
                Conversation.ConversationType.GROUP, groupId,
                new ChatHelper.ConversationNotificationStatusCallback() {
                    @Override
                    public void onSuccess(int status) {
                        notificationLoading = false;
                        // Status 0 means notifications are on; an error falls back to on, which
                        // leaves the toggle unchecked.
                        notifyEnabled = (status == 0);
                        setNotifyStatus(!notifyEnabled);
                        initTipViewStatus();
                    }

                    @Override
                    public void onError() {
                        notificationLoading = false;
                        notifyEnabled = true;
                        setNotifyStatus(!notifyEnabled);
                        initTipViewStatus();
                    }
                });
        // Clears the flag here instead and shows the current notifyEnabled, which is initially
        // true, so the toggle shows unmuted.
        if (!isProcess) {
            notificationLoading = false;
            setNotifyStatus(!notifyEnabled);
            initTipViewStatus();
        }

    }

    /**
     * 设置免打扰状态
     */
    private void setNotifyStatus(boolean isNotify) {
        notifyToggle.setChecked(isNotify);
    }

    /**
     * 刷新提示视图状态
     */
    private void initTipViewStatus() {
        // The error view reflects only the HTTP load; a failed notification query never shows it.
        if (dataLoading || notificationLoading) {
            yl_page_tips_view.tipShowProgress();
        } else {
            dismissProgress();
            if (loadFailed) {
                yl_page_tips_view.tipShowNetworkError();
            } else {
                yl_page_tips_view.tipHideView();
            }
        }
    }

    /**
     * 免打扰
     */
    @OnClick(R.id.yl_setting_no_notify)
    public void onClickNoNotify(View view) {
        // Requests the opposite of the current state: enabled sends 1 (mute), muted sends 0.
        requestSetNotifyType(notifyEnabled ? 1 : 0);
    }

    @OnClick(R.id.yl_setting_qr)
    public void onClickQr(View view) {
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        args.putInt("type", 2);
        YlPageManager.INSTANCE.openPage("qrcode", args);

    }

    /**
     * 群昵称
     */
    @OnClick(R.id.yl_setting_nick_name)
    public void onClickNickName(View view) {
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        YlPageManager.INSTANCE.openPage("group/setNickName", args);
    }

    /**
     * 踢出成员
     */
    @OnClick(R.id.yl_setting_kick_member)
    public void onClickKickMember(View view) {
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        YlPageManager.INSTANCE.openPage("group/kick", args);
    }

    /**
     * 邀请成员
     */
    @OnClick(R.id.yl_setting_invite_member)
    public void onClickInviteMember(View view) {
        Bundle args = new Bundle();
        args.putString("groupId", groupId);
        YlPageManager.INSTANCE.openPage("group/invite", args);
    }

    /**
     * 编辑群
     */
    @OnClick(R.id.yl_setting_edit_group)
    public void onClickEditGroup(View view) {
        if (TextUtils.isEmpty(groupId)) {
            ToastUtil.show("获取数据失败，稍后重试");
            return;
        }
        String page = "group/edit";
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        // Passes the current group fields to the edit page; a RESULT_OK under request code 1111
        // triggers a reload in onFragmentResult.
        bundle.putString("groupName", groupInfo.getGroupName());
        bundle.putString("groupIntro", groupInfo.getGroupIntro());
        bundle.putString("groupLogo", groupInfo.getGroupLogo());
        bundle.putStringArrayList("groupTags", new ArrayList<String>(Arrays.asList(groupInfo.getTagList())));
        YlPageManager.INSTANCE.openPageForResult(page, bundle, 1111);
    }

    /**
     * 转让群
     */
    @OnClick(R.id.yl_setting_transfer_group)
    public void onClickTransferGroup(View view) {
        if (TextUtils.isEmpty(groupId)) {
            ToastUtil.show("获取数据失败，稍后重试");
            return;
        }
        String page = "group/exchange/owner";
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        YlPageManager.INSTANCE.openPage(page, bundle);
    }


    /**
     * 退群或解散群
     */
    @OnClick(R.id.yl_btn_exit)
    public void onClickExit(View view) {
        // Taken from the permissions when clicked, so it matches the label that init() set on the
        // button.
        final boolean isHost = (rbacInfo.getCanDismissed() == 1);
        try {
            YlDialog.getInstance(getAttachedActivity())
                    .setTitle("确定退出" + (isHost ? "并解散" : "") + "该群?")
                    .setBottomButton(new CharSequence[]{
                            "确定", "取消"
                    })
                    .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            // Owners dismiss the group, and everyone else quits it.
                            if (isHost) {
                                dismissGroup();
                            } else {
                                quitGroup();
                            }
                            return false;
                        }
                    }, null)
                    .show();
        } catch (Exception e) {

        }
    }

    /**
     * Progress shown by the base class is drawn in the page tips view, and onDismissProgress below
     * hides it there.
     */
    @Override
    public boolean isProgressDisable() {
        yl_page_tips_view.tipShowProgress();
        return true;
    }

    @Override
    public boolean onDismissProgress() {
        yl_page_tips_view.tipHideView();
        return true;
    }

    private void requestSetNotifyType(final int type) {
        showProgress(true);
        // The callback runs off the UI thread, so every view and toast update inside it is posted
        // through runOnUiThread.
        boolean isProcess = ChatHelper.setConversationNotificationStatus(
                type,
                1,
                groupId,
                new ChatHelper.ConversationNotificationStatusCallback() {
                    @Override
                    public void onSuccess(int status) {
                        // If the reported status differs from the one requested, the change counts
                        // as failed and notifyEnabled stays as it was.
                        if (status != type) {
                            getAttachedActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    ToastUtil.show("设置失败");
                                }
                            });
                        } else {
                            // notifyEnabled is updated before the UI post so the toggle repaints
                            // with the new state; the tracked isBlock is "YES" when muted.
                            notifyEnabled = (status == 0);
                            Bundle data = new Bundle();
                            data.putString("isBlock", notifyEnabled ? "NO" : "YES");
                            data.putString("GroupID", groupId);
                            Tracker.onControlEvent("MuteNotifications", getPageName(), data);

                            getAttachedActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismissProgress();
                                    ToastUtil.show("设置成功");
                                    // Tells the conversation list to refresh so its mute indicator
                                    // matches.
                                    ChatUtil.sendUpdateConversationListBroadcast();
                                    setNotifyStatus(!notifyEnabled);
                                }
                            });
                        }
                    }

                    @Override
                    public void onError() {
                        // Restores the pre-click value: type 1 was sent from the enabled state, so
                        // this gives true; type 0 was sent from the muted state, so this gives
                        // false.
                        notifyEnabled = (type != 0);
                        getAttachedActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissProgress();
                                ToastUtil.show("设置失败");
                            }
                        });
                    }
                });

        // The request never started, so no callback will dismiss the progress; this block does
        // that itself and restores notifyEnabled the same way as onError.
        if (!isProcess) {
            ToastUtil.show("设置失败，请稍后重试..");
            dismissProgress();
            notifyEnabled = (type == 0 ? false : true);
        }
    }

    /**
     * 解散群
     */
    private void dismissGroup() {
        // Posts the dismiss request; on success it refreshes the group list and closes the whole
        // task via finishAffinity, and the progress is dismissed in onFinished.
        GroupContractDismissGroup.Request request = new GroupContractDismissGroup.Request();
        request.setGroupId(groupId);
        showProgress(true);
        HttpTaskMessage message = new HttpPostTaskMessage(request, GroupContractDismissGroup.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                ToastUtil.show("你创建的群已被你解散了");
                ChatUtil.sendUpdateGroupItemBroadcast();//发送群列表刷新broadcast
                finishAffinity();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
        sendMessage(message);
    }

    /**
     * 退出群
     */
    private void quitGroup() {
        // Posts the quit request; on success it refreshes the group list, returns RESULT_OK to the
        // caller and finishes only this page.
        GroupMemberQuitGroup.Request request = new GroupMemberQuitGroup.Request();
        request.setGroupId(groupId);
        showProgress(true);
        HttpTaskMessage message = new HttpPostTaskMessage(request, GroupMemberQuitGroup.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                ToastUtil.show("退出成功");
                ChatUtil.sendUpdateGroupItemBroadcast();// 通知刷新群列表
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
        sendMessage(message);
    }

    /**
     * 注册群昵称更新广播
     */
    private void registerUnreadReceiver() {
        // Listens on the app's local broadcast manager for the nickname-update action in the
        // default category.
        IntentFilter filter = new IntentFilter();
        filter.addAction("lorlarix.action.broadcast.mark.name.update");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        YlApplication.getLocalBroadcastManager(getAttachedActivity()).registerReceiver(getUnreadReceiver(), filter);
    }

    /**
     * 反注册群昵称更新广播
     */
    private void unregisterUnreadReceiver() {
        if (unreadReceiver != null) {
            YlApplication.getLocalBroadcastManager(getAttachedActivity()).unregisterReceiver(unreadReceiver);
        }
        // Nulled so that a later getUnreadReceiver builds a fresh receiver.
        unreadReceiver = null;
    }

    /**
     * 获取群昵称更新广播监听器
     *
     * @return 群昵称更新广播监听器
     */
    private BroadcastReceiver getUnreadReceiver() {
        // Created lazily, and the same instance is registered and later unregistered.
        if (unreadReceiver == null) {
            unreadReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("lorlarix.action.broadcast.mark.name.update")) {
                        // Re-running init refreshes the nickname summary and also re-applies the
                        // row visibility from the cached rbacInfo.
                        init();
                    }
                }
            };
        }
        return unreadReceiver;
    }

    @Override
    public void onDestroy() {
        // Runs before super so the receiver is removed while the attached activity is still
        // available to look up the broadcast manager.
        unregisterUnreadReceiver();
        super.onDestroy();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result from the edit page, sent with request code 1111, reloads the group
        // data.
        if (resultCode == Activity.RESULT_OK && requestCode == 1111) {//编辑群
            loadData();
        }

    }
}
