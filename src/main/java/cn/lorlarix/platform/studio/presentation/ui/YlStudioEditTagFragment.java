/*
 * Lets the user pick at most three studio tags, from a list of defaults fetched from the server
 * plus custom tags they type, and returns the picked names to the page that opened it.
 * onViewCreated wires the views and the grid, then requestGetTags loads the defaults and merges in
 * any names passed under "tags" in the arguments, marking them selected. Each Tag object in
 * tagList holds its own select flag, and the adapter, getSelectCount and getSelectTags all read
 * that flag. The menu button returns a fresh bundle, and only when at least one tag is selected.
 * The home button and the back key return the selection by writing it into argBundle.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.studio.model.GetStudioTagList;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yl_fragment_studio_create_step_2)
public class YlStudioEditTagFragment extends PageFragment {
    /**
     * Request code checked in onFragmentResult. A result replaces argBundle only when it carries
     * this code together with RESULT_OK.
     */
    private final int tagRequestCode = 1313;
    private GridView tagGrid;
    /**
     * The one list behind the grid: defaults first, then incoming names that matched no default,
     * then tags typed by the user. Each Tag's select flag is the selection state.
     */
    private List<GetStudioTagList.Response.Tag> tagList;
    private TagAdapter tagAdapter;
    private EditText tagEditText;
    /**
     * Starts as the fragment arguments and is read for the incoming "tags" list. onHomePressed and
     * onKeyUp reuse it as the result bundle.
     */
    private Bundle argBundle;
    private View editTagLayout;
    private View submitView;
    private View noTagLayout;
    private View bottomView;
    private View topLayout;
    private View stepImage;
    private View loadingView;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("选择工作室标签");
        this.argBundle = getArguments();
        // While the custom-tag editor is open, this button only closes it. Otherwise it refuses to
        // finish until at least one tag is selected.
        addMenuTextLight("完成", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editTagLayout.getVisibility() == View.VISIBLE) {
                    editTagLayout.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyboard(getAttachedActivity());
                } else {
                    if (getSelectCount() <= 0) {
                        ToastUtil.show("请至少选择一个标签");
                    } else {
                        endForModify();
                    }
                }
            }
        });
        stepImage = view.findViewById(R.id.yl_img_step);
        setHomeText("取消");
        // INVISIBLE hides the step indicator but keeps its space in the layout.
        stepImage.setVisibility(View.INVISIBLE);
        tagGrid = (GridView) view.findViewById(R.id.yl_gv_tags);
        tagEditText = (EditText) view.findViewById(R.id.yl_edit_tag);
        editTagLayout = view.findViewById(R.id.yl_layout_edit_tag);
        submitView = view.findViewById(R.id.yl_tv_submit);
        noTagLayout = view.findViewById(R.id.yl_layout_no_tag);
        bottomView = view.findViewById(R.id.yl_iv_bottom);
        loadingView = view.findViewById(R.id.yl_layout_loading);
        topLayout = view.findViewById(R.id.yl_layout_top);
        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions past the end of tagList.
                if (position < tagList.size()) {
                    // The cap of three applies only to selecting. With three picked, tapping an
                    // unselected tag shows a toast, while tapping a picked one still clears it.
                    if (getSelectCount() >= 3 && !tagList.get(position).isSelect()) {
                        ToastUtil.show("最多选择三个");
                    } else {
                        tagList.get(position).setSelect(!tagList.get(position).isSelect());
                        tagAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // tagList must exist before the adapter is built, because TagAdapter's constructor passes
        // the current value of this field to its base class.
        tagList = new ArrayList<>();
        tagAdapter = new TagAdapter();
        tagGrid.setAdapter(tagAdapter);
        // The grid stays empty until this asynchronous request succeeds.
        requestGetTags();
        // 键盘弹出
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    /**
     * Gives the base page the in-layout loading view as this page's progress view.
     */
    @Override
    public View getProgressView() {
        return loadingView;
    }

    /**
     * Sends a GET for the default tags. On success it rebuilds tagList from them and merges in the
     * names passed to this page.
     */
    private void requestGetTags() {
        GetStudioTagList.Request request = new GetStudioTagList.Request();
        HttpTaskMessage message = new HttpGetTaskMessage(request, GetStudioTagList.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean invokedOnSubThread) {
                super.onError(e, invokedOnSubThread);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage message) {
                super.onSuccess(message);
                // A null body leaves tagList and the grid as they were.
                GetStudioTagList.Response response = (GetStudioTagList.Response) message.getResponseBody();
                if (response != null) {
                    ArrayList<GetStudioTagList.Response.Lable> tags = response.getData().getDefaultTags();
                    if (tagList == null) {
                        tagList = new ArrayList<>();
                    } else {
                        tagList.clear();
                    }
                    // Each default is copied into a new Tag that has only its name set.
                    ArrayList<GetStudioTagList.Response.Tag> tagData = new ArrayList<>();
                    for (int i = 0; i < tags.size(); i++) {
                        GetStudioTagList.Response.Tag tag = new GetStudioTagList.Response.Tag();
                        tag.setTagName(tags.get(i).getTagName());
                        tagData.add(tag);
                    } // 获取默认标签,开始选择标签



                    // tagList and tagData share the same Tag objects, so the setSelect calls in
                    // the matching loop below also show up in tagList.
                    tagList.addAll(tagData);
                    // Example: defaults [A, B, C] and incoming [B, X] give tagList [A, B selected,
                    // C, X selected]. B matches at the second default; X fails all three and is
                    // added as an extra when the index reaches C.
                    ArrayList<String> tagBundle = argBundle.getStringArrayList("tags");
                    if (tagBundle != null) {
                        String[] tagsId = parseTag(tagBundle);
                        List<GetStudioTagList.Response.Tag> extraTags = new ArrayList<>();
                        // Incoming names are matched exactly. A match selects that default; a name
                        // that reaches the last default unmatched, or meets no defaults at all, is
                        // added as an extra tag, already selected.
                        for (int i = 0; i < tagsId.length; i++) {
                            for (int j = 0; tagData != null && j < tagData.size(); j++) {
                                if (tagData.get(j).getTagName().equals(tagsId[i])) {
                                    tagData.get(j).setSelect(true);
                                    break;
                                } else {
                                    //代表未查询到的tag
                                    if (j == tagData.size() - 1) {
                                        GetStudioTagList.Response.Tag tag = new GetStudioTagList.Response.Tag();
                                        tag.setSelect(true);
                                        tag.setTagName(tagsId[i]);
                                        extraTags.add(tag);
                                    }
                                }
                            }
                            if (tagData.isEmpty()) {
                                GetStudioTagList.Response.Tag tag = new GetStudioTagList.Response.Tag();
                                tag.setSelect(true);
                                tag.setTagName(tagsId[i]);
                                extraTags.add(tag);
                            }
                        }
                        if (!extraTags.isEmpty()){
                            tagList.addAll(extraTags);
                        }
                    }

                    // The adapter gets the list again and redraws once, after all merging is done.
                    tagAdapter.setDataSet(tagList);
                    tagAdapter.notifyDataSetChanged();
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
     * Opens the custom-tag editor only while fewer than three tags are selected. Before showing
     * the editor, it sets the bottom view's layout height to the top layout's current measured
     * height.
     */
    @Event(R.id.yl_layout_no_tag)
    private void onClickNoTag(View view) {
        if (getSelectCount() >= 3) {
            ToastUtil.show("最多选择三个");
        } else {
            bottomView.getLayoutParams().height = topLayout.getHeight();
            editTagLayout.setVisibility(View.VISIBLE);
            tagEditText.requestFocus();
            KeyboardUtil.showKeyboard(tagEditText, getAttachedActivity());
        }
    }

    /**
     * A tap on the bottom view closes the editor without adding anything.
     */
    @Event(R.id.yl_iv_bottom)
    private void onClickBottom(View view) {
        editTagLayout.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(getAttachedActivity());
    }

    /**
     * Checks the trimmed text in order (empty, length from 2 to 4, then UtilStr.filter) and stops
     * with a toast at the first failure. For example, "ab" passes the length check and "abcde"
     * fails it. A valid tag is appended already selected, so it counts toward the cap of three.
     */
    @Event(R.id.yl_tv_submit)
    private void onClickSubmit(View view) {
        String str = tagEditText.getText().toString().trim();
        str = UtilStr.trimEnter(str);
        if (TextUtils.isEmpty(str)) {
            ToastUtil.show("请输入标签");
        } else {
            if (str.length() < 2 || str.length() > 4) {
                ToastUtil.show("标签长度应为2到4个字");
            } else {
                if (UtilStr.filter(str)) {
                    ToastUtil.show("标签中不能含有特殊字符");
                } else {
                    GetStudioTagList.Response.Tag tag = new GetStudioTagList.Response.Tag();
                    tag.setTagName(str);
                    tag.setSelect(true);
                    // The new Tag is never the same instance as one in the list, so duplicate
                    // detection depends on Tag's equals.
                    if (tagList.contains(tag)) {
                        ToastUtil.show("不能重复添加");
                    } else {
                        tagList.add(tag);
                        tagAdapter.notifyDataSetChanged();
                        tagEditText.setText("");
                        editTagLayout.setVisibility(View.GONE);
                        KeyboardUtil.hideKeyboard(getAttachedActivity());
                    }
                }
            }
        }
    }

    /**
     * Counts the Tags whose select flag is set. It backs both the three-tag cap and the
     * at-least-one check.
     */
    private int getSelectCount() {
        int count = 0;
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i).isSelect()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the selected names in tagList order: defaults first, then extras and custom tags.
     */
    private ArrayList<String> getSelectTags() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i).isSelect()) {
                list.add(tagList.get(i).getTagName());
            }
        }
        return list;
    }


    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only RESULT_OK with tagRequestCode and a non-null bundle replaces argBundle. Later
        // result writes then go into the new bundle.
        if (resultCode == Activity.RESULT_OK && requestCode == tagRequestCode && data != null) {
            argBundle = data;
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back first closes an open editor and consumes the key by returning true. Only when the
        // editor is closed does it store the selected names under "tags", set the result and hand
        // off to the base handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editTagLayout.getVisibility() == View.VISIBLE) {
                editTagLayout.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(getAttachedActivity());
                result = true;
            } else {
                argBundle.putSerializable("tags", getSelectTags());
                setResult(Activity.RESULT_OK, argBundle);
                result = super.onKeyUp(keyCode, event);
            }
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * Binds each Tag to the item layout. The base adapter receives tagList when it is constructed.
     */
    public final class TagAdapter extends AbsBaseAdapter<GetStudioTagList.Response.Tag> {
        public TagAdapter() {
            super(getAttachedActivity(), tagList, R.layout.yl_widget_chat_group_create_tag_item);
        }

        @Override
        public void getView(int position, GetStudioTagList.Response.Tag data, View convertView) {
            // The icon and the label both take the tag's select flag as their selected state.
            View yl_iv_tag = convertView.findViewById(R.id.yl_iv_tag);
            TextView yl_tv_tag = (TextView) convertView.findViewById(R.id.yl_tv_tag);
            yl_tv_tag.setText(data.getTagName());
            yl_iv_tag.setSelected(data.isSelect());
            yl_tv_tag.setSelected(data.isSelect());
        }
    }

    /**
     * Unlike the menu button, home returns the selection even when nothing is selected, writing it
     * into argBundle before the base handling.
     */
    @Override
    public void onHomePressed() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        argBundle.putSerializable("tags", getSelectTags());
        setResult(Activity.RESULT_OK, argBundle);
        super.onHomePressed();
    }

    /**
     * 确认选择标签
     */
    private void endForModify() {
        // The fresh bundle carries only the "tags" list, then popToBack leaves the page.
        Bundle bun = new Bundle();
        bun.putStringArrayList("tags", getSelectTags());
        setResult(Activity.RESULT_OK, bun);
        popToBack();
    }


    /**
     * @param tags 数据来源
     */
    private String[] parseTag(ArrayList<String> tags) {
        String[] tag = null;
        if (tags == null) {
            return null;
        }
        tag = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            tag[i] = tags.get(i);
        }
        return tag;
    }
}
