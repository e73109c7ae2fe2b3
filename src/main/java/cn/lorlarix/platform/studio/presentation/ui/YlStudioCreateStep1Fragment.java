/*
 * Collects the studio name as the first creation step: the "下一步" menu action trims the input,
 * rejects empty or over-long names locally, and only then asks the server whether the name is
 * taken. A positive check puts the name into the extras bundle and opens the "studio/stepSecond"
 * page for a result. The bundle that page returns replaces extras, so values it adds are sent back
 * in when the step is opened again. A text watcher keeps the clear icon in step with the input,
 * and the keyboard is raised shortly after the view is created.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.SimpleTextWatcher;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.VerifyStudioName;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

/**
 * 创建小铺：填写小铺名称
 */
@ContentView(R.layout.yl_fragment_studio_create_step_1)
public class YlStudioCreateStep1Fragment extends PageFragment {

    /**
     * Injected by the matching _ViewBinding class, which also routes its clicks to onClickClear;
     * it is shown only while the input is non-empty.
     */
    @BindView(R.id.yl_img_clear)
    View yl_img_clear;

    /**
     * Handed to the base page through getProgressView, so showProgress and dismissProgress act on
     * this layout.
     */
    private View loadingView;

    private EditText nameEdit;
    /**
     * Set only by the Next action; requestCheckName sends this value and later stores it under
     * "studioName", so it must be assigned before the request is built.
     */
    private String studioName;
    /**
     * Stays null until the first successful name check; after a RESULT_OK from step two it holds
     * that page's returned bundle.
     */
    private Bundle extras;
    /**
     * Compared with the incoming request code in onFragmentResult to accept results from step two
     * only.
     */
    private final int requestCode5 = 1313;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("填写小铺名称");
        setHomeIconVisible(View.GONE);
        setHomeText("取消");
        // The checks run in a fixed order (empty, length, then server), so the network is used
        // only for names that pass both local checks.
        addMenuTextLight("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Trimming makes an input of only spaces, such as "   ", become "" and fail the
                // empty check.
                studioName = nameEdit.getText().toString().trim();

                if (TextUtils.isEmpty(studioName)) {
                    // The length check counts with UtilStr.length against a limit of 20, which is
                    // the figure the toast message refers to.
                    ToastUtil.show("请填写小铺名称");
                } else if (UtilStr.length(studioName) > 20) {
                    //验证字符串长度
                    ToastUtil.show("小铺名称长度不能超过10个汉字或20个英文字母");
                } else {
                    //验证长度成功  去服务器验证名字是否唯一
                    requestCheckName();
                }
            }
        });

        loadingView = view.findViewById(R.id.yl_layout_loading);
        nameEdit = (EditText) view.findViewById(R.id.yl_edit_name);
        nameEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);

                // Runs after every edit, including the empty text set by onClickClear, so clearing
                // also hides the icon.
                if (nameEdit.length() > 0) {
                    yl_img_clear.setVisibility(View.VISIBLE);
                } else {
                    yl_img_clear.setVisibility(View.GONE);
                }
            }
        });

        nameEdit.requestFocus();
        // The keyboard call runs 500 ms after focus is requested and reads getAttachedActivity at
        // that time, not at post time.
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


    /**
     * 判断小铺名称是否已经被占用
     */
    private void requestCheckName() {

        // The keyboard is dropped before the spinner appears, so it does not cover the loading
        // layout.
        KeyboardUtil.hideKeyboard(getAttachedActivity());

        // The spinner is dismissed only in onFinished below.
        showProgress();

        // 发送服务器请求  验证
        VerifyStudioName.Request request = new VerifyStudioName.Request();
        VerifyStudioName.Request.Studio studio = new VerifyStudioName.Request.Studio();
        studio.setName(studioName);
        request.setStudio(studio);

        HttpTaskMessage message = new HttpGetTaskMessage(request, VerifyStudioName.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // On failure the exception's message is shown, and the user stays on this page.
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                VerifyStudioName.Response response = (VerifyStudioName.Response) msg.getResponseBody();

                // A false flag means the name is unavailable; the server's message is shown, and
                // the page does not advance.
                if (!response.getData().isFlg()) {
                    //验证失败，数据已被占用  用message提示
                    ToastUtil.show(response.getMessage());
                } else {
                    // A bundle already returned by step two is reused, so its earlier values
                    // travel with the refreshed "studioName".
                    if (extras == null) {
                        extras = new Bundle();
                    }
                    extras.putString("studioName", studioName);
                    // The result of this page comes back through onFragmentResult with the same
                    // request code.
                    YlPageManager.INSTANCE.openPageForResult("studio/stepSecond", extras, requestCode5);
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
        // Results are accepted only with RESULT_OK and the matching code; a null bundle keeps the
        // current extras.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCode5) {
            if (data != null) {
                extras = data;
            }
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
    }

    @OnClick(R.id.yl_img_clear)
    public void onClickClear(View view) {
        // Setting empty text triggers the watcher, which hides the clear icon.
        nameEdit.setText("");
    }

    @Override
    public void onHomePressed() {
        // The keyboard is hidden before the base class handles leaving the page.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        super.onHomePressed();
    }
}
