/*
 * Edits a short text for one of three owners chosen by the "source" argument: a personal
 * signature, a group introduction or a studio introduction. onViewCreated sets the title, hint and
 * length limit for that source and wires up a remaining-character counter. The confirm button
 * trims the text and, if it differs from the "summary" argument, sends the matching request. Each
 * request's success returns the trimmed text under "summary" with RESULT_OK and leaves the page;
 * group and studio requests also resend the name and tags passed in the arguments.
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
import cn.lorlarix.platform.im.ChatUtil;
import cn.lorlarix.platform.im.model.GroupContractUpdateAndroid;
import cn.lorlarix.platform.studio.model.StudioModifyBaseInfo;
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

import java.util.ArrayList;

/**
 * 编辑个性签名、小铺或群组简介
 */
@ContentView(R.layout.yl_fragment_edit)
public class YlEditIntroFragment extends PageFragment {

    @BindView(R.id.yl_et_text)
    EditText yl_et_text;
    @BindView(R.id.yl_layout_loading)
    View     yl_widget_progress_layout_trans;
    @BindView(R.id.yl_tv_editor_number)
    TextView yl_tv_editor_number;

    private String source;                      // 入口来源，群组、小铺还是人

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addMenuTextLight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickOk();
            }
        });

        Bundle bundle = getArguments();
        source = bundle.getString("source", "");
        String summary = bundle.getString("summary", "");

        String title = "";
        String hint = "";
        final int maxTextLength;

        // Limits are 30 for person, 140 for group and 140 for studio. Any other source gets 0 with
        // an empty title and hint, so the field cannot accept typed text.
        if ("person".equals(source)) {
            title = "个性签名";
            hint = "请输入30个字符以内的个性签名";
            maxTextLength = 30;
        } else if ("group".equals(source)) {
            title = "群组介绍";
            hint = "填写你的群介绍（140个字）";
            maxTextLength = 140;
        } else if ("studio".equals(source)) {
            title = "小铺介绍";
            hint = "添加小铺介绍（1~140个字）";
            maxTextLength = 140;
        } else {
            maxTextLength = 0;
        }

        setTitle(title);
        yl_et_text.setHint(hint);
        yl_et_text.setText(summary);
        // setFilters replaces any filters from the layout, so only this length limit applies.
        yl_et_text.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxTextLength)});
        // For example, a 100-character group intro starts the counter at 140 - 100 = 40.
        yl_tv_editor_number.setText(String.valueOf(maxTextLength - summary.length()));

        yl_et_text.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int countRemain = maxTextLength - s.length();
                yl_tv_editor_number.setText(Integer.toString(countRemain));
            }
        });

        // Focus and the keyboard are deferred by the delay Anims derives from the current time.
        yl_et_text.postDelayed(new Runnable() {
            @Override
            public void run() {
                yl_et_text.setSelection(yl_et_text.length(), yl_et_text.length());
                KeyboardUtil.showKeyboard(yl_et_text, getAttachedActivity());
            }
        }, Anims.getDelayTime(System.currentTimeMillis()));
    }

    /**
     * 文本是否有修改
     */
    public boolean isEdited() {
        Bundle bundle = getArguments();
        String summary = bundle.getString("summary", "");
        // The comparison uses the trimmed text, so adding only leading or trailing spaces does not
        // count as an edit.
        return !summary.equals(getContentText());
    }

    @Override
    public View getProgressView() {
        return yl_widget_progress_layout_trans;
    }

    /**
     * 点击“确定”按钮
     */
    private void onClickOk() {
        final String text = getContentText();
        if (onCheckLegal()) {
            // Unchanged text leaves without any request and without setting a result.
            if (!isEdited()) {
                popToBack();
            } else {
                KeyboardUtil.hideKeyboard(getAttachedActivity());
                // A source other than these three sends nothing and keeps the page open.
                if ("person".equals(source)) {
                    requestPerson(text);
                } else if ("group".equals(source)) {
                    requestGroup(text);
                } else if ("studio".equals(source)) {
                    requestStudio(text);
                }
            }
        }
    }

    /**
     * 修改小铺简介
     */
    private void requestStudio(final String text) {
        // Fills id, name and tags from the arguments alongside the new summary. A missing argument
        // is sent as null, since Bundle.getString returns null for absent keys.
        StudioModifyBaseInfo.Request request = new StudioModifyBaseInfo.Request();
        StudioModifyBaseInfo.ModifyStudio studio = new StudioModifyBaseInfo.ModifyStudio();
        Bundle bundle = getArguments();
        String id = bundle.getString("id");
        final ArrayList<String> tags = bundle.getStringArrayList("tags");
        bundle.getString("summary");
        String nickName = bundle.getString("nickName");
        studio.setId(id);
        studio.setName(nickName);
        studio.setSummary(text);
        // The studio request takes tags as an array, so parseTag copies the list into one.
        studio.setTags(parseTag(tags));
        request.setStudio(studio);

        HttpTaskMessage message = new HttpPostTaskMessage(request, StudioModifyBaseInfo.Response.class);
        message.setCallback(new HttpTaskCallback() {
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
                Bundle bundle = new Bundle();
                bundle.putString("summary", UtilStr.trimEnter(text));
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
     * 修改群组简介
     */
    private void requestGroup(final String text) {
        // Sends the group id, name and tag list from the arguments together with the new
        // introduction. The tag list is passed as the ArrayList itself.
        GroupContractUpdateAndroid.Request request = new GroupContractUpdateAndroid.Request();
        Bundle bundle = getArguments();
        String id = bundle.getString("id");
        final ArrayList<String> tags = bundle.getStringArrayList("tags");
        bundle.getString("summary");
        String nickName = bundle.getString("nickName");
        request.setGroupId(id);
        request.setGroupName(nickName);
        request.setGroupTag(tags);
        request.setGroupIntro(text);

        HttpTaskMessage message = new HttpPostTaskMessage(request, GroupContractUpdateAndroid.Response.class);
        message.setCallback(new HttpTaskCallback() {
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
                // Only the group path sends this broadcast, and it does so before setting the
                // result and closing the page.
                ChatUtil.sendUpdateGroupItemBroadcast();
                Bundle bundle = new Bundle();
                bundle.putString("summary", UtilStr.trimEnter(text));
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
     * 修改个性签名
     */
    private void requestPerson(final String text) {
        // Uses the same SetUserProfile request and "save_action" action as the email page, but
        // sets the signature field instead of the email.
        SetUserProfile.Request request = new SetUserProfile.Request();
        request.setAction("save_action");
        request.setUserSign(text);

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
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                Bundle bundle = new Bundle();
                // The result key is "summary" for every source here, matching the argument read on
                // entry.
                bundle.putString("summary", UtilStr.trimEnter(text));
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
     * 获取编辑的内容
     */
    private String getContentText() {
        String text = yl_et_text.getText().toString().trim();
        return UtilStr.trimEnter(text);
    }

    /**
     * 格式校验
     */
    private boolean onCheckLegal() {
        return true;
    }

    /**
     * 标签处理
     */
    private String[] parseTag(ArrayList<String> tags) {
        // Null in gives null out. Otherwise the array keeps the list's size and order, so an empty
        // list gives an empty array.
        String[] tag = null;
        if (tags == null) {
            tag = null;
        } else {
            tag = new String[tags.size()];
            for (int i = 0; i < tags.size(); i++) {
                tag[i] = tags.get(i);
            }
        }
        return tag;
    }

    @Override
    public boolean onBackPressedPre() {
        // The keyboard is hidden first on back; the base class then decides whether back is
        // consumed.
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }
}
