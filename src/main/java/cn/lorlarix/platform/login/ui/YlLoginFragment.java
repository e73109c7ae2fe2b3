/*
 * Drives a phone-number login screen: an intro pager with cross-fading backgrounds, an "open"
 * button that reveals the input form, SMS code request with a countdown, and the login call
 * itself. Requesting a code posts a task; on success the countdown handler ticks once per second
 * and an SMS receiver, registered only while the page is resumed, can fill the code and trigger
 * login automatically. Login first fetches a device id through a task, then posts the register
 * request and routes to a follow-up page from the returned profile. Code-sent state and its
 * timestamp survive recreation through the saved-instance bundle.
 */
package cn.lorlarix.platform.login.ui;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import cn.lorlarix.common.util.LogUtil;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.YlWelcomeActivity;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.login.model.Register;
import cn.lorlarix.platform.login.model.VerifiyCode;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.webview.H5Configs;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsBasePagerAdapter;
import cn.lorlarix.sdk.app.config.Constants;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.viewpager.indicator.CirclePageIndicator;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.DeviceUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.VersionUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.umeng.message.UmengRegistrar;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Login Fragment
 * <p/>
 */
@ContentView(R.layout.yl_fragment_login)
public class YlLoginFragment extends PageFragment {

    /**
     * Starting value of the countdown in seconds; the restore path in onViewCreated compares
     * elapsed time with the literal 60 and starts the handler at this value minus the elapsed
     * seconds.
     */
    private static int countdownSeconds = 60;
    /**
     * Set once a code request succeeds; saved as 1 or 0 so a recreated fragment reopens the form
     * directly.
     */
    private boolean securityCodeSent;
    /**
     * Wall-clock millis of the last successful code request, used on restore to work out how much
     * of the countdown is left.
     */
    private long securityCodeSentTime;
    /*验证码请求次数,用于决定是否显示提示Dialog*/
    int tipDialogShowCount = 0;
    /**
     * Created lazily by getSmsReceiver and dropped on unregister, so each resume registers a fresh
     * instance.
     */
    private BroadcastReceiver smsReceiver;
    private Button openButton;
    private View inputContainer;
    private EditText phoneEditText;
    private TextView requestCodeText, getCodeTimeText;
    private View getCodeTimeLayout, resetVerificationView;
    private EditText securityCodeEditText;
    private View clearPhoneLayout;
    private View sendLoginView;
    private CheckBox agreeCheckBox;
    private View agreementView, userTreatyView;
    private ViewPager albumViewPager;
    private CirclePageIndicator albumIndicator;
    private ImageView bgImageOne, bgImageTwo;
    private ObjectAnimator pageAnimator;
    /**
     * Millis of the previous back press; zero means none yet, which always takes the first-press
     * branch.
     */
    private long lastBackPressTime;
    /**
     * Kept so a repeated or final back press can cancel the toast still showing.
     */
    private Toast exitToast;

    /**
     * Only ever reset to zero after the device-id task finishes.
     */
    private int loginAttempts;
    /**
     * Background per pager position, indexed by the selected page, so it must have as many entries
     * as the adapter data (three).
     */
    private int[] bgResIds = new int[]{R.drawable.login_pager_bg_one, R.drawable.login_pager_bg_two, R.drawable.login_pager_bg_three};
    /**
     * Page shown before the current one; -1 until the first selection, when the lower background
     * is left as is.
     */
    private int lastPageIndex = -1;
    /**
     * Handler tied to this fragment; each message's what field is the number of seconds still to
     * show.
     */
    private SecondHandler countdownHandler = new SecondHandler(this);

    /**
     * Runs the code countdown as a chain of delayed messages, each re-posting itself with one
     * second less.
     */
    static class SecondHandler extends Handler {

        /**
         * Weak so queued delayed messages do not keep a destroyed fragment alive; once cleared,
         * the chain stops without re-posting.
         */
        private final WeakReference<YlLoginFragment> fragmentRef;

        public SecondHandler(YlLoginFragment fragment) {
            fragmentRef = new WeakReference<YlLoginFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Remaining seconds arrive in what; sendEmptyMessage(60) starts a 60, 59, ... 1
            // sequence.
            int second = msg.what;

            try {
                YlLoginFragment frag = fragmentRef.get();
                if (frag == null) return;
                // At zero the countdown ends: the resend icon comes back and no further message is
                // posted.
                if (second < 1) {
                    frag.resetVerificationView.setVisibility(View.VISIBLE);
                    frag.getCodeTimeLayout.setVisibility(View.GONE);
                    return;
                } else {
                    frag.getCodeTimeText.setText(second + "s");
                }
            } catch (Throwable ex) {
                LogUtil.e(ex.getMessage(), ex);
            }

            // Re-posts with one less after a second, e.g. showing "45s" schedules 44 in 1000 ms.
            second = second - 1;
            sendEmptyMessageDelayed(second, 1000);
        }
    }

    /**
     * Lazily builds the receiver that reads incoming SMS, picks the code out of the matching
     * message and submits login.
     */
    private BroadcastReceiver getSmsReceiver() {
        if (smsReceiver == null) {
            smsReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
                        StringBuilder body = new StringBuilder();// 短信内容
                        Bundle bundle = intent.getExtras();// 通过获取bundle获得PDU格式短信
                        if (bundle != null) {
                            // A long SMS arrives as several PDUs; each is decoded and the bodies
                            // are joined in order to rebuild the full text.
                            Object[] _pdus = (Object[]) bundle.get("pdus");
                            SmsMessage[] message = new SmsMessage[_pdus.length];
                            for (int i = 0; i < _pdus.length; i++) {
                                message[i] = SmsMessage.createFromPdu((byte[]) _pdus[i]);
                            }
                            for (SmsMessage currentMessage : message) {
                                body.append(currentMessage.getDisplayMessageBody());
                            }
                            // Spaces are stripped so the marker phrases and digits match even if
                            // the text is spaced out.
                            String thisMsg = body.toString().replace(" ", "");
                            if (thisMsg.contains("有邻")) {
                                // The code follows a fixed four-character phrase; the substring
                                // skips exactly those four characters.
                                int index = thisMsg.indexOf("验证码是");
                                if (index != -1) {
                                    thisMsg = thisMsg.substring(index + 4);
                                    StringBuilder stringBuilder = new StringBuilder();
                                    // Collects digits one character at a time and stops at the
                                    // first non-digit, so "1234, valid" yields "1234"; if the
                                    // phrase is followed by no digit the result is empty.
                                    for (int i = 1; i <= thisMsg.length(); i++) {
                                        String str = thisMsg.substring(i - 1, i);
                                        try {
                                            int num = Integer.parseInt(str);
                                            stringBuilder.append(num);
                                        } catch (Exception e) {
                                            break;
                                        }
                                    }
                                    // Fills the code field and runs the same path as tapping
                                    // login, so input and agreement checks still apply.
                                    if (securityCodeEditText != null) {
                                        securityCodeEditText.setText(stringBuilder.toString());
                                        onClickLogin(sendLoginView);
                                    }
                                }
                            }
                        }
                    }
                }
            };
        }
        return smsReceiver;
    }

    private void registerSMSReceiver() {
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Highest usual priority so this receiver is asked before lower-priority ones for ordered
        // SMS broadcasts.
        filter.setPriority(1000);
        getAttachedActivity().registerReceiver(getSmsReceiver(), filter);
    }

    /**
     * Paired with registerSMSReceiver through onPagePause/onPageResume; nulling the field lets the
     * next resume build a new receiver.
     */
    private void unregisterSMSReceiver() {
        if (smsReceiver != null)
            getAttachedActivity().unregisterReceiver(smsReceiver);
        smsReceiver = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Black status bar; the call exists only from API 21 on, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            getActivity().getWindow().setStatusBarColor(0xFF000000);

        openButton = (Button) view.findViewById(R.id.yl_btn_open);
        // 220 of 255 keeps the button background slightly see-through.
        openButton.getBackground().setAlpha(220);

        bgImageOne = (ImageView) view.findViewById(R.id.yl_iv_login_bg_1);
        bgImageTwo = (ImageView) view.findViewById(R.id.yl_iv_login_bg_2);
        agreementView = view.findViewById(R.id.yl_layout_agreement);
        inputContainer = view.findViewById(R.id.yl_input_container);
        phoneEditText = (EditText) view.findViewById(R.id.yl_et_telphone);
        // The watcher reads clearPhoneLayout only when text changes, after it has been looked up
        // further down, and shows the clear icon only while the field is non-empty.
        phoneEditText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) clearPhoneLayout.setVisibility(View.INVISIBLE);
                else clearPhoneLayout.setVisibility(View.VISIBLE);
            }
        });
        clearPhoneLayout = view.findViewById(R.id.yl_layout_clear_phone);
        requestCodeText = (TextView) view.findViewById(R.id.yl_tv_request_security_code);
        resetVerificationView = view.findViewById(R.id.yl_iv_reset_verification);
        getCodeTimeText = (TextView) view.findViewById(R.id.yl_tv_getcode_time);
        getCodeTimeLayout = view.findViewById(R.id.yl_layout_getcode_time);

        securityCodeEditText = (EditText) view.findViewById(R.id.yl_et_security_code);
        sendLoginView = view.findViewById(R.id.yl_btn_send_login);
        agreeCheckBox = (CheckBox) view.findViewById(R.id.yl_cb_agress);
        userTreatyView = view.findViewById(R.id.yl_btn_user_treaty);

        albumViewPager = (ViewPager) view.findViewById(R.id.yl_viewpager_album);
        albumIndicator = (CirclePageIndicator) view.findViewById(R.id.yl_indicator_album_indicator);
        // The listener is set on the indicator, which drives the pager, so page selection reaches
        // onPageSelected here.
        albumIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                if (pageAnimator == null) initAnim();
                bgImageTwo.setImageResource(bgResIds[i]);
                if (lastPageIndex != -1) bgImageOne.setImageResource(bgResIds[lastPageIndex]);
                pageAnimator.start();
                lastPageIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // Foreground images per page, in the same order as bgResIds.
        final ArrayList<Integer> data = new ArrayList<>();
        data.add(R.drawable.login_pager_text_one);
        data.add(R.drawable.login_pager_text_two);
        data.add(R.drawable.login_pager_text_three);
        albumViewPager.setAdapter(new AbsBasePagerAdapter<Integer>(getAttachedActivity(), data) {
            @Override
            public int getCount() {
                return super.getCount();
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent, LayoutInflater flater) {

                // Reuses a recycled page view when given one and inflates only when none is
                // available.
                if (convertView == null) convertView = flater.inflate(R.layout.yl_widget_login_pager, parent, false);

                ImageView img = (ImageView) convertView.findViewById(R.id.yl_img);
                img.setImageResource(data.get(position));
                return convertView;
            }
        });
        albumIndicator.setViewPager(albumViewPager);
        albumIndicator.setIndicatorPointer(BitmapFactory.decodeResource(getResources(), R.drawable.yl_indicator_album_indicator2));
        albumIndicator.setIndicatorIcon(BitmapFactory.decodeResource(getResources(), R.drawable.yl_indicator_album_indicator1));
        albumIndicator.invalidate();

        // Restores the code-sent state; the form is shown without animation and the countdown
        // resumes from what is left.
        if (savedInstanceState != null) {
            securityCodeSent = savedInstanceState.getInt("isGotSCode", 0) == 1;
            securityCodeSentTime = savedInstanceState.getLong("isGotSCodeTime", 0);
            if (securityCodeSent) {
                openYlNotAnim();
                // Elapsed whole seconds since the code was sent; e.g. sent 15 s ago gives distance
                // 15 and a countdown starting at 45.
                long distance = (System.currentTimeMillis() - securityCodeSentTime) / 1000;
                if (distance < 60) {
                    countdownHandler.sendEmptyMessage((int) (countdownSeconds - distance));
                    setSecurityCodeView(true);
                } else
                    setSecurityCodeView(false);
            }
        }
    }

    @Override
    public boolean onBackPressedPre() {
        long currTime = System.currentTimeMillis();
        try {
            if (lastBackPressTime == 0 || currTime - lastBackPressTime > 1000) {
                if (exitToast != null) exitToast.cancel();
                exitToast = Toast.makeText(getAttachedActivity(), "再按一次退出" + getString(R.string.app_name), Toast.LENGTH_SHORT);
                exitToast.show();
            } else {
                if (exitToast != null) {
                    exitToast.cancel();
                }
                Sdk.page().finishAll();
            }
        } finally {
            // Updated in finally so each press, including one whose toast call throws, becomes the
            // reference for the next.
            lastBackPressTime = currTime;
        }
        // Always consumes the back press, so the default back handling never runs from this page.
        return true;
    }

    /**
     * Built on first page selection; fades the upper background in from transparent over 700 ms,
     * and start() replays it for each page change.
     */
    private void initAnim() {
        pageAnimator = ObjectAnimator.ofFloat(bgImageTwo, "alpha", new float[]{0, 1.0f});
        pageAnimator.setDuration(700);
        pageAnimator.setRepeatCount(0);
    }


    /**
     * Phone must be non-empty, then the code; only length is checked, not format.
     */
    private boolean validateInput() {
        if (phoneEditText.length() > 0) {
            return validatesecurityCode();
        } else {
            ToastUtil.show("请输入有效的手机号码!");
            return false;
        }
    }

    private boolean validatesecurityCode() {
        if (securityCodeEditText.length() > 0) {
            return true;
        } else {
            // Shakes the request-code link to point the user at where to get a code.
            nope(requestCodeText).start();
            ToastUtil.show("请输入有效的验证码!");
            return false;
        }
    }

    /**
     * Builds, but does not start, a 500 ms horizontal shake of ±20 px alternating at fixed
     * fractions and ending back at 0.
     */
    private ObjectAnimator nope(View view) {
        int delta = 20;
        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe("translationX", Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(.10f, -delta), Keyframe.ofFloat(.26f, delta), Keyframe.ofFloat(.42f, -delta), Keyframe
                .ofFloat(.58f, delta), Keyframe.ofFloat(.74f, -delta), Keyframe.ofFloat(.90f, delta), Keyframe.ofFloat(1f, 0f));
        return ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX).setDuration(500);
    }

    @Override
    public void onPageResume() {
        // Hidden keyboard with pan while this page is visible; onDestroy switches the mode back to
        // resize.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        registerSMSReceiver();
        super.onPageResume();
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        unregisterSMSReceiver();
    }

    @OnClick(R.id.yl_btn_user_treaty)
    public void onClickUserTreaty(View v) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        Bundle bundle = new Bundle();
        bundle.putString("url", H5Configs.getAgreementUrl());
        bundle.putString("title", "用户协议");
        YlPageManager.INSTANCE.openPage("webview", bundle);
    }

    @OnClick(R.id.yl_btn_open)
    public void onClickOpen(View v) {
        openYl();
    }

    @OnClick(R.id.yl_layout_clear_phone)
    public void onClickClearPhone(View v) {
        phoneEditText.setText("");
    }

    /**
     * Shared by the initial request link and the resend icon, so both send a request and count
     * toward the help dialog.
     */
    @OnClick({R.id.yl_tv_request_security_code, R.id.yl_iv_reset_verification})
    public void onClickVerifyCode(View v) {
        String phoneNumber = phoneEditText.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show("请输入手机号码!");
        } else {
            requestCodeText.setText("验证码获取中...");
            requestSecurityCode();
            checkIsShowTipDialog();
        }
    }

    @OnClick(R.id.yl_btn_send_login)
    public void onClickLogin(View v) {
        if (validateInput()) requestLogin();
    }

    /**
     * Animates the form in over 500 ms: the open button fades out and stops taking clicks, the
     * container slides down 320 dp into place and fades from 0.4 to full.
     */
    private void openYl() {
        inputContainer.setVisibility(View.VISIBLE);

        int animTime = 500;
        openButton.setClickable(false);
        ObjectAnimator valueAnimatorHide = ObjectAnimator.ofFloat(openButton, "alpha", new float[]{1F, 0F});
        valueAnimatorHide.setDuration(animTime);
        valueAnimatorHide.setRepeatCount(0);
        valueAnimatorHide.start();

        int y = DensityUtil.dip2px(320);
        ObjectAnimator valueAnimatorShow = ObjectAnimator.ofFloat(inputContainer, "translationY", new float[]{-y, 0});
        valueAnimatorShow.setDuration(animTime);
        valueAnimatorShow.setRepeatCount(0);
        valueAnimatorShow.start();

        ObjectAnimator valueAnimatorAlpha = ObjectAnimator.ofFloat(inputContainer, "alpha", new float[]{0.4F, 1F});
        valueAnimatorAlpha.setDuration(animTime);
        valueAnimatorAlpha.setRepeatCount(0);
        valueAnimatorAlpha.start();

        // Keyboard appears only after the animation, and only if this fragment is still on top by
        // then.
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Sdk.page().getTopFragment() == YlLoginFragment.this)
                    KeyboardUtil.showKeyboard(phoneEditText, getAttachedActivity());
            }
        }, animTime);
    }

    /**
     * Instant variant used on restore: the open button is only hidden, not faded.
     */
    private void openYlNotAnim() {
        openButton.setVisibility(View.INVISIBLE);
        inputContainer.setVisibility(View.VISIBLE);
    }

    private boolean isAgree() {
        return agreeCheckBox.isChecked();
    }

    /**
     * 请求登陆信息
     */
    private void requestLogin() {
        // The agreement checkbox must be ticked; otherwise its row shakes and nothing is sent.
        if (!isAgree()) {
            nope(agreementView).start();
            ToastUtil.show("请勾选阅读协议");
        } else {
            // Progress is dismissed in the register request's onFinished, so it stays up across
            // both the device-id task and the login call.
            showProgress(true);
            KeyboardUtil.hideKeyboard(getActivity());
            final TaskMessage getDeviceIdMessage = new TaskMessage("app/get_device_id");
            getDeviceIdMessage.setCallback(new TaskCallback() {
                @Override
                public void onFinished() {
                    super.onFinished();
                    // The device id is read from the task's output once it finishes, then passed
                    // to the overload that sends the register request.
                    String deviceId = getDeviceIdMessage.getOutParams().getString("device_id");
                    requestLogin(deviceId);
                    loginAttempts = 0;
                }
            });
            sendMessage(getDeviceIdMessage);
        }

    }

    /**
     * Sends the register request with phone, code, device id and device/app details, then stores
     * the returned profile and routes.
     */
    private void requestLogin(String deviceId) {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        String deviceToken = UmengRegistrar.getRegistrationId(getAttachedActivity());
        // Without a push token, push registration is started and this request goes out without the
        // token.
        if (TextUtils.isEmpty(deviceToken))
            YlWelcomeActivity.registerPush(getAttachedActivity(), true);

        Register.Request request = new Register.Request();
        request.setTelephone(phoneEditText.getText().toString());
        request.setVerifyCode(securityCodeEditText.getText().toString());
        request.setEquipmentToken(deviceId);
        if (!TextUtils.isEmpty(deviceToken))
            request.setPushToken(deviceToken);
        request.setEquipmentModel("Android");
        request.setSystemVersion(Build.VERSION.RELEASE);
        request.setLastestVersion(VersionUtil.getAppVersionName());
        // Screen size as "width x height", e.g. "1080x1920".
        request.setScreenSize(DensityUtil.getScreenWidth() + "x" + DensityUtil.getScreenHeight());
        request.setSystemName(DeviceUtil.getDeviceModel());
        request.setSoftwareVersion(VersionUtil.getAppVersionName());

        HttpTaskMessage message = new HttpPostTaskMessage(request, Register.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException err, boolean isOnCallbackThread) {
                super.onError(err, isOnCallbackThread);
                final int code = err.getCode();
                final CharSequence message = err.getMessage();
                // One business error code gets a dialog titled with the server message; all others
                // only toast it.
                if (Constants.Http.RESULT_CODE_BUSSINESS_USER_DR == code) {
                    YlDialog.getInstance(getAttachedActivity()).setTitle(message).setBottomButton(new CharSequence[]{"确定", "取消"}).setBottomButtonClickListener(new YlDialog.OnClickListener() {
                        @Override
                        public boolean onClick(View v) {
                            return false;
                        }
                    }, null).show();
                } else {
                    ToastUtil.show(err.getMessage());
                }
            }


            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);

                // Response data is cast to the register payload type; cookies are synced for the
                // returned uid.
                Register.Response.RegisterData data = (Register.Response.RegisterData) msg.getResponseBody().getData();

                // 同步cookie
                Utils.syncCookies(data.getUid(), data.getCookie());

                // 用户登陆信息
                LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                preferences.setToken(data.getLoginToken());
                preferences.setCommId(data.getCommId());
                preferences.setId(data.getUid());
                preferences.setPhoneNumber(phoneEditText.getText().toString());
                preferences.setNickName(data.getNickName());
                preferences.setAddress(data.getCommName());
                preferences.setStudioId(data.getStudioId());
                preferences.setAvatarUrl(data.getPhotoUrl());
                KeyboardUtil.hideKeyboard(getActivity());
                // Routing: missing nickname goes to profile completion first, then missing
                // community goes to community selection; with both present the status flag is set
                // and the home feed opens. Each path finishes the current task stack before
                // opening.
                if (TextUtils.isEmpty(data.getNickName())) {
                    finishAffinity();
                    YlPageManager.INSTANCE.openPage("person/complete", null);
                } else if (TextUtils.isEmpty(data.getCommId())) {
                    finishAffinity();
                    YlPageManager.INSTANCE.openPage("person/communitySelect", null);
                } else if (!TextUtils.isEmpty(data.getNickName()) && !TextUtils.isEmpty(data.getCommId())) {
                    finishAffinity();
                    preferences.setStatus("setup_verifi_success");
                    YlPageManager.INSTANCE.openPage("feed/home", null);
                } else {
                    ToastUtil.show("抱歉,登录失败..");
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
        sendMessage(message);
    }

    /**
     * Both request controls are disabled until a response arrives so one tap cannot send duplicate
     * requests; setSecurityCodeView re-enables the resend icon.
     */
    private void requestSecurityCode() {
        requestCodeText.setClickable(false);
        resetVerificationView.setClickable(false);
        VerifiyCode.Request request = new VerifiyCode.Request();
        request.setTelephone(phoneEditText.getText().toString());

        HttpTaskMessage msg = new HttpPostTaskMessage(request, VerifiyCode.Response.class);
        msg.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallbackThread) {
                super.onError(e, isOnCallbackThread);
                // On failure the resend icon is shown right away with no countdown.
                setSecurityCodeView(false);
                ToastUtil.show(e.getMessage());
            }

            //短信验证码获取成功后的回调函数
            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // Sent flag and time are what onSaveInstanceState stores for restoring the
                // countdown.
                securityCodeSent = true;
                securityCodeSentTime = System.currentTimeMillis();
                setSecurityCodeView(true);

                KeyboardUtil.showKeyboard(securityCodeEditText, getAttachedActivity());
                // Starts the 60-second countdown chain in SecondHandler.
                countdownHandler.sendEmptyMessage(countdownSeconds);
            }
        });
        sendMessage(msg);
    }

    /**
     * 验证码获取报错的tip
     */
    private void checkIsShowTipDialog() {
        // The count is checked before being incremented, so the first request shows no dialog and
        // every later one does.
        if (isShowDialog()) {
            YlDialog.getInstance(getAttachedActivity()).setTitle("是否登陆遇到问题？").setBottomButton(new CharSequence[]{"去查看"}).setBottomButtonClickListener(new YlDialog.OnClickListener() {
                @Override
                public boolean onClick(View v) {
                    KeyboardUtil.hideKeyboard(getAttachedActivity());
                    Bundle bundle = new Bundle();
                    bundle.putString("url", H5Configs.getLoginErrorHelpUrl());
                    YlPageManager.INSTANCE.openPage("webview", bundle, Anims.DEFAULT);
                    return false;
                }
            }).show();
        }
        updateDialogTimes();
    }

    private boolean isShowDialog() {
        return tipDialogShowCount >= 1;
    }
    private void updateDialogTimes() {
        ++tipDialogShowCount;
    }

    /**
     * true shows the countdown and hides the resend icon; false does the reverse. Either way the
     * request link is removed and the code field is shown and focused.
     */
    private void setSecurityCodeView(boolean isVerified) {
        if (isVerified) {
            resetVerificationView.setVisibility(View.INVISIBLE);
            getCodeTimeLayout.setVisibility(View.VISIBLE);
        } else {
            resetVerificationView.setVisibility(View.VISIBLE);
            getCodeTimeLayout.setVisibility(View.GONE);
        }
        requestCodeText.setVisibility(View.GONE);
        resetVerificationView.setClickable(true);
        securityCodeEditText.setVisibility(View.VISIBLE);
        securityCodeEditText.requestFocus();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Boolean stored as int 1/0 under the key read back in onViewCreated.
        outState.putInt("isGotSCode", securityCodeSent ? 1 : 0);
        outState.putLong("isGotSCodeTime", securityCodeSentTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores resize mode for pages shown after this one and closes the keyboard.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        KeyboardUtil.hideKeyboard(getAttachedActivity());
    }
}
