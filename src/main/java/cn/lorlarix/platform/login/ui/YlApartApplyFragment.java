/*
 * Shows a page where the user types a community name, prefilled from the arguments, and submits it
 * with the city name passed in. A text watcher keeps a highlighted preview line and the clear
 * button visible only while the trimmed text is non-empty. The menu's confirm action runs
 * onClickOk, which rejects empty input, hides the keyboard and posts an ApplyApart request. The
 * callback shows the progress view while the call runs, shows the error text in a dialog on
 * failure, and leaves the page on success.
 */
package cn.lorlarix.platform.login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.login.model.ApplyApart;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.util.SpanBuilder;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 * 小区提交
 */
@ContentView(R.layout.yl_fragment_apart_apply)
public class YlApartApplyFragment extends PageFragment {
    @BindView(R.id.yl_et_text)
    EditText yl_et_text;
    @BindView(R.id.yl_iv_clear)
    View yl_iv_clear;
    @BindView(R.id.yl_tv_tip)
    TextView yl_tv_tip;
    @BindView(R.id.yl_layout_loading)
    View yl_widget_progress_layout_trans;

    /**
     * City taken from the arguments; it goes unchanged into every request, even when it is null.
     */
    private String cityName;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addMenuTextLight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });
        // Expects an arguments bundle: "content" prefills the field and "cityName" goes into each
        // request; a missing key gives null.
        Bundle args = getArguments();
        String content = args.getString("content");
        cityName = args.getString("cityName");

        setTitle("提交小区");
        yl_et_text.setSingleLine();
        yl_et_text.setHint("输入小区名称");

        yl_et_text.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Reads the field rather than s and trims it, so input made only of spaces hides
                // the preview and the clear button.
                String content = yl_et_text.getText().toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    CharSequence text = "你提交的小区是：『" + content + "』";
                    // The fixed prefix before the brackets is nine characters long, so index 9 is
                    // where the typed name begins in the span.
                    text = SpanBuilder.getInstance(text)
                            .color(getAttachedActivity().getResources().getColor(R.color.text_link_color),
                                    9,
                                    content.length())
                            .build();
                    yl_tv_tip.setText(text);
                    yl_tv_tip.setVisibility(View.VISIBLE);
                    yl_iv_clear.setVisibility(View.VISIBLE);
                } else {
                    yl_iv_clear.setVisibility(View.GONE);
                    yl_tv_tip.setVisibility(View.GONE);
                }
            }
        });
        // Set after the watcher is added, so the watcher also runs for the prefilled text and
        // shows the preview at once.
        yl_et_text.setText(content);
        // Waits for a delay that Anims derives from the current time, then puts the cursor at the
        // end of the text and opens the keyboard.
        yl_et_text.postDelayed(new Runnable() {
            @Override
            public void run() {
                yl_et_text.setSelection(yl_et_text.length(), yl_et_text.length());
                KeyboardUtil.showKeyboard(yl_et_text, getAttachedActivity());
            }
        }, Anims.getDelayTime(System.currentTimeMillis()));
    }

    /**
     * Trims the text, then passes it through UtilStr.trimEnter; onClickOk tests and submits this
     * result, not the raw field.
     */
    private String getContentText() {
        String text = yl_et_text.getText().toString().trim();
        return UtilStr.trimEnter(text);
    }

    private void onClickOk() {
        String text = getContentText();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show("小区名称不能为空哦");
            return;
        }
        if (onCheckLegal()) {
            KeyboardUtil.hideKeyboard(getAttachedActivity());
            requestPerson(text);
        }
    }

    private void showTipDialog(String text) {
        // An empty or null message, such as an error without a message, shows no dialog.
        if (!TextUtils.isEmpty(text)) {
            YlDialog.getInstance(getAttachedActivity())
                    .setTitle(text)
                    .setBottomButton(new CharSequence[]{"我知道了"})
                    .show();
        }
    }

    @Override
    public View getProgressView() {
        // The layout bound to yl_layout_loading serves as this page's progress view.
        return this.yl_widget_progress_layout_trans;
    }

    private void requestPerson(String text) {
        ApplyApart.Request request = new ApplyApart.Request();
        request.setCityName(cityName);
        request.setCommunityName(text);
        HttpPostTaskMessage message = new HttpPostTaskMessage(request, ApplyApart.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                showProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                showTipDialog(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                ToastUtil.show("提交成功");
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

    private boolean onCheckLegal() {
        return true;
    }

    @Override
    public boolean onBackPressedPre() {
        // Hides the keyboard before the default back handling runs.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }

    /**
     * Has no view ID here; the ViewBinding class attaches this method to the yl_iv_clear view.
     */
    @OnClick()
    public void onClickClear(View v) {
        // Clearing runs the text watcher, which hides the preview and the clear button.
        yl_et_text.setText(null);
    }
}
