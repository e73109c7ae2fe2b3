/*
 * Edits a personal signature, a group introduction or a studio introduction, chosen by the
 * "source" argument. The source also sets the title, hint and length limit, and a counter shows
 * the characters left. On OK, the normalized text is compared with the "summary" argument.
 * Unchanged text just closes the page; changed text goes to the request builder for that source.
 * The group and studio requests also resend the id, nickName and tags from the arguments along
 * with the new text. On success, each request returns the text under "summary" as a RESULT_OK
 * result and closes the page.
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
import cn.lorlarix.platform.model.http.group.GroupContractUpdateAndroid;
import cn.lorlarix.platform.model.http.studio.StudioModifyBaseInfo;
import cn.lorlarix.platform.model.http.user.SetUserProfile;
import cn.lorlarix.platform.ui.assist.listener.SimpleTextWatcher;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.platform.util.chat.ChatUtil;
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

import java.util.ArrayList;

/**
 * 编辑简介
 * 1. 个人签名字数限制30字
 * 2. 群组简介字数限制140
 * 3. 工作室简介字数限制140
 * 需要的参数
 * 1. id 群组或者工作室的id
 * 2. nickName string 昵称
 * 3. tags ArrayList 标签, 可以没有
 * 4. summary
 * 5. source person | group | studio
 */
@ContentView(R.layout.yl_fragment_edit)
public class YlEditIntroFragment extends PageFragment {

    @ViewInject(R.id.yl_et_text)
    private EditText editText;

    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    @ViewInject(R.id.yl_tv_editor_number)
    private TextView countText;

    /**
     * Read once from the arguments; it selects the labels, the limit and the request built on OK.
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
        String summary = args.getString("summary", "");
        String title;
        String hintText;
        int maxTextLength;
        // The limits are 30 for "person" and 140 for "group" and "studio". Any other source gets
        // empty labels and a limit of 0, so the filter admits no typed characters.
        if ("person".equals(source)) {
            title = "个性签名";
            hintText = "请输入30个字符以内的个性签名";
            maxTextLength = 30;
        } else if ("group".equals(source)) {
            title = "群组介绍";
            hintText = "填写你的群介绍（140个字）";
            maxTextLength = 140;
        } else if ("studio".equals(source)) {
            title = "工作室介绍";
            hintText = "添加工作室介绍（1~140个字）";
            maxTextLength = 140;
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
        // Example: for "group" with a 100-character summary, the counter starts at 40 and updates
        // after each edit through the watcher below.
        countText.setText(String.valueOf(maxTextLength - summary.length()));
        editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                int numberRemain = maxTextLengthFinal - s.length();
                countText.setText(Integer.toString(numberRemain));
            }
        });
        // After the delay from Anims.getDelayTime, the caret moves to the end of the text and the
        // keyboard is shown.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                editText.setSelection(editText.length(), editText.length());
                KeyboardUtil.showKeyboard(editText, getAttachedActivity());
            }
        },Anims.getDelayTime(System.currentTimeMillis()));
    }

    /**
     * Compares the raw "summary" argument with the trimmed, trimEnter-processed current text, so
     * changes only in leading or trailing whitespace do not count as edits.
     */
    public boolean isEdited() {
        Bundle args = getArguments();
        String summary = args.getString("summary", "");
        return !summary.equals(getContentText());
    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    /**
     * Dispatches by source. A changed text with an unknown source sends nothing, and the page
     * stays open with the keyboard hidden.
     */
    private void onClickOk() {
        final String str = getContentText();
        if (onCheckLegal()) {
            if (!isEdited()) {
                popToBack();
            } else {
                KeyboardUtil.hideKeyboard(getAttachedActivity());
                if ("person".equals(source)) {
                    requestPerson(str);
                } else if ("group".equals(source)) {
                    requestGroup(str);
                } else if ("studio".equals(source)) {
                    requestStudio(str);
                }
            }
        }
    }

    /**
     * Builds a ModifyStudio from the "id", "nickName" and "tags" arguments plus the new text as
     * its summary, so the studio's name and tags are sent unchanged alongside the edit.
     */
    private void requestStudio(final String text) {
        StudioModifyBaseInfo.Request request = new StudioModifyBaseInfo.Request();
        StudioModifyBaseInfo.ModifyStudio studio = new StudioModifyBaseInfo.ModifyStudio();
        Bundle args = getArguments();
        String id = args.getString("id");
        ArrayList<String> tags = args.getStringArrayList("tags");
        String summary = args.getString("summary");
        String nickName = args.getString("nickName");
        studio.setId(id);
        studio.setName(nickName);
        studio.setSummary(text);
        // The request needs a String array, so the tag list is converted by parseTag; missing tags
        // stay null.
        studio.setTags(parseTag(tags));
        request.setStudio(studio);
        HttpTaskMessage taskMessage = new HttpPostTaskMessage(request, StudioModifyBaseInfo.Response.class);
        taskMessage.setCallback(new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                showProgress();
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // A failure only shows the error message; the page stays open for another try.
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                Bundle args = new Bundle();
                // The text is already normalized, so the returned summary matches what was sent.
                args.putString("summary", Utils.trimEnter(text));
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

    /**
     * Fills the group request from the "id", "nickName" and "tags" arguments plus the new
     * introduction; the tag list is passed as-is, with no array conversion.
     */
    private void requestGroup(final String text) {
        GroupContractUpdateAndroid.Request request = new GroupContractUpdateAndroid.Request();
        Bundle args = getArguments();
        String id = args.getString("id");
        ArrayList<String> tags = args.getStringArrayList("tags");
        String summary = args.getString("summary");
        String nickName = args.getString("nickName");
        request.setGroupId(id);
        request.setGroupName(nickName);
        request.setGroupTag(tags);
        request.setGroupIntro(text);
        HttpTaskMessage taskMessage = new HttpPostTaskMessage(request, GroupContractUpdateAndroid.Response.class);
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
                // Sends the group-update broadcast before setting the result and closing the page.
                ChatUtil.sendUpdateGroupItemBroadcast();
                Bundle args = new Bundle();
                args.putString("summary", Utils.trimEnter(text));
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

    /**
     * Posts SetUserProfile with action "save_action" and the new text as the user signature; no
     * id, name or tags are needed.
     */
    private void requestPerson(final String text) {
        SetUserProfile.Request request = new SetUserProfile.Request();
        request.setAction("save_action");
        request.setUserSign(text);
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
                // The result goes under "summary", the same key used for the group and studio
                // results.
                args.putString("summary", Utils.trimEnter(text));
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

    /**
     * Trims spaces, then applies trimEnter. isEdited and the request builders both rely on this
     * same normalization.
     */
    private String getContentText() {
        String str = editText.getText().toString().trim();
        str = Utils.trimEnter(str);
        return str;
    }

    private boolean onCheckLegal() {
        return true;
    }

    /**
     * Copies the list into an array in order, and null stays null. For example, ["a", "b"] becomes
     * {"a", "b"}, and an empty list becomes an empty array.
     */
    private String[] parseTag(ArrayList<String> tags) {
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

    /**
     * Hides the keyboard before the base back handling runs.
     */
    @Override
    public boolean onBackPressedPre() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        return super.onBackPressedPre();
    }
}
