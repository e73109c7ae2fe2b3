package cn.lorlarix.platform.studio.presentation.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.studio.api.PostAuthInit;
import cn.lorlarix.platform.studio.api.PostSaveUserAuth;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.config.KeyConfigs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.presentation.ui.base.YlBaseFragment;
import cn.lorlarix.sdk.app.util.RegexUtils;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.net.URLEncoder;
import java.util.List;

@Deprecated
@ContentView(R.layout.yl_fragment_authentication)
public class YlAuthenticationFragment extends PageFragment {

    @BindView(R.id.edt_real_name)
    EditText mEdtRealName;

    @BindView(R.id.edt_identity_id)
    EditText mEdtIdentityId;

    private YlBaseFragment.MenuText commitMenu;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("实名认证");

        // The menu starts grey. Its click handler runs isValid regardless of the current tint, so
        // the colour is only a hint and never blocks a tap.
        commitMenu = addMenuText("commit", "提交", getAttachedActivity().getResources().getColor(R.color.c_a4a4a4), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isValid()) {
                    ToastUtil.show("请检查输入的身份证是否正确");
                } else {
                    requestAuthInit();
                }
            }
        });
        // Both fields share this one watcher, so any edit in either field recolours the menu. The
        // test is only whether both are non-empty; the 18-digit ID rule is applied when the menu
        // is tapped.
        SimpleTextWatcher watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!TextUtils.isEmpty(mEdtRealName.getText()) &&
                        !TextUtils.isEmpty(mEdtIdentityId.getText())) {
                    commitMenu.setTextColor(getAttachedActivity().getResources().getColor(R.color.c_cd6456));
                } else {
                    commitMenu.setTextColor(getAttachedActivity().getResources().getColor(R.color.c_a4a4a4));
                }
            }
        };

        mEdtRealName.addTextChangedListener(watcher);
        mEdtIdentityId.addTextChangedListener(watcher);

        // This runs after both watchers are attached, so the setText calls in initData also
        // recolour the menu.
        initData();
    }

    private void initData() {
        // The arguments Bundle must exist, because getArguments() is dereferenced directly.
        // Without "save" = true the page just waits for user input.
        if (getArguments().getBoolean("save", false)) {
            String realName = getArguments().getString("realName");
            String idNumber = getArguments().getString("idNumber");
            ToastUtil.show("realName:" + realName + "; idNumber:" + idNumber);
            mEdtRealName.setText(realName);
            mEdtIdentityId.setText(idNumber);
            // The request reads the field text, which is the value set just above.
            requestSaveAuth();
        }
    }

    private void requestSaveAuth() {

        PostSaveUserAuth.Request params = new PostSaveUserAuth.Request();
        params.setRealName(mEdtRealName.getText().toString());
        params.setIdNumber(mEdtIdentityId.getText().toString());
        // Only success has visible behaviour: a toast, then finish(). On error or cancel the page
        // stays open and shows nothing.
        Sdk.http().post(params, new Callback.CommonCallback<PostSaveUserAuth.Response>() {

            @Override
            public void onSuccess(PostSaveUserAuth.Response result) {
                ToastUtil.show("已成功认证");
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    private void requestAuthInit() {
        PostAuthInit.Request params = new PostAuthInit.Request();
        params.setRealName(mEdtRealName.getText().toString());
        params.setIdNumber(mEdtIdentityId.getText().toString());
        Sdk.http().post(params, new Callback.CommonCallback<PostAuthInit.Response>() {

            @Override
            public void onSuccess(PostAuthInit.Response result) {
                // This dereferences getData() without a check, so a response without data ends
                // here.
                PostAuthInit.Data data = result.getData();
                String openUrl = data.getOpenUrl();
                YLLog.d("openUrl:", openUrl);
                doVerify(openUrl);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * The ID must pass RegexUtils.isIDCard18, which takes the raw Editable. The two emptiness
     * checks come first and short-circuit.
     */
    private boolean isValid() {
        return !TextUtils.isEmpty(mEdtRealName.getText()) &&
                !TextUtils.isEmpty(mEdtIdentityId.getText()) && RegexUtils.isIDCard18(mEdtIdentityId.getText());
    }

    private void doVerify(String url) {
        if (hasApplication()) {
            Intent action = new Intent(Intent.ACTION_VIEW);
            action.setData(Uri.parse("alipays://platformapi/startapp?appId=" +
                    KeyConfigs.getAlipayAppId() + "&url=" + URLEncoder.encode(url)));
            startActivity(action);
        } else {
            showInstallAlipayDialog();
        }
    }

    private void showInstallAlipayDialog() {
        YlDialog.getInstance(getAttachedActivity()).setTitle("提示")
                .setContent("是否下载并安装支付宝完成认证?")
                .setBottomButton(new CharSequence[]{"算了", "好的"})
                .setBottomButtonClickListener(null, new YlDialog.OnClickListener() {
                    // Only 好的 opens the download page; 算了 just closes the dialog.
                    @Override
                    public boolean onClick(View view) {

                        Intent action = new Intent(Intent.ACTION_VIEW);
                        action.setData(Uri.parse("https://m.alipay.com"));
                        startActivity(action);

                        return false;
                    }
                })
                .show();
    }


    private boolean hasApplication() {
        PackageManager manager = getAttachedActivity().getPackageManager();
        Intent action = new Intent(Intent.ACTION_VIEW);
        action.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = manager.queryIntentActivities(action, PackageManager.GET_RESOLVED_FILTER);
        return list != null && list.size() > 0;
    }

}
