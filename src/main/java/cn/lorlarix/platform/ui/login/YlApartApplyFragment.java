/*
 * Lets the user type a community name and submit it, together with a city name taken from the
 * fragment arguments, as an HTTP POST. A confirm menu item runs onClickOk. That method trims the
 * input, rejects empty text, hides the keyboard and sends the request. The request callbacks show
 * and dismiss the injected loading view, show a toast with the error or a success message, and
 * return to the previous page on success.
 */
package cn.lorlarix.platform.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.login.ApplyApart;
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
public class YlApartApplyFragment extends PageFragment {

    @ViewInject(R.id.yl_et_text)
    private EditText editText;
    @ViewInject(R.id.yl_tv_editor_number)
    private TextView editorNumber;

    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    /**
     * Set from the arguments in onViewCreated and sent unchanged with each request.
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

        // The fragment needs arguments to be present. "content" pre-fills the field and "cityName"
        // is sent with the request.
        Bundle bundle = getArguments();
        String contentText = bundle.getString("content");
        cityName = bundle.getString("cityName");
        setTitle("提交小区");

        // Single-line mode keeps the name on one line, and the hint shows when the field is empty.
        editText.setSingleLine();
        editText.setHint("输入小区名称");
        editText.setText(contentText);

        // The character-count view from the shared edit layout is not used here.
        editorNumber.setVisibility(View.GONE);

        // The caret move and the keyboard are delayed by the time from Anims.getDelayTime instead
        // of happening at once. The caret lands at the end of any pre-filled text.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setSelection(editText.length(), editText.length());
                KeyboardUtil.showKeyboard(editText, getAttachedActivity());
            }
        }, Anims.getDelayTime(System.currentTimeMillis()));

    }

    private String getContentText() {
        // The text is first trimmed of outer whitespace and then passed through Utils.trimEnter,
        // so whitespace alone counts as empty.
        String str = editText.getText().toString().trim();
        return Utils.trimEnter(str);
    }

    private void onClickOk() {
        String content = getContentText();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("小区名称不能为空哦");
        } else {
            // onCheckLegal currently always returns true, so the emptiness check above is the only
            // gate.
            if (onCheckLegal()) {
                KeyboardUtil.hideKeyboard(getAttachedActivity());
                requestPerson(content);
            }
        }
    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    private void requestPerson(String content) {
        ApplyApart.Request request = new ApplyApart.Request();
        request.setCityName(cityName);
        request.setCommunityName(content);
        HttpPostTaskMessage message = new HttpPostTaskMessage(request, ApplyApart.Response.class);
        // The callbacks pair onStarted with onFinished, so the progress view is dismissed whether
        // the request succeeds or fails.
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                showProgress();
            }

            @Override
            public void onError(TaskException taskException, boolean isOnCallback) {
                super.onError(taskException, isOnCallback);
                ToastUtil.show(taskException.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage message) {
                super.onSuccess(message);
                ToastUtil.show("提交成功");
                // On success the page closes itself, and the keyboard has already been hidden in
                // onClickOk.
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
     * 判断输入合法性
     */
    private boolean onCheckLegal() {
        // Accepts every input.
        return true;
    }

    @Override
    public boolean onBackPressedPre() {
        // The keyboard is hidden before the default back handling runs, so it is not left open
        // after the page goes away.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }
}
