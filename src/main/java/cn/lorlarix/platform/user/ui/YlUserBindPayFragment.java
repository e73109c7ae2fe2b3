/*
 * Lets the logged-in user bind or unbind one Alipay payout account, with each change gated by an
 * SMS verify code. When the view is created it fetches the current binding and sets `bound` and
 * `boundAccount`. refreshView then either shows the account with the fields locked, or clears and
 * unlocks them for entry. A button press either confirms unbinding, or checks the two fields and
 * asks for a code. Once the code is sent a VerifyCodeDialog opens, and after a code is checked,
 * `bound` decides between requestBindAccount and requestUnbindAccount. The button stays
 * unclickable from the code request until an error, the end of bind/unbind, or a dialog dismissed
 * without a submitted code.
 */
package cn.lorlarix.platform.user.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.YlEditText;
import cn.lorlarix.platform.user.api.AccountAPI;
import cn.lorlarix.platform.user.api.PostBindPay;
import cn.lorlarix.platform.user.api.PostCheckVerifyCode;
import cn.lorlarix.platform.user.api.PostGetBindPayAccount;
import cn.lorlarix.platform.user.api.PostGetVerifyCode;
import cn.lorlarix.platform.user.api.PostUnbindPay;
import cn.lorlarix.platform.user.widget.VerifyCodeDialog;
import cn.lorlarix.platform.utils.DataCheckUtil;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.api.API;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.jakewharton.rxbinding.widget.TextViewTextChangeEvent;

import rx.Observable;
import rx.functions.Action1;

/**
 * The fragment handles its own button clicks; the three view fields below are filled in by
 * YlUserBindPayFragment_ViewBinding.
 */
@ContentView(R.layout.yl_fragment_user_bind_pay)
public class YlUserBindPayFragment extends PageFragment implements View.OnClickListener {

    @BindView(R.id.bind_account)
    YlEditText bind_account;
    @BindView(R.id.bind_name)
    YlEditText bind_name;
    @BindView(R.id.btn_bind)
    Button btn_bind;
    /**
     * True only when the fetched first account has type "alipay" or after a successful bind; it
     * picks the button's branch and which request follows a verified code.
     */
    private boolean bound;
    /**
     * First entry of the server's account list; it is kept even when its type is not "alipay", and
     * refreshView then treats it as unbound.
     */
    private PostGetBindPayAccount.Data.AccountListBean boundAccount;
    /**
     * Stops a second dialog from opening when a resend requested from inside an open dialog
     * succeeds.
     */
    private boolean verifyDialogShowing = false;
    /**
     * Stamp of the last button press, updated on refused presses too, so fast repeated taps keep
     * being refused until two taps are 500 ms apart.
     */
    private long lastClickTime3 = 0;
    /**
     * Tells onDialogDismiss whether a check request now owns re-enabling the button.
     */
    private boolean verifyCodeSubmitted = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("绑定支付宝");
        btn_bind.setOnClickListener(this);
        // Initial load; the error-page click listener below retries the same call.
        requestGetBindAccount();
        // Only clicks on the error page are consumed (true); other page states fall through to
        // default handling.
        getPageTools().setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int pageType) {
                // 3: 错误页, 点击重新加载
                if (pageType == PageTool.STATE_ERROR) {
                    requestGetBindAccount();
                    return true;
                }
                return false;
            }
        });

        // 账号和姓名变化监听
        Observable.merge(RxTextView.textChangeEvents(bind_name), RxTextView.textChangeEvents(bind_account))
                .subscribe(new Action1<TextViewTextChangeEvent>() {
                    @Override
                    public void call(TextViewTextChangeEvent textViewTextChangeEvent) {
                        if (TextUtils.isEmpty(bind_account.getText().toString()) || TextUtils.isEmpty(bind_name.getText().toString())) {
                            btn_bind.setBackgroundResource(R.drawable.bg_btn_bind_unable);
                        } else {
                            btn_bind.setBackgroundResource(R.drawable.bg_btn_bind);
                        }
                    }
                });
    }

    @Override
    public boolean onBackPressedPre() {
        // Hides the keyboard before the default back handling runs.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }

    private void refreshView() {
        // Repeats the type rule used for `bound`, so an account of another type falls through to
        // unlockView and its fields are cleared.
        if (boundAccount != null && ("alipay".equals(boundAccount.getType()))) {
            // 已绑定,展示数据,并且锁定
            bind_account.setText(boundAccount.getAccount());
            bind_name.setText(boundAccount.getUserName());
            lockView();
        } else {
            // 没有绑定, 解锁布局
            unlockView();
        }
    }

    /**
     * Disables and greys both fields and turns the button into "解除绑定"; the keyboard is hidden 200
     * ms later on whatever activity is on top.
     */
    private void lockView() {
        bind_name.setEnabled(false);
        bind_account.setEnabled(false);
        bind_name.setTextColor(getResources().getColor(R.color.c_747474));
        bind_account.setTextColor(getResources().getColor(R.color.c_747474));
        btn_bind.setText("解除绑定");
        btn_bind.setBackgroundResource(R.drawable.bg_btn_bind);
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.hideKeyboard(Sdk.page().getTopActivity());
            }
        }, 200);
    }

    /**
     * Clears both fields, so the emptiness check below picks bg_btn_bind_unable; then it focuses
     * the account field and shows the keyboard 200 ms later.
     */
    private void unlockView() {
        bind_name.setEnabled(true);
        bind_account.setEnabled(true);
        bind_account.setText("");
        bind_name.setText("");
        bind_name.setTextColor(getResources().getColor(R.color.title_text));
        bind_account.setTextColor(getResources().getColor(R.color.title_text));
        btn_bind.setText("绑定支付宝账号");
        bind_account.requestFocus();
        if (TextUtils.isEmpty(bind_account.getText().toString()) || TextUtils.isEmpty(bind_name.getText().toString())) {
            btn_bind.setBackgroundResource(R.drawable.bg_btn_bind_unable);
        } else {
            btn_bind.setBackgroundResource(R.drawable.bg_btn_bind);
        }
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(bind_account, getAttachedActivity());
            }
        }, 200);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_bind) {

            // Example: taps at 0, 300 and 700 ms; the 300 tap is refused and moves the stamp to
            // 300, so the 700 tap is also refused (400 < 500).
            long timeOut3 = System.currentTimeMillis() - lastClickTime3;
            if (timeOut3 < 500) {
                lastClickTime3 = System.currentTimeMillis();
                ToastUtil.show("操作频繁");
            } else {
                lastClickTime3 = System.currentTimeMillis();

                // Unbinding first asks for confirmation; its listener requests a code, and because
                // `bound` is still true the later check routes to requestUnbindAccount.
                if (bound) {
                    YlDialog.getInstance(getAttachedActivity())
                            .setTitle("确定解绑收款账户")
                            .setBottomButton(new CharSequence[]{"确定", "取消"})
                            .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                                @Override
                                public boolean onClick(View v) {
                                    requestGetVerifyCode();
                                    return false;
                                }
                            }).setBottomButtonColor(new int[]{
                            getResources().getColor(R.color.color_747474),
                            getResources().getColor(R.color.color_747474)
                    }).show();
                } else {
                    // The two messages pair in order with the account and name checks; nothing is
                    // sent unless result is true.
                    boolean result = DataCheckUtil.checkData(new String[]{"请输入账户名", "请输入真实姓名"},
                            !TextUtils.isEmpty(bind_account.getText().toString().trim()),
                            !TextUtils.isEmpty(bind_name.getText().toString().trim()));
                    if (result) {
                        // trim only removes leading and trailing spaces, so an inner space such as
                        // "a b" is rejected here.
                        if (bind_account.getText().toString().trim().contains(" ")) {
                            ToastUtil.show("账户名不能含有空格");
                            return;
                        }
                        // The trimmed values are written back because requestBindAccount reads the
                        // fields' text, not these local strings.
                        bind_account.setText(bind_account.getText().toString().trim());
                        bind_name.setText(bind_name.getText().toString().trim());
                        requestGetVerifyCode();
                    }
                }

            }

        }
    }

    /**
     * 获取验证码接口
     */
    private void requestGetVerifyCode() {
        // Disabled for the whole code/check/bind chain; see the error callbacks, the Finish
        // callbacks and onDialogDismiss for where it is re-enabled.
        btn_bind.setClickable(false);
        AccountAPI.reqGetVerifyCode(new API.Params<PostGetVerifyCode.Request>() {
                    @Override
                    public void buildParam(PostGetVerifyCode.Request params) {
                        // The code goes to the phone number stored in LoginUserPrefs, not to
                        // anything typed on this page.
                        params.setTelephone(LoginUserPrefs.getInstance().getPhoneNumber());
                    }
                }, new API.Success<PostGetVerifyCode.Response>() {
                    @Override
                    public void onSuccess(PostGetVerifyCode.Response result) {
                        ToastUtil.show("验证码已发送,请稍等");
                        // The dialog opens 500 ms later and only if none is showing, so a resend
                        // from inside the dialog does not stack a second one.
                        Sdk.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!verifyDialogShowing) {
                                    showVerifyDialog();
                                }
                            }
                        }, 500);
                    }
                }, new API.Error() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.show(ex.getMessage());
                        btn_bind.setClickable(true);
                    }
                }, null, null
        );
    }


    /**
     * 验证码验证接口
     */
    private void requestCheckVerifyCode(final String verifyCode) {

        // On success the button stays disabled; it is re-enabled by the Finish callback of bind or
        // unbind.
        btn_bind.setClickable(false);

        AccountAPI.reqCheckVerifyCode(new API.Params<PostCheckVerifyCode.Request>() {
                    @Override
                    public void buildParam(PostCheckVerifyCode.Request params) {
                        params.setTelephone(LoginUserPrefs.getInstance().getPhoneNumber());
                        params.setVerifyCode(verifyCode);
                    }
                }, new API.Success<PostCheckVerifyCode.Response>() {
                    @Override
                    public void onSuccess(PostCheckVerifyCode.Response result) {
                        // `bound` as it is when the check succeeds picks the action: false binds
                        // the typed account, true removes the existing one.
                        if (!bound) {
                            requestBindAccount();
                        } else {
                            requestUnbindAccount();
                        }
                    }
                }, new API.Error() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.show(ex.getMessage());
                        btn_bind.setClickable(true);
                    }
                }, null, null
        );
    }


    /**
     * Sends the current text of both fields, which onClick trimmed before the code was requested.
     */
    private void requestBindAccount() {
        AccountAPI.reqBindPay(new API.Params<PostBindPay.Request>() {
                    @Override
                    public void buildParam(PostBindPay.Request params) {
                        params.setPayAccount(bind_account.getText().toString());
                        params.setRealName(bind_name.getText().toString());
                    }
                }, new API.Success<PostBindPay.Response>() {
                    @Override
                    public void onSuccess(PostBindPay.Response result) {
                        // Locking and setting `bound` sends the next tap down the unbind branch;
                        // Finish re-enables the button on success or error.
                        lockView();
                        bound = true;
                        ToastUtil.show("绑定成功");
                    }
                }, new API.Error() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.show("绑定失败,请重试");
                    }
                }, null, new API.Finish() {
                    @Override
                    public void onFinished() {
                        btn_bind.setClickable(true);
                    }
                }
        );
    }

    /**
     * Needs no parameters; on success unlockView clears the fields and `bound` flips back so the
     * next tap binds.
     */
    private void requestUnbindAccount() {
        AccountAPI.reqUnbindPay(null, new API.Success<PostUnbindPay.Response>() {
                    @Override
                    public void onSuccess(PostUnbindPay.Response result) {
                        unlockView();
                        bound = false;
                        ToastUtil.show("解绑成功");
                    }
                }, new API.Error() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtil.show("解绑失败,请重试");
                    }
                }, null, new API.Finish() {
                    @Override
                    public void onFinished() {
                        btn_bind.setClickable(true);
                    }
                }
        );
    }

    /**
     * The loading page is shown here and hidden in Finish; an error switches to the error page,
     * whose click retries this call.
     */
    private void requestGetBindAccount() {
        // 1: 加载页
        getPageTools().show(PageTool.STATE_LOADING);
        AccountAPI.reqGetBindPay(null, new API.Success<PostGetBindPayAccount.Response>() {
                    @Override
                    public void onSuccess(PostGetBindPayAccount.Response result) {
                        // A null result leaves state and view untouched; otherwise only the first
                        // account in the list is considered.
                        if (result != null) {
                            PostGetBindPayAccount.Data data = result.getData();
                            if (data != null && data.getAccountList() != null && data.getAccountList().size() > 0) {
                                boundAccount = data.getAccountList().get(0);
                                bound = "alipay".equals(boundAccount.getType());
                            } else {
                                bound = false;
                            }
                            refreshView();

                        }
                    }
                }, new API.Error() {
                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        YLLog.d("YlUserBindPayFragment", ex.getMessage());
                        // 3: 错误页
                        getPageTools().show(PageTool.STATE_ERROR);
                    }
                }, null, new API.Finish() {
                    @Override
                    public void onFinished() {
                        getPageTools().hide(PageTool.STATE_LOADING);
                    }
                }
        );
    }

    /**
     * Each dialog starts with verifyCodeSubmitted false, so only a code submitted in this dialog
     * keeps the button disabled after it closes.
     */
    private void showVerifyDialog() {
        verifyDialogShowing = true;
        verifyCodeSubmitted = false;
        VerifyCodeDialog dialog = new VerifyCodeDialog(getAttachedActivity(), new VerifyCodeDialog.IVerifyCode() {
            @Override
            public void getVerifyCode() {
                requestGetVerifyCode();
            }

            @Override
            public void checkVerifyCode(String VerifyCode) {
                requestCheckVerifyCode(VerifyCode);
                // Set after the check request is issued; it is read only when the dialog is
                // dismissed.
                verifyCodeSubmitted = true;
            }

            @Override
            public void onDialogDismiss() {
                // With no check request pending, nothing else would re-enable the button, so it is
                // restored here.
                if (!verifyCodeSubmitted) {
                    btn_bind.setClickable(true);
                }
                verifyDialogShowing = false;
            }
        });
        dialog.show();
    }
}
