/*
 * Shows one group-related message from the message center and lets the user accept or decline it.
 * onViewCreated reads the message fields from the fragment arguments, picks person or group
 * display from msgType, sets the prompt text and button visibility for that msgType, then calls
 * initHeaderView to fill the header. The OK and Cancel handlers send action 0 or 1 through one of
 * two POST requests, chosen by msgType. A successful reply sets handled, shows a toast, sets
 * RESULT_OK and pops the page. Clicking the header opens the group home page or the person's
 * profile page.
 */
package cn.lorlarix.platform.msg.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.im.ChatHelper;
import cn.lorlarix.platform.im.model.GroupMemberReplyGroup;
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
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import io.rong.imlib.model.Conversation;

@ContentView(R.layout.yl_fragment_usercenter_msg_center_group)
public class YlMsgCenterGroupFragment extends PageFragment {
    /**
     * Visibility is set only for msgType 11, 15 and 18; other message types keep whatever the
     * layout declares.
     */
    @BindView(R.id.yl_btn_cancel)
    View yl_btn_cancel;
    @BindView(R.id.yl_btn_ok)
    View yl_btn_ok;
    /**
     * Only one of the two header images is made visible, chosen by isGroupMode in initHeaderView.
     */
    @BindView(R.id.yl_img_header)
    ImageView yl_img_header;
    @BindView(R.id.yl_img_header_group)
    ImageView yl_img_header_group;

    /**
     * Hidden only for msgType 14, the same type for which onClickHeader does nothing.
     */
    @BindView(R.id.yl_iv_arrow)
    View yl_iv_arrow;


    @BindView(R.id.yl_tv_description)
    TextView yl_tv_description;
    @BindView(R.id.yl_tv_name)
    TextView yl_tv_name;

    @BindView(R.id.yl_tv_tishi)
    TextView yl_tv_tishi;
    @BindView(R.id.yl_tv_time)
    TextView yl_tv_time;

    /**
     * Built in onViewCreated before initHeaderView runs, which needs them when binding the header
     * images.
     */
    private ImageOptions groupOptions;
    private ImageOptions avatarOptions;

    private String userId;
    private String userName;
    private String userPhoto;
    private String userProfession;
    private String groupId;
    private String groupName;
    private String groupPhoto;
    private String tags;
    /**
     * Kept as the raw argument string and parsed to a long only when shown in initHeaderView.
     */
    private String currentTime;
    private String content;
    private String applyId;
    /**
     * Read only for msgType 18: 0 means not yet answered and keeps the buttons; 1 and any other
     * value each pick one fixed result text. A missing or non-numeric argument gives 0.
     */
    private int processResult = 0;

    /**
     * Parsed from the "msgType" string argument; it stays 0 when that is missing, empty or
     * unparsable, which gives group mode and the default switch branch.
     */
    private int msgType;

    private final int STATUS_NONE = 0;
    private final int STATUS_ONE = 1;
    private final int STATUS_TWO = 2;


    /**
     * Set only after a successful reply; while true, OK and Cancel show a toast instead of sending
     * another request.
     */
    private boolean handled = false;
    /**
     * False only for msgType 11, 16, 19 and 20. It selects which tags argument is read, which
     * header image and name are shown, and where a header click leads.
     */
    private boolean isGroupMode = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("群消息");

        // Square group image and circular avatar, each showing its placeholder while loading and
        // on failure.
        this.groupOptions = new YlImageOptions.Builder(ImageSize.NORMAL).setFailureDrawableId(R.drawable.icon_news_group_blank).setLoadingDrawableId(R.drawable.icon_news_group_blank).setCircular(false).build();
        this.avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR).setFailureDrawableId(R.drawable.bg_avatar_placeholder).setLoadingDrawableId(R.drawable.bg_avatar_placeholder).setCircular(true).build();

        final Bundle args = getArguments();
        if (args != null) {
            final String msgTypeStr = args.getString("msgType");
            try {
                if (!TextUtils.isEmpty(msgTypeStr)) {
                    this.msgType = Integer.parseInt(msgTypeStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if ((msgType == 11) || (msgType == 16) || (msgType == 19) || (msgType == 20)) {
                isGroupMode = false;
            } else {
                isGroupMode = true;
            }

            if (!isGroupMode) {
                tags = args.getString("userTags");
            } else {
                tags = args.getString("groupTags");
            }

            // The user id may arrive under any of three keys; each later key is tried only when
            // the earlier ones gave null or empty.
            userId = args.getString("userId");
            if (TextUtils.isEmpty(userId)){
                userId = args.getString("user_id");
            }
            if (TextUtils.isEmpty(userId)){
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
                // The "0" default covers a missing key; the catch covers non-numeric text.
                processResult = Integer.parseInt(args.getString("processResult", "0"));
            } catch (NumberFormatException e) {
                processResult = 0;
            }
            // Forced non-null because initHeaderView concatenates them; without this a missing
            // value would appear as the text "null".
            if (tags == null) {
                tags = "";
            }
            if (userProfession == null) {
                userProfession = "";
            }
            currentTime = args.getString("currentTime");
        }

        // Each case sets the prompt and, for some types, the buttons or arrow; the header is
        // filled afterwards for every type.
        switch (msgType) {

            case 11:
                Resources resources = getAttachedActivity().getResources();
                int color = resources.getColor(R.color.text_link_color);
                // Formats the link colour as six lowercase hex digits for the HTML font tag,
                // dropping alpha: red 0x33, green 0x99, blue 0xFF gives "3399ff".
                String csr = String.format("%02x%02x%02x", Color.red(color), Color.green(color), Color.blue(color));
                String source = "申请加入群  <font color=\"#" + csr + "\">" + groupName + "</font>";
                yl_tv_tishi.setText(Html.fromHtml(source));
                yl_btn_ok.setVisibility(View.VISIBLE);
                yl_btn_cancel.setVisibility(View.VISIBLE);
                break;

            case 12:
                yl_tv_tishi.setText("群主已同意加入群");
                break;

            case 13:
                yl_tv_tishi.setText("群主拒绝了你的请求");
                break;

            case 14:
                yl_tv_tishi.setText("该群已被群主解散");
                yl_iv_arrow.setVisibility(View.INVISIBLE);
                break;

            case 16:
                // Switch cases share one scope, so the variables declared in case 11 are reused
                // here and the colour is computed again.
                resources = getAttachedActivity().getResources();
                color = resources.getColor(R.color.text_link_color);
                csr = String.format("%02x%02x%02x", Color.red(color), Color.green(color), Color.blue(color));
                source = "已退出群  <font color=\"#" + csr + "\">" + groupName + "</font>";
                yl_tv_tishi.setText(Html.fromHtml(source));
                break;

            case 15:
                yl_tv_tishi.setText(content);
                yl_btn_ok.setVisibility(View.VISIBLE);
                yl_btn_cancel.setVisibility(View.VISIBLE);
                break;

            case 18:
                // content is first shown as HTML, then replaced by a fixed result text when
                // processResult is non-zero, so the buttons stay visible only for an unanswered
                // message.
                yl_tv_tishi.setText(Html.fromHtml(content));

                if (processResult != 0) {
                    yl_btn_ok.setVisibility(View.INVISIBLE);
                    yl_btn_cancel.setVisibility(View.INVISIBLE);
                    if (processResult == 1) {
                        yl_tv_tishi.setText("你已同意加入群 " + groupName);
                    } else {
                        yl_tv_tishi.setText("你已拒绝加入群 " + groupName);
                    }
                } else {
                    yl_btn_ok.setVisibility(View.VISIBLE);
                    yl_btn_cancel.setVisibility(View.VISIBLE);
                }

                break;

            case 19:
                yl_tv_tishi.setText(content);
                break;

            case 20:
                yl_tv_tishi.setText(content);
                break;
            // Other types, including 0 from a missing msgType, set the prompt only when content is
            // non-empty; otherwise it keeps its layout text.
            default:
                if (!TextUtils.isEmpty(content)) {
                    yl_tv_tishi.setText(content);
                }
                break;
        }
        initHeaderView();
    }

    /**
     * Must run after the argument fields are set. Group mode shows the group image, group name and
     * tags; otherwise it shows the avatar, user name and "profession tags".
     */
    private void initHeaderView() {
        if (isGroupMode) {
            yl_img_header.setVisibility(View.INVISIBLE);
            yl_img_header_group.setVisibility(View.VISIBLE);
            Sdk.image().bind(yl_img_header_group, groupPhoto, groupOptions, null);
        } else {
            yl_img_header.setVisibility(View.VISIBLE);
            yl_img_header_group.setVisibility(View.INVISIBLE);
            Sdk.image().bind(yl_img_header, userPhoto, avatarOptions, null);
        }
        yl_tv_name.setText(isGroupMode ? groupName : userName);
        String title = "";
        if (isGroupMode) {
            title = tags;
        } else {
            title = userProfession + " " + tags;
        }
        // With both parts empty the person title is a single space, which trims to empty and hides
        // the description.
        if (title != null && !TextUtils.isEmpty(title.trim())) {
            yl_tv_description.setVisibility(View.VISIBLE);
            yl_tv_description.setText(title);
        } else {
            yl_tv_description.setVisibility(View.INVISIBLE);
        }

        // A null or non-numeric currentTime makes parseLong throw; the exception is swallowed and
        // the time view keeps its previous text.
        try {
            yl_tv_time.setText(DateUtil.formatCreateTime(Long.parseLong(currentTime)));
        } catch (Exception e) {

        }
    }

    /**
     * Accepting sends action 0; msgType 18 goes to requestGroupApply, every other type to request.
     */
    @OnClick(R.id.yl_btn_ok)
    public void onClickOk(View v) {
        if (!handled) {
            if (msgType == 18) {
                requestGroupApply(0);
            } else {
                request(0);
            }
        } else {
            ToastUtil.show(getAttachedActivity().getResources().getString(R.string.yl_user_center_danbao_complete));
        }
    }

    /**
     * Declining sends action 1, routed by msgType the same way as onClickOk.
     */
    @OnClick(R.id.yl_btn_cancel)
    public void onClickCancel(View v) {
        if (!handled) {
            if (msgType == 18) {
                requestGroupApply(1);
            } else {
                request(1);
            }
        } else {
            ToastUtil.show(getAttachedActivity().getResources().getString(R.string.yl_user_center_danbao_complete));
        }
    }

    /**
     * Does nothing for msgType 14. Group mode opens the group home page by groupId; otherwise the
     * profile page opens with userId and the user name passed as nickName.
     */
    @OnClick(R.id.yl_layout_header)
    public void onClickHeader(View v) {
        if (msgType != 14) {
            if (isGroupMode) {
                final Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId);
                YlPageManager.INSTANCE.openPage("group/home", bundle);
            } else {
                final Bundle bun = new Bundle();
                bun.putString("userId", userId);
                bun.putString("nickName", userName);
                YlPageManager.INSTANCE.openPage("person/profile", userId, bun);
            }
        }
    }

    /**
     * Posts a GroupMemberReplyGroup request naming userId as the applying user, with groupId,
     * applyId and the action as the string "0" or "1". showProgress here is paired with
     * dismissProgress in onFinished.
     */
    public void request(final int action) {
        showProgress();
        final GroupMemberReplyGroup.Request request = new GroupMemberReplyGroup.Request();
        request.setResultType(action + "");
        request.setGroupId(groupId);
        request.setApplyUserId(userId);

        request.setApplyId(applyId);
        final HttpTaskMessage message = new HttpPostTaskMessage(
                request,
                GroupMemberReplyGroup.Response.class
        );
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Errors only show a toast; handled stays false, so the user can press a button
                // again to retry.
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }


            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // Set before popping the page, so a later click on OK or Cancel shows the
                // completed toast instead of a second request.
                handled = true;
                ToastUtil.show("处理完成");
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



    /**
     * Same flow as request, but posts GroupMemberReplyInviteGroup and names userId as the inviting
     * user.
     */
    public void requestGroupApply(final int action) {
        showProgress();
        final GroupMemberReplyInviteGroup.Request request = new GroupMemberReplyInviteGroup.Request();
        request.setResultType(action + "");
        request.setGroupId(groupId);
        request.setInviteUserId(userId);

        request.setApplyId(applyId);
        final HttpTaskMessage message = new HttpPostTaskMessage(
                request,
                GroupMemberReplyInviteGroup.Response.class
        );
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                handled = true;
                final String name = LoginUserPrefs.getInstance().getNickName();
                // On accept, a notice with the logged-in user's nickname is sent into the group
                // conversation for groupId; an empty nickname skips only the notice, not the toast
                // or page exit.
                if (action == 0 && !TextUtils.isEmpty(name)) {
                    ChatHelper.sendNotificationMsg(name + " 加入了群", Conversation.ConversationType.GROUP, groupId);
                }

                if (action == 0) {
                    ToastUtil.show("已加入群组");
                } else {
                    ToastUtil.show("已拒绝群组邀请");
                }
                setResult(Activity.RESULT_OK);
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
