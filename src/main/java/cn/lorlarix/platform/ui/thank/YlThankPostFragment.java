/*
 * Lets the user send a thank-you for a post, either by picking one of the server's default phrases
 * in a fixed-height list or by typing a custom one. On view creation it reads postId and
 * postUserId from the arguments, wires the adapter and fetches the phrases; a failed fetch shows a
 * network-error view whose click fetches again. The recyclerSelected flag and selectedPosition are
 * shared by the adapter's binding and the confirm handler, and setEditTextContent stashes or
 * restores typed text as the mode flips. Confirm posts the chosen text, and on success it returns
 * RESULT_OK with the ids and any returned count before closing.
 */
package cn.lorlarix.platform.ui.thank;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.thank.ThankPostContentParams;
import cn.lorlarix.platform.model.http.thank.ThankPostContentResponse;
import cn.lorlarix.platform.model.http.thank.ThankPostParams;
import cn.lorlarix.platform.model.http.thank.ThankPostResponse;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.page.PageFragment;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 发送感谢贴
 */
@ContentView(R.layout.yl_fragment_thank_post)
public class YlThankPostFragment extends PageFragment implements AbsRecyclerAdapter.OnItemClickListener {

    @ViewInject(R.id.yl_recycler)
    private RecyclerView recyclerView;
    @ViewInject(R.id.yl_et_thank_count)
    private EditText thankCountEdit;
    @ViewInject(R.id.yl_layout_recycler)
    private View recyclerLayout;
    @ViewInject(R.id.yl_view_intercept)
    private View interceptView;
    @ViewInject(R.id.yl_layout_network_error)
    private View networkErrorLayout;

    /**
     * Found inside the recycler layout and shown while the phrase list loads.
     */
    private View loadingView;
    /**
     * Looked up from the whole fragment root and shown while the thank post is being sent.
     */
    private View postLoadingView;

    private String postId;
    private String postUserId; // 被感谢的人
    /**
     * True from dispatching the post until its onFinished; it blocks repeat confirms and makes the
     * intercept view swallow touches.
     */
    private boolean sending;

    private RecyclerItemAdapter adapter;
    /**
     * Index into the adapter's data set; it starts at 0, so the first phrase counts as chosen once
     * loaded while list mode is on.
     */
    private int selectedPosition;
    private String savedContent; // 保存未被选中时的帖子内容
    /**
     * True while the typed text sits in savedContent and the field is cleared; it stops a second
     * stash from overwriting the saved text with the empty field.
     */
    private boolean contentSwapped; // 输入框内容是否已被暂存

    /**
     * Starts in list mode, so confirming without touching anything sends the phrase at
     * selectedPosition.
     */
    private boolean recyclerSelected = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingView = recyclerLayout.findViewById(R.id.yl_layout_loading);
        postLoadingView = view.findViewById(R.id.yl_layout_loading);
        // A click reaching the root view itself, outside child views that handle clicks, closes
        // the page.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Arguments must be supplied; a null bundle would throw here.
        Bundle args = getArguments();
        postId = args.getString("postId");
        postUserId = args.getString("postUserId");

        adapter = new RecyclerItemAdapter(getAttachedActivity(), new ArrayList<String>());
        adapter.setOnItemClickListener(this);

        // Gaining focus switches to custom mode: the list highlight is cleared and any stashed
        // text is put back.
        thankCountEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setRecyclerSelection(false);
                    setEditTextContent(false); // 恢复自定义感谢语
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // Always measures to five times DensityUtil.dip2px(38) in height, whatever the item count.
        // For example, if dip2px(38) gives 76, the list is 380 px tall and scrolls past five rows;
        // the width follows the parent spec.
        recyclerView.setLayoutManager(new LinearLayoutManager(getAttachedActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                int measuredWidth = View.MeasureSpec.getSize(widthSpec);
                setMeasuredDimension(measuredWidth, DensityUtil.dip2px(38) * 5);
            }
        });
        interceptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so while sending, everything under the
                // intercept view stops responding.
                return sending; // 拦截点击事件
            }
        });
        requestContents();
    }

    @Override
    public void onItemClick(View view, int position) {
        selectedPosition = position;
        setRecyclerSelection(true);
        // Typed text is stashed so the field is empty while a phrase is chosen.
        setEditTextContent(true);
    }

    private void setRecyclerSelection(boolean selection) {
        recyclerSelected = selection;
        // Rebinds every row so onBindItemViewHolder reapplies the selected state for the new mode.
        adapter.notifyDataSetChanged();

        if (recyclerSelected) {
            // 成功被选中, 记得隐藏键盘以及请求焦点
            KeyboardUtil.hideKeyboard(thankCountEdit, getAttachedActivity());
            // Moving focus to the list takes it off the edit field, so a later tap on the field
            // fires onFocusChange again.
            recyclerView.requestFocus();
        }
    }

    private void setEditTextContent(boolean cache) {
        // Acts only on a change of mode. Example: type "hi" and tap a phrase, and "hi" is saved
        // and the field cleared; tap another phrase and nothing happens; focus the field and "hi"
        // returns.
        if (contentSwapped != cache) {
            if (cache) {
                savedContent = thankCountEdit.getText().toString();
                thankCountEdit.setText(null);
            } else {
                thankCountEdit.setText(savedContent);
            }
            contentSwapped = cache;
        }
    }

    @Event(R.id.yl_view_confirm)
    private void onClickConfirm(View view) {
        if (sending) return;

        String content;

        if (recyclerSelected) {
            // An empty phrase list sends nothing and shows no message.
            if (adapter.getCount() == 0) return;
            content = adapter.getDataSet().get(selectedPosition);
        } else {
            content = thankCountEdit.getText().toString();
        }
        // Covers both empty typed text and an empty phrase from the server.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("捎给邻居的话不要空着哦");
            return;
        }

        ThankPostParams params = new ThankPostParams();
        params.setPostId(postId);
        params.setPostUserId(postUserId);
        params.setContent(content);

        postLoadingView.setVisibility(View.VISIBLE); // show loading
        Sdk.http().post(params, new Callback.CommonCallback<ThankPostResponse>() {
            @Override
            public void onSuccess(ThankPostResponse result) {
                ToastUtil.show("谢意已传达");

                // Result bundle for the opening page: count only when the response carries data,
                // plus the ids read at creation.
                Bundle args = new Bundle();
                ThankPostResponse.Data data = result.getData();
                if (data != null) {
                    args.putInt("count", data.getCount());
                }
                args.putString("postId", postId);
                args.putString("postUserId", postUserId);
                setResult(Activity.RESULT_OK, args);
                finish(); // close this page
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // sending and the loading view are reset in onFinished, so the user can confirm
                // again.
                ToastUtil.show(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() { // do not care success or failure
                sending = false;
                postLoadingView.setVisibility(View.GONE); // hide loading
            }
        });
        // Set after dispatch; onFinished clears it whether the post succeeded or failed.
        sending = true;
    }

    @Event(R.id.yl_layout_network_error)
    private void onClickNetError(View view) {
        requestContents();
    }

    private void requestContents() {
        networkErrorLayout.setVisibility(View.GONE); // hide
        loadingView.setVisibility(View.VISIBLE); // show

        ThankPostContentParams params = new ThankPostContentParams();
        Sdk.http().get(params, new Callback.CommonCallback<ThankPostContentResponse>() {
            @Override
            public void onSuccess(ThankPostContentResponse result) {
                // Replaces rather than appends, so a retry after an error leaves no duplicates;
                // selectedPosition is kept as it is.
                adapter.getDataSet().clear();
                adapter.getDataSet().addAll(result.getData().getDefaultContent());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show(ex.getMessage());
                // The error layout is itself the retry target, handled by onClickNetError.
                networkErrorLayout.setVisibility(View.VISIBLE); // show
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() { // do not care success or failure
                loadingView.setVisibility(View.GONE); // hide
            }
        });
    }

    /**
     * Non-static so that binding can read the fragment's recyclerSelected and selectedPosition.
     */
    public class RecyclerItemAdapter extends AbsRecyclerAdapter<String> {


        public RecyclerItemAdapter(Context mContext, ArrayList<String> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_thank_post_item);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new ItemHolder(view, this);
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, String data, int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;

            holder.content.setText(data);
            // A row shows as selected only in list mode and only at the chosen index; in custom
            // mode no row is highlighted.
            holder.itemView.setSelected(recyclerSelected && selectedPosition == position);
        }

        class ItemHolder extends AbsViewHolder {

            ImageView icon;
            TextView content;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                icon = (ImageView) itemView.findViewById(R.id.yl_iv_icon);
                content = (TextView) itemView.findViewById(R.id.yl_tv_content);
            }
        }
    }
}
