/*
 * Edits the personal profession field and shows a live count of the characters left. onViewCreated
 * reads "source" and "profession" from the arguments, sets an 8-character input filter for
 * "person", and refreshes the counter on every text change. The "确定" menu action runs onClickOk,
 * which skips the request when the trimmed text equals the original and otherwise posts a profile
 * save. On success the new text is returned under "profession" with RESULT_OK and the page pops
 * back.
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
 * 职业编辑
 */

@ContentView(R.layout.yl_fragment_edit)
public class YlEditProfessionFragment extends PageFragment {

    @BindView(R.id.yl_et_text)
    EditText yl_et_text;
    @BindView(R.id.yl_tv_editor_number)
    TextView yl_tv_editor_number;
    @BindView(R.id.yl_layout_loading)
    View yl_widget_progress_layout_trans;

    private String sourceType;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addMenuTextLight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });

        final Bundle args = getArguments();
        sourceType = args.getString("source", "");
        String profession = args.getString("profession");
        String title = "";
        String hint = "";
        // Final so the anonymous text watcher can read it; it is the same bound as the input
        // filter, so the counter reaches 0 exactly at the filter limit.
        final int maxTextLength;

        if ("person".equals(sourceType)) {
            title = "职业技能";
            hint = "请输入8个字符以内的职业技能";
            maxTextLength = 8;

        } else {
            hint = "";
            maxTextLength = 0;
        }
        setTitle(title);

        yl_et_text.setHint(hint);
        yl_et_text.setText(profession);
        yl_et_text.setSingleLine();
        // The stored text is set before the filter, so a longer preloaded profession stays in the
        // field and the counter goes negative: 10 characters show -2.
        yl_et_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxTextLength)});

        // Seeds the counter for the preloaded text; a 3-character profession shows 5 of the 8
        // allowed.
        yl_tv_editor_number.setText(String.valueOf(maxTextLength - yl_et_text.length()));
        yl_et_text.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int countRemain = maxTextLength - s.length();
                yl_tv_editor_number.setText(Integer.toString(countRemain));
            }
        });

        yl_et_text.postDelayed(new Runnable() {

            @Override
            public void run() {
                // 获取焦点
                yl_et_text.setSelection(yl_et_text.length(),yl_et_text.length());
                KeyboardUtil.showKeyboard(yl_et_text, getAttachedActivity());
            }
        }, Anims.getDelayTime(System.currentTimeMillis()));
    }

    @Override
    public View getProgressView() {
        return yl_widget_progress_layout_trans;
    }
    private String getContentText(){
        String text = yl_et_text.getText().toString().trim();
        return UtilStr.trimEnter(text);
    }

    /**
     * There is no empty check here, so clearing the field and confirming saves an empty profession
     * whenever the original was not empty.
     */
    private void onClickOk(){
        String text = getContentText();
        if (!onCheckLegal()) {
            return;
        }else {
            if (!isEdited()){
                popToBack();
                return;
            }
        }

        KeyboardUtil.hideKeyboard(getAttachedActivity());
        // Only "person" sends a request; for any other source the keyboard is hidden and the page
        // stays open.
        if ("person".equals(sourceType)) {
            requestPerson(text);
        }
    }
    /**
     * The original defaults to "" when absent. It is compared raw against the trimmed field, so
     * surrounding whitespace in the stored value makes an untouched field count as edited.
     */
    public boolean isEdited(){
        Bundle bundle = getArguments();
        String oldName = bundle.getString("profession", "");
        String newName = getContentText();

        return !oldName.equals(newName);
    }

    private void requestPerson(final String text) {
        SetUserProfile.Request request = new SetUserProfile.Request();
        request.setAction("save_action");
        request.setProfession(text);

        HttpTaskMessage message = new HttpPostTaskMessage(request, SetUserProfile.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onStarted() {
                super.onStarted();
                showProgress();
            }

            @Override
            public void onError(TaskException ex, boolean onCallback) {
                super.onError(ex, onCallback);
                ToastUtil.show(ex.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                Bundle bundle = new Bundle();
                // Returns the text as getContentText produced it, already trimmed, without the
                // second trimEnter call that the name editor makes.
                bundle.putString("profession", text);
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
     * Always accepts the text, because the length is bounded by the input filter while typing.
     */
    private boolean onCheckLegal(){
        return  true;
    }
    @Override
    public boolean onBackPressedPre() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }
}
