/*
 * Shows a grid of tags loaded from the server and lets the user select at most three, including
 * custom tags typed into an edit panel. onViewCreated finds the views, attaches a TagAdapter
 * backed by mLableList, and starts requestDefaultLable, whose callback fills that list and chooses
 * which empty view the grid shows. mSelectCount mirrors how many items in mLableList are selected;
 * grid taps and custom-tag submits both update it and both stop at three. Subclasses supply
 * onClickOk and requestLableSuccess and read the choice through getSelectTagsArray or
 * getSelectTags.
 */
package cn.lorlarix.platform.login.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.commons.util.UtilStr;
import cn.lorlarix.platform.user.model.LableList;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;

import java.util.ArrayList;

public class YlLoginSelectTagFragment extends PageFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    protected TagAdapter mAdapter;

    /**
     * The adapter is built over this same list object, so items added here appear in the grid once
     * notifyDataSetChanged is called.
     */
    public ArrayList<ChooseLable> mLableList = new ArrayList<ChooseLable>();
    /**
     * Must equal the number of selected entries in mLableList; onItemClick and the submit path
     * keep it in step and never raise it past 3.
     */
    public int mSelectCount = 0;

    private GridView tagGridView;
    private View bottomView;
    private EditText tagEditText;
    private View editTagLayout;
    //提交
    private View submitView;
    private View loadingView;
    private View noTagView;
    //网络异常
    private View networkErrorView;
    private View feedListEmptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.yl_fragment_login_select_tag, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("个人资料");
        getArguments();
        addMenuTextLight("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickOk();
            }
        });


        tagEditText = (EditText) view.findViewById(R.id.yl_edit_tag);
        editTagLayout = view.findViewById(R.id.yl_layout_edit_tag);
        submitView = view.findViewById(R.id.yl_tv_submit);
        bottomView = view.findViewById(R.id.yl_iv_bottom);

        bottomView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        tagGridView = (GridView) view.findViewById(R.id.yl_lable_gv);
        // A fully transparent selector, so the grid draws no pressed highlight and selection shows
        // only through each item's selected state.
        tagGridView.setSelector(new ColorDrawable(0));
        feedListEmptyView = view.findViewById(R.id.yl_layout_feed_list_empty);
        feedListEmptyView.setBackgroundColor(Color.WHITE);
        feedListEmptyView.setOnClickListener(this);

        networkErrorView = view.findViewById(R.id.yl_layout_network_error);
        networkErrorView.setBackgroundColor(Color.WHITE);
        networkErrorView.setOnClickListener(this);


        tagGridView.setOnItemClickListener(this);
        loadingView = view.findViewById(R.id.yl_layout_loading);
        // Visible from creation until the request's onFinished hides it, whatever the outcome.
        loadingView.setVisibility(View.VISIBLE);
        noTagView = view.findViewById(R.id.yl_layout_no_tag);
        noTagView.setOnClickListener(this);

        // The adapter reads getAttachedActivity in its constructor, so it is created here, once
        // the view exists.
        mAdapter = new TagAdapter();
        tagGridView.setAdapter(mAdapter);

        requestDefaultLable();
    }

    /**
     * Called from the "确定" menu item; it does nothing here and is meant to be overridden.
     */
    protected void onClickOk(){

    }

    /**
     * Sends a GET for the default tags and appends each one to mLableList as an unselected entry.
     * onFinished hides the loading view after success and after error alike.
     */
    private void requestDefaultLable() {
        LableList.Request request = new LableList.Request();
        HttpGetTaskMessage message = new HttpGetTaskMessage(request, LableList.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // An empty view only shows while the adapter has no items, so a failed retry does
                // not hide tags that are already listed.
                tagGridView.setEmptyView(networkErrorView);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                HttpResponse response = msg.getResponseBody();
                // A missing response body or missing data is treated like a network failure, which
                // offers the tap-to-retry view.
                if(null != response && null != response.getData()) {
                    LableList.Response.Data datas = (LableList.Response.Data) response.getData();
                    ArrayList<LableList.Response.LableData> list = datas.getDefaultTags();
                    if(null == list || list.size() <= 0) {
                        tagGridView.setEmptyView(feedListEmptyView);
                    }else {
                        for(int i = 0; i < list.size(); i ++) {
                            ChooseLable item = new ChooseLable();
                            item.setData(list.get(i));
                            mLableList.add(item);
                        }
                        // The subclass hook runs after the list is filled and before the grid is
                        // refreshed, so any selections it makes are drawn together with the new
                        // tags.
                        requestLableSuccess();
                        mAdapter.notifyDataSetChanged();
                    }
                }else {
                    YLLog.e("","shujv shi kong d ====");
                    tagGridView.setEmptyView(networkErrorView);
                }
            }

        });
        sendMessage(message);
    }

    /**
     * Empty hook called after default tags load; subclasses override it.
     */
    protected void requestLableSuccess(){

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back while the edit panel is open only closes the panel and the keyboard, and
            // returns true so the key is consumed.
            if (editTagLayout.getVisibility() == View.VISIBLE) {
                // Switching to ADJUST_PAN while hiding the panel undoes the ADJUST_RESIZE set when
                // the panel was opened.
                getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                editTagLayout.setVisibility(View.GONE);
                KeyboardUtil.hideKeyboard(getAttachedActivity());
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onBackPressedPre() {
        // Same close path as onKeyUp; returning true keeps the page open, and only with the panel
        // already closed does the base handling run.
        if(editTagLayout.getVisibility() == View.VISIBLE) {
            getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            editTagLayout.setVisibility(View.GONE);
            KeyboardUtil.hideKeyboard(getAttachedActivity());
        }else {
            return super.onBackPressedPre();
        }
        return true;
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.yl_layout_no_tag:
                // The editor opens only below three selections, because a new tag is auto-selected
                // when there is room; at three the user gets a toast instead.
                if(mSelectCount < 3) {
                    // ADJUST_RESIZE lets the window shrink so the edit panel stays above the soft
                    // keyboard.
                    getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    editTagLayout.setVisibility(View.VISIBLE);
                    tagEditText.requestFocus();
                    KeyboardUtil.showKeyboard(tagEditText, getAttachedActivity());
                }else {
                    ToastUtil.show("最多选择三个标签");
                }
                break;
            case R.id.yl_layout_network_error:
                // Retries the load and shows the loading view again until the new request
                // finishes.
                requestDefaultLable();
                loadingView.setVisibility(View.VISIBLE);
                break;
            case R.id.yl_tv_submit:
                // Input is passed through trimEnter first; if UtilStr.filter reports the result,
                // the tag is refused with a toast and the panel stays open.
                String lableName = UtilStr.trimEnter(tagEditText.getText().toString());
                if(UtilStr.filter(lableName)) {
                    ToastUtil.show("标签中不能含有特殊字符");
                    break;
                }
                // Duplicates are matched by exact, case-sensitive name against every listed tag; a
                // match returns at once and leaves the panel open.
                for(int i = 0; i < mLableList.size(); i ++) {
                    if(mLableList.get(i).getData().getTagName().equals(lableName)) {
                        ToastUtil.show("添加的标签已存在");
                        return;
                    }
                }

                // An empty name adds nothing and leaves the panel and text as they are.
                if(!TextUtils.isEmpty(lableName)) {
                    ChooseLable item = new ChooseLable();
                    LableList.Response.LableData data = new LableList.Response.LableData();
                    data.setTagName(lableName);
                    // The new tag is selected only if there is room; for example, with two
                    // selected it becomes the third, and at three it is added unselected.
                    if(mSelectCount < 3) {
                        item.setSelect(true);
                        mSelectCount++;
                    }
                    item.setData(data);
                    mLableList.add(item);
                    mAdapter.notifyDataSetChanged();
                    // After adding, the keyboard is hidden, the window returns to ADJUST_PAN, the
                    // panel closes and the text is cleared for the next entry.
                    KeyboardUtil.hideKeyboard(null, getAttachedActivity());

                    getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                    editTagLayout.setVisibility(View.GONE);
                    tagEditText.setText("");
                }
                break;
            case R.id.yl_iv_bottom:
                getAttachedActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                // Tapping the bottom view closes the panel without adding, keeping whatever was
                // typed.
                editTagLayout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes mLableList directly, because the adapter shows that list in the same
        // order.
        ChooseLable item = mLableList.get(position);
        // Deselecting is always allowed and lowers the count; selecting is allowed only under
        // three. For example, with three selected, tapping an unselected tag shows a toast and
        // changes nothing.
        if(item.isSelect()) {
            item.setSelect(item.isSelect() ? false : true);
            mSelectCount--;

        }else if(mSelectCount < 3){
            item.setSelect(item.isSelect() ? false : true);
            mSelectCount++;
        }else {
            Toast.makeText(getAttachedActivity(), "最多可以选择3个标签", Toast.LENGTH_SHORT).show();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns the names of selected tags in list order; the result is empty when none are
     * selected.
     */
    public ArrayList<String> getSelectTagsArray() {
        ArrayList<String> list = new ArrayList<String>();
        for(int i = 0; i< mLableList.size(); i++) {
            if(mLableList.get(i).isSelect()) {
                list.add(mLableList.get(i).getData().getTagName());
            }
        }
        return list;
    }

    /**
     * Joins selected names with commas in list order; for example, selected "a" and "c" give
     * "a,c", and no selection gives "". The comma is added only once tags is non-empty, so there
     * is no leading separator.
     */
    public String getSelectTags() {
        String tags = "";
        for(int i = 0; i< mLableList.size(); i++) {
            if(mLableList.get(i).isSelect()) {
                if(!TextUtils.isEmpty(tags)) {
                    tags += ",";
                }
                tags = tags + mLableList.get(i).getData().getTagName();
            }
        }
        return tags;
    }

    /**
     * Pairs one tag's server data with its selection flag; it is an inner class, so instances are
     * tied to the fragment.
     */
    public class ChooseLable{
        private boolean selected;
        private LableList.Response.LableData data;
        public boolean isSelect() {
            return selected;
        }
        public void setSelect(boolean select) {
            this.selected = select;
        }
        public LableList.Response.LableData getData() {
            return data;
        }
        public void setData(LableList.Response.LableData data) {
            this.data = data;
        }

    }

    /**
     * Binds each ChooseLable into the grid item layout, setting the tag name and the selected
     * state of both the icon and the text.
     */
    public final class TagAdapter extends AbsBaseAdapter<ChooseLable> {
        public TagAdapter() {
            // Passes the fragment's own list rather than a copy, which is why changes followed by
            // notifyDataSetChanged are visible.
            super(YlLoginSelectTagFragment.this.getAttachedActivity(), mLableList, R.layout.yl_widget_chat_group_create_tag_item);
        }

        @Override
        public void getView(int position, ChooseLable data, View convertView) {
            View yl_iv_tag = convertView.findViewById(R.id.yl_iv_tag);
            TextView yl_tv_tag = (TextView) convertView.findViewById(R.id.yl_tv_tag);
            yl_tv_tag.setText(data.getData().getTagName());
            yl_iv_tag.setSelected(data.isSelect());
            yl_tv_tag.setSelected(data.isSelect());


        }
    }





}
