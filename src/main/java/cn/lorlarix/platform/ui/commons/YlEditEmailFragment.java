/*
 * Edits a backup email passed in the "email" argument. Only the "person" source sets a title, hint
 * and 30-character limit; any other source gets empty labels and a limit of 0. A counter shows the
 * characters left, and the caret and keyboard are set up after an animation-dependent delay. On
 * OK, the trimmed text is compared with the original: unchanged text just closes the page. Changed
 * text for "person" is posted as a SetUserProfile request, whose success returns the new email as
 * a RESULT_OK result.
 */
package cn.lorlarix.platform.ui.commons;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.user.SetUserProfile;
import cn.lorlarix.platform.ui.assist.listener.SimpleTextWatcher;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

@ContentView(R.layout.yl_fragment_edit)
public class YlEditEmailFragment extends PageFragment {

    @ViewInject(R.id.yl_et_text)
    private EditText editText;

    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    @ViewInject(R.id.yl_tv_editor_number)
    private TextView countText;

    /**
     * Read once from the arguments; it picks both the labels and the request sent on OK.
     */
    private String source;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addMenuTextLight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });
        Bundle args = getArguments();
        source = args.getString("source", "");
        String summary = args.getString("email", "");
        String title;
        String hintText;
        int maxTextLength;
        if ("person".equals(source)) {
            title = "备用邮箱";
            hintText = "请输入30个字符以内的备用邮箱";
            maxTextLength = 30;
        } else {
            title = "";
            hintText = "";
            maxTextLength = 0;
        }
        setTitle(title);
        editText.setHint(hintText);
        editText.setText(summary);
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength)});
        final int maxTextLengthFinal = maxTextLength;
        // Example: with a limit of 30 and an 11-character email, the counter starts at 19.
        countText.setText(String.valueOf(maxTextLength - summary.length()));
        // The watcher is added after setText, so the initial text does not trigger it; the line
        // above covers that case.
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int numberRemain = maxTextLengthFinal - s.length();
                countText.setText(Integer.toString(numberRemain));
            }
        });
        // After the delay, the caret moves to the end of the text and the keyboard is shown.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setSelection(editText.length(), editText.length());
                KeyboardUtil.showKeyboard(editText, getAttachedActivity());
            }
        },Anims.getDelayTime(System.currentTimeMillis()));
    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    /**
     * Trims spaces, then applies trimEnter, so the comparison in isEdited and the value sent use
     * the same normalized text.
     */
    private String getContentText() {
        String str = editText.getText().toString().trim();
        str = Utils.trimEnter(str);
        return str;
    }

    private void onClickOk() {
        final String str = getContentText();
        if (onCheckLegal()) {
            // Unchanged text closes the page without any request; changed text hides the keyboard
            // first.
            if (!isEdited()) {
                popToBack();
            } else {
                KeyboardUtil.hideKeyboard(getAttachedActivity());
                if ("person".equals(source)) {
                    requestPerson(str);
                }
            }
        }
    }

    public boolean isEdited() {
        Bundle args = getArguments();
        String summary = args.getString("email", "");
        return !summary.equals(getContentText());
    }

    /**
     * Posts SetUserProfile with action "save_action" and the new email. Progress is shown from
     * start to finish, an error only shows a toast and keeps the page open, and success returns
     * the result.
     */
    private void requestPerson(final String text) {
        SetUserProfile.Request request = new SetUserProfile.Request();
        request.setAction("save_action");
        request.setEmail(text);
        HttpPostTaskMessage taskMessage = new HttpPostTaskMessage(request, SetUserProfile.Response.class);
        taskMessage.setCallback(new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                showProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                Bundle args = new Bundle();
                // The result bundle carries the email under the same key the page reads on entry.
                args.putString("email", Utils.trimEnter(text));
                setResult(Activity.RESULT_OK, args);
                popToBack();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
        sendMessage(taskMessage);
    }

    private boolean onCheckLegal() {
        return true;
    }


    /**
     * Hides the keyboard before the base back handling runs.
     */
    @Override
    public boolean onBackPressedPre() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }
}
