/*
 * Group version of the chat screen. On open it asks ChatHelper whether the group is still valid
 * and turns off sending if it is not. It shows the member count in the title and sends the top
 * menu icon to the group home page. On each resume it loads the group from the local database to
 * get the count, then runs initNotification once through the mIsShowNotify gate. Resume and pause
 * switch ChatHelper's forced-notification flag off and on.
 */
package cn.lorlarix.platform.ui.chat.group;

import android.os.Bundle;
import android.view.View;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.db.Group;
import cn.lorlarix.platform.service.chat.ChatHelper;
import cn.lorlarix.platform.ui.chat.YlChatFragment;
import cn.lorlarix.platform.util.chat.ChatUtil;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import io.rong.imlib.model.Conversation;

/**
 * 群聊
 */
public class YlGroupChatFragment extends YlChatFragment {

    private int count = 0;// 群成员数量
    /**
     * Gate for initNotification: it is true only around the call in onPageResume, so calls from
     * anywhere else do nothing.
     */
    private boolean mIsShowNotify = false;
    /**
     * Set from the validity check. Status 10 or 1 turns off chat, and only 10 also blocks opening
     * the group home page.
     */
    private int status = 0; //状态

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addTopMenu();
        getChatHelper().checkGroupIsLawful(this, new TaskCallback() {
            @Override
            public void onError(TaskException te, boolean toastMsg) {
                super.onError(te, toastMsg);
                // The toast is skipped once the fragment is detached, because the callback can
                // arrive late.
                if (!YlGroupChatFragment.this.isDetached() && te != null) {
                    ToastUtil.show(te.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage taskMessage) {
                super.onSuccess(taskMessage);
                if (taskMessage != null && !YlGroupChatFragment.this.isDetached()) {
                    int status = taskMessage.getOutParams().getInt("status");
                    YlGroupChatFragment.this.status = status;
                    if (status == 10 || status == 1) {
                        setCanChat(false);
                        ToastUtil.show(getCanNotChatTip());
                    }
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
            public void onClick(View v) {
                onClickTitleBar(v);
            }
        });
    }

    private void onClickTitleBar(View v) {
        if (status == 10) {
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
        // Forced notifications are off while the chat is visible and turned back on in onPause.
        getChatHelper().setNotifyForceShow(false);

        ChatUtil.requestGroupFromDb(getTargetId(), getAttachedActivity(), new ChatHelper.ChatCallback<Group>() {
            @Override
            public void onSuccess(Group group) {
                if (null != group) {
                    count = group.getCount();
                } else {
                    count = 0;
                }
                // Both callbacks set the gate just for this call, so initNotification reaches
                // super once per resume after the count is known.
                mIsShowNotify = true;
                initNotification();
                mIsShowNotify = false;
            }

            @Override
            public void onError() {
                count = 0;
                mIsShowNotify = true;
                initNotification();
                mIsShowNotify = false;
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
        // A count of 0 or 1 shows the plain title. For example, a count of 5 gives "Name(5)".
        if (count <= 1) {
            return super.getTitle();
        }
        return super.getTitle() + "(" + count + ")";
    }

    @Override
    public String getCanNotChatTip() {
        return "你已不在群中或群已经解散";
    }

    @Override
    public void openSetting() {
        //打开群聊设置
        Bundle bun = new Bundle();
        bun.putString("groupId", getTargetId());
        YlPageManager.INSTANCE.openPage("group/setting", getTargetId(), bun);
    }

    @Override
    public void initNotification() {
        if (mIsShowNotify) {
            super.initNotification();
        }
    }
}
