/*
 * Lets the user edit a backup email address and save it to the user profile. onViewCreated reads
 * the "source" and "email" arguments, sets up the text box, a live remaining-character counter and
 * the confirm menu item, then focuses the field after a delay. Confirming trims the text and
 * leaves without a request when it matches the original. Otherwise it posts a SetUserProfile
 * request, whose success returns the new value under "email" with RESULT_OK.
 */
package cn.lorlarix.platform.commons.edit;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.user.model.SetUserProfile;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 * 编辑备用邮箱
 */
@ContentView(R.layout.yl_fragment_edit)
public class YlEditEmailFragment extends PageFragment {

    @BindView(R.id.yl_et_text)
    EditText yl_et_text;
    @BindView(R.id.yl_layout_loading)
    View     yl_widget_progress_layout_trans;
    @BindView(R.id.yl_tv_editor_number)
    TextView yl_tv_editor_number;

    private String source;                      // 入口来源

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addMenuTextLight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });

        // Arguments must be set, since they are read with no null check.
        Bundle bundle = getArguments();
        source = bundle.getString("source", "");
        String summary = bundle.getString("email", "");

        String title = "";
        String hint = "";
        final int maxTextLength;

        // Only the "person" source is handled: it gets a title, a hint and a 30-character limit.
        // Any other source keeps an empty title and hint and a limit of 0, so the filter accepts
        // no typed characters.
        if ("person".equals(source)) {
            title = "备用邮箱";
            hint = "请输入30个字符以内的备用邮箱";
            maxTextLength = 30;
        } else {
            maxTextLength = 0;
        }

        setTitle(title);
        yl_et_text.setHint(hint);
        yl_et_text.setText(summary);
        // setFilters replaces any filters the layout declared, leaving only this length limit.
        yl_et_text.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxTextLength)});
        // The watcher is added after setText, so the initial count is written here directly. For
        // example, a limit of 30 with an 18-character address shows 12.
        yl_tv_editor_number.setText(String.valueOf(maxTextLength - summary.length()));

        yl_et_text.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Recomputed from the current length after every change rather than kept as a
                // running total.
                int countRemain = maxTextLength - s.length();
                yl_tv_editor_number.setText(Integer.toString(countRemain));
            }
        });

        // Cursor placement and the keyboard wait for a delay that Anims derives from the current
        // time, instead of running inside onViewCreated.
        yl_et_text.postDelayed(new Runnable() {
            @Override
            public void run() {
                yl_et_text.setSelection(yl_et_text.length(), yl_et_text.length());
                KeyboardUtil.showKeyboard(yl_et_text, getAttachedActivity());
            }
        }, Anims.getDelayTime(System.currentTimeMillis()));
    }


    @Override
    public View getProgressView() {
        return yl_widget_progress_layout_trans;
    }

    /**
     * 获取编辑的内容
     */
    private String getContentText() {
        // Outer whitespace is trimmed first, then the text goes through UtilStr.trimEnter.
        // isEdited and the request both use this same processed text.
        String text = yl_et_text.getText().toString().trim();
        return UtilStr.trimEnter(text);
    }

    /**
     * 点击“确定”按钮
     */
    private void onClickOk() {
        final String text = getContentText();
        // onCheckLegal returns true, so every confirm goes on to the edit check.
        if (onCheckLegal()) {
            // Unchanged text closes the page with no network call and no result.
            if (!isEdited()) {
                popToBack();
            } else {
                KeyboardUtil.hideKeyboard(getAttachedActivity());
                // Edited text from any other source is not sent, and the page stays open.
                if ("person".equals(source)) {
                    requestPerson(text);
                }
            }
        }
    }

    /**
     * 文本是否有修改
     */
    public boolean isEdited() {
        Bundle bundle = getArguments();
        String summary = bundle.getString("email", "");
        return !summary.equals(getContentText());
    }

    /**
     * 修改备用邮箱
     */
    private void requestPerson(final String text) {
        SetUserProfile.Request request = new SetUserProfile.Request();
        request.setAction("save_action");
        request.setEmail(text);

        HttpPostTaskMessage message = new HttpPostTaskMessage(request, SetUserProfile.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                showProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // On failure the page stays open with the user's text after the toast, so the user
                // can confirm again.
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // The caller gets the saved address under "email", the same key this page reads on
                // entry.
                Bundle bundle = new Bundle();
                bundle.putString("email", UtilStr.trimEnter(text));
                setResult(Activity.RESULT_OK, bundle);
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


    /**
     * 格式校验
     */
    private boolean onCheckLegal() {
        return true;
    }

    @Override
    public boolean onBackPressedPre() {
        // Hides the keyboard before the base class handles back, whatever that returns.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }
}
