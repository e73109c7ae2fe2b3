/*
 * Second creation step: tag selection. On view creation it loads default tags from the server,
 * merges in any names passed under "tags" as already selected, and shows them in a grid where taps
 * toggle selection up to three. A custom tag can be typed in an edit panel and is added already
 * selected. The single tags list is shared by the adapter, the click handlers and the counting
 * helpers. Next opens "studio/stepThird" with the selected names under "tags"; back and home write
 * the same key into arguments and return them with RESULT_OK.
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

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.model.GetStudioTagList;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.yl_fragment_studio_create_step_2)
public class YlStudioCreateStep2Fragment extends PageFragment {

    private GridView tagGrid;
    private EditText tagEdit;
    private View noTagLayout;
    private View editTagLayout;
    private View submitView;
    private View bottomView;
    private View loadingView;
    private View topLayout;
    private View stepView;
    private TagAdapter tagAdapter;
    /**
     * One list instance backs the grid: the adapter receives it at construction and setDataSet is
     * handed the same list, so it is cleared and refilled, never reassigned after setup.
     */
    private List<GetStudioTagList.Response.Tag> tags;

    /**
     * Starts as the page arguments, supplies previously chosen tags, and is replaced by step
     * three's returned bundle; every exit writes "tags" into it.
     */
    private Bundle arguments;
    /**
     * Matched in onFragmentResult to accept results from step three.
     */
    private final int requestCode6 = 1313;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("选择小铺标签");
        arguments = getArguments();

        addMenuTextLight("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While the custom-tag panel is open, Next only closes it; a second tap is needed
                // to move on.
                if (editTagLayout.getVisibility() == View.VISIBLE) {
                    editTagLayout.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyboard(getAttachedActivity());
                } else {
                    // At least one selected tag is required before step three opens.
                    if (getSelectCount() <= 0) {
                        ToastUtil.show("请至少选择一个标签");
                    } else {
                        openStep3();
                    }
                }
            }
        });
        setHomeIconVisible(View.GONE);
        stepView = view.findViewById(R.id.yl_img_step);
        stepView.setVisibility(View.VISIBLE);
        setHomeText("上一步");
        tagGrid = (GridView) view.findViewById(R.id.yl_gv_tags);
        tagEdit = (EditText) view.findViewById(R.id.yl_edit_tag);
        editTagLayout = view.findViewById(R.id.yl_layout_edit_tag);
        submitView = view.findViewById(R.id.yl_tv_submit);
        noTagLayout = view.findViewById(R.id.yl_layout_no_tag);
        bottomView = view.findViewById(R.id.yl_iv_bottom);
        loadingView = view.findViewById(R.id.yl_layout_loading);
        topLayout = view.findViewById(R.id.yl_layout_top);

        tagGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions beyond the list are ignored.
                if (position < tags.size()) {
                    // With three selected, only deselection is allowed: tapping a selected tag
                    // drops the count to two, while tapping an unselected one shows the limit
                    // toast.
                    if (getSelectCount() >= 3 && !tags.get(position).isSelect()) {
                        ToastUtil.show("最多选择三个");
                    } else {
                        tags.get(position).setSelect(!tags.get(position).isSelect());
                        tagAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // The list must exist before TagAdapter is built, because its constructor passes this
        // field; the request comes after the adapter is set so the callback can refresh it.
        tags = new ArrayList<>();
        tagAdapter = new TagAdapter();
        tagGrid.setAdapter(tagAdapter);
        requestGetTags();

        // The window resizes for the soft keyboard, which keeps the edit panel above it.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View getProgressView() {
        return loadingView;
    }

    private void requestGetTags() {
        GetStudioTagList.Request request = new GetStudioTagList.Request();
        HttpTaskMessage message = new HttpGetTaskMessage(request, GetStudioTagList.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                GetStudioTagList.Response response = (GetStudioTagList.Response) msg.getResponseBody();
                if (response != null) {
                    // This local list shadows the field, so the field is reached through the
                    // qualified YlStudioCreateStep2Fragment.this.tags.
                    ArrayList<GetStudioTagList.Response.Lable> tags = response.getData().getDefaultTags();
                    if (YlStudioCreateStep2Fragment.this.tags == null) {
                        YlStudioCreateStep2Fragment.this.tags = new ArrayList<>();
                    } else {
                        YlStudioCreateStep2Fragment.this.tags.clear();
                    }
                    // Each server entry becomes a new unselected Tag carrying only its name.
                    ArrayList<GetStudioTagList.Response.Tag> tagData = new ArrayList<>();
                    for (int i = 0; i < tags.size(); i++) {
                        GetStudioTagList.Response.Tag tag = new GetStudioTagList.Response.Tag();
                        tag.setTagName(tags.get(i).getTagName());
                        tagData.add(tag);
                    }
                    YlStudioCreateStep2Fragment.this.tags.addAll(tagData);
                    // Names stored earlier under "tags" are read back here. For example, defaults
                    // [A, B] and saved [B, X] mark B selected and append X as an extra selected
                    // tag, giving A, B*, X*.
                    ArrayList<String> tagBundle = arguments.getStringArrayList("tags");
                    if (tagBundle != null) {
                        String[] tagsId = parseTag(tagBundle);
                        List<GetStudioTagList.Response.Tag> extraTags = new ArrayList<>();
                        for (int i = 0; i < tagsId.length; i++) {
                            // tagData holds the same objects already added to the field, so
                            // marking one selected here shows in the grid.
                            for (int j = 0; tagData != null && j < tagData.size(); j++) {
                                if (tagData.get(j).getTagName().equals(tagsId[i])) {
                                    tagData.get(j).setSelect(true);
                                    break;
                                }
                                //最后一个也没比对成功
                                if (j == tagData.size() - 1) {
                                    GetStudioTagList.Response.Tag tag = new GetStudioTagList.Response.Tag();
                                    tag.setSelect(true);
                                    tag.setTagName(tagsId[i]);
                                    extraTags.add(tag);
                                }
                            }
                            // With no defaults the inner loop never runs, so every saved name
                            // becomes an extra.
                            if (tagData.isEmpty()) {
                                GetStudioTagList.Response.Tag tag = new GetStudioTagList.Response.Tag();
                                tag.setSelect(true);
                                tag.setTagName(tagsId[i]);
                                extraTags.add(tag);
                            }
                        }
                        if (!extraTags.isEmpty()) {
                            YlStudioCreateStep2Fragment.this.tags.addAll(extraTags);
                        }
                    }

                    // The same list is set again and the grid is refreshed to show the merged
                    // selection.
                    tagAdapter.setDataSet(YlStudioCreateStep2Fragment.this.tags);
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

    @OnClick(R.id.yl_layout_no_tag)
    public void onClickNoTag(View view) {
        // A custom tag is added already selected, so it is refused once three are selected.
        if (getSelectCount() >= 3) {
            ToastUtil.show("最多选择三个");
        } else {
            // The tap-to-close area takes the current height of the top layout before the panel is
            // shown.
            bottomView.getLayoutParams().height = topLayout.getHeight();
            editTagLayout.setVisibility(View.VISIBLE);
            tagEdit.requestFocus();
            KeyboardUtil.showKeyboard(tagEdit, getAttachedActivity());
        }
    }

    @OnClick(R.id.yl_iv_bottom)
    public void onClickBottom(View view) {
        // Tapping outside the input area closes the panel without adding anything.
        editTagLayout.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(getAttachedActivity());
    }

    @OnClick(R.id.yl_tv_submit)
    public void onClickSubmit(View view) {
        // The text is trimmed and passed through trimEnter, then checked in order: empty, length
        // from 2 to 4 (String.length), and rejection when UtilStr.filter returns true.
        String str = tagEdit.getText().toString().trim();
        str = UtilStr.trimEnter(str);
        if (TextUtils.isEmpty(str)) {
            ToastUtil.show("请输入标签");
        } else if (str.length() < 2 || str.length() > 4) {
            ToastUtil.show("标签长度应为2到4个字");
        } else if (UtilStr.filter(str)) {
            ToastUtil.show("标签中不能含有特殊字符");
        } else {
            GetStudioTagList.Response.Tag tag = new GetStudioTagList.Response.Tag();
            tag.setTagName(str);
            tag.setSelect(true);
            // contains compares with Tag.equals, so what counts as a repeat depends on that type.
            if (tags.contains(tag)) {
                ToastUtil.show("不能重复添加");
            } else {
                // The new tag is appended selected and counts toward the limit of three.
                tags.add(tag);
                tagAdapter.notifyDataSetChanged();
                tagEdit.setText("");
                editTagLayout.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(getAttachedActivity());
            }
        }
    }

    /**
     * Walks the whole list on every call; used by the grid click, the custom-tag gate and Next.
     */
    private int getSelectCount() {
        int count = 0;
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).isSelect()) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the selected names in list order, which is the value stored under "tags".
     */
    private ArrayList<String> getSelectTags() {
        ArrayList<String> list = new ArrayList<>();
        for (int i = 0; i < tags.size(); i++) {
            if (tags.get(i).isSelect()) {
                list.add(tags.get(i).getTagName());
            }
        }
        return list;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Only an OK result with the matching code replaces arguments; a null bundle keeps the
        // current one.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCode6) {
            if (data != null) {
                arguments = data;
            }
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back first closes an open edit panel and consumes the key; otherwise it saves the
        // selection and result before the default handling.
        boolean handle = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (editTagLayout.getVisibility() == View.VISIBLE) {
                editTagLayout.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(getAttachedActivity());
                handle = true;
            } else {
                arguments.putSerializable("tags", getSelectTags());
                setResult(Activity.RESULT_OK, arguments);
                handle = super.onKeyUp(keyCode, event);
            }
        } else {
            handle = super.onKeyUp(keyCode, event);
        }
        return handle;
    }

    @Override
    public void onHomePressed() {
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        // Home saves the selection and result the same way back does, so either exit returns the
        // chosen tags.
        arguments.putSerializable("tags", getSelectTags());
        setResult(Activity.RESULT_OK, arguments);
        super.onHomePressed();
    }

    private void openStep3() {
        // The list is stored as a Serializable, and requestGetTags reads it back with
        // getStringArrayList.
        arguments.putSerializable("tags", getSelectTags());
        YlPageManager.INSTANCE.openPageForResult("studio/stepThird", arguments, requestCode6);
    }


    public final class TagAdapter extends AbsBaseAdapter<GetStudioTagList.Response.Tag> {

        public TagAdapter() {
            // Reads the outer tags field at construction, so the field must already be non-null.
            super(getAttachedActivity(), tags, R.layout.yl_widget_chat_group_create_tag_item);
        }

        @Override
        public void getView(int position, GetStudioTagList.Response.Tag data, View convertView) {
            // Both the icon and the text follow isSelect, so selected-state drawables show the
            // choice.
            View yl_iv_tag = convertView.findViewById(R.id.yl_iv_tag);
            TextView yl_tv_tag = (TextView) convertView.findViewById(R.id.yl_tv_tag);
            yl_tv_tag.setText(data.getTagName());
            yl_iv_tag.setSelected(data.isSelect());
            yl_tv_tag.setSelected(data.isSelect());
        }
    }

    /**
     * Copies the names into an array in the same order and returns null for null input; its only
     * caller checks for null first.
     */
    private String[] parseTag(ArrayList<String> tags) {
        String[] tag;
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
}
