/*
 * Runs the invitation-code check for a community whose id and name arrive in the fragment
 * arguments. A verify-button click reaches onClickInvitationVerfiy through the generated binding
 * class, and that handler checks the code length before requestInvitationVerify posts the code
 * with the logged-in phone number and community id. Only the HTTP callback changes state: an error
 * shows a toast, while success saves the community into LoginUserPrefs, marks the status, closes
 * the current stack and opens the home feed.
 */
package cn.lorlarix.platform.login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.login.model.InviteVerifyCode;
import cn.lorlarix.platform.login.model.VerifiyCode;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

@ContentView(R.layout.yl_fragment_login_invitation_verification)
public class YlInvitationVerificationFragment extends PageFragment {
    /**
     * Filled from the arguments in onViewCreated, then sent in the request and saved to prefs on
     * success.
     */
    private String communityId;
    private String communityName;
    private EditText codeEditText;
    private Button verifyButton;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("邀请码认证");
        // Arguments must be set before the view is created, since a null bundle makes the next
        // line throw NullPointerException.
        Bundle bundle = getArguments();
        communityId = bundle.getString("communityId");
        communityName = bundle.getString("communityName");
        // Looked up here, but clicks are routed through the binding class to
        // onClickInvitationVerfiy.
        verifyButton = (Button) view.findViewById(R.id.yl_btn_invitation_verification);
        codeEditText = (EditText) view.findViewById(R.id.yl_text_invitation_verification_code);
    }

    @OnClick(R.id.yl_btn_invitation_verification)
    public void onClickInvitationVerfiy(View view) {
        String code = codeEditText.getText().toString();
        // Only the length is checked, so "12345" shows the toast while any input of six or more
        // characters, such as "1234567", is sent unchanged.
        if (code.length() < 6) {
            ToastUtil.show("请输入6位邀请码");
        } else {
            requestInvitationVerify(code);
        }
    }

    private void requestInvitationVerify(String code) {
        InviteVerifyCode.Request request = new InviteVerifyCode.Request();
        LoginUserPrefs preferences = LoginUserPrefs.getInstance();
        request.setPhone(preferences.getPhoneNumber());
        request.setCommunityID(communityId);
        request.setCode(code);
        // The success handler below does not read the parsed response body; reaching onSuccess
        // alone counts as verified.
        HttpTaskMessage msg = new HttpPostTaskMessage(request, VerifiyCode.Response.class);
        msg.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Nothing else changes on error, so the user can edit the code and tap again.
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                KeyboardUtil.hideKeyboard(getAttachedActivity());
                LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                preferences.setAddress(communityName);
                preferences.setCommId(communityId);
                // Clears the post-item config held in Preferences once the new community is
                // stored.
                Preferences.getInstance().removePostItemConfig();

                LoginUserPrefs.getInstance().setStatus("setup_verifi_success");
                // Reuses the incoming arguments when present, so communityId and communityName
                // travel to the home page along with channel_type.
                Bundle bundle = getArguments();
                if (null == bundle) {
                    bundle = new Bundle();
                }
                bundle.putString("channel_type", "yao_qing");
                // Runs before openPage so the verification pages are not left beneath the home
                // feed.
                finishAffinity();
                YlPageManager.INSTANCE.openPage("feed/home", bundle);
            }
        });

        sendMessage(msg);
    }

    @Override
    public boolean onBackPressedPre() {
        // Hides the soft keyboard before the normal back handling runs.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }
}
