/*
 * Shows a group's members with multi-select for removing some of them from the group. checkedIds
 * is kept in click order by the item listener and drives the menu check, the request body and the
 * dialog count. "移除" asks for confirmation; the confirm button posts the group ID and checked IDs.
 * On success the page sends a delayed group notification, broadcasts a group item update, returns
 * RESULT_OK and finishes.
 */
package cn.lorlarix.platform.im.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.GroupKickedOut;
import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.recycler.user.listener.UserHolderListener;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.app.widget.tools.PageToolsParams;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class YlGroupKickFragmentRefactor extends YlGroupMemberFragmentRefactor {

    /**
     * Toggled by onItemClick: an ID is added when its row becomes checked and removed when it is
     * unchecked.
     */
    private ArrayList<String> checkedIds = new ArrayList<>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("移除成员");
        setHomeIconVisible(View.VISIBLE);
        setHomeText("");
        initMenu();
    }

    protected void initMenu() {
        addMenuTextLight("移除", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = checkedIds.size();
                if (count <= 0) {
                    ToastUtil.show("请选择要移除的成员");
                } else {
                    showKickOutDialog();
                }
            }
        });
    }

    @Override
    protected void initEmptyView() {
        PageToolsParams params = getPageTools().getParams(PageTool.STATE_EMPTY);
        params.setContent("没有可以移除的成员哦");
    }

    @Override
    protected UserHolderListener getHolderListener() {
        return new UserHolderListener() {
            @Override
            public boolean isCheck() {
                return true; //可以多选
            }

            @Override
            public void onItemClick(int position, UserListModel data) {
                // The row flag and checkedIds are changed together, then the whole list is redrawn
                // to show the new check mark.
                data.setIsChecked(!data.isChecked());
                if (data.isChecked()) {
                    checkedIds.add(data.getId());
                } else {
                    checkedIds.remove(data.getId());
                }
                getListAdapter().notifyDataSetChanged();
            }
        };
    }

    @Override
    protected boolean filterData(ArrayList<UserListModel> list, GroupMember data) {
        // Returns true for members with an empty ID or a group profession of 1.
        return TextUtils.isEmpty(data.getId()) || data.getGroupProfession() == 1;
    }

    private void requestKickOut() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        showProgress(true);

        GroupKickedOut.Request request = new GroupKickedOut.Request();
        request.setGroupId(groupId);
        // The menu only opens the dialog when checkedIds is non-empty, so the user ID array is
        // normally set here.
        if (!Utils.isEmpty(checkedIds)) {
            String[] array = new String[checkedIds.size()];
            request.setUserIds(checkedIds.toArray(array));
        }

        HttpTaskMessage message = new HttpPostTaskMessage(request, GroupKickedOut.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);

                // The tip text is built when the runnable runs, 300 ms later, from the rows that
                // are checked at that moment.
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ChatHelper.sendNotificationMsg(getChatTip(),
                                Conversation.ConversationType.GROUP, groupId);
                    }
                }, 300l);

                ChatUtil.sendUpdateGroupItemBroadcast();
                ToastUtil.show("移除成功");
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // A null exception is ignored instead of shown.
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }

            }
        });

        sendMessage(message);
    }

    private void showKickOutDialog() {
        // Any exception while building or showing the dialog is caught and ignored, so in that
        // case no dialog appears and nothing is sent.
        try {
            YlDialog.getInstance(getAttachedActivity())
                    .setTitle(getDialogTip())
                    .setBottomButton(new CharSequence[]{"确定", "取消"})
                    .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View view) {
                            requestKickOut();
                            return false;
                        }
                    }, null)
                    .show();
        } catch (Exception e) {
        }

    }

    /**
     * With A, B and C checked this gives "A,B 等3人将被你移出群，请确认". With only A checked it gives "A
     * 将被你移出群，请确认". The count comes from checkedIds, while the names come from getChatNames.
     */
    private String getDialogTip() {
        String names = getChatNames();
        int count = checkedIds.size();
        if (count >= 2) {
            names += " 等" + count + "人将被你移出群，请确认";
        } else {
            names += " 将被你移出群，请确认";
        }
        return names;
    }

    private String getChatTip() {
        String names = getChatNames();

        // Two or more checked gives, for example, "A,B 等离开了群"; one gives "A 离开了群".
        if (checkedIds.size() >= 2) {
            names += " 等离开了群";
        } else {
            names += " 离开了群";
        }

        return names;
    }

    /**
     * Walks the rows in list order, not click order, and joins the names of at most the first two
     * checked rows. The loop stops at a third checked row. The leading comma is then removed, so
     * no checked rows yields an empty string.
     */
    private String getChatNames() {
        String names = "";
        int count = 0;
        for (int i = 0; i < getDataSet().getCount(); i++) {
            UserListModel item = getDataSet().getItem(i);
            if (item != null && item.isChecked()) {
                if (count >= 2) {
                    break;
                }
                names = names + "," + item.getName();
                count += 1;
            }
        }

        if (!TextUtils.isEmpty(names)) {
            names = names.substring(1);
        }

        return names;
    }

    @Override
    public boolean isShowSearch() {
        return false;
    }
}
