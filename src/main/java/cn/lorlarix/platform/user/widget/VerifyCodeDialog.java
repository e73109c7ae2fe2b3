/*
 * Shows a modal SMS-code entry dialog whose send button is locked by an RxJava countdown. The
 * constructor builds the view and the YlDialog and wires them to the caller's IVerifyCode: the
 * send button asks for a new code and restarts the countdown, the bottom buttons pass non-empty
 * input to checkVerifyCode, and dismissal stops the countdown, reports onDialogDismiss and hides
 * the keyboard. show() starts the countdown before the dialog appears, so the send button starts
 * disabled. countdownSubscription is the state shared by resend() and the dismiss listener.
 */
package cn.lorlarix.platform.user.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.widget.YlEditText;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class VerifyCodeDialog {
    private Context context;
    private YlDialog dialog;
    private YlEditText codeInput;
    private Button sendButton;
    /**
     * Holds the running countdown. resend() replaces it on each call, and both resend() and the
     * dismiss listener unsubscribe it, so only the latest countdown updates the button.
     */
    private Subscription countdownSubscription;
    private CountDownTimer countDownTimer = new CountDownTimer(60 * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {
            if (sendButton != null) {
                sendButton.setText(String.format("%dS", millisUntilFinished / 1000));
            }
        }


        @Override
        public void onFinish() {
            if (sendButton != null) {
                sendButton.setClickable(true);
                sendButton.setText("重新发送");
                sendButton.setBackgroundResource(R.drawable.bg_dialog_sms_btn);
            }
        }
    };

    public VerifyCodeDialog(Context context, final IVerifyCode callback) {
        this.context = context;
        // Inflated with a null parent, so attributes on the layout root that need a parent are not
        // applied. The dialog positions the view through setView.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_dialog_sms_verify, null);
        codeInput = (YlEditText) rootView.findViewById(R.id.sms_code);
        sendButton = (Button) rootView.findViewById(R.id.sms_btn);
        //键盘默认展示数字
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Requests a code through the callback, then restarts the countdown. The countdown's
        // onStart makes the button unclickable, so further taps do nothing until the countdown
        // completes.
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.getVerifyCode();
                resend();
            }
        });
        // The dialog is built once per instance, and show() only displays it.
        dialog = YlDialog.getInstance(context).setTitle("请输入验证码")
                .setView(rootView)
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonColor(new int[]{this.context.getResources().getColor(R.color.alipay_color), this.context.getResources().getColor(R.color.color_747474)})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        // The listener does not check which bottom button was pressed. Empty input
                        // shows a toast and returns true. Any text goes to checkVerifyCode and
                        // returns false. The boolean is returned to YlDialog.
                        if (TextUtils.isEmpty(codeInput.getText().toString())) {
                            ToastUtil.show("请输入验证码");
                            return true;
                        } else {
                            callback.checkVerifyCode(codeInput.getText().toString());
                            return false;
                        }
                    }
                }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    //对话框关闭时通知回调，并延迟收起键盘
                    public void onDismiss(DialogInterface dialog) {
                        // Stopping the countdown first keeps later ticks from writing to the
                        // button of a closed dialog.
                        if (countdownSubscription != null) {
                            countdownSubscription.unsubscribe();
                        }
                        callback.onDialogDismiss();
                        // Hides the keyboard 200 ms later, on whichever activity is on top at that
                        // moment rather than on this dialog's context.
                        Sdk.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                KeyboardUtil.hideKeyboard(Sdk.page().getTopActivity());
                            }
                        }, 200);
                    }
                }).setCancelable(false);
    }

    /**
     * Each call cancels any earlier countdown and starts its own subscription. Interval ticks 0..60 arrive once a second and are
     * mapped to 60..0, so the label runs from 60s down to 0s over about 61 seconds. The
     * subscription ends after the last tick or when the dialog is dismissed.
     */
    private void resend() {
        //60秒倒计时
        if (countdownSubscription != null) {
            countdownSubscription.unsubscribe();
        }
        countdownSubscription = Observable.interval(1, TimeUnit.SECONDS).take(61).map(new Func1<Long, Long>() {
            @Override
            public Long call(Long aLong) {
                return 60 - aLong;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onStart() {
                // onStart runs synchronously inside subscribe(), before the first tick, so the
                // button is disabled at once. The label keeps its previous text until the first
                // tick arrives one second later.
                sendButton.setClickable(false);
                sendButton.setBackgroundResource(R.drawable.bg_dialog_sms_btn_disable);
            }

            @Override
            public void onCompleted() {
                if (sendButton != null) {
                    sendButton.setClickable(true);
                    sendButton.setText("重新发送");
                    sendButton.setBackgroundResource(R.drawable.bg_dialog_sms_btn);
                    // After the last value, 0, the button is re-enabled with the resend label and
                    // its normal background, and the subscriber releases itself.
                    unsubscribe();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Long aLong) {
                if (sendButton != null) {
                    // Shows the seconds left. For example, interval tick 5 maps to 55 and is
                    // displayed as "55s".
                    sendButton.setText(String.format("%ds", aLong));
                }
            }
        });
    }

    public void show() {
        // The countdown starts before the dialog appears, so the send button cannot be tapped
        // until about 61 seconds after the first display.
        resend();
        dialog.show();
        Sdk.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                // context must be an Activity. The cast runs only when this runnable fires, 200 ms
                // after show().
                KeyboardUtil.showKeyboard(codeInput, (Activity) context);
            }
        }, 200);
    }

    /**
     * Callbacks: getVerifyCode runs on each tap of the send button, checkVerifyCode receives the
     * non-empty entered text, and onDialogDismiss runs after the countdown has been stopped.
     */
    public interface IVerifyCode {

        /*获取验证码*/
        void getVerifyCode();

        /* 验证验证码*/
        void checkVerifyCode(String code);

        /* 取消操作*/
        void onDialogDismiss();
    }
}
