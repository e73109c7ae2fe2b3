/*
 * Lets the user thank a post's author with either a preset message fetched from the server or free
 * text typed into an input, then submits it. Two modes share one flag: tapping a list row selects
 * list mode and stashes any typed text, while focusing the input switches to text mode and
 * restores that text. Confirm sends whichever mode is active along with the post and user ids from
 * the arguments. On success the fragment returns the new count and both ids as its result and
 * closes. A submitting flag, set once the request is dispatched and cleared in onFinished, blocks
 * repeat confirms and touches on the intercept view.
 */
package cn.lorlarix.platform.thank.ui;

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
import cn.lorlarix.platform.thank.model.ThankPostContentParams;
import cn.lorlarix.platform.thank.model.ThankPostContentResponse;
import cn.lorlarix.platform.thank.model.ThankPostParams;
import cn.lorlarix.platform.thank.model.ThankPostResponse;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.presentation.ui.PageFragment;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

@ContentView(R.layout.yl_fragment_thank_post)
public class YlThankPostFragment extends PageFragment implements AbsRecyclerAdapter.OnItemClickListener {

    @ViewInject(R.id.yl_recycler)
    private RecyclerView recyclerView;
    @ViewInject(R.id.yl_et_thank_count)
    private EditText countInput;
    @ViewInject(R.id.yl_layout_recycler)
    private View recyclerLayout;
    @ViewInject(R.id.yl_view_intercept)
    private View interceptView;
    @ViewInject(R.id.yl_layout_network_error)
    private View networkErrorView;

    private View loadingView;
    private View submitLoadingView;

    private String postId;
    private String postUserId;

    private boolean submitting;

    private RecyclerItemAdapter adapter;
    private int selectedPosition;
    private String cachedContent;
    private boolean contentCached;
    private boolean recyclerSelection = true;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both lookups use the same id: the first is scoped to the list area, so it finds the copy
        // inside recyclerLayout, while the second searches from the root view.
        loadingView = recyclerLayout.findViewById(R.id.yl_layout_loading);
        submitLoadingView = view.findViewById(R.id.yl_layout_loading);
        // Taps on the root view close the page; clicks on child views that handle their own clicks
        // do not reach this listener.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle args = getArguments();
        postId = args.getString("postId");
        postUserId = args.getString("postUserId");

        adapter = new RecyclerItemAdapter(getAttachedActivity(), new ArrayList<String>());
        adapter.setOnItemClickListener(this);

        // Only gaining focus matters: it leaves list mode and puts back any text stashed when a
        // row was tapped.
        countInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    setRecyclerSelection(false);
                    setEditTextContent(false);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        // The height ignores the content and is always five 38dp rows; if dip2px turns 38dp into
        // 76px, the list measures 380px tall whether it holds zero items or fifty.
        recyclerView.setLayoutManager(new LinearLayoutManager(getAttachedActivity(), LinearLayoutManager.VERTICAL, false) {
            @Override
            public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
                int width = View.MeasureSpec.getSize(widthSpec);
                // fixed height of five rows
                setMeasuredDimension(width, DensityUtil.dip2px(38.0F) * 5);
            }
        });

        // block touches while a submission is in progress
        interceptView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return submitting;
            }
        });


        requestContents();
    }

    /**
     * Records the row, enters list mode and stashes the typed text, so confirm will send the
     * preset message at this position.
     */
    @Override
    public void onItemClick(View view, int position) {
        selectedPosition = position;
        setRecyclerSelection(true);
        setEditTextContent(true);
    }

    /**
     * notifyDataSetChanged makes every row re-evaluate its selected state against this flag. In
     * list mode the keyboard is hidden and focus moves to the list, so a later tap on the input
     * gains focus again and fires its listener.
     */
    private void setRecyclerSelection(boolean selection) {
        recyclerSelection = selection;
        adapter.notifyDataSetChanged();
        if (recyclerSelection) {
            KeyboardUtil.hideKeyboard(countInput, getAttachedActivity());
            recyclerView.requestFocus();
        }
    }

    /**
     * contentCached records whether typed text is currently stashed, and only a change of mode
     * moves text. For example, type "hi" and tap a row: the cache becomes "hi" and the input is
     * cleared. Tapping a second row is a no-op, so the cache is not overwritten with the now-empty
     * input. Focusing the input then restores "hi".
     */
    private void setEditTextContent(boolean cache) {
        if (contentCached != cache) {
            if (cache) {
                cachedContent = countInput.getText().toString();
                countInput.setText(null);
            } else {
                countInput.setText(cachedContent);
            }
            contentCached = cache;
        }
    }


    @Event(R.id.yl_tv_thank_confirm)
    private void onClickConfirm(View v) {
        if (submitting) {
            return;
        }

        String content;
        if (recyclerSelection) {
            // selectedPosition starts at 0, so with a loaded list the first preset is sent even if
            // no row was tapped; with an empty list confirm silently does nothing.
            if (adapter.getCount() == 0) {
                return;
            }
            content = adapter.getDataSet().get(selectedPosition);
        } else {
            content = countInput.getText().toString();
        }

        // Empty text in input mode, or an empty preset string, stops here with a toast and no
        // request.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show("捏给邻居的话不要空着哦");
            return;
        }

        ThankPostParams params = new ThankPostParams();
        params.setPostId(postId);
        params.setPostUserId(postUserId);
        params.setContent(content);

        submitLoadingView.setVisibility(View.VISIBLE);
        Sdk.http().post(params, new Callback.CommonCallback<ThankPostResponse>() {

            @Override
            public void onSuccess(ThankPostResponse result) {
                ToastUtil.show("谢意已传达");
                Bundle data = new Bundle();
                // When the response has no data block, the result bundle carries only the two ids
                // and no count.
                ThankPostResponse.Data temp = result.getData();
                if (temp != null) {
                    data.putInt("count", temp.getCount());
                }
                data.putString("postId", postId);
                data.putString("postUserId", postUserId);
                setResult(Activity.RESULT_OK, data);
                finish();
            }

            // Failures only show the message; the loading view and the submitting flag are reset
            // in onFinished.
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {
                submitting = false;
                submitLoadingView.setVisibility(View.GONE);
            }
        });

        // Set after the request is started; together with the check at the top it keeps later
        // confirm taps from sending a second request.
        submitting = true;
    }

    @Event(R.id.yl_btn_reload)
    private void onClickNetError(View v) {
        requestContents();
    }

    /**
     * Hides the error view and shows the list's loading view, then fetches the presets. On success
     * the adapter's list is replaced with them. On error the error view with its reload button is
     * shown, and the loading view is hidden whatever the outcome.
     */
    private void requestContents() {
        networkErrorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        ThankPostContentParams params = new ThankPostContentParams();
        Sdk.http().get(params, new Callback.CommonCallback<ThankPostContentResponse>() {

            @Override
            public void onSuccess(ThankPostContentResponse result) {
                adapter.getDataSet().clear();
                adapter.getDataSet().addAll(result.getData().getDefaultContent());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtil.show(ex.getMessage());
                networkErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Rows show preset messages from the shared data set; the highlight is derived from the
     * fragment's recyclerSelection and selectedPosition at bind time.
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
        public void onBindItemViewHolder(AbsViewHolder viewHolder, String data, final int position, int realPosition) {
            ItemHolder holder = (ItemHolder) viewHolder;
            holder.contentView.setText(data);
            ((ItemHolder) viewHolder).itemView.setSelected(recyclerSelection && selectedPosition == position);
        }

        class ItemHolder extends AbsViewHolder {

            ImageView iconView;
            TextView contentView;

            public ItemHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                iconView = (ImageView) itemView.findViewById(R.id.yl_iv_icon);
                contentView = (TextView) itemView.findViewById(R.id.yl_tv_content);
            }
        }
    }
}
