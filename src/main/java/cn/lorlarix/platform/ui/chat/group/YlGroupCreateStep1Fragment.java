/*
 * First step of creating a group: the user enters a group name, and tapping the next-step menu
 * validates it locally and then sends a name-check request. On success the name is put into the
 * shared bundle, and step two opens for a result under request code NEXT. An OK result from step
 * two replaces the bundle, so reopening step two reuses its data, with groupName written in again
 * each time.
 */
package cn.lorlarix.platform.ui.chat.group;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.group.GroupContractCheckName;
import cn.lorlarix.platform.ui.assist.listener.SimpleTextWatcher;
import cn.lorlarix.platform.ui.wiget.texthelper.SimpleInputLengthFilter;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;

/**
 * 创建群组第一步
 */
@ContentView(R.layout.yl_fragment_chat_group_create_step_1)
public class YlGroupCreateStep1Fragment extends PageFragment {

    /**
     * Request code that links the launch of step two to the check in onFragmentResult.
     */
    private final int NEXT = 1313;

    private EditText etName;
    private View ivClear;

    /**
     * loading progress view
     */
    private View mProgressView;

    private String groupName;

    /**
     * Carries data between the steps: created on first success, replaced by step two's OK result,
     * and reused for the next launch.
     */
    private Bundle bundle;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("填写群名称");
        setHomeIconVisible(View.GONE);
        setHomeText("取消");
        addMenuTextLight("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTitlebar(v);
            }
        });
        mProgressView = view.findViewById(R.id.yl_layout_loading);
        etName = (EditText) view.findViewById(R.id.yl_edit_name);
        // A length filter with limit 8 applies while typing; onClickTitlebar checks the trimmed
        // length against 8 again.
        etName.setFilters(new InputFilter[]{new SimpleInputLengthFilter(8, true)});
        etName.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // ivClear is assigned below this listener. The watcher only runs on later edits,
                // which come after that assignment.
                if (etName.length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
        ivClear = view.findViewById(R.id.yl_img_clear);
        // With resize mode the layout shrinks above the soft keyboard instead of being covered by
        // it.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View getProgressView() {
        return mProgressView;
    }

    @Event(R.id.yl_img_clear)
    private void onClickClear(View v) {
        // Clearing the text fires the watcher, which hides the clear button.
        etName.setText("");
    }

    /**
     * 检查群名称
     */
    private void requestCheckName() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        // The progress view started here is hidden in onFinished.
        showProgress();

        GroupContractCheckName.Request request = new GroupContractCheckName.Request();
        request.setGroupName(groupName);
        HttpTaskMessage taskMessage = new HttpGetTaskMessage(request, GroupContractCheckName.Response.class);
        taskMessage.setCallback(new HttpTaskCallback() {

            @Override
            public void onError(TaskException te, boolean toastMsg) {
                super.onError(te, toastMsg);
                if (te != null) {
                    ToastUtil.show(te.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage taskMessage) {
                // Only this callback opens step two; the error path only shows the message.
                super.onSuccess(taskMessage);
                GroupContractCheckName.Response response = (GroupContractCheckName.Response) taskMessage.getResponseBody();

                if (bundle == null) {
                    bundle = new Bundle();
                }
                bundle.putString("groupName", groupName);
                YlPageManager.INSTANCE.openPageForResult("group/stepSecond", bundle, NEXT);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }

        });
        sendMessage(taskMessage);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // The bundle is replaced only for an OK result with matching request code and non-null
        // data; anything else keeps the old bundle.
        if (resultCode == Activity.RESULT_OK && requestCode == NEXT && data != null) {
            bundle = data;
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        //延迟显示键盘
        etName.requestFocus();
        // The keyboard is shown 500 ms after focus is requested, rather than at once.
        etName.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(etName, getAttachedActivity());
            }
        }, 500);
    }

    @Override
    public void onHomePressed() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        super.onHomePressed();
    }

    private void onClickTitlebar(View v) {
        // The name is trimmed before both checks, so input of only spaces counts as empty.
        groupName = etName.getText().toString().trim();
        if (TextUtils.isEmpty(groupName)) {
            ToastUtil.show("请填写群名称");
        } else if (groupName.length() > 8) {
            ToastUtil.show("群名称长度不能超过8个字");
        } else {
            this.requestCheckName();
        }
    }

}
