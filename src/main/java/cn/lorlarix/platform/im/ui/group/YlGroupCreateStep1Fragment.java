/*
 * First step of group creation: the user types a group name and taps next, a GET request checks
 * the name, and on success the second-step page opens with the name in a bundle. The name must be
 * non-empty after trimming and at most eight characters; an input filter and a check on submit
 * both enforce this. The bundle that the second step returns with RESULT_OK is kept and sent
 * again, with the name overwritten, the next time the user moves on. The keyboard is shown on each
 * resume and hidden before the request and when leaving through the home button.
 */
package cn.lorlarix.platform.im.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.commons.widget.texthelper.SimpleInputLengthFilter;
import cn.lorlarix.platform.im.model.GroupContractCheckName;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 * 创建群（一）
 */

@ContentView(R.layout.yl_fragment_chat_group_create_step_1)
public class YlGroupCreateStep1Fragment extends PageFragment {

    /**
     * Returned by getProgressView, so showProgress and dismissProgress act on this view.
     */
    private View loadingView;

    private EditText nameInput;
    private View clearButton;
    private String groupName;
    /**
     * Carried between steps: created on the first success, then replaced by the step-two result.
     */
    private Bundle resultBundle;
    /**
     * Request code used both to open step two and to recognise its result.
     */
    private final int requestCode2 = 1313;

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setTitle("填写群名称");
        setHomeIconVisible(View.GONE);
        setHomeText("取消");
        addMenuTextLight("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickTitlebar(view);
            }
        });

        loadingView = view.findViewById(R.id.yl_layout_loading);

        // 下面为各类控件初始化代码

        nameInput = (EditText) view.findViewById(R.id.yl_edit_name);
        // Caps typed input at 8 as a first guard; onClickTitlebar checks the same limit again on
        // submit.
        nameInput.setFilters(new InputFilter[]{new SimpleInputLengthFilter(8, true)});
        nameInput.addTextChangedListener(new SimpleTextWatcher(){
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // clearButton is looked up just below this listener. The callback runs only on
                // text changes after onViewCreated, by which time the field is set.
                if (nameInput.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }
        });
        clearButton = view.findViewById(R.id.yl_img_clear);

        // 软键盘出现时，自动带上布局上移效果
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    private void requestCheckName() {
        // Hides the keyboard and shows progress before sending; onFinished dismisses the progress
        // view.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        this.showProgress();
        GroupContractCheckName.Request request = new GroupContractCheckName.Request();
        request.setGroupName(groupName);
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupContractCheckName.Response.class);
        message.setCallback(new HttpTaskCallback(){
            @Override
            public void onError(TaskException e, boolean success) {
                super.onError(e, success);
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage taskMessage) {
                super.onSuccess(taskMessage);
                GroupContractCheckName.Response responseBody = (GroupContractCheckName.Response) taskMessage.getResponseBody();
                // If step two has already returned a bundle, the name is written into it, so that
                // data goes back when step two opens again.
                if (resultBundle == null) {
                    resultBundle = new Bundle();
                }
                resultBundle.putString("groupName", groupName);
                YlPageManager.INSTANCE.openPageForResult("group/stepSecond", resultBundle, requestCode2);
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
        // Only an OK result for request 1313 with non-null data replaces the bundle; any other
        // result keeps the previous one.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestCode2 && data != null) {
                resultBundle = data;
            }
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        nameInput.requestFocus();
        // Focus is requested at once, and the keyboard is shown 500 ms later.
        nameInput.postDelayed(new Runnable(){
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(nameInput, getAttachedActivity());
            }
        }, 500);
    }

    @Override
    public void onHomePressed() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        super.onHomePressed();
    }

    private void onClickTitlebar(View view) {
        // Trims before validating, so "  abc  " is checked and sent as "abc". An empty name or one
        // longer than 8 shows a toast and stops before any request.
        groupName = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            ToastUtil.show("请填写群名称");
            return;
        }
        if (groupName.length() > 8) {
            ToastUtil.show("群名称长度不能超过8个字");
            return;
        }
        requestCheckName();
    }

    @OnClick(R.id.yl_img_clear)
    public void onClickClear(View view) {
        // Clearing the text also fires the watcher, which hides the clear button.
        nameInput.setText("");
    }

}
