/*
 * Second step of group creation: fetches the group tags, lets the user select up to three of them
 * (including custom tags typed into a slide-up panel), checks the chosen names with a verification
 * task and then opens the third step. The fragment's tags list holds all selection state. The item
 * click handler, the custom-tag submit and the fetch result all change it, and getSelectCount,
 * getSelectTags and getSelectTagString read it. The arguments bundle carries the selected names
 * under "tags" forward to step three and back to the previous page. It is replaced by step three's
 * result when one comes back.
 */
package cn.lorlarix.platform.im.ui.group;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.OnClick;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.im.model.GeneralVerifyWord;
import cn.lorlarix.platform.im.model.GroupContractTagList;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.util.ArrayList;
import java.util.List;

/**
 * 创建群第二步
 */
@ContentView(R.layout.yl_fragment_chat_group_create_step_2)
public class YlGroupCreateStep2Fragment extends PageFragment {

    /**
     * Every tag shown in the grid, fetched or custom, each with its own selected flag; selection
     * is not kept anywhere else.
     */
    private ArrayList<GroupContractTagList.Response.Tag> tags;
    private TagAdapter tagAdapter;
    /**
     * Starts as this page's arguments and may be replaced by step three's result bundle; the
     * selection is written into it before leaving in either direction.
     */
    private Bundle arguments;

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);

        setTitle("选择群标签");
        arguments = getArguments();
        stepImage = v.findViewById(R.id.yl_img_step);
        setHomeIconVisible(View.GONE);
        setHomeText("上一步");
        stepImage.setVisibility(View.VISIBLE);
        // If the custom-tag panel is open, the right-hand button only closes it, so one tap never
        // both dismisses the panel and advances; otherwise at least one tag must be selected
        // before verifying.
        addMenuTextLight("下一步", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTagLayout.getVisibility() == View.VISIBLE) {
                    editTagLayout.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyboard(getAttachedActivity());
                } else {
                    if (getSelectCount() > 0) {
                        verifyWord();
                    } else {
                        ToastUtil.show("请至少选择一个标签");
                    }
                }
            }
        });

        recyclerView = (RecyclerView) v.findViewById(R.id.yl_listview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tagEditText = (EditText) v.findViewById(R.id.yl_edit_tag);
        editTagLayout = v.findViewById(R.id.yl_layout_edit_tag);
        submitView = v.findViewById(R.id.yl_tv_submit);
        noTagLayout = v.findViewById(R.id.yl_layout_no_tag);
        bottomView = v.findViewById(R.id.yl_iv_bottom);
        progressView = v.findViewById(R.id.yl_layout_loading);
        topLayout = v.findViewById(R.id.yl_layout_top);

        // Must be assigned before the adapter is built on the next line, because TagAdapter's
        // constructor passes this list as its initial data.
        tags = new ArrayList<>();
        tagAdapter = new TagAdapter();
        tagAdapter.setOnItemClickListener(new AbsRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores a click on a position beyond the list. Deselecting is always allowed,
                // but selecting a fourth tag is refused, so this path never raises the count above
                // three.
                if (position < tags.size()) {
                    if (getSelectCount() >= 3 && !tags.get(position).isSelect()) {
                        ToastUtil.show("最多选择三个");
                    } else {
                        tags.get(position).setSelect(!tags.get(position).isSelect());
                        tagAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
        recyclerView.setAdapter(tagAdapter);
        requestGetTags();

        // Resizes the window when the soft keyboard opens, so the custom-tag input panel is laid
        // out above the keyboard rather than under it.
        getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public View getProgressView() {
        return progressView;
    }

    private EditText tagEditText;
    private View editTagLayout;
    private View submitView;
    private View noTagLayout;
    private View bottomView;
    private View progressView;
    private View topLayout;
    private View stepImage;
    RecyclerView recyclerView;
    /**
     * Three columns; initListLayout uses the same number to count rows and find the right-hand
     * column, so the two must change together.
     */
    GridLayoutManager layoutManager =
            new GridLayoutManager(getAttachedActivity(), 3);

    /**
     * 获取群标签
     */
    private void requestGetTags() {
        GroupContractTagList.Request request = new GroupContractTagList.Request();
        HttpTaskMessage message = new HttpGetTaskMessage(request, GroupContractTagList.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean onCallback) {
                super.onError(e, onCallback);
                ToastUtil.show(e.getMessage());

            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                GroupContractTagList.Response response = (GroupContractTagList.Response) msg.getResponseBody();
                if (response != null) {
                    // The fetched list replaces the field, so previously chosen names are
                    // reapplied from the arguments below.
                    tags = response.getData().getResult();
                    if (tags == null) {
                        tags = new ArrayList<>();
                    }

                    // These are tag names, compared against getTagName, carried over from an
                    // earlier selection. Example: fetched [A, B] with incoming [B, X] marks B
                    // selected and appends a new selected X.
                    List<String> tagsId = arguments.getStringArrayList("tags");

                    if (tagsId != null && !tagsId.isEmpty()) {
                        List<GroupContractTagList.Response.Tag> extraTags = new ArrayList<>();
                        for (int i = 0; i < tagsId.size(); i++) {
                            // Each incoming name selects the fetched tag with the same name.
                            // Otherwise it becomes a new selected tag, created only once the scan
                            // reaches the last fetched tag. With an empty fetched list the inner
                            // loop never runs, so each incoming name becomes a new selected tag here.
                            if (tags.isEmpty()) {
                                GroupContractTagList.Response.Tag tag =
                                        new GroupContractTagList.Response.Tag();
                                tag.setSelect(true);
                                tag.setTagName(tagsId.get(i));
                                extraTags.add(tag);
                            }
                            for (int j = 0; tags != null && j < tags.size(); j++) {
                                if (tags.get(j).getTagName().equals(tagsId.get(i))) {
                                    tags.get(j).setSelect(true);
                                    break;
                                } else {
                                    if (j == tags.size() - 1) {
                                        GroupContractTagList.Response.Tag tag =
                                                new GroupContractTagList.Response.Tag();
                                        tag.setSelect(true);
                                        tag.setTagName(tagsId.get(i));
                                        extraTags.add(tag);
                                    }
                                }
                            }
                        }

                        // Appended only after the loop, so the inner scan compares each incoming
                        // name against fetched tags alone, not against names just created.
                        if (!extraTags.isEmpty()) {
                            tags.addAll(extraTags);
                        }

                    }
                    // Hands the adapter the list object now held by the field, which may differ
                    // from the one given at construction.
                    tagAdapter.setDataSet(tags);
                    tagAdapter.notifyDataSetChanged();
                    initListLayout();
                }
            }
        });
        sendMessage(message);
    }

    /**
     * 审核群标签
     */
    private void verifyWord() {
        // The spinner stays up until onFinished below dismisses it.
        showProgress(true);
        TaskMessage message = new TaskMessage("app/request_verify_word");
        Bundle bun = message.getInParams();
        // Selected names joined by commas, e.g. "ab,cde".
        bun.putString("key_verify_word", getSelectTagString());
        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean onCallback) {
                super.onError(e, onCallback);
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (msg != null) {
                    GeneralVerifyWord.Response response =
                            (GeneralVerifyWord.Response) msg.getOutParams().getSerializable("key_task_result_data");
                    // A result of 1 means the names passed; only then are they stored in the
                    // arguments and step three opened, whose result comes back through
                    // onFragmentResult with REQUESTCODE_3.
                    if (response.getData().getResult() == 1) {
                        arguments.putStringArrayList("tags", getSelectTags());
                        YlPageManager.INSTANCE.openPageForResult("group/stepThird",
                                arguments,REQUESTCODE_3);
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

    @OnClick(R.id.yl_layout_no_tag)
    public void onClickNoTag(View view) {
        // The panel opens only while fewer than three tags are selected, so the custom tag it adds
        // as selected does not push the count past three from this path.
        if (getSelectCount() >= 3) {
            ToastUtil.show("最多选择三个");
        } else {
            // Sizes the tap-to-dismiss area to the top layout's current height; tapping it runs
            // onClickBottom, which closes the panel.
            bottomView.getLayoutParams().height = topLayout.getHeight();
            editTagLayout.setVisibility(View.VISIBLE);
            tagEditText.requestFocus();
            KeyboardUtil.showKeyboard(tagEditText, getAttachedActivity());
        }
    }

    @OnClick(R.id.yl_iv_bottom)
    public void onClickBottom(View view) {
        editTagLayout.setVisibility(View.GONE);
        KeyboardUtil.hideKeyboard(getAttachedActivity());
    }

    @OnClick(R.id.yl_tv_submit)
    public void onClickSubmit(View view) {
        String str = tagEditText.getText().toString().trim();
        str = UtilStr.trimEnter(str);

        if (TextUtils.isEmpty(str)) {
            ToastUtil.show("请输入标签");
        } else {
            // Length is counted in Java chars, so a two- to four-character name passes while one
            // or five characters fail.
            if (str.length() < 2 || str.length() > 4) {
                ToastUtil.show("标签长度应为2到4个字");
            } else if (UtilStr.filter(str)) {
                ToastUtil.show("标签中不能含有特殊字符");
            } else {
                GroupContractTagList.Response.Tag tag =
                        new GroupContractTagList.Response.Tag();
                tag.setTagName(str);
                tag.setSelect(true);
                // Duplicate detection uses List.contains, so it depends on how Tag defines equals.
                if (tags.contains(tag)) {
                    ToastUtil.show("不能重复添加");
                } else {
                    tags.add(tag);
                    tagAdapter.notifyDataSetChanged();

                    // Recomputes the grid's height and width for the new item count.
                    initListLayout();
                    tagEditText.setText("");
                    editTagLayout.setVisibility(View.GONE);
                    KeyboardUtil.hideKeyboard(getAttachedActivity());
                }
            }
        }
    }

    /**
     * Counts tags whose flag is set; the result drives the three-tag cap and the at-least-one
     * check.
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
     * Joins selected names with commas in list order, with no leading or trailing comma; returns
     * an empty string when nothing is selected.
     */
    private String getSelectTagString() {
        String tags = "";
        for (int i = 0; i < this.tags.size(); i++) {
            if (this.tags.get(i).isSelect()) {
                tags = new StringBuilder()
                        .append(!TextUtils.isEmpty(tags) ? tags + "," : tags)
                        .append(this.tags.get(i).getTagName()).toString();
            }
        }

        return tags;
    }

    /**
     * Same selection as getSelectTagString, as a list for the "tags" argument.
     */
    private ArrayList<String> getSelectTags() {
        ArrayList<String> tags = new ArrayList<>();
        for (int i = 0; i < this.tags.size(); i++) {
            if (this.tags.get(i).isSelect()) {
                tags.add(this.tags.get(i).getTagName());
            }
        }
        return tags;
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);

        // Only an OK result for the step-three request replaces arguments, so its "tags" and other
        // entries flow back to the previous page on the next back press.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUESTCODE_3 && data != null) {
            arguments = data;
        }
    }

    @Override
    public boolean onBackPressedPre() {

        // An open panel consumes the back press and just closes; otherwise the current selection
        // is written into arguments and returned with RESULT_OK before normal back handling.
        if (editTagLayout.getVisibility() == View.VISIBLE) {
            editTagLayout.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(getAttachedActivity());
            return true;
        } else {
            arguments.putStringArrayList("tags", getSelectTags());
            setResult(Activity.RESULT_OK, arguments);
            return super.onBackPressedPre();
        }
    }


    /**
     * {@link AbsRecyclerAdapter} 适配器。
     */
    public final class TagAdapter extends AbsRecyclerAdapter<GroupContractTagList.Response.Tag> {

        /**
         * Reads the fragment's tags field when constructed, so that list must already exist.
         */
        public TagAdapter() {
            super(getAttachedActivity(),
                    tags, R.layout.yl_widget_chat_group_create_tag_item);
        }

        @Override
        public AbsRecyclerAdapter.AbsViewHolder onCreateViewHolder(
                ViewGroup parent, int viewType, View itemView) {
            return new NormalCardViewHolder(itemView, this);
        }

        @Override
        public void onBindItemViewHolder(
                AbsRecyclerAdapter.AbsViewHolder holder,
                GroupContractTagList.Response.Tag data,
                int position,
                int realPosition) {
            // Sets the selected state of both icon and text from the tag's flag, so each rebind
            // after notifyDataSetChanged shows the latest toggles.
            NormalCardViewHolder pHolder = (NormalCardViewHolder) holder;
            pHolder.tagText.setText(data.getTagName());
            pHolder.tagIcon.setSelected(data.isSelect());
            pHolder.tagText.setSelected(data.isSelect());
        }

        /**
         * 标签项的ViewHolder。
         */
        class NormalCardViewHolder extends AbsViewHolder {

            TextView tagText;
            View tagIcon;

            NormalCardViewHolder(View itemView,
                                 AbsRecyclerAdapter<GroupContractTagList.Response.Tag> adapter) {
                super(itemView, adapter);
                // Views are looked up once per holder and reused on every bind.
                tagText = (TextView) itemView.findViewById(R.id.yl_tv_tag);
                tagIcon = itemView.findViewById(R.id.yl_iv_tag);
            }

        }
    }

    private void initListLayout() {
        // Rows are the item count divided by three, rounded up: 7 tags give 2 rows plus 1 for the
        // remainder, so 3 rows at 49dp each.
        int line = tagAdapter.getCount() / 3;
        if (tagAdapter.getCount() % 3 != 0) {
            line = line + 1;
        }
        recyclerView.getLayoutParams().height = line * DensityUtil.dip2px(49);
        int with = 3 * DensityUtil.dip2px(100);

        int padding = 0;
        int rightestLength = 0;

        // Finds the longest name in the third column, at indexes 2, 5, 8 and so on; with fewer
        // than three tags nothing qualifies and the length stays 0.
        for (int i = 0; i < tagAdapter.getDataSet().size(); i++) {
            if (i > 1 && (i + 1) % 3 == 0
                    && tagAdapter.getDataSet().get(i).getTagName().length() > rightestLength) {
                rightestLength = tagAdapter.getDataSet().get(i).getTagName().length();
            }
        }

        // If that column holds only names of two characters or fewer, or is empty, the grid is
        // widened by 35dp and given the same left padding. Otherwise it stays at three 100dp
        // columns with no padding. Example: third-column names of lengths 2 and 4 give 4, so the
        // width stays at 300dp.
        if (rightestLength <= 2) {
            with = with + DensityUtil.dip2px(35);
            padding = DensityUtil.dip2px(35);
        }

        recyclerView.getLayoutParams().width = with;
        recyclerView.setPadding(padding, 0, 0, 0);
    }

    /**
     * Request code for opening step three; onFragmentResult ignores results with any other code.
     */
    private final int REQUESTCODE_3 = 1313;
}
