/*
 * Reuses the inherited member list to pick the member who becomes the new group owner. The view
 * shows a warning on open, and tapping a member row opens a confirmation dialog. Confirming posts
 * a transfer request for the inherited groupId. On success the code broadcasts a group update and
 * moves to the group home page. On failure it shows the error message.
 */
package cn.lorlarix.platform.im.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.GroupTransfer;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.recycler.user.listener.UserHolderListener;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.util.ToastUtil;

/**
 * 群主转让
 *
 */
public class YlGroupTransferFragmentRefactor extends YlGroupKickFragmentRefactor {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("转让群主");
        // The warning appears each time the view is created, before any member can be picked.
        showTipDialog("只能选一个群成员继任群主，需要和对方商量好再转让。转让一旦执行立刻生效且不可撤销，请谨慎操作！");
    }

    /**
     * Overridden with an empty body and no super call, so the parent's menu setup does not run on
     * this page.
     */
    @Override
    protected void initMenu() {
    }

    private void showTipDialog(String tipText) {
        YlDialog.getInstance(getAttachedActivity())
                .setTitle(tipText)
                .setBottomButton("我知道了")
                .setCanceledOnTouchOutside(false)
                .show();
    }

    /**
     * The dialog's title is built from the tapped member's name, and confirming it passes that
     * member's id to requestTransfer.
     */
    private void showItemTipDialog(final UserListModel item) {
        // The start offset 10 is the character length of the fixed prefix, so the theme colour
        // begins at the first character of the name.
        CharSequence tipText = SpanBuilder
                .getInstance("你决定将群主转让给:" + item.getName())
                .color(Utils.getThemeColor(), 10, item.getName().length())
                .build();

        YlDialog.getInstance(getAttachedActivity())
                .setTitle(tipText)
                .setContent("转让操作一旦执行立刻生效且不可撤销,请确认是否转让？")
                .setBottomButton("确定", "取消").
                setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        requestTransfer(item.getId());
                        return false;
                    }
                })
                .show();
    }

    /**
     * An empty or null id sends nothing and shows no feedback. Otherwise the progress indicator is
     * tied to the request: it appears in onStarted and is dismissed in onFinished.
     */
    private void requestTransfer(String toUserId) {
        if (!TextUtils.isEmpty(toUserId)) {
            GroupTransfer.Request request = new GroupTransfer.Request();
            request.setGroupId(groupId);
            request.setToUserId(toUserId);
            HttpTaskMessage message = new HttpPostTaskMessage(request, GroupTransfer.Response.class);
            message.setCallback(new HttpTaskCallback() {
                @Override
                public void onSuccess(HttpTaskMessage msg) {
                    super.onSuccess(msg);
                    ToastUtil.show("转让成功");
                    // The group item update is broadcast before leaving the page, and groupId is
                    // passed both as an argument and in the bundle.
                    ChatUtil.sendUpdateGroupItemBroadcast();

                    Bundle fwdBundle = new Bundle();
                    fwdBundle.putString("groupId", groupId);
                    YlPageManager.INSTANCE.gotoPage("group/home", groupId, fwdBundle);
                }

                @Override
                public void onError(TaskException ex, boolean isOnCallback) {
                    super.onError(ex, isOnCallback);
                    // The server's message goes in a dialog when an exception is present; the
                    // generic failure toast is the fallback for a null exception.
                    if (ex != null) {
                        showTipDialog(ex.getMessage());
                    } else {
                        ToastUtil.show("转让失败");
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    dismissProgress();
                }

                @Override
                public void onStarted() {
                    super.onStarted();
                    showProgress(true);
                }
            });
            message.send();
        }
    }

    @Override
    protected UserHolderListener getHolderListener() {
        // Replaces the parent's row handling, so a tap asks for confirmation instead of acting
        // directly.
        return new UserHolderListener() {
            @Override
            public void onItemClick(int position, UserListModel data) {
                showItemTipDialog(data);
            }
        };
    }
}
