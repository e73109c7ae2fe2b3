/*
 * Reuses the login tag-selection screen to edit only the current user's tags. After the parent
 * loads the label list, requestLableSuccess marks the tags passed as "tags" as selected. Names
 * that are not in the list are appended as new selected entries, and every match or addition
 * increments mSelectCount. Confirming needs at least one selection, then sends the selected tags
 * for a sensitive-word check. Only a result of 1 saves them through SetUserProfile. After that,
 * the selected names are returned as "extra_tag" with RESULT_OK and the page is popped.
 */
package cn.lorlarix.platform.user.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.lorlarix.platform.im.model.GeneralVerifyWord;
import cn.lorlarix.platform.login.ui.YlLoginSelectTagFragment;
import cn.lorlarix.platform.user.model.LableList;
import cn.lorlarix.platform.user.model.SetUserProfile;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 此页面只做单独修改标签
 */
public class YlUserTagEditFragment extends YlLoginSelectTagFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("标签");
        setHomeIconVisible(View.GONE);
        setHomeText("取消");
    }

    @Override
    protected void requestLableSuccess() {
        // With no tags passed, the loaded list is left exactly as the parent built it.
        ArrayList<String> tagsId = getArguments().getStringArrayList("tags");
        if (tagsId == null || tagsId.isEmpty()) {
            return;
        }
        List<ChooseLable> extraTags = new ArrayList<>();
        // Example: list [A, B] and passed tags [B, C]. B matches at j=1 and is selected. C matches
        // neither entry, so at j=1 (the last index) it is queued as a new entry. mSelectCount
        // rises by 2 and the list becomes [A, B, C].
        for (int i = 0; i < tagsId.size(); i++) {
            // With mLableList empty the loop below never runs, so each passed tag is appended here.
            if (mLableList != null && mLableList.isEmpty()) {
                LableList.Response.LableData tag = new LableList.Response.LableData();
                tag.setTagName(tagsId.get(i));
                ChooseLable item = new ChooseLable();
                item.setData(tag);
                item.setSelect(true);
                mSelectCount++;
                extraTags.add(item);
            }
            for (int j = 0; mLableList != null && j < mLableList.size(); j++) {
                if (mLableList.get(j).getData().getTagName().equals(tagsId.get(i))) {
                    mLableList.get(j).setSelect(true);
                    mSelectCount++;
                    break;
                } else if (j == mLableList.size() - 1) {
                    LableList.Response.LableData tag = new LableList.Response.LableData();
                    tag.setTagName(tagsId.get(i));
                    ChooseLable item = new ChooseLable();
                    item.setData(tag);
                    item.setSelect(true);
                    mSelectCount++;
                    extraTags.add(item);
                }
            }
        }

        // Extras are appended only after the loop, so the inner search above compares against the
        // original list entries only.
        if (!extraTags.isEmpty()) {
            mLableList.addAll(extraTags);
        }
    }

    @Override
    protected void onClickOk() {
        // The parent's handling runs before the count check, so it runs even when nothing is
        // selected.
        super.onClickOk();
        if (mSelectCount <= 0) {
            Toast.makeText(getAttachedActivity(), "请选择至少一个标签", Toast.LENGTH_SHORT).show();
            return;
        }
        verifyWord();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    private void verifyWord() {
        showProgress(true);
        // The selected tags go out as one value produced by getSelectTags under "key_verify_word".
        TaskMessage message = new TaskMessage("app/request_verify_word");
        Bundle bun = message.getInParams();
        bun.putString("key_verify_word", getSelectTags());
        message.setCallback(new TaskCallback() {

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (msg != null) {
                    GeneralVerifyWord.Response response = (GeneralVerifyWord.Response)msg
                        .getOutParams().getSerializable("key_task_result_data");
                    // A result of 1 means the check passed; any other value blocks the save and
                    // only shows a toast.
                    if (response.getData().getResult() != 1) {
                        ToastUtil.show("标签中包含敏感词，请重新选择");
                    } else {
                        requestInfo();
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Progress is dismissed here whether the check succeeded or failed.
                dismissProgress();
            }
        });
        message.send();
    }

    private void requestInfo() {
        SetUserProfile.Request request = new SetUserProfile.Request();
        request.setAction("save_action");
        // The tags are sent as the list from getSelectTagsArray; the same call produces the result
        // returned in endForModify.
        request.setTags(getSelectTagsArray());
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
                // Only a successful save reaches endForModify, so the caller never receives tags
                // the server did not accept.
                endForModify();
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
        sendMessage(message);
    }

    private void endForModify() {
        Bundle bun = new Bundle();
        bun.putStringArrayList("extra_tag", getSelectTagsArray());
        // RESULT_OK with "extra_tag" is set before popToBack, so the result is ready when this
        // page closes.
        setResult(Activity.RESULT_OK, bun);
        popToBack();
    }

}
