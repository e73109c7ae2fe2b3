/*
 * Shows one studio topic with its praise list and paged replies, and lets the user reply, praise
 * and delete their own comments. A refresh runs as a chain: the topic detail request, then the
 * praise-list request, then the inherited paged load of replies, which fills the shared items list
 * in onPagingSuccess. Items holds rows tagged 1 for the topic, 2 for the praise list and 3 for
 * each comment, and the adapter callbacks edit that list in place. The topic's counts and praised
 * flag are returned to the caller on back, and a deleted topic is reported through the same result
 * bundle.
 */
package cn.lorlarix.platform.studio.presentation.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.OnInputClickListener;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.commons.widget.CustomPopupWindow;
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.im.widget.ReplyInputActionBar;
import cn.lorlarix.platform.studio.model.StudioComment;
import cn.lorlarix.platform.studio.model.StudioCreateReply;
import cn.lorlarix.platform.studio.model.StudioReplyList;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.platform.studio.model.StudioTopicAndReply;
import cn.lorlarix.platform.studio.model.StudioTopicCommentDelete;
import cn.lorlarix.platform.studio.model.StudioTopicDetail;
import cn.lorlarix.platform.studio.model.StudioTopicGetPariseList;
import cn.lorlarix.platform.studio.recycler.StudioTopicDetailCreator;
import cn.lorlarix.platform.studio.recycler.listeners.StudioHolderDetailListener;
import cn.lorlarix.sdk.app.adapter.AbsAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.attachment.Attachment;
import cn.lorlarix.sdk.app.adapter.dataset.DataSet;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.Divider;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;

import java.lang.reflect.Type;
import java.util.ArrayList;

@ContentView(R.layout.yl_studio_topic_detail)
public class YlStudioTopicDetailFragment extends PagingFragment
        implements KeyboardListenRelativeLayout.OnKeyboardStateChangedListener {
    /**
     * Footer divider, created once in onAddFooterView and sized after each successful page load.
     */
    private Divider divider;
    private AbsAdapter<StudioTopicAndReply> adapter;
    /**
     * Comment being replied to; null means a new reply goes to the topic itself, and the hint is
     * reset whenever it is cleared.
     */
    private StudioComment replyTarget;
    /**
     * Topic row (data type 1), set by the detail request; its counts feed the praise row, the
     * adapter's comment count and the back result.
     */
    private StudioTopicAndReply topic;
    /**
     * Praise row (data type 2); stays null when the topic has no praisers, and it is then left out
     * of the list.
     */
    private StudioTopicAndReply praiseItem;
    /**
     * Set to true once the praise list has loaded.
     */
    private boolean praiseLoaded;
    private String topicId;
    /**
     * Caller's list position from the arguments, echoed back in every result bundle so the caller
     * can update that row.
     */
    private int listPosition;
    /**
     * Popup currently open in a row, tracked through the holder callbacks so onPause can dismiss
     * it.
     */
    private CustomPopupWindow popupWindow;

    @BindView(R.id.yl_input_actionbar)
    ReplyInputActionBar yl_input_actionbar;

    @BindView(R.id.yl_layout_keyboard)
    KeyboardListenRelativeLayout yl_layout_keyboard;

    @BindView(R.id.yl_view_touch_place)
    View yl_view_touch_place;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("详情");
        // Both arguments are read without defaults, so the caller must pass a topicId; a missing
        // listPosition reads as 0.
        listPosition = getArguments().getInt("listPosition");
        topicId = getArguments().getString("topicId");
        yl_input_actionbar.setCurrentFragment(this, savedInstanceState);
        yl_input_actionbar.setBtnMoreVisibility(View.GONE);
        yl_input_actionbar.setTvNoticeVisibility(View.GONE);
        // Of these callbacks, only onSendTextAndImg posts a reply, and it sends only the text; the
        // image list is not used.
        yl_input_actionbar.setOnInputClickListener(new OnInputClickListener() {
            @Override
            public void onSendText(String msg) {

            }

            @Override
            public void onSendPic(ArrayList<String> msg) {

            }

            @Override
            public void onSendTextAndImg(String msg, ArrayList<String> img) {
                Tracker.onControlEvent("ReplyStudioMoments", getPageName());
                requestReply(msg);
            }

            @Override
            public boolean onSendPre(int event) {
                return false;
            }
        });
        // Touch area over the list closes the input bar; it consumes the touch only while the
        // bottom bar or keyboard is open, so ordinary scrolling still works.
        view.findViewById(R.id.yl_view_touch_place).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = yl_input_actionbar.isVisibleBottomBar() || yl_layout_keyboard.isHasKeyboard();
                if (flag) {
                    // Waits 200 ms so the touch finishes before the bar and keyboard close; a
                    // draft that is still empty also drops the reply target and restores the
                    // default hint.
                    yl_input_actionbar.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (TextUtils.isEmpty(yl_input_actionbar.getEditTextView().getText().toString())) {
                                replyTarget = null;
                                yl_input_actionbar.setEditTextHint(" 我来说两句...");
                            }
                            yl_input_actionbar.hideBottomBar();
                            KeyboardUtil.hideKeyboard(yl_input_actionbar.getEditTextView(), getAttachedActivity());
                        }
                    }, 200);
                }
                return flag;
            }
        });
        yl_layout_keyboard.setOnKeyboardStateChangedListener(this);
        // Starts the first load as soon as the view exists.
        onRefresh();
    }

    @Override
    public void onAddFooterView(Attachment attach) {
        super.onAddFooterView(attach);
        // The null check keeps the divider to a single instance if the footer is attached more
        // than once.
        if (null == divider) {
            divider = new Divider(getContext());
            divider.setOrientation(Divider.VERTICAL);
            getFooterToolsLayout().addView(divider);
        }
    }

    /**
     * Pull-to-refresh and the first load both restart the whole chain from the topic detail, so
     * the topic row is fetched again each time.
     */
    @Override
    public void onRefresh() {
        requestTopicDetail();
    }

    /**
     * Loads the topic, stores it as the type-1 row, then chains into requestPariseList; the list
     * is not filled until that second request succeeds.
     */
    private void requestTopicDetail() {
        showProgress();
        StudioTopicDetail.Request request = new StudioTopicDetail.Request();
        request.setTopicId(topicId);
        HttpTaskMessage message = new HttpGetTaskMessage(request, StudioTopicDetail.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException ex, boolean onCallbackThread) {
                super.onError(ex, onCallbackThread);
                // Error code 12 goes to the deleted-topic dialog instead of a toast; in both cases
                // the page then shows its error state.
                if ("12".equals(String.valueOf(ex.getCode()))) {
                    topicNotExist();
                } else {
                    ToastUtil.show(ex.getMessage());
                }
                getPageTools().show(PageTool.STATE_ERROR);
            }

            @Override
            public void onSuccess(HttpTaskMessage message) {
                if (message == null || message.getResponseBody() == null) {
                    return;
                }
                StudioTopicDetail.Response response = (StudioTopicDetail.Response) message.getResponseBody();
                topic = response.getData().getTopic();
                topic.setDataType(1);
                // Chained here so topic is already set when onPagingSuccess adds it as the first
                // row.
                requestPariseList();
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
     * Builds the reply-list request: page 1 sends no cursor, and later pages send the id of the
     * last row's comment, so the list is assumed to end with a comment row when more pages load.
     */
    @Override
    public RequestParams getRequestParams(int page, int count) {
        StudioReplyList.Request request = new StudioReplyList.Request();
        if (!items.isEmpty() && page > 1) {
            request.setLastCommentId(items.getItem(items.getCount() - 1).getComment().getId());
        }
        request.setSize(pageSize);
        request.setTopicId(topicId);
        return request;
    }

    @Override
    public Type getResType() {
        return StudioReplyList.Response.class;
    }

    /**
     * Posts a comment on the topic, or a reply to replyTarget when one is set; an empty topicId
     * sends nothing.
     */
    private void requestReply(String value) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        KeyboardUtil.hideKeyboard(getAttachedActivity());
        // Input stays disabled until onFinished, so a second send cannot start while this one is
        // pending.
        yl_input_actionbar.setInputEnable(false);
        yl_input_actionbar.hideBottomBar();
        StudioCreateReply.Request request = new StudioCreateReply.Request();
        StudioComment comment = new StudioComment();
        comment.setTopicId(topicId);
        comment.setComment(value);
        // A reply to a comment carries both the target comment's id and its author's id.
        if (replyTarget != null) {
            comment.setReplyId(replyTarget.getId());
            comment.setReplyUserId(replyTarget.getUserId());
        }
        request.setComment(comment);
        HttpTaskMessage message = new HttpPostTaskMessage(request, StudioCreateReply.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException ex, boolean onCallbackThread) {
                super.onError(ex, onCallbackThread);
                if ("12".equals(String.valueOf(ex.getCode()))) {
                    topicNotExist();
                } else {
                    ToastUtil.show(ex.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage message) {
                if (message == null || message.getResponseBody() == null) {
                    return;
                }
                StudioCreateReply.Response responseBody = (StudioCreateReply.Response) message.getResponseBody();
                // Only the local comment count changes here; the new comment is not added to items
                // directly.
                if (topic != null) {
                    topic.setCountOfComment(topic.getCountOfComment() + 1);
                }
                replyTarget = null;
                yl_input_actionbar.setEditTextHint(" 我来说两句...");
                yl_input_actionbar.setEditTextValue(null);
                adapter.notifyDataSetChanged();
                // Reloads only while items holds fewer than pageSize rows (topic and praise rows
                // included); with 20 or more rows the new reply appears only after a later
                // refresh.
                if (items.getCount() < pageSize) {
                    onRefresh();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                yl_input_actionbar.setInputEnable(true);
                dismissProgress();
            }
        });
        message.send();
    }

    /**
     * Dialog shown when the topic is gone; dismissing it returns RESULT_OK with isDelete and
     * listPosition, then leaves the page.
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
                })
                .show();
    }

    /**
     * Second step of the refresh chain: builds the optional praise row and then starts the paged
     * reply load.
     */
    private void requestPariseList() {
        showProgress();
        StudioTopicGetPariseList.Request request = new StudioTopicGetPariseList.Request();
        request.setTopicId(topicId);
        HttpTaskMessage message = new HttpGetTaskMessage(request, StudioTopicGetPariseList.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException ex, boolean onCallbackThread) {
                super.onError(ex, onCallbackThread);
                // Code 12 shows the deleted-topic dialog over an empty page; any other error shows
                // a toast and the error state.
                if ("12".equals(String.valueOf(ex.getCode()))) {
                    topicNotExist();
                    getPageTools().show(PageTool.STATE_EMPTY);
                } else {
                    ToastUtil.show(ex.getMessage());
                    getPageTools().show(PageTool.STATE_ERROR);
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage message) {
                if (message == null || message.getResponseBody() == null) {
                    return;
                }
                StudioTopicGetPariseList.Response response = (StudioTopicGetPariseList.Response) message.getResponseBody();
                // Cleared first so a refresh that finds no praisers drops the praise row from an
                // earlier load.
                praiseItem = null;
                if (response.getData() != null && response.getData().getPraiseList() != null
                        && response.getData().getPraiseList().size() > 0) {
                    praiseItem = new StudioTopicAndReply();
                    praiseItem.setPraiseList(response.getData().getPraiseList());
                    praiseItem.setDataType(2);
                }
                praiseLoaded = true;
                // Calls the base refresh directly, because this class's onRefresh would start
                // requestTopicDetail again and repeat the chain.
                YlStudioTopicDetailFragment.super.onRefresh();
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
     * Creates the adapter lazily, once, over the shared items list; the holder callbacks below
     * edit items and the fragment's fields.
     */
    @Override
    public YlAdapter getListAdapter() {
        if (adapter == null) {
            adapter = new AbsAdapter<>(getAttachedActivity(), items, new StudioTopicDetailCreator());
            adapter.setViewHolderListener(new StudioHolderDetailListener() {
                @Override
                public String getPageName() {
                    return YlStudioTopicDetailFragment.this.getPageName();
                }

                @Override
                public void onTopicDeleted(int position, StudioTimeline.Response.Topic data) {
                    topicNotExist();
                }

                @Override
                public boolean onClickReply(int position, StudioTimeline.Response.Topic data) {
                    // A reply started from the topic always targets the topic, so any earlier
                    // comment target is dropped.
                    replyTarget = null;
                    yl_input_actionbar.setEditTextHint(" 我来说两句...");
                    yl_input_actionbar.openKeyboard();
                    return true;
                }

                @Override
                public void onPopupWindowShow(CustomPopupWindow cpw) {
                    popupWindow = cpw;
                }

                @Override
                public void onPopupWindowClose(CustomPopupWindow cpw) {
                    // Only clears the reference when the closing popup is the one being tracked,
                    // so closing a stale popup does not drop a newer one.
                    if (popupWindow == cpw) {
                        popupWindow = null;
                    }
                }

                // Keeps the praise row at index 1 in step with a praise toggle and takes the count
                // from topic.
                @Override
                public void onPraise(boolean isPraise, StudioTimeline.Response.Topic data) {
                    // For a praise, a praise row is inserted at index 1 when the list has fewer
                    // than two rows or row 1 is not a praise row; e.g. a topic-only list of one
                    // row gets an empty row, and the current user is then put first in it.
                    if (isPraise) {
                        if (items.getCount() < 2
                                || items.getItem(1).getDataType() != 2) {
                            praiseItem = new StudioTopicAndReply();
                            praiseItem.setDataType(2);
                            ArrayList<StudioTopicGetPariseList.Response.PariseUser> list = new ArrayList<>();
                            praiseItem.setPraiseList(list);
                            items.addData(1, praiseItem);
                        }
                        StudioTopicGetPariseList.Response.PariseUser pariseUser = new StudioTopicGetPariseList.Response.PariseUser();
                        LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                        pariseUser.setId(preferences.getId());
                        pariseUser.setNickName(preferences.getNickName());
                        pariseUser.setPhotoUrl(preferences.getAvatarUrl());
                        praiseItem.getPraiseList().add(0, pariseUser);
                        praiseItem.setCountOfPraise(topic.getCountOfPraise());
                    } else {
                        // 点赞数为零且第二项是赞列表时移除赞列表
                        if (topic.getCountOfPraise() <= 0
                                && items.getItem(1).getDataType() == 2) {
                            items.removeData(1);
                        } else {
                            // For an unpraise that does not empty the list, only the first entry
                            // whose id matches the logged-in user is removed.
                            LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                            String userid = preferences.getId();
                            if (userid != null) {
                                StudioTopicAndReply parise = items.getItem(1);
                                if (parise.getPraiseList() != null) {
                                    for (int i = 0; i < parise.getPraiseList().size(); i++) {
                                        if (userid.equals(parise.getPraiseList().get(i).getId())) {
                                            parise.getPraiseList().remove(i);
                                            break;
                                        }
                                    }
                                }
                                praiseItem.setCountOfPraise(topic.getCountOfPraise());
                            }
                        }
                    }
                }

                @Override
                public int getCountOfComment() {
                    // Reports zero until the topic has loaded.
                    return topic == null ? 0 : topic.getCountOfComment();
                }

                @Override
                public void showItemDialogByReply(StudioComment comment) {
                    YlStudioTopicDetailFragment.this.showItemDialogByReply(comment);
                }
            });
        }
        return adapter;
    }

    /**
     * Page 1 first adds the topic row and then the optional praise row, which puts the praise row
     * at index 1 where onPraise looks for it; every page then appends its comments as type-3 rows.
     */
    @Override
    protected int onPagingSuccess(int page, Object result) {
        int count = 0;
        if (page == 1) {
            items.addData(topic);
            if (null != praiseItem) {
                // The praise row's count is copied from the topic, because the praise-list
                // response only carries the users.
                praiseItem.setCountOfPraise(topic.getCountOfPraise());
                items.addData(praiseItem);
            }
        }
        StudioReplyList.Response response = (StudioReplyList.Response) result;
        if (response != null) {
            StudioReplyList.Response.Data data = response.getData();
            if (response == null || data == null) {
                ToastUtil.show("数据异常");
                popToBack();
            } else {
                ArrayList<StudioComment> commentList = data.getCommentList();
                if (commentList != null) {
                    for (int i = 0; i < commentList.size(); i++) {
                        StudioTopicAndReply comment = new StudioTopicAndReply();
                        comment.setComment(commentList.get(i));
                        comment.setDataType(3);
                        items.addData(comment);
                    }
                    // The returned count is the number of comments on this page, not counting the
                    // topic and praise rows; it is 0 when the list is null.
                    count = commentList.size();
                }
                if (commentList != null && commentList.size() < pageSize) {
                }
                // Divider is 0.5 dp wide with a 46 dp left margin, and matches the footer height,
                // using 65 dp when the footer has not been measured yet.
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
                params.width = DensityUtil.dip2px(0.5f);
                int height = DensityUtil.getHeight(getFooterToolsLayout());
                if (0 == height) {
                    height = DensityUtil.dip2px(65);
                }
                params.height = height;
                params.leftMargin = DensityUtil.dip2px(46);
                divider.setLayoutParams(params);
            }
        }
        return count;
    }

    /**
     * A paging error with code 12 shows the deleted-topic dialog; any other code uses the base
     * handling.
     */
    @Override
    protected void onPagingError(int page, String code, String message, Throwable e) {
        if ("12".equals(code)) {
            topicNotExist();
        } else {
            super.onPagingError(page, code, message, e);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is first offered to the input bar so it can close itself before the page handles
        // the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handler = yl_input_actionbar.onKeyUp(keyCode, event);
            if (handler) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * When the topic has loaded, returns its praised flag and praise and reply counts with
     * listPosition so the caller can refresh its row.
     */
    @Override
    public boolean onBackPressedPre() {
        if (topic != null) {
            resultBundle.putInt("listPosition", listPosition);
            resultBundle.putInt("isParise", topic.getWasPraised());
            resultBundle.putInt("pariseCount", topic.getCountOfPraise());
            resultBundle.putInt("replyCount", topic.getCountOfComment());
            setResult(Activity.RESULT_OK, resultBundle);
        }
        return super.onBackPressedPre();
    }

    /**
     * A comment by the logged-in user offers reply or delete; any other comment goes straight to
     * replying, with the author's nickname in the hint.
     */
    private void showItemDialogByReply(final StudioComment comment) {
        String userName = LoginUserPrefs.getInstance().getId();
        // 自己的评论可回复或删除
        if (userName.equals(comment.getUserId())) {
            String[] item = new String[]{"回复", "删除"};
            showMoreDialog(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            replyTarget = comment;
                            yl_input_actionbar.setEditTextHint("回复 " + comment.getUserNickName() + "：");
                            yl_input_actionbar.openKeyboard();
                            break;
                        // Ownership is checked once more before the delete request is sent.
                        case 1:
                            String userName = LoginUserPrefs.getInstance().getId();
                            String username = comment.getUserId();
                            if (userName.equals(username)) {
                                requestDeleteComment(comment);
                            }
                            break;
                    }
                }
            }, item);
        } else {
            replyTarget = comment;
            yl_input_actionbar.setEditTextHint("回复 " + comment.getUserNickName() + "：");
            yl_input_actionbar.openKeyboard();
        }
    }

    /**
     * Deletes one comment; on success the first type-3 row with that comment id is removed and the
     * topic's comment count goes down by one.
     */
    private void requestDeleteComment(final StudioComment comment) {
        StudioTopicCommentDelete.Request request = new StudioTopicCommentDelete.Request();
        request.setCommentId(comment.getId());
        HttpTaskMessage message = new HttpGetTaskMessage(request, StudioTopicCommentDelete.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException ex, boolean onCallbackThread) {
                super.onError(ex, onCallbackThread);
                ToastUtil.show(ex.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage message) {
                if (message == null || message.getResponseBody() == null) {
                    return;
                }
                StudioTopicCommentDelete.Response response = (StudioTopicCommentDelete.Response) message.getResponseBody();
                // Any other flag value leaves the list and counts unchanged.
                if (response.getData().getFlg() == 1) { // 1 表示成功
                    ToastUtil.show("删除成功");
                    for (int i = 0; i < items.getCount(); i++) {
                        StudioTopicAndReply item = items.getItem(i);
                        if (item != null
                                && item.getDataType() == 3
                                && item.getComment() != null
                                && item.getComment().getId().equals(comment.getId())) {
                            items.removeData(i);
                            topic.setCountOfComment(topic.getCountOfComment() - 1);
                            getListAdapter().notifyDataSetChanged();
                            break;
                        }
                    }
                } else {
                    ToastUtil.show("删除失败");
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
     * Plain list dialog; the listener's which is the index of the chosen item.
     */
    private void showMoreDialog(DialogInterface.OnClickListener listener, String... items) {
        new AlertDialog.Builder(getAttachedActivity()).setItems(items, listener).show();
    }

    /**
     * Keyboard callbacks are passed to the input bar so it can adjust its layout; the null checks
     * cover calls made before the views are bound.
     */
    @Override
    public void onKeyboardInit() {
        if (yl_input_actionbar != null) {
            yl_input_actionbar.onKeyboardInit();
        }
    }

    @Override
    public void onKeyboardShow() {
        if (yl_input_actionbar != null) {
            yl_input_actionbar.onKeyboardShow();
        }
    }

    @Override
    public void onKeyboardHide() {
        if (yl_input_actionbar != null) {
            yl_input_actionbar.onKeyboardHide();
        }
    }

    @Override
    public void onKeyboardSizeChanged(int layoutHeight, int keyboardHeight, int oldLayoutHeight, int oldKeyboardHeight) {
        if (yl_input_actionbar != null) {
            yl_input_actionbar
                    .onKeyboardSizeChanged(layoutHeight, keyboardHeight, oldLayoutHeight, oldKeyboardHeight);
        }
    }

    /**
     * Closes any open row popup and the keyboard when the page leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        KeyboardUtil.hideKeyboard(getAttachedActivity());
    }

    /**
     * Used both as the reply page size and as the row threshold that triggers a reload after
     * posting a reply.
     */
    private final int pageSize = 20;
    /**
     * Shared row list for the adapter and all paging and editing code.
     */
    private DataSet<StudioTopicAndReply> items = new DataSet<>();
    /**
     * Reused for both result paths, so a delete result and a back result write into the same
     * bundle.
     */
    private Bundle resultBundle = new Bundle();

    /**
     * The base arguments are not used; tracking gets only the topic id.
     */
    @Override
    public Bundle getPageTrackArgs() {
        super.getPageTrackArgs();
        Bundle args = new Bundle();
        args.putString("id", topicId);
        return args;
    }
}
