/*
 * Lets the user apply to join a group with a free-text reason. The group ID is read from the
 * arguments when the view is created, and the keyboard is opened on the reason field. A clear icon
 * is shown only while the field has text. "确定" posts the group ID and reason; on success a toast
 * reflects whether the server says the user is already in the group. A group item update broadcast
 * is then sent and the page closes.
 */
package cn.lorlarix.platform.im.ui.group;

import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.GroupMemberApplyGroup;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_group_join_reason)
public class YlGroupJoinReasonFragment extends PageFragment {

    @BindView(R.id.yl_et_reason)
    EditText yl_et_reason;
    @BindView(R.id.yl_iv_clear)
    View yl_iv_clear;
    private String groupId;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();

        groupId = getArguments().getString("groupId");

        yl_et_reason.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift
                // as text appears and disappears.
                if (yl_et_reason.length() > 0) {
                    yl_iv_clear.setVisibility(View.VISIBLE);
                } else {
                    yl_iv_clear.setVisibility(View.INVISIBLE);
                }
            }
        });

        KeyboardUtil.showKeyboard(yl_et_reason, getAttachedActivity());
    }

    private void initTitle() {
        setHomeText("取消");
        setTitle("申请加入群组");
        setHomeIconVisible(View.GONE);
        addMenuTextLight("confirm", "确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                request();
            }
        });
    }

    @OnClick(R.id.yl_iv_clear)
    public void onClickClear(View view) {
        // Clearing the text fires the watcher above, which hides the clear icon again.
        yl_et_reason.setText(null);
    }

    private void request() {
        showProgress(true);
        GroupMemberApplyGroup.Request request = new GroupMemberApplyGroup.Request();
        request.setGroupId(groupId);
        // The reason is sent as typed, including an empty string when nothing was entered.
        request.setReason(yl_et_reason.getText().toString());

        HttpTaskMessage message = new HttpPostTaskMessage(request, GroupMemberApplyGroup.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                GroupMemberApplyGroup.Response response = (GroupMemberApplyGroup.Response) msg.getResponseBody();
                // Missing response data counts as not already in the group, so the toast is
                // "申请成功".
                if (response.getData() != null && response.getData().getIsInGroup() == 1) {
                    ToastUtil.show("你已在该群");
                } else {
                    ToastUtil.show("申请成功");
                }
                // The update broadcast is sent in both success cases, before the page is closed.
                ChatUtil.sendUpdateGroupItemBroadcast();
                popToBack();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }

        });

        sendMessage(message);
    }


}
