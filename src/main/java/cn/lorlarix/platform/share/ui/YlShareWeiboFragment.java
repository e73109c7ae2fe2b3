/*
 * Lets the user edit and send a Weibo post built from the fragment arguments (title, url, image),
 * with a live count of the characters left. On view creation it reads the arguments and builds the
 * Weibo auth objects. It starts SSO authorization when the stored token string is empty, and the
 * result comes back through onFragmentResult to the SsoHandler. The send button shows a progress
 * dialog and calls share2weibo, which reads the token saved in LoginUserPrefs. The shared
 * requestListener then closes the dialog and either leaves the page, shows the reply or error, or
 * starts authorization again.
 */
package cn.lorlarix.platform.share.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.YlEditText;
import cn.lorlarix.sdk.app.image.ImageUrl;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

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
    public static final String SINA_WB_APP_KEY = "YOUR_WEIBO_APP_KEY";
    public static final String SINA_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
    /**
     * Comma-separated permission list passed to AuthInfo when authorization is requested.
     */
    public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write";
    private String url;
    private String title;
    private String imageUrl;
    private String appVersion;

    private ProgressDialog progressDialog2;
    /**
     * Used only by the remaining-characters counter in onTextChanged; nothing here cuts the text
     * at this length.
     */
    private final int maxLength = 140;
    @BindView(R.id.yl_text_share_weibo_content)
    YlEditText yl_text_share_weibo_content;
    @BindView(R.id.yl_tv_surplus_content_length)
    TextView yl_tv_surplus_content_length;
    private AuthInfo authInfo;
    private SsoHandler ssoHandler;
    private Oauth2AccessToken weiboToken;
    private StatusesAPI statusesApi;

    /**
     * Forwards activity results to the SsoHandler so SSO authorization can finish; the Bundle is
     * wrapped in a new Intent because authorizeCallBack takes an Intent. Results without data are
     * not forwarded.
     */
    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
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
        title = mArgs.getString("title");
        url = mArgs.getString("url");
        imageUrl = mArgs.getString("imageUrl");
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = mArgs.getString("image");
        }
        appVersion = VersionUtil.getAppVersionName();

        // init needs the attached activity for AuthInfo and SsoHandler, and it may open
        // authorization before the user types anything.
        init();
        addMenuTextLight("发送", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = yl_text_share_weibo_content.getText().toString().trim();
                if (TextUtils.isEmpty(content.trim())) {
                    ToastUtil.show("分享内容不能为空");
                    return;
                }
                // The dialog is dismissed in both requestListener callbacks. It exists by the time
                // a click happens because it is created at the end of this method.
                progressDialog2.show();
                // The sent text is the trimmed content followed by whatever
                // Utils.shareUrlAppendPara builds from the share url, the app version name and
                // "2".
                share2weibo(content + Utils.shareUrlAppendPara(url, appVersion, "2"));
            }
        });
        KeyboardUtil.showKeyboard(yl_text_share_weibo_content, getAttachedActivity());
        yl_text_share_weibo_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (charSequence != null) {
                    // Example: 100 characters gives 40 on the counter; 140 or more hides the
                    // counter instead of showing zero or a negative number.
                    int surplus = YlShareWeiboFragment.this.maxLength - charSequence.length();
                    if (surplus <= 0) {
                        yl_tv_surplus_content_length.setVisibility(View.INVISIBLE);
                    } else {
                        yl_tv_surplus_content_length.setText(String.valueOf(surplus));
                        yl_tv_surplus_content_length.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        if (!TextUtils.isEmpty(title)) {
            // Set after the TextWatcher is added so the counter is already updated for the preset
            // title.
            yl_text_share_weibo_content.setText(title);
        }
        progressDialog2 = new ProgressDialog(getAttachedActivity());
        progressDialog2.setMessage("发送中...");
        // Back can close the dialog, but a touch outside it cannot.
        progressDialog2.setCancelable(true);
        progressDialog2.setCanceledOnTouchOutside(false);
    }

    /**
     * Runs on every view creation. weiboToken is not set here; share2weibo reads the token from
     * prefs again.
     */
    private void init() {
        authInfo = new AuthInfo(this.getAttachedActivity(), SINA_WB_APP_KEY, SINA_REDIRECT_URL, SINA_SCOPE);
        ssoHandler = new SsoHandler(this.getAttachedActivity(), authInfo);
        Oauth2AccessToken accessToken = LoginUserPrefs.getInstance().getWeiboToken();
        // 没有保存的令牌时进行登录授权
        if (TextUtils.isEmpty(accessToken.getToken())) {
            ssoHandler.authorize(new AuthListener());
        }
    }

    /**
     * A valid token is saved to LoginUserPrefs so the next share2weibo picks it up. An invalid one
     * only shows a toast, with the returned code added when present.
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            weiboToken = Oauth2AccessToken.parseAccessToken(values);
            if (weiboToken.isSessionValid()) {
                LoginUserPrefs.getInstance().setWeiboToken(weiboToken);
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

    private void share2weibo(String text) {
        // Reading prefs on each send means a token saved by AuthListener after a new authorization
        // is used without reopening the page.
        weiboToken = LoginUserPrefs.getInstance().getWeiboToken();
        statusesApi = new StatusesAPI(this.getAttachedActivity(), SINA_WB_APP_KEY, weiboToken);
        String mImageUrl = null;
        // With no image the upload gets a null image URL. A URL that ImageUrl cannot handle is
        // passed as is; otherwise its jpg form is used.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageUrl imgUrl = ImageUrl.getInstance(imageUrl);
            if (imgUrl != null) {
                mImageUrl = imgUrl.toFormat("jpg");
            } else {
                mImageUrl = imageUrl;
            }
        }
        statusesApi.uploadUrlText(text, mImageUrl, "", null, null, requestListener);
    }

    /**
     * Shared by every send. A reply starting with a created_at JSON field counts as success and
     * leaves the page. Any other non-empty reply is shown raw, and an empty reply only closes the
     * dialog.
     */
    private RequestListener requestListener = new RequestListener() {
        @Override
        public void onComplete(String s) {
            progressDialog2.dismiss();
            if (!TextUtils.isEmpty(s)) {
                if (s.startsWith("{\"created_at\"")) {
                    ToastUtil.show("分享成功");
                    popToBack();
                } else {
                    ToastUtil.show(s);
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            String code = info.error_code;
            // Only these codes start a new authorization. The progress dialog is closed in both
            // branches.
            if (!"20007".equals(code)
                    && ("21315".equals(code)
                    || "21316".equals(code)
                    || "21317".equals(code)
                    || "21327".equals(code))) {
                // 授权过期
                progressDialog2.dismiss();
                // The post is not resent after authorization; the user has to tap send again.
                ssoHandler.authorize(new AuthListener());
                ToastUtil.show("授权已过期，请重新登录");
            } else {
                progressDialog2.dismiss();
                // Any other error code, or none, is shown as the ErrorInfo text.
                ToastUtil.show(info.toString());
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the keyboard opened in onViewCreated.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
    }
}
