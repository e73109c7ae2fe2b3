/*
 * Shows the group's members as a checkable, paged list and removes the checked ones from the
 * group. Pages come from the "group/member_list" task keyed by the fragment's groupId argument,
 * and each page is converted into list rows. The menu action opens a confirmation dialog, which
 * posts a kick-out request. On success it schedules a notification to the group conversation,
 * broadcasts a group update, sets RESULT_OK and finishes. The request, the dialog text and the
 * chat notice all read the same checked selection from the parent list.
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
import cn.lorlarix.platform.user.ui.YlUserListForTaskMessageFragment;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import io.rong.imlib.model.Conversation;

import java.util.ArrayList;

public class YlGroupKickFragment extends YlUserListForTaskMessageFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("\u79fb\u9664\u6210\u5458");
        setHomeIconVisible(View.VISIBLE);
        setHomeText("");
        // The dialog only opens when at least one member is checked, so an empty selection shows a
        // toast and sends no request.
        addMenuTextLight("\u79fb\u9664", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int count = getCheckedIDs().size();
                if (count <= 0) {
                    ToastUtil.show("\u8bf7\u9009\u62e9\u8981\u79fb\u9664\u7684\u6210\u5458");
                } else {
                    showKickOutDialog();
                }
            }
        });
    }

    @Override
    public void onItemClick(int position, UserListModel item) {
        //列表仅用于勾选,点击不做处理
    }

    @Override
    public boolean isCheckable() {
        return true;
    }

    @Override
    public String getTaskName() {
        return "group/member_list";
    }

    @Override
    public Bundle getParameter(int nextPage) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", getTargetId());
        bundle.putInt("pageNum", nextPage);
        return bundle;
    }

    @Override
    public ArrayList<UserListModel> convert2UserListModel(TaskMessage result) {
        ArrayList<UserListModel> users = new ArrayList<>();
        Object obj = result.getOutParam("data");
        if (obj != null) {
            // Unchecked cast: the task result is expected to put a list of GroupMember under
            // "data". A null result gives an empty page.
            ArrayList<GroupMember> list = (ArrayList<GroupMember>) obj;
            if (!Utils.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    GroupMember member = list.get(i);
                    //id为空或groupProfession为1的成员不添加到列表中
                    if (TextUtils.isEmpty(member.getId()) || member.getGroupProfession() == 1) {
                        continue;
                    }
                    UserListModel model = new UserListModel();
                    model.setHasStudio(!TextUtils.isEmpty(member.getStudioId()));
                    model.setId(member.getId());

                    // The group nickname takes priority, and the account nickname is used only
                    // when the group one is empty.
                    if (TextUtils.isEmpty(member.getGroupNickName())) {
                        model.setName(member.getNickName());
                    } else {
                        model.setName(member.getGroupNickName());
                    }
                    // Content is set only when a community name exists, so other rows keep
                    // whatever default UserListModel has.
                    if (!TextUtils.isEmpty(member.getCommName()))
                        model.setContent("\u6765\u81ea " + member.getCommName());
                    model.setSex(member.getSex());
                    model.setHeadUrl(member.getPhotoUrl());
                    if (member.getTags() != null) {
                        model.setTags(member.getTags());
                    }
                    users.add(model);
                }
            }
        }

        return users;
    }

    @Override
    public String getTargetId() {
        // Throws if the fragment was created without arguments, because every request and notice
        // depends on this id.
        return getArguments().getString("groupId");
    }

    private void requestKickOut(String ids) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        showProgress(true);
        GroupKickedOut.Request request = new GroupKickedOut.Request();
        request.setGroupId(getTargetId());
        // The id string is rebuilt from the current checked IDs and split back into an array. For
        // checked ["a","b"] the request carries {"a","b"}.
        String currentIds = getCurrentIds(getCheckedIDs());
        if (currentIds != null) {
            String[] split = currentIds.split(",");
            request.setUserIds(split);
        }
        HttpTaskMessage message = new HttpPostTaskMessage(request, GroupKickedOut.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // The group notice is posted 300 ms later, and its text is computed from the
                // checked items when the runnable runs.
                Sdk.task().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //在群聊中发送成员离开的提示
                        ChatHelper.sendNotificationMsg(
                                getChatTip(), Conversation.ConversationType.GROUP, getTargetId()
                        );
                    }
                }, 300);
                ChatUtil.sendUpdateGroupItemBroadcast();
                ToastUtil.show("\u79fb\u9664\u6210\u529f");
                setResult(Activity.RESULT_OK);
                finish();
            }

            // Dismisses the progress shown at the start of the request.
            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }

            @Override
            public void onError(TaskException e, boolean canceled) {
                super.onError(e, canceled);
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }
        });

        sendMessage(message);
    }

    /**
     * Joins the IDs with commas by prefixing each with "," and then dropping the first character.
     * For ["a","b"] this gives ",a,b" and then "a,b". An empty list stays "" and skips the
     * substring call.
     */
    public String getCurrentIds(ArrayList<String> data) {
        String ids = "";
        for (int i = 0; i < data.size(); i++) {
            ids = ids + "," + data.get(i);
        }
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(1);
        }
        return ids;
    }

    /**
     * Any exception while building or showing the dialog is swallowed, so no dialog appears and
     * nothing is sent.
     */
    private void showKickOutDialog() {
        try {
            YlDialog.getInstance(getAttachedActivity())
                    .setTitle(getDialogTip())
                    .setBottomButton(new CharSequence[]{"\u786e\u5b9a", "\u53d6\u6d88"})
                    .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            // The selection is read again at confirm time rather than when the
                            // dialog was opened.
                            requestKickOut(getCurrentIds(getCheckedIDs()));
                            return false;
                        }
                    }, null)
                    .show();
        } catch (Exception e) {
            //对话框创建失败时不显示
        }
    }

    /**
     * 提示框文本
     *
     * @return 选中2人及以上时为"名称 等N人将被你移出群，请确认",<br/>
     *         否则为"名称 将被你移出群，请确认"
     */
    private String getDialogTip() {
        String chatTip = getChatNames();
        // The text uses the full checked count, while the names are capped at two. With members A,
        // B and C checked, the text reads "A,B" followed by the "3 people" wording.
        int size = getCheckedIDs().size();
        if (size >= 2) {
            chatTip = chatTip + " \u7b49" + size + "\u4eba\u5c06\u88ab\u4f60\u79fb\u51fa\u7fa4\uff0c\u8bf7\u786e\u8ba4";
        } else {
            chatTip = chatTip + " \u5c06\u88ab\u4f60\u79fb\u51fa\u7fa4\uff0c\u8bf7\u786e\u8ba4";
        }
        return chatTip;
    }

    /**
     * 聊天提示文本
     *
     * @return 选中2人及以上时为"名称 等离开了群",<br/>
     *         否则为"名称 离开了群"
     */
    private String getChatTip() {
        String chatTip = getChatNames();
        // Mirrors getDialogTip's threshold: two or more checked members switch to the plural
        // wording.
        if (getCheckedIDs().size() >= 2) {
            chatTip = chatTip + " \u7b49\u79bb\u5f00\u4e86\u7fa4";
        } else {
            chatTip = chatTip + " \u79bb\u5f00\u4e86\u7fa4";
        }
        return chatTip;
    }

    /**
     * 选中成员的名称,最多取前2个
     *
     * @return 用“,”分隔的名称
     */
    private String getChatNames() {
        String names = "";
        // Walks the adapter in list order and keeps only checked rows. It stops once two names are
        // collected, so later checked members are never named.
        int topChatThresh = 2;
        for (int i = 0, count = 0; i < getListAdapter().getCount(); ++i) {
            if (getListAdapter().getItem(i).isChecked()) {
                if (count >= topChatThresh) {
                    break;
                }
                names = names + "," + getListAdapter().getItem(i).getName();
                count++;
            }
        }
        // Drops the leading comma from the first append. When nothing is checked the result stays
        // "".
        if (!TextUtils.isEmpty(names)) {
            names = names.substring(1);
        }
        return names;
    }
}
