/*
 * Lets the user choose up to three tags for a group and saves them. onViewCreated wires the views,
 * the tag grid and the Done menu, then requestGetTags loads the server tag list and marks the
 * names passed in the "tags" argument as selected. Tapping grid items toggles selection, and a
 * separate edit panel (onClickNoTag, onClickSubmit) adds typed tags. Done sends the joined
 * selection to a word check in verifyWord, and requestGroup posts the tags with the "id" argument
 * only when that check passes; endForModify then returns the selection to the caller. The select
 * flag on each Tag in tagDataSet is the selection state read by getSelectCount, getSelectTagString
 * and getSelectTags.
 */
package cn.lorlarix.platform.im.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.im.model.GeneralVerifyWord;
import cn.lorlarix.platform.im.model.GroupContractTagList;
import cn.lorlarix.platform.im.model.GroupContractUpdateAndroid;
import cn.lorlarix.platform.im.recycler.holders.GroupHolderTag;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.adapter.listener.OnItemClickListener;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群资料：编辑标签页面
 */
@ContentView(R.layout.yl_fragment_chat_group_create_step_2)
public class YlGroupEditTagFragment extends PageFragment {

    RecyclerView tagRecycler;
    private EditText tagEdit;
    /**
     * Panel for typing a custom tag; while it is visible, the Done menu and the back key close it
     * instead of acting on the page.
     */
    private View editLayout;
    /**
     * Tap area below the edit panel; onClickNoTag gives it topLayout's height, and tapping it
     * closes the panel.
     */
    private View bottomIcon;
    private View loadingLayout;
    private View topLayout;

    private AbsAdapter<GroupContractTagList.Response.Tag> tagAdapter;

    private Bundle arguments;

    /**
     * Three-column grid; initListLayout sizes the list on the same three-per-row layout.
     */
    GridLayoutManager layoutManager = new GridLayoutManager(getAttachedActivity(), 3);
    /**
     * Holds every tag shown, both server and typed ones; each Tag's select flag marks whether it
     * is chosen.
     */
    private DataSet<GroupContractTagList.Response.Tag> tagDataSet = new DataSet<GroupContractTagList.Response.Tag>();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("选择群标签");
        arguments = getArguments();

        View yl_img_step = view.findViewById(R.id.yl_img_step);

        setHomeIconVisible(View.GONE);
        setHomeText("取消");
        yl_img_step.setVisibility(View.INVISIBLE);

        addMenuTextLight("完成", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the edit panel open, Done only closes it, so the selection is not checked
                // or sent while a tag is being typed.
                if (editLayout.getVisibility() == View.VISIBLE) {
                    editLayout.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyboard(getAttachedActivity());
                } else {
                    // At least one tag must be selected before the word check and save run.
                    if (getSelectCount() <= 0) {
                        ToastUtil.show("请至少选择一个标签");
                        return;
                    }
                    verifyWord();
                }
            }
        });


        tagRecycler = (RecyclerView) view.findViewById(R.id.yl_listview);
        tagRecycler.setHasFixedSize(true);
        tagRecycler.setLayoutManager(layoutManager);
        tagRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);

        tagEdit = (EditText) view.findViewById(R.id.yl_edit_tag);
        editLayout = view.findViewById(R.id.yl_layout_edit_tag);
        bottomIcon = view.findViewById(R.id.yl_iv_bottom);
        loadingLayout = view.findViewById(R.id.yl_layout_loading);
        topLayout = view.findViewById(R.id.yl_layout_top);


        tagAdapter = new AbsAdapter<GroupContractTagList.Response.Tag>(getAttachedActivity(), tagDataSet, GroupHolderTag.class);
        tagAdapter.setOnItemClickListener(new OnItemClickListener<GroupContractTagList.Response.Tag>() {
            @Override
            public boolean onItemClick(int position, GroupContractTagList.Response.Tag data) {
                // A fourth selection is refused, but deselecting always goes through because the
                // cap applies only to unselected items.
                if ((getSelectCount() >= 3) && !data.isSelect()) {
                    ToastUtil.show("最多选择三个");
                } else {
                    data.setSelect(!data.isSelect());
                    tagAdapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        tagRecycler.setAdapter(tagAdapter);

        requestGetTags();

        // Resize mode lets the window shrink when the keyboard opens for the tag edit panel.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


    }

    @Override
    public View getProgressView() {
        return loadingLayout;
    }

    /**
     * Loads the tag list with a GET; the server list replaces the dataset, then the preset names
     * from the arguments are merged in as selected.
     */
    private void requestGetTags() {
        GroupContractTagList.Request request = new GroupContractTagList.Request();
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupContractTagList.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                GroupContractTagList.Response response = (GroupContractTagList.Response) msg.getResponseBody();
                // A null response leaves the current list untouched.
                if (response != null) {
                    tagDataSet.clear();
                    ArrayList<GroupContractTagList.Response.Tag> result = response.getData().getResult();
                    tagDataSet.addDataSet(result);
                    // Names in the "tags" argument are the group's current tags, and each is
                    // matched by name against the server list.
                    List<String> tagsId = arguments.getStringArrayList("tags");
                    if (tagsId != null && !tagsId.isEmpty()) {
                        // Extras are collected separately and appended after the scan, so getCount
                        // stays fixed to the server list while matching.
                        ArrayList<GroupContractTagList.Response.Tag> extraTags = new ArrayList<GroupContractTagList.Response.Tag>();
                        for (int i = 0; i < tagsId.size(); i++) {
                            // With an empty server list the inner loop below never runs, so each
                            // preset name becomes a selected extra here.
                            if (tagDataSet.getCount() == 0) {
                                GroupContractTagList.Response.Tag tag = new GroupContractTagList.Response.Tag();
                                tag.setSelect(true);
                                tag.setTagName(tagsId.get(i));
                                extraTags.add(tag);
                            }
                            // A match selects the server tag; reaching the last item without a
                            // match adds the name as a selected extra. Example: server A, B, C
                            // with arguments B, X selects B and appends X.
                            for (int j = 0; tagDataSet != null && j < tagDataSet.getCount(); j++) {
                                if (tagDataSet.getItem(j).getTagName().equals(tagsId.get(i))) {
                                    tagDataSet.getItem(j).setSelect(true);
                                    break;
                                } else if (j == tagDataSet.getCount() - 1) {
                                    GroupContractTagList.Response.Tag tag = new GroupContractTagList.Response.Tag();
                                    tag.setSelect(true);
                                    tag.setTagName(tagsId.get(i));
                                    extraTags.add(tag);
                                }
                            }
                        }
                        if (!extraTags.isEmpty()) {
                            tagDataSet.addDataSet(extraTags);
                        }
                    }
                    // Refresh, then resize the grid, because its height depends on the new count.
                    tagAdapter.notifyDataSetChanged();
                    initListLayout();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
            }
        });
        sendMessage(message);
    }


    /**
     * Sends the selected names, joined with commas, to the "app/request_verify_word" task. Only a
     * result of 1 goes on to requestGroup; a null response or any other result shows the
     * sensitive-word toast. The progress shown here is dismissed in onFinished.
     */
    private void verifyWord() {
        showProgress(true);
        TaskMessage message = new TaskMessage("app/request_verify_word");
        Bundle bun = message.getInParams();
        bun.putString("key_verify_word", getSelectTagString());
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
                    GeneralVerifyWord.Response response = (GeneralVerifyWord.Response) msg.getOutParams().getSerializable("key_task_result_data");
                    if (response != null && response.getData().getResult() == 1) {
                        requestGroup(getSelectTags());
                    } else {
                        ToastUtil.show("标签中包含敏感词，请重新选择");
                    }
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
            }
        });
        message.send();
    }


    /**
     * Opens the custom-tag panel unless three tags are already selected, because a typed tag is
     * added already selected.
     */
    @OnClick(R.id.yl_layout_no_tag)
    public void onClickNoTag(View view) {
        if (getSelectCount() >= 3) {
            ToastUtil.show("最多选择三个");
        } else {
            // The dismiss area below the panel takes the top layout's height.
            bottomIcon.getLayoutParams().height = topLayout.getHeight();
            editLayout.setVisibility(View.VISIBLE);
            tagEdit.requestFocus();
            KeyboardUtil.showKeyboard(tagEdit, getAttachedActivity());
        }
    }

    @OnClick(R.id.yl_iv_bottom)
    public void onClickBottom(View view) {
        editLayout.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(getAttachedActivity());
    }

    /**
     * Typed text is trimmed and passed through UtilStr.trimEnter. It must then be 2 to 4
     * characters long, and a true result from UtilStr.filter rejects it. For example, one or five
     * characters fail the length check.
     */
    @OnClick(R.id.yl_tv_submit)
    public void onClickSubmit(View view) {
        String str = tagEdit.getText().toString().trim();
        str = UtilStr.trimEnter(str);
        if (TextUtils.isEmpty(str)) {
            ToastUtil.show("请输入标签");
        } else if (str.length() < 2 || str.length() > 4) {
            ToastUtil.show("标签长度应为2到4个字");
        } else if (UtilStr.filter(str)) {
            ToastUtil.show("标签中不能含有特殊字符");
        } else {
            GroupContractTagList.Response.Tag tag = new GroupContractTagList.Response.Tag();
            tag.setTagName(str);
            tag.setSelect(true);
            // Duplicates are judged by the list's contains, so by Tag equality; an accepted tag is
            // added already selected.
            if (tagDataSet.getDataSet().contains(tag)) {
                ToastUtil.show("不能重复添加");
            } else {
                tagDataSet.addData(tag);
                tagAdapter.notifyDataSetChanged();
                // The grid is resized for the new count before the panel closes.
                initListLayout();
                tagEdit.setText("");
                editLayout.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(getAttachedActivity());
            }
        }
    }

    /**
     * Counts Tags with select set; this count drives the one-minimum and three-maximum checks.
     */
    private int getSelectCount() {
        int count = 0;
        for (int i = 0; i < tagDataSet.getCount(); i++) {
            if (tagDataSet.getItem(i).isSelect()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Joins the selected names in dataset order with commas. For example, A and C selected gives
     * A,C; none selected gives an empty string.
     */
    private String getSelectTagString() {
        String tags = "";
        for (int i = 0; i < tagDataSet.getCount(); i++) {
            if (tagDataSet.getItem(i).isSelect()) {
                StringBuilder builder = new StringBuilder();
                if (!TextUtils.isEmpty(tags)) {
                    tags += ",";
                }
                tags = builder.append(tags).append(tagDataSet.getItem(i).getTagName()).toString();
            }
        }
        return tags;
    }


    /**
     * Selected names in dataset order; this is the list posted to the server and returned to the
     * caller.
     */
    private ArrayList<String> getSelectTags() {
        ArrayList<String> tags = new ArrayList<String>();
        for (int i = 0; i < tagDataSet.getCount(); i++) {
            if (tagDataSet.getItem(i).isSelect()) {
                tags.add(tagDataSet.getItem(i).getTagName());
            }
        }
        return tags;
    }

    @Override
    public boolean onBackPressedPre() {
        if (editLayout.getVisibility() == View.VISIBLE) {
            editLayout.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(getAttachedActivity());
            return true;
        } else {
            return super.onBackPressedPre();
        }

    }

    /**
     * Sizes the grid at 49dp per row of three. For example, 7 tags give 7/3 = 2 rows plus 1 for
     * the remainder, so 3 rows and 147dp.
     */
    private void initListLayout() {
        int line = (tagDataSet.getCount() / 3);
        if (tagDataSet.getCount() % 3 != 0) {
            line++;
        }
        tagRecycler.getLayoutParams().height = DensityUtil.dip2px(49) * line;

        // Base width is three 100dp columns. The loop finds the longest name in the third column
        // (indices 2, 5, 8 and so on). If none is longer than 2 characters, including when fewer
        // than three tags exist, the width grows by 35dp and the same 35dp goes to left padding.
        int with = DensityUtil.dip2px(100) * 3;
        int padding = 0;
        int rightestLength = 0;
        for (int i = 0; i < tagAdapter.getDataSet().getCount(); i++) {
            if (i > 1 && (i + 1) % 3 == 0) {
                if (tagDataSet.getItem(i).getTagName().length() > rightestLength) {
                    rightestLength = tagDataSet.getItem(i).getTagName().length();
                }
            }
        }
        if (rightestLength <= 2) {
            with += DensityUtil.dip2px(35);
            padding = DensityUtil.dip2px(35);
        }
        tagRecycler.getLayoutParams().width = with;
        tagRecycler.setPadding(padding, 0, 0, 0);
    }

    /**
     * Posts the selected names with the group id from the "id" argument. Progress starts in
     * onStarted and ends in onFinished, and endForModify is called on success.
     */
    private void requestGroup(ArrayList<String> tags) {
        GroupContractUpdateAndroid.Request request = new GroupContractUpdateAndroid.Request();
        String id = getArguments().getString("id");
        request.setGroupId(id);
        request.setGroupTag(tags);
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

    /**
     * Hands the selection back with RESULT_OK under the same "tags" key the page reads its preset
     * tags from, then closes the page.
     */
    private void endForModify() {
        Bundle bun = new Bundle();
        bun.putStringArrayList("tags", getSelectTags());
        setResult(Activity.RESULT_OK, bun);
        popToBack();
    }

}
