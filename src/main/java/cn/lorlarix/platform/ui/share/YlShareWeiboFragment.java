/*
 * Lets the user edit a text and post it as a Weibo status, together with a tracked link and an
 * optional picture. On view creation it reads the title, link and image from the arguments, builds
 * the SSO handler, and starts authorization only when the stored token is empty. The SSO result
 * comes back through onFragmentResult into that handler, and AuthListener saves a valid token to
 * LoginUserPrefs. The send button calls share2weibo, which reloads the stored token.
 * requestListener then closes the progress dialog and either leaves the page or reports the error,
 * and for a small set of error codes it starts authorization again.
 */
package cn.lorlarix.platform.ui.share;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.ui.wiget.YlEditText;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.image.ImageUrl;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;

@ContentView(R.layout.yl_fragment_share_weibo)
public class YlShareWeiboFragment extends PageFragment {

    public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Comma-separated permissions that AuthInfo requests during authorization.
     */
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read," +
            "friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";

    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    private Oauth2AccessToken accessToken;
    private ProgressDialog progressDialog;
    private StatusesAPI statusesApi;

    private String shareTitle;
    private String shareUrl;
    private String shareImageUrl;

    private String appVersionName;

    /**
     * Limit used by the text watcher below to show how many characters remain.
     */
    private final int maxContentLength = 140;

    @ViewInject(R.id.yl_text_share_weibo_content)
    private YlEditText contentEdit;
    @ViewInject(R.id.yl_tv_surplus_content_length)
    private TextView surplusCountView;

    private final String appKey = "YOUR_WEIBO_APP_KEY";

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The SSO flow's result arrives here as a Bundle. It is rewrapped in an Intent because
        // authorizeCallBack takes one, and nothing is forwarded when no data came back.
        if (ssoHandler != null && data != null) {
            Intent intent = new Intent();
            intent.putExtras(data);
            ssoHandler.authorizeCallBack(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("分享至微博");

        Bundle mArgs = getArguments();
        shareTitle = mArgs.getString("title");
        shareUrl = mArgs.getString("url");
        // The picture link comes from the "imageUrl" argument and falls back to "image" when that
        // is empty.
        shareImageUrl = mArgs.getString("imageUrl");
        if (TextUtils.isEmpty(shareImageUrl)) {
            shareImageUrl = mArgs.getString("image");
        }

        // 追加app版本号后缀
        appVersionName = VersionUtil.getAppVersionName();

        // Creates ssoHandler, which onFragmentResult and the error listener rely on, so it runs
        // before any send can happen.
        init();

        // 发送按钮
        addMenuTextLight("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtil.show("分享内容不能为空");
                } else {
                    // progressDialog is created at the end of onViewCreated, which finishes before
                    // any click can arrive.
                    progressDialog.show();
                    // The posted text is the trimmed user text followed by the share link, with
                    // the app version and "2" added by Utils.shareUrlAppendPara.
                    share2weibo(content + Utils.shareUrlAppendPara(shareUrl, appVersionName, "2"));
                }
            }
        });

        // 弹出键盘
        KeyboardUtil.showKeyboard(contentEdit, getAttachedActivity());

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null) {
                    // For example, 130 characters leave 10, which is shown. At 140 or more the
                    // counter is hidden rather than showing zero or a negative number.
                    int surplus = maxContentLength - s.length();
                    if (surplus <= 0) {
                        surplusCountView.setVisibility(View.INVISIBLE);
                    } else {
                        surplusCountView.setText(String.valueOf(surplus));
                        surplusCountView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 填充分享内容
        if (!TextUtils.isEmpty(shareTitle)) {
            // Set after the watcher is attached, so the counter reflects the prefilled title. With
            // no title the counter keeps its layout text until the first edit.
            contentEdit.setText(shareTitle);
        }

        // 初始化进度条
        progressDialog = new ProgressDialog(getAttachedActivity());
        progressDialog.setMessage("发送中...");
        // Back press can close the dialog, but closing it does not touch the pending request.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    private void init() {
        authInfo = new AuthInfo(getAttachedActivity(), appKey, SINA_REDIRECT_URL, SINA_SCOPE);
        ssoHandler = new SsoHandler(getAttachedActivity(), authInfo);

        Oauth2AccessToken token = LoginUserPrefs.getInstance().getWeiboToken();
        // Authorization starts only when no token string is stored. A stored token is otherwise
        // kept until a send fails with one of the codes handled in onWeiboException.
        if (TextUtils.isEmpty(token.getToken())) {
            ssoHandler.authorize(new AuthListener());
        }
    }

    private void share2weibo(String content) {
        // Read from prefs on each send, so a token saved by AuthListener after an earlier failure
        // is picked up.
        accessToken = LoginUserPrefs.getInstance().getWeiboToken();
        statusesApi = new StatusesAPI(getAttachedActivity(), appKey, accessToken);

        String photoURL = null;
        // With no image, null is passed as the picture URL.
        if (!TextUtils.isEmpty(shareImageUrl)) {
            ImageUrl imageUrl = ImageUrl.getInstance(shareImageUrl);
            // When ImageUrl recognises the link it is converted to its jpg form; otherwise the raw
            // link is sent unchanged.
            if (imageUrl != null) {
                photoURL = imageUrl.toFormat("jpg");
            } else {
                photoURL = shareImageUrl;
            }
        }

        statusesApi.uploadUrlText(content, photoURL, "", null, null, requestListener);
    }

    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            progressDialog.dismiss();
            if (!TextUtils.isEmpty(response)) {
                // Success is recognised by the body starting with a created_at field. Any other
                // non-empty body is shown as a toast, and an empty body only closes the dialog.
                if (response.startsWith("{\"created_at\"")) {
                    ToastUtil.show("分享成功");
                    popToBack();
                } else {
                    ToastUtil.show(response);
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            String code = info.error_code;
            // Only the codes 21315, 21316, 21317 and 21327 reach the reauthorization branch.
            // 20007, every other code and a missing code show the parsed error instead.
            if ("20007".equals(code)
                    || !("21315".equals(code) || "21316".equals(code) || "21317".equals(code) || "21327".equals(code))) {
                progressDialog.dismiss();
                ToastUtil.show(info.toString());
            } else {
                // token expired: authorize again
                progressDialog.dismiss();
                ssoHandler.authorize(new AuthListener());
                ToastUtil.show("授权已过期，请重新登录");
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that onViewCreated opened.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
    }

    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            accessToken = Oauth2AccessToken.parseAccessToken(values);
            // A valid token is saved for share2weibo to read on the next send; the send that
            // failed is not retried.
            if (accessToken.isSessionValid()) {
                LoginUserPrefs.getInstance().setWeiboToken(accessToken);
            } else {
                String code = values.getString("code");
                String message = "授权失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                ToastUtil.show(message);
            }
        }

        @Override
        public void onCancel() {
            ToastUtil.show("已取消授权");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ToastUtil.show("Auth exception : " + e.getMessage());
        }
    }
}
