/*
 * Shows a user's application to join a group and lets the current user approve or decline it.
 * onViewCreated reads the applicant's fields from the arguments, shows the content (or a default
 * sentence naming the group) and an optional reason, then initHeaderView shows the applicant's
 * avatar, name, profession and tags. Clicks and yl_tv_tishi2 are connected by
 * YlGroupOwnerVerifyFragment_ViewBinding, not in onViewCreated. request posts the reply. On
 * success it sets responded, sends a join notice naming the applicant on approval, sets RESULT_OK
 * and pops the page.
 */
package cn.lorlarix.platform.msg.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.model.GroupMemberReplyGroup;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import io.rong.imlib.model.Conversation;

/**
 * 群验证状态
 *
 */
@ContentView(R.layout.yl_fragment_usercenter_msg_center_group)
public class YlGroupOwnerVerifyFragment extends PageFragment {


    private TextView descView;
    private TextView nameText;
    private TextView hintText;
    /**
     * Assigned by the view binding class. It shows the applicant's reason when one was given.
     */
    @BindView(R.id.yl_tv_tishi2)
    TextView yl_tv_tishi2;
    private TextView timeText;
    private ImageView headerImage;
    private ImageView groupHeaderImage;

    private View okButton;
    private View cancelButton;
    private View arrowView;

    private String userTags;
    private String currentTime;
    private String userName;
    private String userPhoto;
    private String groupName;
    private String groupId;
    private String userProfession;
    private String userId;

    private String applyId;
    private ImageOptions avatarOptions;

    private int messageType;
    private String reason;
    /**
     * Set only after a successful reply; once it is true, both buttons just show a toast.
     */
    private boolean responded = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("群消息");

        // Circular avatar options, with the placeholder drawable for both loading and failure.
        avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(true)
                .build();


        descView = (TextView) view.findViewById(R.id.yl_tv_description);
        nameText = (TextView) view.findViewById(R.id.yl_tv_name);
        hintText = (TextView) view.findViewById(R.id.yl_tv_tishi);
        timeText = (TextView) view.findViewById(R.id.yl_tv_time);
        headerImage = (ImageView) view.findViewById(R.id.yl_img_header);
        groupHeaderImage = (ImageView) view.findViewById(R.id.yl_img_header_group);

        okButton = view.findViewById(R.id.yl_btn_ok);
        cancelButton = view.findViewById(R.id.yl_btn_cancel);
        arrowView = view.findViewById(R.id.yl_iv_arrow);

        // Without arguments all fields stay null, and the content falls back to the default
        // sentence below.
        Bundle args = getArguments();
        if (args != null) {
            String msgType = args.getString("msgType");
            try{
                if (!TextUtils.isEmpty(msgType)) {
                    messageType = Integer.parseInt(msgType);
                }
            }catch (Exception e){}

            userTags = args.getString("userTags");
            groupId = args.getString("groupId");
            // The applicant id is tried under "userId", then "user_id", then "userID"; the first
            // non-empty value is used.
            userId = args.getString("userId");
            if (TextUtils.isEmpty(userId)) {
                userId = args.getString("user_id");
            }
            if (TextUtils.isEmpty(userId)) {
                userId = args.getString("userID");
            }
            userName = args.getString("userName");
            userPhoto = args.getString("userPhoto");
            userProfession = args.getString("userProfession");
            groupName = args.getString("groupName");
            applyId = args.getString("applyId");
            reason = args.getString("reason");

            // Empty tags and profession become "", so the space join in initHeaderView never
            // inserts "null".
            if (TextUtils.isEmpty(userTags)) {
                userTags = "";
            }
            if (TextUtils.isEmpty(userProfession)) {
                userProfession = "";
            }
            currentTime = args.getString("currentTime");
        }
        // Content is read outside the args check and, when empty, is replaced by a default
        // sentence that ends with the group name.
        String content = args != null ? args.getString("content") : null;
        if (TextUtils.isEmpty(content)) {
            content = "申请加入群  " + groupName;
        }
        hintText.setText(content);
        // Without a reason, the second hint keeps whatever text the layout gives it.
        if (!TextUtils.isEmpty(reason)) {
            yl_tv_tishi2.setText(reason);
        }
        // The buttons are always shown here, because this page reads no handled-state argument.
        okButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);

        initHeaderView();
    }

    /**
     * Approve and decline pass 0 and 1 to request. After a success they only show a
     * string-resource toast.
     */
    @OnClick(R.id.yl_btn_ok)
    public void onClickOk(View v) {
        if (!responded) {
            request(0);
        } else {
            ToastUtil.show(getAttachedActivity().getResources().getString(R.string.yl_user_center_danbao_complete));
        }
    }

    @OnClick(R.id.yl_btn_cancel)
    public void onClickCancel(View v) {
        if (!responded) {
            request(1);
        } else {
            ToastUtil.show(getAttachedActivity().getResources().getString(R.string.yl_user_center_danbao_complete));
        }
    }


    /**
     * Opens the applicant's profile. The id is passed both as the route argument and in the
     * bundle, together with the nickname.
     */
    @OnClick(R.id.yl_layout_header)
    public void onClickHead(View v) {
        Bundle bun = new Bundle();
        bun.putString("userId", userId);
        bun.putString("nickName", userName);
        YlPageManager.INSTANCE.openPage("person/profile", userId, bun);
    }

    /**
     * Fills the header in user mode: the avatar is shown and the group icon hidden.
     */
    private void initHeaderView() {
        headerImage.setVisibility(View.VISIBLE);
        groupHeaderImage.setVisibility(View.INVISIBLE);

        Sdk.image().bind(headerImage, userPhoto, avatarOptions, null);
        nameText.setText(userName);
        String intro = "";
        // Profession and tags are joined with a space. When both are "", intro is " ", which trims
        // to empty, so the description is hidden.
        intro = userProfession + " " + userTags;

        if ((intro != null) && !TextUtils.isEmpty(intro.trim())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(intro);
        } else {
            descView.setVisibility(View.INVISIBLE);
        }
        try {
            // A null or non-numeric currentTime throws; the catch leaves the time text unchanged.
            timeText.setText(DateUtil.formatCreateTime(Long.parseLong(currentTime)));
        } catch (Exception e) {

        }
    }

    /**
     * Posts the reply for this group, applicant and applyId, with action as resultType, and shows
     * progress until onFinished.
     */
    public void request(final int action) {

        showProgress();

        final GroupMemberReplyGroup.Request request = new GroupMemberReplyGroup.Request();
        // resultType - 0: 同意， 1:拒绝

        request.setResultType("" + action);
        request.setGroupId(groupId);
        // The applicant's id is what identifies whose request is being answered.
        request.setApplyUserId(userId);
        request.setApplyId(applyId);
        HttpTaskMessage message = new HttpPostTaskMessage(request, GroupMemberReplyGroup.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // On failure only the message is shown; responded stays false, so the user can
                // retry.
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);

                responded = true;

                // On approval the join notice names the applicant and is sent at once, inside the
                // callback.
                if (action == 0) {
                    //向群内发送加入通知
                    ChatHelper.sendNotificationMsg(userName + " 加入了群", Conversation.ConversationType.GROUP, groupId);
                }

                ToastUtil.show("处理完成");

                // The result is set before popToBack, so it is in place when the page leaves.
                setResult(Activity.RESULT_OK);
                popToBack();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                YLLog.e("", "请求完成");
                dismissProgress();
            }
        });

        sendMessage(message);


    }

}
