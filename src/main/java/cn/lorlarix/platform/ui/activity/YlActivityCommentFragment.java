/*
 * Shows a paged list of comments for one activity, with the activity itself shown as header cards
 * above the comments. The paging base class calls onRequestList to build each request and passes
 * the parsed ActivityInfoCommentListResponse to onRequestSuccess. That method stores the returned
 * Activity, updates the menu button and appends the comments to the adapter. The activity field is
 * shared: the header binder, the publish button, the empty-view override and item clicks all read
 * it, and they skip activity-specific work while it is null. Every onPageResume reloads from the
 * first page.
 */
package cn.lorlarix.platform.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.platform.model.http.activity.Activity;
import cn.lorlarix.platform.model.http.activity.ActivityComment;
import cn.lorlarix.platform.model.http.activity.ActivityCommentDeleteParams;
import cn.lorlarix.platform.model.http.activity.ActivityCommentDeleteResponse;
import cn.lorlarix.platform.model.http.activity.ActivityInfoCommentListParam;
import cn.lorlarix.platform.model.http.activity.ActivityInfoCommentListResponse;
import cn.lorlarix.platform.ui.base.YlPagingFragment;
import cn.lorlarix.platform.ui.wiget.activity.ActivityCommentCard;
import cn.lorlarix.platform.ui.wiget.activity.StudioActivityCard;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.config.H5Configs;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.PageIntent;
import cn.lorlarix.sdk.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class YlActivityCommentFragment extends YlPagingFragment {

    /**
     * Made visible when the view is created and again when a request starts on an empty list;
     * hidden only in onRequestFinish.
     */
    private View loadingView;
    private StudioActivityAdapter listAdapter;

    /**
     * Read from the fragment arguments in onViewCreated and sent with every list request.
     */
    private String activityId;
    /**
     * Latest non-null Activity from a list response; a later response without one leaves the
     * previous value in place.
     */
    private Activity activity;

    private StudioActivityCard activityCard;
    private View commentTitleView;
    private TextView publishButton;

    /**
     * The null check on activityCard makes the header setup run once, so repeated calls add no
     * duplicate headers; the card is added before the comment title.
     */
    @Override
    public void onAddHeaderView(AbsRecyclerAdapter<?> adapter) {
        super.onAddHeaderView(adapter);
        if (activityCard == null) {
            activityCard = new StudioActivityCard(getAttachedActivity());
            adapter.addHeaderView(activityCard);

            // Inflated without a parent, so it is attached only through the adapter's header list.
            commentTitleView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_activity_comment_title, null, false);
            adapter.addHeaderView(commentTitleView);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getRecyclerView().setBackgroundColor(Color.WHITE);

        loadingView = view.findViewById(R.id.yl_layout_loading);
        loadingView.setVisibility(View.VISIBLE);

        // Does nothing until an activity has loaded; a timeState other than 1 or 2 shows a toast
        // and stops, and the publish webview opens only for a joined user who has not commented
        // yet.
        publishButton = (TextView) addMenuText("comment", "评价", Color.WHITE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (activity != null) {
                    boolean allowComment = activity.getTimeState() == 1 || activity.getTimeState() == 2;
                    if (!allowComment) {
                        ToastUtil.show("活动未开始，暂不能评价哦");
                        return;
                    }

                    boolean isJoin = activity.getIsJoin() == 1;
                    boolean isCommented = activity.getIsComment() == 1;
                    if (isJoin && allowComment && !isCommented) {
                        String actId = activity.getId();
                        PageIntent intent = new PageIntent("webview");
                        intent.putExtra("url", H5Configs.getActivityCommentPublish(activity.getId()));
                        Sdk.page().gotoPage(intent, null);
                    }
                }
            }
        });
        // Stays hidden until setPublishButton runs after the first successful response.
        publishButton.setVisibility(View.GONE);

        setTitle("活动评价");
        setListEmptyText("暂无评价哦");

        // Requires arguments holding the "activityId" key; if the key is missing, list requests
        // are sent with a null id.
        activityId = getArguments().getString("activityId");
    }

    /**
     * Posting to the RecyclerView queue defers the refresh until after the current frame.
     * Reloading on every resume means that coming back from the publish webview picks up the new
     * comment.
     */
    @Override
    public void onPageResume() {
        super.onPageResume();
        getRecyclerView().post(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    /**
     * Both header views sit below getHeaderCount(), so either one opens the activity detail page.
     * Other positions map to comments by subtracting the header count; for example, with two
     * headers position 5 is comment index 3.
     */
    @Override
    public void onItemClick(View view, final int position) {
        super.onItemClick(view, position);
        if (position < getListAdapter().getHeaderCount()) {
            if (activity != null) {
                String actId = activity.getId();
                PageIntent intent = new PageIntent("webview", actId);
                intent.putExtra("url", H5Configs.getActivityDetail(actId));
                Sdk.page().gotoPage(intent, null);
            }
        } else {
            final int commentPosition = position - getListAdapter().getHeaderCount();
            final ActivityComment comment = getListAdapter().getItem(commentPosition);
            String userId = comment.getUserId();
            String myId = LoginUserPrefs.getInstance().getId();
            // A delete prompt appears only for comments whose userId matches the logged-in user's
            // id.
            if (myId.equals(userId)) {
                YlDialog.getInstance(getAttachedActivity())
                        .setTitle("请确认是否删除评价？")
                        .setBottomButton(new CharSequence[]{"确定", "取消"})
                        .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                            @Override
                            public boolean onClick(View view) {

                                requestDeleteComment(comment);

                                return false;
                            }
                        }, null)
                        .show();
            }
        }
    }

    /**
     * Created lazily with an empty list; the data set list is later appended to and removed from
     * in place.
     */
    @Override
    public StudioActivityAdapter getListAdapter() {
        if (listAdapter == null) {
            listAdapter = new StudioActivityAdapter(getAttachedActivity(), new ArrayList<ActivityComment>());
        }
        return listAdapter;
    }

    /**
     * The page size is always 10, whatever currPageSize is. Paging uses a cursor: after 20 loaded
     * comments, page 3 sends the id of the 20th comment as lastId.
     */
    @Override
    public RequestParams onRequestList(final int page, int currPageSize) {
        ActivityInfoCommentListParam params = new ActivityInfoCommentListParam();
        params.setSize(10);
        params.setActivityId(activityId);

        if (page > 1) {
            ActivityComment sub = listAdapter.getItem(listAdapter.getCount() - 1);
            params.setLastId(sub.getId());
        }

        return params;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return ActivityInfoCommentListResponse.class;
    }

    /**
     * Showing the loader only on an empty list keeps existing comments visible during load-more.
     */
    @Override
    public void onRequestStart(int page) {
        if (getListAdapter().isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRequestFailed(int page, int code, String msg, Throwable throwable) {
    }

    @Override
    public void onRequestSuccess(int page, Object msg) {
        ActivityInfoCommentListResponse response = (ActivityInfoCommentListResponse) msg;

        if (response != null) {
            ActivityInfoCommentListResponse.Data data = response.getData();

            // A missing activity in a response keeps the earlier one, so the headers and button do
            // not blank out.
            Activity activityData = data.getActivity();
            if (activityData != null) {
                this.activity = activityData;
            }

            // Runs before the comments are checked, so the button reflects the latest state even
            // when no comments come back.
            setPublishButton();

            ArrayList<ActivityComment> items = data.getCommentList();
            if (items != null && !items.isEmpty()) {

                getListAdapter().getDataSet().addAll(items);

                // A short page marks the end: 7 items on page 2 fix the max page at 2. A full page
                // of 10 keeps paging open, so when the last page holds exactly 10 items, one more
                // request returns empty and ends paging through the else branch.
                if (items.size() < 10) {
                    setMaxPage(getCurrPage());
                } else {
                    setMaxPage(Integer.MAX_VALUE);
                }

            } else {
                setMaxPage(getCurrPage());
            }

            getListAdapter().notifyDataSetChanged();

            // Only a first-page load scrolls to the top; load-more pages keep the scroll position.
            if (page == 1) {
                getRecyclerView().smoothScrollToPosition(0);
            }
        }
    }

    /**
     * Hides the button when isJoin is 0. Otherwise it shows the button, and only the case where
     * commenting is allowed and a comment exists gets the grey colour and the already-commented
     * label. For example, timeState 3 with isComment 1 still shows the plain white label.
     */
    private void setPublishButton() {
        if (activity != null) {
            boolean isPublisher = activity.getIsJoin() == 0;
            if (isPublisher) {
                publishButton.setVisibility(View.GONE);
            } else {
                publishButton.setVisibility(View.VISIBLE);

                boolean allowComment = activity.getTimeState() == 1 || activity.getTimeState() == 2;
                boolean isCommented = activity.getIsComment() == 1;

                int color = -1;
                String text = "评价";
                if (!allowComment) {
                    color = Color.WHITE;
                    text = "评价";
                } else if (isCommented) {
                    color = Sdk.app().getResources().getColor(R.color.c_d7d7d5);
                    text = "已评价";
                } else {
                    color = Color.WHITE;
                    text = "评价";
                }
                publishButton.setTextColor(color);
                publishButton.setText(text);
            }
        }
    }

    /**
     * Before an activity loads, the base empty view is used. Once one has loaded, the header card
     * stays visible and the empty message moves into the footer instead.
     */
    @Override
    public void showEmptyView() {
        if (activity == null) {
            super.showEmptyView();
        } else {
            showFooterView();
            setFooterEmptyMsg("暂无评价哦");
            showFooterEmptyView();
        }
    }

    /**
     * Resets the footer text to the end marker, so a later footer shows that text rather than the
     * empty message.
     */
    @Override
    public void hideEmptyView() {
        super.hideEmptyView();
        hideFooterView();
        setFooterEmptyMsg("--  The End  --");
    }

    @Override
    public void onRequestFinish(int page) {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Layout id 0 is passed because onInflaterView builds every item view in code as an
     * ActivityCommentCard.
     */
    class StudioActivityAdapter extends AbsRecyclerAdapter<ActivityComment> {

        /**
         * Shared by every header bind: fade-in, placeholder and failure drawables, and no circular
         * crop.
         */
        private final ImageOptions imageOptions = new YlImageOptions.Builder(ImageSize.NORMAL).setFadeIn(true)
                .setFailureDrawableId(R.drawable.bg_pic_placeholder_fail)
                .setLoadingDrawableId(R.drawable.bg_pic_placeholder)
                .setCircular(false).build();

        public StudioActivityAdapter(Context mContext, ArrayList<ActivityComment> mDataSet) {
            super(mContext, mDataSet, 0);
        }

        @Override
        public AbsViewHolder onCreateViewHolder(ViewGroup parent, int viewType, View view) {
            return new Holder(view, this);
        }

        @Override
        protected View onInflaterView(LayoutInflater inflater, int layout, ViewGroup parent, int viewType) {
            return new ActivityCommentCard(getAttachedActivity());
        }

        /**
         * Headers are told apart by identity against the stored views, and nothing is bound while
         * activity is null. The card uses the first background image URL, or an empty string when
         * there is none.
         */
        @Override
        public void onBindHeaderView(int position, View convertView) {
            super.onBindHeaderView(position, convertView);

            if (activity != null) {
                if (convertView == activityCard) {

                    String imageUrl = "";
                    List<Image> bgImages = activity.getBgImages();
                    if (bgImages != null && !bgImages.isEmpty()) {
                        imageUrl = bgImages.get(0).getUrl();
                    }

                    String actTitle = activity.getActivityName();
                    activityCard.setImage(imageUrl, imageOptions);
                    activityCard.setTitle(actTitle);
                    activityCard.setDateTime(activity.getCreateTime());
                } else if (convertView == commentTitleView) {

                    int count = activity.getCountOfComment();
                    // A comment count of zero hides the title row entirely instead of showing a
                    // zero count.
                    if (count == 0) {
                        commentTitleView.setVisibility(View.GONE);
                    } else {
                        commentTitleView.setVisibility(View.VISIBLE);
                        TextView yl_tv_comment_count_tips = (TextView) commentTitleView.findViewById(R.id.yl_tv_comment_count_tips);
                        yl_tv_comment_count_tips.setText("关于该活动的评论（" + count + "）");
                    }
                }
            }
        }

        @Override
        public void onBindItemViewHolder(AbsViewHolder viewHolder, ActivityComment data, int position, int realPosition) {
            Holder holder = (Holder) viewHolder;
            holder.commentCard.setData(data);
        }

        /**
         * The cast in the constructor holds because onInflaterView only ever returns
         * ActivityCommentCard.
         */
        class Holder extends AbsViewHolder {
            private final ActivityCommentCard commentCard;

            public Holder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                commentCard = (ActivityCommentCard) itemView;
            }
        }
    }

    /**
     * Posts a delete by comment id. On success it removes that same object from the data set,
     * refreshes the list and shows the tips text from the response. It then sets isComment back to
     * 0 and refreshes the button, so the user can comment again without reloading.
     */
    public void requestDeleteComment(final ActivityComment comment) {
        if (comment != null) {
            ActivityCommentDeleteParams params = new ActivityCommentDeleteParams(comment.getId());
            Sdk.http().post(params, new Callback.CommonCallback<ActivityCommentDeleteResponse>() {
                @Override
                public void onSuccess(ActivityCommentDeleteResponse result) {
                    // If the list is already empty or the comment is no longer in it, the success
                    // result is ignored and no toast appears.
                    if (!getListAdapter().isEmpty()) {
                        boolean remove = getListAdapter().getDataSet().remove(comment);
                        if (remove) {
                            ActivityCommentDeleteResponse.Data data = result.getData();
                            getListAdapter().notifyDataSetChanged();
                            ToastUtil.show(data.getTips());

                            if (activity != null) {
                                activity.setIsComment(0);
                                setPublishButton();
                            }

                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    if (ex != null) {
                        ToastUtil.show(ex.getMessage());
                    }
                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

}
