/*
 * Shows a group invitation sent to the current user and lets them accept or decline it.
 * onViewCreated copies the invitation fields from the fragment arguments, fills the shared header
 * layout through initHeaderView, and hides the two buttons when processResult marks the invite as
 * already handled. A tap on either button calls requestGroupApply, which posts the reply. On
 * success it sets responded, sends a join notice to the group chat when the invite was accepted,
 * sets RESULT_OK and pops the page. On failure it only shows the error, so the user can try again.
 */
package cn.lorlarix.platform.msg.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.model.GroupMemberReplyInviteGroup;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import io.rong.imlib.model.Conversation;

/**
 * 群验证状态
 *
 */
@ContentView(R.layout.yl_fragment_usercenter_msg_center_group)
public class YlGroupInviteVerifyFragment extends PageFragment implements View.OnClickListener {

    private TextView descView;
    private TextView nameText;
    private TextView hintText;
    private TextView timeText;
    private ImageView headerImage;
    private ImageView groupHeaderImage;

    private View okButton;
    private View cancelButton;
    private View arrowView;

    private String groupTags;
    private String content;
    private String currentTime;
    private String userName;
    private String userPhoto;
    private String groupName;
    private String groupId;
    private String groupPhoto;
    private String userProfession;
    private String userId;

    private String applyId;
    /**
     * Handled state read from the arguments. 0 means pending and shows the buttons, 1 shows the
     * accepted sentence, and any other number shows the declined sentence. Unparsable input falls
     * back to 0.
     */
    private int processResult;


    /**
     * Sent as the decimal string of resultType and compared again in onSuccess, where they choose
     * the join notice and the toast text.
     */
    private final int actionAccept = 0;
    private final int actionReject = 1;
    private ImageOptions avatarOptions;
    private ImageOptions groupImageOptions;

    /**
     * Parsed from the "msgType" argument; it stays 0 when that argument is absent or not a number.
     */
    private int messageType;
    /**
     * Set only in the success callback. Once it is true, both buttons show a toast instead of
     * sending another reply.
     */
    private boolean responded = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("群消息");

        // Square group-icon options used by initHeaderView; the blank group drawable serves for
        // both loading and failure.
        groupImageOptions = new YlImageOptions.Builder(ImageSize.NORMAL)
                .setFailureDrawableId(R.drawable.icon_news_group_blank)
                .setLoadingDrawableId(R.drawable.icon_news_group_blank)
                .setCircular(false)
                .build();
        // Circular avatar options, with the avatar placeholder for loading and failure.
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

        // Without arguments every string field stays null and processResult stays 0, so the page
        // shows the buttons.
        Bundle args = getArguments();
        if (args != null) {
            String msgType = args.getString("msgType");
            // A non-numeric msgType throws; the empty catch leaves messageType at 0.
            try{
                if (!TextUtils.isEmpty(msgType)) {
                    messageType = Integer.parseInt(msgType);
                }
            }catch (Exception e){}

            groupTags = args.getString("groupTags");
            userId = args.getString("userId");
            // The inviter id is tried under three keys in turn, "userId", then "user_id", then
            // "userID". The first non-empty value wins.
            if (TextUtils.isEmpty(userId)) {
                userId = args.getString("user_id");
            }
            if (TextUtils.isEmpty(userId)) {
                userId = args.getString("userID");
            }
            userName = args.getString("userName");
            userPhoto = args.getString("userPhoto");
            userProfession = args.getString("userProfession");
            groupId = args.getString("groupId");
            groupName = args.getString("groupName");
            groupPhoto = args.getString("groupPhoto");
            content = args.getString("content");

            applyId = args.getString("applyId");
            try {
                // getString with a default gives "0" when the key is absent or null. A present but
                // non-numeric value is caught below and reset to 0.
                processResult = Integer.parseInt(args.getString("processResult", "0"));
            } catch (NumberFormatException e) {
                processResult = 0;
            }


            // Empty tags and profession become "", so initHeaderView always receives a non-null
            // string.
            if (TextUtils.isEmpty(groupTags)) {
                groupTags = "";
            }
            if (TextUtils.isEmpty(userProfession)) {
                userProfession = "";
            }
            currentTime = args.getString("currentTime");
        }
        // Both buttons and the header row route through onClick in this class.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        view.findViewById(R.id.yl_layout_header).setOnClickListener(this);
        // The content is parsed as HTML markup. For a handled invite it is replaced just below by
        // a plain sentence naming the group.
        hintText.setText(Html.fromHtml(content));
        // INVISIBLE keeps the buttons' layout space while hiding them, so a handled invite cannot
        // be answered again from this page.
        if (processResult != 0) {
            //隐藏确认 拒绝按钮
            okButton.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.INVISIBLE);

            if (processResult == 1) {
                //同意
                hintText.setText("你已同意加入群 " + groupName);
            } else {
                //拒绝
                hintText.setText("你已拒绝加入群 " + groupName);
            }
        } else {
            //显示确认 拒绝按钮
            okButton.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }

        initHeaderView();
    }

    /**
     * Fills the header in group mode: it hides the user avatar, binds the group icon and shows the
     * group name, the tags and the time.
     */
    private void initHeaderView() {
        headerImage.setVisibility(View.INVISIBLE);
        groupHeaderImage.setVisibility(View.VISIBLE);

        Sdk.image().bind(groupHeaderImage, groupPhoto, groupImageOptions, null);

        nameText.setText(groupName);
        String intro = "";

        intro = groupTags;

        // Tags that are only whitespace count as empty. This hides the description but keeps its
        // space.
        if ((intro != null) && !TextUtils.isEmpty(intro.trim())) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(intro);
        } else {
            descView.setVisibility(View.INVISIBLE);
        }
        // currentTime must be a long timestamp string. A null or non-numeric value throws, the
        // catch ignores it, and the time view keeps its layout text.
        try {
            timeText.setText(DateUtil.formatCreateTime(Long.parseLong(currentTime)));
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Accept and reject share the same responded check and differ only
        // in the action code.
        int id = v.getId();
        switch (id) {
            case R.id.yl_layout_header:
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId);
                YlPageManager.INSTANCE.openPage("group/home", bundle);
                break;
            case R.id.yl_btn_ok:
                if (!responded) {
                    requestGroupApply(actionAccept);
                } else {
                    // After a successful reply, further taps show only a string-resource toast.
                    ToastUtil.show(getAttachedActivity().getResources().getString(R.string.yl_user_center_danbao_complete));
                }
                break;
            case R.id.yl_btn_cancel:
                if (!responded) {
                    requestGroupApply(actionReject);
                } else {
                    ToastUtil.show(getAttachedActivity().getResources().getString(R.string.yl_user_center_danbao_complete));
                }
                break;
        }
    }

    /**
     * Posts the reply for this group, inviter and applyId, with action as resultType. The progress
     * shown here is dismissed in onFinished.
     */
    public void requestGroupApply(final int action) {

        showProgress();

        final GroupMemberReplyInviteGroup.Request request = new GroupMemberReplyInviteGroup.Request();
        // resultType - 0: 同意， 1:拒绝
        request.setResultType("" + action);
        request.setGroupId(groupId);
        request.setInviteUserId(userId);
        request.setApplyId(applyId);
        HttpTaskMessage message = new HttpPostTaskMessage(request, GroupMemberReplyInviteGroup.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Only the error message is shown; responded stays false and the page stays open,
                // so another tap retries.
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);

                responded = true;

                // The join notice uses the logged-in user's nickname. It is skipped entirely when
                // that nickname is empty.
                final String name = LoginUserPrefs.getInstance().getNickName();
                if (action == actionAccept && !TextUtils.isEmpty(name)) {
                    //向群内发送加入通知
                    Sdk.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ChatHelper.sendNotificationMsg(name + " 加入了群", Conversation.ConversationType.GROUP, groupId);
                        }
                    }, 300);
                }

                if (action == actionAccept) {
                    ToastUtil.show("已加入群组");
                } else {
                    ToastUtil.show("已拒绝群组邀请");
                }

                // The result is set before popToBack, so it is in place when the page leaves the
                // stack.
                setResult(Activity.RESULT_OK);
                popToBack();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Dismisses the progress shown at the start of requestGroupApply.
                dismissProgress();
            }
        });

        // Only queues the request. The callbacks above run later, so nothing after this call may
        // depend on the reply.
        sendMessage(message);
    }

}
