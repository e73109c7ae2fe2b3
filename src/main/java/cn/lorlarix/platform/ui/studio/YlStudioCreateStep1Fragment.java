/*
 * First step of studio creation: it collects a name, checks it locally for emptiness and length,
 * then asks the server whether the name is acceptable before opening step two for a result. When
 * step two returns RESULT_OK with data, that Bundle replaces resultBundle. Later trips forward
 * reuse whatever step two stored, and each successful check overwrites only studioName in it.
 * Leaving through the home button hides the keyboard first.
 */
package cn.lorlarix.platform.ui.studio;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.studio.VerifyStudioName;
import cn.lorlarix.platform.ui.assist.listener.SimpleTextWatcher;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

/**
 * 创建工作室-输入工作室名称
 */
@ContentView(R.layout.yl_fragment_studio_create_step_1)
public class YlStudioCreateStep1Fragment extends PageFragment {


    @ViewInject(value = R.id.yl_img_clear)
    private View clearView;

    /**
     * Compared in onFragmentResult to recognise the reply from step two.
     */
    private final int requestCode = 1313;
    private EditText nameEdit;

    /**
     * The trimmed name, set by the Next handler before the request and read again in the success
     * callback.
     */
    private String studioName;

    /**
     * Null until the first successful check. It may later be replaced by the Bundle that step two
     * returns.
     */
    private Bundle resultBundle;
    private View loadingView;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("填写工作室名称");
        setHomeIconVisible(View.GONE);
        setHomeText("取消");
        addMenuTextLight("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                studioName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(studioName)) {
                    ToastUtil.show("请填写工作室名称");
                } else if (Utils.stringLength(studioName) > 20) {
                    ToastUtil.show("工作室名称长度不能超过10个汉字或20个英文字母");
                } else {
                    requestCheckName();
                }

            }
        });

        // Returned from getProgressView, so progress display uses this view.
        loadingView = view.findViewById(R.id.yl_layout_loading);
        nameEdit = (EditText) view.findViewById(R.id.yl_edit_name);
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The clear icon is visible only while the field holds text.
                if (nameEdit.length() > 0) {
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                }
            }
        });
        nameEdit.requestFocus();
        // The keyboard is shown 500 ms after focus is requested, not at once.
        nameEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(nameEdit, getAttachedActivity());
            }
        }, 500);

    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    private void requestCheckName() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        showProgress();
        VerifyStudioName.Request request = new VerifyStudioName.Request();
        VerifyStudioName.Request.Studio studio = new VerifyStudioName.Request.Studio();
        studio.setName(studioName);
        request.setStudio(studio);
        HttpTaskMessage message = new HttpGetTaskMessage(request, VerifyStudioName.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Unlike the list page, this does not check e for null before reading its message.
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                VerifyStudioName.Response response = (VerifyStudioName.Response) msg.getResponseBody();
                // A false flag means the server rejected the name. Its message is shown and the
                // page stays open.
                if (!response.getData().isFlg()) {
                    ToastUtil.show(response.getMessage());
                } else {
                    if (resultBundle == null) {
                        resultBundle = new Bundle();
                    }
                    // The name is written into the existing Bundle, so any other keys step two
                    // returned are kept and sent back.
                    resultBundle.putString("studioName", studioName);
                    YlPageManager.INSTANCE.openPageForResult("studio/stepSecond", resultBundle, requestCode);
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

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // All three conditions must hold. A cancelled result, another request code or null data
        // leaves resultBundle unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode && data != null) {
            resultBundle = data;
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @Override
    public void onHomePressed() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        super.onHomePressed();
    }

    @Event(value = R.id.yl_img_clear)
    private void onClickClear(View view) {
        nameEdit.setText("");
    }

}
