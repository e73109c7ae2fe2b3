/*
 * Group chat screen built on the shared chat fragment. It fixes the conversation type to GROUP,
 * shows sender names and adds a top icon that opens the group home page. On view creation it asks
 * ChatHelper whether the group is still usable and disables sending for status 10 or 1. Each
 * resume reloads the group from the local database to get the member count, which getTitle appends
 * in brackets. It then runs initNotification inside a short window where notificationAllowed is
 * true, so calls made at any other time do nothing.
 */
package cn.lorlarix.platform.im.ui.group;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.db.Group;
import cn.lorlarix.platform.im.ui.YlChatFragment;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import io.rong.imlib.model.Conversation;

/**
 * 群聊
 *
 */

public class YlGroupChatFragment extends YlChatFragment {

    /**
     * Member count from the local group record; 0 when the record is missing or loading fails. The
     * title shows it only when it is above 1.
     */
    private int memberCount = 0;
    private boolean notificationAllowed = false; // 为 true 时 initNotification 才会执行
    /**
     * Last status from the lawful check; stays 0 until that check succeeds.
     */
    private int groupStatus = 0;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        // 检查群组是否可用
        getChatHelper().checkGroupIsLawful(this, new TaskCallback(){
            @Override
            public void onError(TaskException e, boolean success) {
                super.onError(e, success);
                // The error toast is shown only while the fragment is not detached.
                if (!isDetached()) {
                    if (e != null) {
                        ToastUtil.show(e.getMessage());
                    }
                }
            }

            @Override
            public void onSuccess(TaskMessage taskMessage) {
                super.onSuccess(taskMessage);
                if (taskMessage == null || isDetached()) {
                    return;
                }
                // The status is stored even when chat stays allowed, so onClickTitleBar can read
                // it later.
                int status = taskMessage.getOutParams().getInt("status");
                groupStatus = status;
                // 10或者1表示群不可用，设置不能发消息
                if (status == 10 ||
                        status == 1) {
                    setCanChat(false);
                    ToastUtil.show(getCanNotChatTip());
                }
            }
        });

        getAdapter().setIsShowReceiveName(true);

        ChatUtil.initGroupMarkName(getTargetId());
        ChatUtil.initCurrCommunityPOI(false);
    }

    @Override
    public void addTopMenu() {
        addMenuIcon(R.drawable.ic_groupchat_goto_manecard, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YlGroupChatFragment.this.onClickTitleBar(view);
            }
        });
    }

    private void onClickTitleBar(View view) {
        // Only status 10 blocks opening the group page. Status 1 also disables chat but still
        // opens the page, with request code 11890 and the group id in the bundle.
        if (groupStatus == 10) {
            ToastUtil.show(getCanNotChatTip());
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", getTargetId());
            YlPageManager.INSTANCE.openPageForResult("group/home", getTargetId(), bundle, 11890);
        }
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public Conversation.ConversationType getCurrentConversationType() {
        return Conversation.ConversationType.GROUP;
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        // Set false while the page is shown and true again in onPause, so the flag is true
        // whenever this chat is paused.
        getChatHelper().setNotifyForceShow(false);
        // 下面就是更新标题
        ChatUtil.requestGroupFromDb(getTargetId(), getAttachedActivity(), new ChatHelper.ChatCallback<Group>() {
            @Override
            public void onSuccess(Group group) {
                if (group != null) {
                    memberCount = group.getCount();
                } else {
                    memberCount = 0;
                }
                // Opens the gate just for this call and closes it again, so this is the only place
                // initNotification reaches the base class. The error path does the same with a
                // count of 0.
                notificationAllowed = true;
                initNotification();
                notificationAllowed = false;
            }

            @Override
            public void onError() {
                memberCount = 0;
                notificationAllowed = true;
                initNotification();
                notificationAllowed = false;
            }

        });
    }

    @Override
    public void onPause() {
        super.onPause();
        getChatHelper().setNotifyForceShow(true);

    }

    @Override
    public String getTitle() {
        YLLog.e("更新了title");
        // For example, a base title "Name" with 5 members gives "Name(5)"; a count of 0 or 1
        // returns the base title unchanged.
        if (memberCount <= 1) {
            return super.getTitle();
        } else {
            return super.getTitle() + "(" + memberCount + ")";
        }
    }

    @Override
    public String getCanNotChatTip() {
        return "你已不在群中或群已经解散";
    }

    @Override
    public void openSetting() {
        Bundle bun = new Bundle();
        bun.putString("groupId", getTargetId());
        YlPageManager.INSTANCE.openPage("group/setting", getTargetId(), bun);
    }

    @Override
    public void initNotification() {
        // Calls that arrive outside the onPageResume callbacks are dropped, because the flag is
        // false then.
        if (notificationAllowed) {
            super.initNotification();
        }
    }

}
