/*
 * Shows one studio topic as a single list: the topic itself, an optional row of users who praised
 * it, and then its replies loaded page by page, with an input bar for replying. Loading runs as a
 * chain. onRefresh first fetches the topic, then the praise list, and only then hands over to the
 * paging base class, which calls onRequestList and onRequestSuccess to fill topicAndReplyList.
 * That list is shared with the adapter and also changed in place by the reply, delete and praise
 * callbacks, which then call notifyDataSetChanged. When the page closes, resultBundle carries the
 * praise and comment counts, or a deleted flag, back to the caller along with listPosition.
 */
package cn.lorlarix.platform.studio.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.OnInputClickListener;
import cn.lorlarix.platform.commons.page.AbsRecyclerPagingFragment;
import cn.lorlarix.platform.commons.widget.CustomPopupWindow;
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.im.widget.ReplyInputActionBar;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.adapter.StudioTopicDetailAdapter;
import cn.lorlarix.platform.studio.model.StudioComment;
import cn.lorlarix.platform.studio.model.StudioCreateReply;
import cn.lorlarix.platform.studio.model.StudioReplyList;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.platform.studio.model.StudioTopicAndReply;
import cn.lorlarix.platform.studio.model.StudioTopicCommentDelete;
import cn.lorlarix.platform.studio.model.StudioTopicDelete;
import cn.lorlarix.platform.studio.model.StudioTopicDetail;
import cn.lorlarix.platform.studio.model.StudioTopicGetPariseList;
import cn.lorlarix.platform.studio.model.StudioTopicPraise;
import cn.lorlarix.platform.studio.model.StudioTopicUnPraise;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.config.Anims;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 微空间动态详情
 */
@ContentView(R.layout.yl_studio_topic_detail)
public class YlStudioTopicDetailFragment extends AbsRecyclerPagingFragment implements KeyboardListenRelativeLayout.OnKeyboardStateChangedListener {

    /**
     * Full-screen loading indicator. It is shown when each request stage starts and hidden by the
     * finish callbacks, mainly onRequestFinish once the reply page has loaded.
     */
    private View loadingView;      //加载视图
    /**
     * Filled in by the ViewInject annotation; showEmptyView and hideEmptyView below toggle it
     * instead of the base class's own empty view.
     */
    @ViewInject(R.id.yl_layout_feed_list_empty)
    private View emptyView; //列表为空视图
    /**
     * Bottom reply bar. It owns the edit text, the hint and the keyboard panel, and all keyboard
     * callbacks are forwarded to it.
     */
    private ReplyInputActionBar inputActionBar;
    private KeyboardListenRelativeLayout keyboardLayout;

    /**
     * Rows of the list, told apart by data type: 1 is the topic (always index 0), 2 is the praise
     * row (index 1 when present) and 3 is a reply. The adapter receives this same instance in its
     * constructor, so edits here show after notifyDataSetChanged.
     */
    private ArrayList<StudioTopicAndReply> topicAndReplyList;//详情列表  包括微空间数据 （点赞，评论等）
    private ItemAdapter adapter;
    /**
     * Comment that the next reply answers. Null means a top-level reply to the topic. Cleared
     * after a successful send and whenever the input is dismissed while empty.
     */
    private StudioComment replyComment; //用于跟踪回复而设的
    /**
     * Set once by requestTopicDetail. Null means the first refresh stage has not finished yet. Its
     * praise and comment counts are updated locally and are what onBackPressedPre reports back.
     */
    private StudioTopicAndReply topic; //详情数据
    /**
     * Stays null when the server returns no praisers, so no praise row is added. praiseTopic may
     * create it later and unPraiseTopic may clear it.
     */
    private StudioTopicAndReply praiseItem;//点赞
    /**
     * Second refresh stage flag. Once it is true and topic is set, onRefresh goes straight to the
     * paging base class.
     */
    private boolean praiseLoaded; //点赞列表是否加载
    private String topicId;

    private View footerDivider;

    /**
     * Caller's row index, read from the arguments and echoed back in every result bundle so the
     * caller knows which row to update.
     */
    private int listPosition;

    private CustomPopupWindow popupWindow;

    /**
     * Replies requested per page. A page with fewer than this many replies is treated as the last
     * one.
     */
    private final int pageSize = 20;


    /**
     * A single bundle reused for both the back-press result and the deleted-topic result.
     */
    private Bundle resultBundle = new Bundle();
    /**
     * Position whose "more" popup is currently open, or -1 when none is; it stops a second tap on
     * the same row from stacking another popup.
     */
    private int morePosition = -1;
    /**
     * True while a praise or unpraise request is in flight. requestPraise ignores taps until the
     * callback resets it.
     */
    private boolean praising = false;


    /**
     * Reads the caller's listPosition and topicId, wires the reply bar and the tap-to-dismiss
     * area, then calls onRefresh to start the topic, praise, replies chain.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("详情");
        listPosition = getArguments().getInt("listPosition");
        topicId = getArguments().getString("topicId");

        loadingView = view.findViewById(R.id.yl_layout_loading);
        loadingView.setVisibility(View.VISIBLE);
        keyboardLayout = (KeyboardListenRelativeLayout) view.findViewById(R.id.yl_layout_keyboard);
        inputActionBar = (ReplyInputActionBar) view.findViewById(R.id.yl_input_actionbar);
        inputActionBar.setCurrentFragment(this, savedInstanceState);
        inputActionBar.setBtnMoreVisibility(View.GONE);
        inputActionBar.setTvNoticeVisibility(View.GONE);
        // Only the combined text-and-image callback acts: it logs a tracking event and posts the
        // reply. The other send callbacks do nothing here.
        inputActionBar.setOnInputClickListener(new OnInputClickListener() {
            @Override
            public boolean onSendPre(int type) {
                return false;
            }

            @Override
            public void onSendText(String msg) {
            }

            @Override
            public void onSendPic(ArrayList<String> imgs) {
            }

            @Override
            public void onSendTextAndImg(String msg, ArrayList<String> imgs) {
                Tracker.onControlEvent("ReplyStudioMoments",getPageName());
                requestReply(msg);
            }
        });

        // Tapping the area above the input closes the reply UI. The touch is consumed only while
        // the bottom bar or keyboard is open, so normal list touches pass through otherwise.
        view.findViewById(R.id.yl_view_touch_place).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (inputActionBar.isVisibleBottomBar() || keyboardLayout.isHasKeyboard()) {
                    // The close is delayed by 200 ms and then checks the text. Leaving with an
                    // empty input resets the reply target and hint, while typed text keeps its
                    // target for later.
                    inputActionBar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(inputActionBar.getEditTextView().getText().toString())) {
                                replyComment = null;
                                inputActionBar.setEditTextHint(" 我来说两句...");
                            }
                            inputActionBar.hideBottomBar();
                            KeyboardUtil.hideKeyboard(inputActionBar.getEditTextView(), getAttachedActivity());
                        }
                    }, 200);
                    return true;
                } else {
                    return false;
                }
            }
        });

        keyboardLayout.setOnKeyboardStateChangedListener(this);

        onRefresh();
    }

    /**
     * The base footer is wrapped by adding a divider view once. The null check keeps repeated
     * calls, such as the one in onRequestSuccess, from adding it again.
     */
    @Override
    public View getFooterView() {
        ViewGroup view = (ViewGroup) super.getFooterView();
        if (footerDivider == null) {
            footerDivider = new View(getAttachedActivity());
            footerDivider.setBackgroundResource(R.color.divider);
            view.addView(footerDivider);
        }
        return view;
    }

    /**
     * Each refresh resumes at the first stage that is not done. With no topic it loads the detail;
     * with a topic but no praise data it loads praisers; only after both does the base class page
     * in replies. Each stage's success callback calls back into this method to move on.
     */
    @Override
    public void onRefresh() {

        if (topic == null) {
            loadingView.setVisibility(View.VISIBLE);
            requestTopicDetail();
        } else if (!praiseLoaded) {
            loadingView.setVisibility(View.VISIBLE);
            requestPariseList();
        } else {
            super.onRefresh();
        }
    }

    /**
     * 请求回复
     */
    private void requestReply(String content) {
        if (!TextUtils.isEmpty(topicId)) {
            KeyboardUtil.hideKeyboard(getAttachedActivity());
            inputActionBar.setInputEnable(false);
            inputActionBar.hideBottomBar();

            StudioCreateReply.Request request = new StudioCreateReply.Request();
            StudioComment comment = new StudioComment();
            comment.setTopicId(topicId);
            comment.setComment(content);

            if (replyComment != null) {
                comment.setReplyId(replyComment.getId());
                comment.setReplyUserId(replyComment.getUserId());
            }

            request.setComment(comment);
            HttpTaskMessage message = new HttpPostTaskMessage(request, StudioCreateReply.Response.class);
            message.setCallback(new HttpTaskCallback() {
                @Override
                public void onSuccess(HttpTaskMessage msg) {
                    if (msg != null && msg.getResponseBody() != null) {

                        StudioCreateReply.Response responseBody = (StudioCreateReply.Response) msg.getResponseBody();
                        // The comment count is bumped locally instead of being reloaded, so the
                        // value sent back by onBackPressedPre includes the new reply.
                        if (topic != null) {
                            topic.setCountOfComment(topic.getCountOfComment() + 1);
                        }
                        replyComment = null;
                        inputActionBar.setEditTextHint(" 我来说两句...");
                        inputActionBar.setEditTextValue(null);
                        adapter.notifyDataSetChanged();
                        // Reloads only when the whole list fits in one page. For example, topic
                        // plus praise row plus 5 replies is 7 rows, which is under 20, so the list
                        // refreshes and the new reply appears. With 20 or more rows no reload is
                        // made here.
                        if (topicAndReplyList.size() < pageSize) {
                            onRefresh();//回复了还要刷新列表一次
                        }
                    }
                }

                @Override
                public void onError(TaskException e, boolean isOnCallback) {
                    super.onError(e, isOnCallback);
                    // Error code 12 is handled as the topic being gone on every request path; any
                    // other error is only toasted.
                    if (isDelete(e)) {
                        topicNotExist();
                    } else {
                        ToastUtil.show(e.getMessage());
                    }
                }

                @Override
                public void onFinished() {
                    super.onFinished();
                    inputActionBar.setInputEnable(true);
                    loadingView.setVisibility(View.GONE);
                    dismissProgress();
                }


            });
            sendMessage(message);
        }
    }

    /**
     * 删除动态
     *
     */
    private void requestDeleteTopic() {
        YlDialog.getInstance(getAttachedActivity()).setTitle("该信息要被删除了噢！").setBottomButton(new CharSequence[]{"确定", "取消"}).setBottomButtonClickListener(new YlDialog.OnClickListener() {
            @Override
            public boolean onClick(View which) {
                StudioTopicDelete.Request request = new StudioTopicDelete.Request();
                request.setTopicId(topic.getId());
                HttpTaskMessage message = new HttpGetTaskMessage(request, StudioTopicDelete.Response.class);
                message.setCallback(new HttpTaskCallback() {
                    @Override
                    public void onSuccess(HttpTaskMessage msg) {
                        if (msg != null && msg.getResponseBody() != null) {
                            StudioTopicDelete.Response response = (StudioTopicDelete.Response) msg.getResponseBody();
                            if (response.getData().getFlg() == 1) {
                                ToastUtil.show("删除成功");
                                topicNotExist();
                            } else {
                                ToastUtil.show("删除失败");
                            }
                        }

                    }

                    @Override
                    public void onError(TaskException e, boolean isOnCallback) {
                        super.onError(e, isOnCallback);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        loadingView.setVisibility(View.GONE);
                        dismissProgress();
                    }

                });
                sendMessage(message);
                return false;
            }
        }, null).show();


    }


    /**
     * 请求動態詳情
     */
    private void requestTopicDetail() {
        StudioTopicDetail.Request request = new StudioTopicDetail.Request();
        request.setTopicId(topicId);
        HttpTaskMessage message = new HttpGetTaskMessage(request, StudioTopicDetail.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onSuccess(HttpTaskMessage msg) {
                if (msg != null && msg.getResponseBody() != null) {
                    StudioTopicDetail.Response response = (StudioTopicDetail.Response) msg.getResponseBody();
                    topic = response.getData().getTopic();
                    topic.setDataType(1);
                    requestPariseList();

                }
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                loadingView.setVisibility(View.GONE);
                // A deleted topic shows the empty view plus the deleted dialog. Any other failure
                // shows the error view, from which the user can retry.
                if (isDelete(e)) {
                    hideErrorView();
                    showEmptyView();
                    topicNotExist();
                } else {
                    ToastUtil.show(e.getMessage());
                    hideEmptyView();
                    showErrorView();
                }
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
     * 动态不存在
     */
    private boolean isDelete(TaskException e) {
        return 12 == e.getCode();
    }

    /**
     * Tells the user the topic is gone. Dismissing the dialog, by its button or otherwise, returns
     * RESULT_OK with isDelete true and the caller's listPosition, then pops the page.
     */
    private void topicNotExist() {
        YlDialog.getInstance(getActivity())
                .setTitle("该内容已被删除")
                .setBottomButton(new CharSequence[]{"我知道了"})
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        resultBundle.putBoolean("isDelete", true);
                        resultBundle.putInt("listPosition", listPosition);
                        setResult(Activity.RESULT_OK, resultBundle);
                        popToBack();
                    }
                }).show();
    }

    /**
     * 请求点赞列表
     *
     */
    private void requestPariseList() {
        StudioTopicGetPariseList.Request request = new StudioTopicGetPariseList.Request();
        request.setTopicId(topicId);
        HttpTaskMessage message = new HttpGetTaskMessage(request, StudioTopicGetPariseList.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                if (msg != null && msg.getResponseBody() != null) {
                    StudioTopicGetPariseList.Response response = (StudioTopicGetPariseList.Response) msg.getResponseBody();
                    // A praise row is created only when at least one user praised; an empty or
                    // missing list leaves praiseItem null and the row is skipped.
                    if (response.getData() != null && response.getData().getPraiseList() != null && response.getData().getPraiseList().size() > 0) {

                        praiseItem = new StudioTopicAndReply();
                        praiseItem.setPraiseList(response.getData().getPraiseList());
                        praiseItem.setDataType(2);

                    }
                    praiseLoaded = true;
                    onRefresh();
                }
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                loadingView.setVisibility(View.GONE);
                if (isDelete(e)) {
                    topicNotExist();
                    hideErrorView();
                    showEmptyView();
                } else {
                    ToastUtil.show(e.getMessage());
                    hideEmptyView();
                    showErrorView();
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
     * Called by the base class. The row list is created together with the adapter, so the
     * adapter's constructor receives that exact list.
     */
    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (adapter == null) {
            topicAndReplyList = new ArrayList<>();
            adapter = new ItemAdapter();
        }
        return adapter;
    }

    /**
     * Builds a reply-page request with a cursor. On page 1 no cursor is set. On later pages the id
     * of the last row's comment is sent, which is the last reply loaded so far, and the server
     * returns the next 20 after it.
     */
    @Override
    public HttpRequest onRequestList(int targetPage, int dataSize) {
        StudioReplyList.Request request = new StudioReplyList.Request();
        if(!topicAndReplyList.isEmpty() && targetPage > 1){
            request.setLastCommentId(topicAndReplyList.get(topicAndReplyList.size() - 1).getComment().getId());
        }
        request.setSize(pageSize);
        request.setTopicId(topicId);
        return request;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return StudioReplyList.Response.class;
    }

    @Override
    public void onRequestStart(int targetPage) {

    }

    /**
     * A failed reply page either closes via the deleted dialog for code 12 or only shows a toast.
     */
    @Override
    public void onRequestFailed(int targetPage, TaskException e) {
        if (isDelete(e)) {
            topicNotExist();
        } else {
            ToastUtil.show(e.getMessage());
        }
    }

    /**
     * Page 1 first puts the topic and, if any, the praise row at the top; its praise count is
     * copied from the topic. Each returned comment is then wrapped as a type-3 row and appended.
     */
    @Override
    public void onRequestSuccess(int targetPage, HttpTaskMessage message) {

        if (targetPage == 1) {
            topicAndReplyList.add(topic);
            if (praiseItem != null) {
                praiseItem.setCountOfPraise(topic.getCountOfPraise());
                topicAndReplyList.add(praiseItem);
            }
            adapter.notifyDataSetChanged();
        }

        StudioReplyList.Response response = (StudioReplyList.Response) message.getResponseBody();
        if (response != null) {
            StudioReplyList.Response.Data data = response.getData();

            if (response == null || data == null) {
                ToastUtil.show("数据异常");
                popToBack();
            } else {
                ArrayList<StudioComment> replyList = data.getCommentList();
                if (replyList != null) {
                    StudioTopicAndReply replyListItem;
                    for (int i = 0; i < replyList.size(); i++) {
                        replyListItem = new StudioTopicAndReply();
                        replyListItem.setComment(replyList.get(i));
                        replyListItem.setDataType(3);
                        topicAndReplyList.add(replyListItem);
                    }

                }
                // A short page ends paging: for example, 7 replies is under 20, so the current
                // page becomes the max page and a 0.5 dp divider, as tall as the footer and 46 dp
                // from the left, is shown. A full page of 20 keeps paging open.
                if(replyList == null || replyList.size() < pageSize){
                    setMaxPage(getCurrPage());
                    footerDivider.setVisibility(View.VISIBLE);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) footerDivider.getLayoutParams();
                    layoutParams.width = DensityUtil.dip2px(0.5f);
                    layoutParams.height = DensityUtil.getHeight(getFooterView());
                    layoutParams.leftMargin = DensityUtil.dip2px(46);
                    footerDivider.setLayoutParams(layoutParams);

                } else{
                    setMaxPage(Integer.MAX_VALUE);
                    footerDivider.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Hides the loading view after each reply page, whether it succeeded or failed, which ends the
     * loading started in onRefresh.
     */
    @Override
    public void onRequestFinish(int targetPage) {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 输入控件回退
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handler = inputActionBar.onKeyUp(keyCode, event);
            if (handler) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }


    @Override
    public boolean onBackPressedPre() {
        if (topic != null) {
            resultBundle.putInt("listPosition", listPosition);
            resultBundle.putInt("isParise", topic.getWasPraised()); //点赞
            resultBundle.putInt("pariseCount", topic.getCountOfPraise());//点赞数
            resultBundle.putInt("replyCount", topic.getCountOfComment());//回复数
            setResult(Activity.RESULT_OK, resultBundle);
        }
        return super.onBackPressedPre();
    }


    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        if (position < topicAndReplyList.size() && topicAndReplyList.get(position) != null && topicAndReplyList.get(position).getDataType() == 3) {
            final StudioComment item = topicAndReplyList.get(position).getComment();
            showItemDialogByReply(item);
        }
    }

    /**
     * For the logged-in user's own comment, offers reply or delete. For anyone else's comment,
     * goes straight into reply mode with a "reply to nickname" hint and the keyboard open.
     */
    private void showItemDialogByReply(final StudioComment comment) {

        if (LoginUserPrefs.getInstance().getId().equals(comment.getUserId())) {
            final String[] items = {"回复", "删除"};
            showMoreDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            replyComment = comment;
                            inputActionBar.setEditTextHint("回复 " + comment.getUserNickName() + "：");
                            inputActionBar.openKeyboard();
                            break;
                        case 1:
                            // Ownership is checked again before deleting, so only the author's own
                            // comment can reach the delete request.
                            if (LoginUserPrefs.getInstance().getId().equals(comment.getUserId())) {
                                requestDeleteComment(comment);
                            }
                            break;
                    }
                }
            }, items);
        } else {
            replyComment = comment;
            inputActionBar.setEditTextHint("回复 " + comment.getUserNickName() + "：");
            inputActionBar.openKeyboard();
        }
    }

    /**
     * 删除评论
     */
    private void requestDeleteComment(final StudioComment comment) {
        StudioTopicCommentDelete.Request request = new StudioTopicCommentDelete.Request();
        request.setCommentId(comment.getId());
        HttpTaskMessage message = new HttpGetTaskMessage(request, StudioTopicCommentDelete.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onSuccess(HttpTaskMessage msg) {
                if (msg != null && msg.getResponseBody() != null) {
                    StudioTopicCommentDelete.Response response = (StudioTopicCommentDelete.Response) msg.getResponseBody();
                    if (response.getData().getFlg() == 1) {
                        ToastUtil.show("删除成功");
                        for (int i = 0; i < topicAndReplyList.size(); i++) {
                            if (topicAndReplyList.get(i).getDataType() == 3 && topicAndReplyList.get(i).getComment() != null && topicAndReplyList.get(i).getComment().getId().equals(comment.getId())) {
                                topicAndReplyList.remove(i);
                                topic.setCountOfComment(topic.getCountOfComment() - 1);
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    } else {
                        ToastUtil.show("删除失败");
                    }
                }

            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingView.setVisibility(View.GONE);
                dismissProgress();
            }

        });
        sendMessage(message);
    }

    /**
     * 点赞处理和更新点赞状态
     */
    private void requestPraise(StudioTimeline.Response.Topic topic, Runnable callbackBefore) {
        if (topic != null && !praising) {
            if (topic.getWasPraised() == 1) {
                unPraiseTopic(topic, callbackBefore);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("studioId", topic.getStudioId());
                bundle.putString("topicId", topic.getId());
                Tracker.onControlEvent("PraceStudioMoments",getPageName());
                praiseTopic(topic, callbackBefore);
            }
        }
    }

    /**
     * 点赞
     */
    private void praiseTopic(final StudioTimeline.Response.Topic topic, final Runnable callback) {
        praising = true;
        String topicId = topic.getId();
        String studioId = topic.getStudioId();
        TaskMessage message = new TaskMessage("studio/request_studio_praise");
        Bundle paramInBundle = message.getInParams();
        paramInBundle.putString("studioId", studioId);
        paramInBundle.putString("topicId", topicId);
        message.setCallback(new TaskCallback() {
            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                praising = false;
                StudioTopicPraise.Response response = (StudioTopicPraise.Response) msg.getOutParams().getSerializable("response");
                topic.setWasPraised(response.getData().getWasPraised());
                topic.setCountOfPraise(response.getData().getCount());

                // Index 0 is always the topic, so the praise row, if present, can only be at index
                // 1. When the list has fewer than 2 rows or row 1 is a reply, a new praise row is
                // inserted there.
                if (topicAndReplyList.size() < 2 || topicAndReplyList.get(1).getDataType() != 2) {// 动态数据位置0，点赞列表可能没有，存在只是1
                    praiseItem = new StudioTopicAndReply();
                    praiseItem.setDataType(2);
                    ArrayList<StudioTopicGetPariseList.Response.PariseUser> praiseUsers = new ArrayList<>();
                    praiseItem.setPraiseList(praiseUsers);
                    topicAndReplyList.add(1, praiseItem);
                }
                StudioTopicGetPariseList.Response.PariseUser pariseUser = new StudioTopicGetPariseList.Response.PariseUser();
                LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                pariseUser.setId(preferences.getId());
                pariseUser.setNickName(preferences.getNickName());
                pariseUser.setPhotoUrl(preferences.getAvatarUrl());
                praiseItem.getPraiseList().add(0, pariseUser);
                praiseItem.setCountOfPraise(YlStudioTopicDetailFragment.this.topic.getCountOfPraise());
                adapter.notifyDataSetChanged();
                if (callback != null) {
                    callback.run();
                }
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                praising = false;
                if (e != null) {
                    if (isDelete(e)) {
                        topicNotExist();
                    } else {
                        ToastUtil.show(e.getMessage());
                    }
                }
            }
        });
        sendMessage(message);
    }

    /**
     * 取消点赞
     *
     */
    private void unPraiseTopic(final StudioTimeline.Response.Topic topic, final Runnable callbackBefore) {
        praising = true;
        String topicId = topic.getId();
        String studioId = topic.getStudioId();
        TaskMessage message = new TaskMessage("studio/request_studio_un_praise");
        Bundle paramInBundle = message.getInParams();
        paramInBundle.putString("studioId", studioId);
        paramInBundle.putString("topicId", topicId);
        message.setCallback(new TaskCallback() {
            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                praising = false;
                StudioTopicUnPraise.Response response = (StudioTopicUnPraise.Response) msg.getOutParams().getSerializable("response");
                topic.setWasPraised(response.getData().getWasPraised());
                topic.setCountOfPraise(response.getData().getCount());
                if (YlStudioTopicDetailFragment.this.topic.getCountOfPraise() <= 0 && topicAndReplyList.get(1).getDataType() == 2) {
                    topicAndReplyList.remove(1);
                    praiseItem = null;
                } else {
                    LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                    String userid = preferences.getId();
                    // With no logged-in user id, this returns before notifying the adapter or
                    // running the callback, although the topic's praise state was already updated
                    // above.
                    if (userid == null) {
                        return;
                    } else {
                        StudioTopicAndReply parise = topicAndReplyList.get(1);
                        if (parise.getPraiseList() != null) {
                            for (int i = 0; i < parise.getPraiseList().size(); i++) {
                                if (userid.equals(parise.getPraiseList().get(i).getId())) {
                                    parise.getPraiseList().remove(i);
                                    break;
                                }
                            }
                        }
                        praiseItem.setCountOfPraise(YlStudioTopicDetailFragment.this.topic.getCountOfPraise());
                    }
                }
                adapter.notifyDataSetChanged();
                if (callbackBefore != null) {
                    callbackBefore.run();
                }
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                praising = false;
                if (e != null) {
                    if (isDelete(e)) {
                        topicNotExist();
                    } else {
                        ToastUtil.show(e.getMessage());
                    }
                }
            }
        });
        sendMessage(message);
    }


    /**
     * 显示更多弹框
     */
    private void showMoreDialog(DialogInterface.OnClickListener listener, String... item) {
        new AlertDialog.Builder(getAttachedActivity()).setItems(item, listener).show();
    }


    /**
     * Inner adapter bound to topicAndReplyList, using one layout per row type: topic, praise row
     * and reply. Its callbacks route clicks back into this fragment's request and navigation
     * methods.
     */
    class ItemAdapter extends StudioTopicDetailAdapter<StudioTopicAndReply> {


        public ItemAdapter() {
            super(getAttachedActivity(), topicAndReplyList, R.layout.yl_widget_studio_topic_detail_item, R.layout.yl_studio_topic_detail_parise_item, R.layout.yl_studio_topic_detail_reply_item);
        }

        /**
         * 打开添加回复
         */
        @Override
        public void onClickReply() {
            replyComment = null;
            inputActionBar.setEditTextHint(" 我来说两句...");
            inputActionBar.openKeyboard();
        }

        /**
         * 打开个人详情页
         */
        @Override
        public void openPageUserProfile(String path, Bundle data) {//跳转到个人详情
            YlPageManager.INSTANCE.openPage("person/profile", path, data);
        }

        /**
         * 打开大的图片浏览Indicate
         */
        @Override
        public void openPageStudioTopicGallery(Bundle data) {
            YlPageManager.INSTANCE.openPage("image/browser", data, Anims.NONE);
        }

        @Override
        public void openPageStudioTopicDetail(StudioTopicAndReply studioFeed, StudioComment comment, int selectIndex) {
            //不用实现  因为就是这个地方
        }


        @Override
        public void onClickPraise(StudioTopicAndReply studioFeed, Runnable callbackBefore) {
            requestPraise(topic, callbackBefore);

        }

        @Override
        public void onClickStudioMore(final int position, StudioTopicAndReply studioFeed, View v) {
            if (position != morePosition) {
                //展示点击更多界面
                popupWindow = new CustomPopupWindow.Builder(getAttachedActivity(), R.layout.yl_widget_popup_studio_topic_card_header_more).build(v);
                popupWindow.setListener(new CustomPopupWindow.Listener() {
                    private TextView moreText;

                    @Override
                    public void onViewCreated(View v) {
                        moreText = (TextView) v.findViewById(R.id.yl_tv_text);
                        moreText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requestDeleteTopic();
                                popupWindow.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onShow(View v) {
                        moreText.setText("删除");
                        morePosition = position;
                    }

                    @Override
                    public void onClose(View v) {
                        morePosition = -1;
                    }
                });
                // The popup is anchored near the right edge of the tapped view: x offset equals
                // the view's width minus 110 dp. For example, a 300 px wide view with 110 dp equal
                // to 165 px gives an offset of 135 px from the start.
                int xoffset = DensityUtil.getWidth(v) - DensityUtil.dip2px(110);
                popupWindow.show(xoffset, 0, Gravity.START);
            }

        }

        /**
         * 打开微朋友的主页
         *
         * @param data 参数
         */
        @Override
        public void onOpenStudioHome(Bundle data) {
            YlPageManager.INSTANCE.openPage("studio/home", data);
        }

        /**
         * 回复部分的点击事件
         */
        @Override
        public void onReplyContentClick(StudioComment comment) {
            showItemDialogByReply(comment);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        KeyboardUtil.hideKeyboard(getAttachedActivity());
    }


    @Override
    public void onKeyboardInit() {
        if (inputActionBar != null) {
            inputActionBar.onKeyboardInit();
        }
    }

    @Override
    public void onKeyboardShow() {
        if (inputActionBar != null) {
            inputActionBar.onKeyboardShow();
        }
    }

    @Override
    public void onKeyboardHide() {
        if (inputActionBar != null) {
            inputActionBar.onKeyboardHide();
        }
    }

    @Override
    public void onKeyboardSizeChanged(int w, int h, int oldw, int oldh) {
        if (inputActionBar != null) {
            inputActionBar.onKeyboardSizeChanged(w, h, oldw, oldh);
        }
    }



    @Override
    public Bundle getPageTrackArgs() {
        super.getPageTrackArgs();
        Bundle outMap = new Bundle();
        outMap.putString("id",topicId);
        return outMap;
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.INVISIBLE);
    }
}
