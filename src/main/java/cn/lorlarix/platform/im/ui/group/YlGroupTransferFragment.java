/*
 * Lets the user hand group ownership to another member. It loads the member list through the
 * "group/member_list" task and turns each member into a list row. Tapping a row opens a
 * confirmation dialog, and confirming posts a transfer request. The group id comes from the
 * fragment arguments through getTargetId and is reused for the list query, the transfer request
 * and the navigation afterwards. A warning dialog appears once the view is created. On success a
 * group-update broadcast goes out and the group home page opens; on failure the error is shown.
 */
package cn.lorlarix.platform.im.ui.group;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.GroupTransfer;
import cn.lorlarix.platform.im.model.db.GroupMember;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.user.model.UserListModel;
import cn.lorlarix.platform.user.ui.YlUserListForTaskMessageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;

/**
 * 转让群主
 */
public class YlGroupTransferFragment extends YlUserListForTaskMessageFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("转让群主");
        showTipDialog("只能选一个群成员继任群主，需要和对方商量好再转让。转让一旦执行立刻生效且不可撤销，请谨慎操作！");
    }

    @Override
    public void onItemClick(int dataPosition, final UserListModel item) {
        showItemTipDialog(item);
    }

    @Override
    public void initMaxPage(ArrayList<UserListModel> list) {
        // The member list is treated as one page, so paging stops after the first response however
        // many members it holds.
        setMaxPage(1);
    }

    @Override
    public ArrayList<UserListModel> convert2UserListModel(TaskMessage message) {
        ArrayList<UserListModel> mData = new ArrayList<>();
        Object data = message.getOutParam("data");
        if (data != null) {
            // This is an unchecked cast: the task's "data" out-param must really be an ArrayList
            // of GroupMember, or iterating it throws a ClassCastException.
            ArrayList<GroupMember> list = (ArrayList<GroupMember>) data;
            if (!Utils.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    GroupMember userInfo = list.get(i);
                    // Members without an id are dropped, and so are members whose
                    // getGroupProfession() equals 1, so they are never offered as candidates.
                    if (!TextUtils.isEmpty(userInfo.getId()) && userInfo.getGroupProfession() != 1) {
                        UserListModel listModel = new UserListModel();
                        listModel.setHasStudio(!TextUtils.isEmpty(userInfo.getStudioId()));
                        listModel.setId(userInfo.getId());
                        // The group nickname is preferred, and the account nickname is used only
                        // when the group nickname is empty.
                        if (TextUtils.isEmpty(userInfo.getGroupNickName())) {
                            listModel.setName(userInfo.getNickName());
                        } else {
                            listModel.setName(userInfo.getGroupNickName());
                        }
                        // When commName is empty the row's content line is left unset instead of
                        // showing a bare "来自 ".
                        if (!TextUtils.isEmpty(userInfo.getCommName())) {
                            listModel.setContent("来自 " + userInfo.getCommName());
                        }
                        listModel.setSex(userInfo.getSex());
                        listModel.setHeadUrl(userInfo.getPhotoUrl());
                        if (userInfo.getTags() != null) {
                            listModel.setTags(userInfo.getTags());
                        }
                        mData.add(listModel);
                    }
                }
            }
        }

        return mData;
    }

    @Override
    public Bundle getParameter(int pageNum) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", getTargetId());
        // Because the max page is fixed at 1, only the first pageNum is ever requested.
        bundle.putInt("pageNum", pageNum);
        return bundle;
    }


    @Override
    public String getTaskName() {
        return "group/member_list";
    }

    private void showTipDialog(String title) {
        YlDialog.getInstance(getAttachedActivity()).setTitle(title)
                .setBottomButton("我知道了")
                .setCanceledOnTouchOutside(false)
                .show();
    }

    private void showItemTipDialog(final UserListModel item) {
        // The fixed prefix "你决定将群主转让给:" is ten characters long, so the theme-colour highlight
        // starts at offset 10, where the name begins; for the name "Tom" that is offsets 10 to 12.
        CharSequence title = SpanBuilder.getInstance("你决定将群主转让给:" + item.getName())
                .color(Utils.getThemeColor(), 10, item.getName().length()).build();
        YlDialog.getInstance(getAttachedActivity()).setTitle(title)
                .setContent("转让操作一旦执行立刻生效且不可撤销,请确认是否转让？")
                .setBottomButton("确定", "取消")
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        // The request carries the id of the member that was tapped, captured
                        // through the final item parameter.
                        requestTransfer(item.getId());
                        return false;
                    }
                })
                .show();
    }

    //请求转让
    private void requestTransfer(String toUserId) {
        // An empty id sends nothing and gives the user no feedback.
        if (!TextUtils.isEmpty(toUserId)) {
            GroupTransfer.Request request = new GroupTransfer.Request();
            request.setGroupId(getTargetId());
            request.setToUserId(toUserId);

            // The reply is parsed into GroupTransfer.Response, but onSuccess does not read it.
            HttpTaskMessage message = new HttpPostTaskMessage(request, GroupTransfer.Response.class);
            message.setCallback(new HttpTaskCallback() {
                @Override
                public void onSuccess(HttpTaskMessage msg) {
                    super.onSuccess(msg);
                    ToastUtil.show("转让成功");
                    // The group item update is broadcast before navigating away so other screens
                    // can refresh the group.
                    ChatUtil.sendUpdateGroupItemBroadcast();
                    Bundle bundle = new Bundle();
                    bundle.putString("groupId", getTargetId());
                    // The same group id is passed both as the target and inside the bundle for the
                    // "group/home" page.
                    YlPageManager.INSTANCE.gotoPage("group/home", getTargetId(), bundle);
                }

                @Override
                public void onError(TaskException te, boolean isCallbackError) {
                    super.onError(te, isCallbackError);
                    // When an exception is present its message is shown in the same dialog used
                    // for warnings; a null exception falls back to a generic failure toast.
                    if (te != null) {
                        showTipDialog(te.getMessage());
                    } else {
                        ToastUtil.show("转让失败");
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    // The progress indicator shown in onStarted is dismissed here, whichever way
                    // the request ends.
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
    public String getTargetId() {
        // This requires non-null arguments; getString returns null if the "groupId" key was never
        // set.
        return getArguments().getString("groupId");
    }
}
