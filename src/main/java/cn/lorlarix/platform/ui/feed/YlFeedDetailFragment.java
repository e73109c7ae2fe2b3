/*
 * Shows one post and its replies in a sticky-header list, and lets the user reply, delete their
 * own replies, follow the post and copy post text. Loading is two chained GET requests:
 * requestFeedDetail stores the post in currentPost and then calls requestReplys, which replaces
 * the adapter's data set. ReplyAdapter puts currentPost at position 0 and the replies after it.
 * The reply target lives in replyTargetPost and only changes through setCurrentReplyCache, which
 * also keeps a draft per target post ID in replyCaches. Sending uploads any images first, then
 * posts the reply and reloads both requests with a scroll to the end.
 */
package cn.lorlarix.platform.ui.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorlarix.common.Callback;
import cn.lorlarix.common.task.AbsTask;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostDetailCommentShow;
import cn.lorlarix.platform.model.http.feed.PostDetailDelete;
import cn.lorlarix.platform.model.http.feed.PostDetailShow;
import cn.lorlarix.platform.model.http.feed.PostFeedItem;
import cn.lorlarix.platform.model.http.feed.ReplyPost;
import cn.lorlarix.platform.model.http.postdetail.Attention;
import cn.lorlarix.platform.ui.adapter.feed.FeedAdapterItemCreator;
import cn.lorlarix.platform.ui.adapter.feed.IFeedAdapter;
import cn.lorlarix.platform.ui.adapter.feed.IFeedAdapterItem;
import cn.lorlarix.platform.ui.adapter.feed.item.FeedAdapterItemPost;
import cn.lorlarix.platform.ui.assist.adapter.AbsBaseAdapter;
import cn.lorlarix.platform.ui.base.ListPagingFragment;
import cn.lorlarix.platform.ui.wiget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.ui.wiget.feed.FeedButtonBarView;
import cn.lorlarix.platform.ui.wiget.inputactionbar.OnInputClickListener;
import cn.lorlarix.platform.ui.wiget.inputactionbar.ReplyInputActionBar;
import cn.lorlarix.platform.ui.wiget.stickylist.StickyListHeadersAdapter;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.config.Preferences;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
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
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 话题详情页
 *
 */
@ContentView(R.layout.yl_fragment_feed_detail)
public class YlFeedDetailFragment extends ListPagingFragment implements View.OnClickListener, AdapterView.OnItemLongClickListener, KeyboardListenRelativeLayout.OnKeyboardStateChangedListener {
    /**
     * Reports keyboard show, hide and size changes to this fragment through the listener set in
     * onViewCreated; the touch handler also asks it whether a keyboard is showing.
     */
    @ViewInject(R.id.yl_layout_keyboard)
    private KeyboardListenRelativeLayout keyboardLayout;

    /**
     * Holds the reply text and picked images; the keyboard, back-key, pause and result callbacks
     * all forward to it, and drafts are read from and written back to it.
     */
    @ViewInject(R.id.yl_input_actionbar)
    private ReplyInputActionBar inputActionBar;

    /**
     * Made visible only when a detail request starts before any post has loaded; onFinished and
     * onRequestFinish hide it again.
     */
    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    /**
     * Toggled by the showEmptyView and hideEmptyView overrides; hiding uses INVISIBLE, so the view
     * keeps its place in the layout.
     */
    @ViewInject(R.id.yl_layout_feed_list_empty)
    private View emptyView;

    /**
     * Created lazily by getListAdapter; several methods use this field directly, so they rely on
     * getListAdapter having run first.
     */
    private ReplyAdapter replyAdapter;

    /**
     * 回复列表
     */
    private List<FeedItem> replyItems;

    /**
     * 话题 ID
     */
    private String postId;

    /**
     * 话题详情数据
     */
    private PostFeedItem currentPost;

    /**
     * listView 头像options
     */
    private ImageOptions avatarOptions;

    /**
     * 回复目标
     */
    private PostFeedItem replyTargetPost;

    /**
     * 记录当前数据刷新的请求时间
     */
    private long lastRequestTime;

    /**
     * 回复缓存
     */
    private HashMap<String, ReplyCache> replyCaches = new HashMap<>();

    /**
     * Set by the scroll listener to true whenever the list is not idle, and read by
     * onItemLongClick to ignore long presses during a scroll.
     */
    private boolean isListScrolling = false;

    /**
     * Saves the shown post and the reply target so that a recreated fragment can restore them in
     * onViewCreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onViewCreated.
        outState.putParcelable("detail", currentPost);
        outState.putParcelable("postKey", replyTargetPost);
    }

    /**
     * Restores saved state, wires the list, touch, input and keyboard listeners, and builds the
     * avatar options; it then reads postId from the arguments and starts the first load.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bundle is non-null only when the fragment is being recreated, so a first start loads
        // everything from the network.
        if (savedInstanceState != null) {
            this.currentPost = savedInstanceState.getParcelable("detail");
            this.replyTargetPost = savedInstanceState.getParcelable("postKey");
        }
        setTitle("话题详情");
        // Taps reach onItemClick, which opens the reply dialog; long presses reach
        // onItemLongClick, which copies post text.
        getStickyListHeadersListView().setOnItemClickListener(this);
        getListView().setOnItemLongClickListener(this);
        // Only the scroll-state callback does work; it keeps isListScrolling current for the
        // long-press check.
        getStickyListHeadersListView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                isListScrolling = (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // A touch-down on this placeholder closes the image bar and the soft keyboard when either
        // is open. The hiding is posted 50 ms later on the input bar's queue.
        View yl_view_touch_place = view.findViewById(R.id.yl_view_touch_place);
        yl_view_touch_place.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    if (inputActionBar.isVisibleBottomBar() || keyboardLayout.isHasKeyboard()) {
                        inputActionBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                inputActionBar.hideBottomBar();
                                KeyboardUtil.hideKeyboard(inputActionBar.getEditTextView(), getAttachedActivity());
                            }
                        }, 50);
                    }
                }
                // Returning false leaves the touch unconsumed, so other views still get the
                // gesture.
                return false;
            }
        });

        loadingView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        inputActionBar.setCurrentFragment(this, savedInstanceState);
        // Of the input callbacks, only onSendTextAndImg does any work; onSendPre returns false and
        // the others are empty.
        inputActionBar.setOnInputClickListener(new OnInputClickListener() {
            @Override
            public boolean onSendPre(int mode) {
                return false;
            }

            @Override
            public void onSendTextAndImg(final String text, final ArrayList<String> uris) {
                // Sending does nothing until a reply target exists; setCurrentReplyCache sets one
                // once the detail has loaded.
                if (replyTargetPost != null) {
                    // Without images, the reply is posted at once with a null image list.
                    if (uris == null || uris.isEmpty()) {
                        requestReply(text, null);
                    } else {
                        // Results are keyed by upload index, so each image keeps its original
                        // position whatever order the uploads finish in. A failed upload stores an
                        // empty Image, so the count still reaches the number of URIs.
                        final SparseArray<Image> images = new SparseArray<>();
                        for (int i = 0; i < uris.size(); i++) {
                            final int index = i;
                            // One upload task is sent per local path, and all of them share the
                            // same images array and uris list.
                            uploadImage(uris.get(i), new TaskCallback() {
                                @Override
                                public void onSuccess(TaskMessage msg) {
                                    super.onSuccess(msg);
                                    Bundle out = msg.getOutParams();
                                    String url = out.getString("url");
                                    int width = out.getInt("width");
                                    int height = out.getInt("height");
                                    Image image = new Image(width, height, url);
                                    // For example, with three uris finishing in the order 2, 0, 1,
                                    // the keys are filled as 2, then 0, then 1.
                                    images.put(index, image);
                                }

                                @Override
                                public void onError(TaskException e, boolean isOnCallback) {
                                    super.onError(e, isOnCallback);
                                    YLLog.e(e.getMessage());
                                    // The empty placeholder keeps the finished count correct, so
                                    // the reply is still sent, with a blank image at this index.
                                    images.put(index, new Image());
                                }

                                @Override
                                public void onFinished() {
                                    super.onFinished();
                                    // Only the last upload to finish sees a size equal to
                                    // uris.size(). With three images, the finishers see sizes 1, 2
                                    // and 3, and the third builds the list by reading keys 0, 1
                                    // and 2 in order.
                                    if (images.size() == uris.size()) {
                                        ArrayList<Image> list = new ArrayList<>(uris.size());
                                        for (int i = 0; i < images.size(); i++) {
                                            list.add(images.get(i));
                                        }
                                        requestReply(text, list);
                                    }
                                }
                            });
                        }

                    }
                }
            }

            @Override
            public void onSendPic(ArrayList<String> msg) {

            }

            @Override
            public void onSendText(String msg) {

            }

            // Sends an "image/upload_qiniu" task with the local path; its success bundle is read
            // for url, width and height.
            private void uploadImage(String path, final TaskCallback callback) {
                TaskMessage msg = new TaskMessage("image/upload_qiniu");
                msg.getInParams().putString("local_path", path);
                msg.setCallback(callback);
                sendMessage(msg);
            }

            /**
             * 直接回复邻居
             */
            private void requestReply(final String text, ArrayList<Image> images) {
                ReplyPost.Request request = new ReplyPost.Request();
                PostFeedItem.PostCreator talkCreator = currentPost.getCreator();
                PostFeedItem.PostInfo talkPost = currentPost.getPost();

                // The post ID and owner UID always come from the shown post, even when the target
                // is a reply.
                request.setPostID(talkPost.getPostID());
                request.setPostUID(talkCreator.getPostUID());

                PostFeedItem.PostCreator replyTargetCreator = replyTargetPost.getCreator();
                PostFeedItem.PostInfo replyTargetInfo = replyTargetPost.getPost();

                // The type is "7" when the target has the shown post's ID and "8" for any other
                // target.
                String type = "";
                if (replyTargetInfo.getPostID().equals(talkPost.getPostID())) {
                    type = "7";
                } else {
                    type = "8";
                }

                // A quote ID is set only for type "8", that is, when replying to a reply.
                if (!"7".equals(type) && "8".equals(type)) {
                    request.setQuoteID(replyTargetInfo.getPostID());
                }

                request.setContent(text);
                request.setImages(images);

                // Input stays disabled until onFinished turns it back on, which blocks a second
                // send while this request is in flight.
                inputActionBar.setInputEnable(false);
                inputActionBar.hideBottomBar();

                // 处理 referId、referType
                PostFeedItem.RefInfo refInfo = currentPost.getRefInfo();
                // Refer fields are copied only when the shown post carries ref info.
                if (refInfo != null) {
                    request.setReferId(refInfo.getReferId());
                    request.setReferType(refInfo.getReferType());
                }

                HttpTaskMessage msg = new HttpPostTaskMessage(request, ReplyPost.Response.class);
                msg.setCallback(new HttpTaskCallback() {
                    @Override
                    public void onSuccess(HttpTaskMessage msg) {
                        super.onSuccess(msg);

                        // A successful reply clears the saved feed-post backup text in
                        // preferences.
                        Preferences.getInstance(getAttachedActivity()).setFeedPostBackup("");

                        inputActionBar.setEditTextHint(null);
                        inputActionBar.setEditTextValue(null);
                        inputActionBar.clearAllImages();

                        // This call comes after the input is cleared, so the cache entry it writes
                        // for the old target is empty and the sent draft does not come back. It
                        // also resets the target to the shown post.
                        setCurrentReplyCache(currentPost, " 我来说两句...");
                        // Reloads the detail and the replies with move2End set, so the list
                        // scrolls to the end once the replies arrive.
                        onRefresh(true);
                    }

                    @Override
                    public void onError(TaskException e, boolean isOnCallback) {
                        super.onError(e, isOnCallback);
                        ToastUtil.show(e.getMessage());
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();
                        // Runs after both success and error, so the progress is dismissed and
                        // input is enabled again either way.
                        dismissProgress();
                        inputActionBar.setInputEnable(true);
                    }
                });
                sendMessage(msg);
            }
        });
        keyboardLayout.setOnKeyboardStateChangedListener(this);
        // Circular avatar options with a placeholder for loading and failure, used when binding
        // follower avatars in the sticky header.
        avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(true)
                .build();
        // getArguments() is read without a null check, so the fragment must be opened with
        // arguments that hold "postId".
        postId = getArguments().getString("postId");

        getSwipeRefreshLayout().setRefreshing(false);
        // The first load goes through onRefresh(false): detail first, then replies, with no scroll
        // to the end.
        onRefresh();
    }

    /**
     * Acts only on ReplyPosts items whose creator and post are both present. Replies by the
     * logged-in user get a dialog to reply or delete; all other replies go straight to reply mode.
     */
    private void showReplyItemDialog(FeedItem data) {
        if (data instanceof PostFeedItem.ReplyPosts) {
            final PostFeedItem.ReplyPosts item = (PostFeedItem.ReplyPosts) data;
            final PostFeedItem.PostCreator author = item.getCreator();
            final PostFeedItem.PostInfo post = item.getPost();

            if (author != null && post != null) {
                // A post that counts as deleted only shows a toast, with no dialog and no change
                // of reply target.
                if (isPostDeleted(post)) {
                    ToastUtil.show("该信息已被删除，无法操作！");
                    return;
                }

                // The stored user ID is dereferenced, so a logged-in user ID is expected here.
                String myId = LoginUserPrefs.getInstance().getId();
                if (myId.equals(author.getPostUID())) {
                    String[] items = new String[]{"回复", "删除"};
                    AlertDialog.OnClickListener listener = new AlertDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            switch (which) {
                                case 0:
                                    Tracker.onControlEvent("ReplyTopic", getPageName());

                                    // Switching the target and opening the keyboard wait 100 ms
                                    // after the dialog choice.
                                    Sdk.task().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setCurrentReplyCache(item, "回复:" + author.getNickName());
                                            inputActionBar.openKeyboard();
                                        }
                                    }, 100);
                                    break;
                                case 1:
                                    // Deletes with the shown post's ID, this reply's ID and type
                                    // 1, which requestDeletePost sends as "slave".
                                    requestDeletePost(currentPost.getPost().getPostID(), post.getPostID(), 1, item);
                                    break;
                            }
                        }
                    };
                    showMoreDialog(listener, items);
                } else {
                    Tracker.onControlEvent("ReplyTopic", getPageName());

                    // Same delayed switch as the dialog's reply choice, but without a dialog,
                    // since only the author may delete.
                    Sdk.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentReplyCache(item, "回复:" + author.getNickName());
                            inputActionBar.openKeyboard();
                        }
                    }, 100);
                }
            }
        }
    }

    /**
     * Saves the current input as a draft for the old target, clears the input, sets the new hint,
     * switches the target and restores any draft saved for it. For example, type "hi" while
     * replying to A, then switch to B: replyCaches[A] holds "hi" and its images, and switching
     * back to A puts "hi" back.
     */
    private void setCurrentReplyCache(PostFeedItem newPost, CharSequence hint) {
        PostFeedItem lastPost = replyTargetPost;
        // A previous target without a post ID saves no draft.
        if (lastPost != null && !TextUtils.isEmpty(lastPost.getPost().getPostID())) {
            PostFeedItem.PostInfo lastPostInfo = lastPost.getPost();
            String postId = lastPostInfo.getPostID();
            ReplyCache cache = this.replyCaches.get(postId);
            // An existing entry is reused, but all its fields are overwritten below anyway.
            if (cache == null) {
                cache = new ReplyCache();
            }
            cache.postId = postId;
            cache.draftText = inputActionBar.getEditTextView().getText().toString();
            cache.draftImages = inputActionBar.getImages();
            // Entries are keyed by post ID, so each target keeps at most one draft.
            this.replyCaches.put(postId, cache);
        }
        inputActionBar.setEditTextHint(hint);
        inputActionBar.clearAllImages();
        inputActionBar.setEditTextValue("");
        ToastUtil.show(inputActionBar.getEditTextValue());
        // With a null newPost the target stays the same, but the input has still been cleared.
        if (newPost != null) {
            PostFeedItem newCurrentPost = newPost;
            this.replyTargetPost = newCurrentPost;
            PostFeedItem.PostInfo newPostInfo = newCurrentPost.getPost();
            // A draft is restored only if one was saved earlier for this post ID.
            ReplyCache cache = this.replyCaches.get(newPostInfo.getPostID());
            if (cache != null) {
                inputActionBar.setEditTextValue(cache.draftText);
                inputActionBar.addImages(cache.draftImages);
            }
        }
    }

    /**
     * Creates the adapter and its backing list on first call; later calls return the same
     * instance.
     */
    @Override
    public ReplyAdapter getListAdapter() {
        if (replyAdapter == null) {
            replyItems = new ArrayList<>();
            replyAdapter = new ReplyAdapter(getAttachedActivity(), replyItems);
        }
        return replyAdapter;
    }

    /**
     * Any nonzero postdr value counts as deleted; zero means the post can still be used.
     */
    private boolean isPostDeleted(PostFeedItem.PostInfo post) {
        return post.getPostdr() != 0;
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * One-button dialog whose dismissal, by any means, closes the page.
     */
    private void showDeletedTipsDialog(String msg) {
        YlDialog.getInstance(getActivity())
                .setTitle(msg)
                .setBottomButton(new CharSequence[]{"我知道了"})
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * Loads the post. On success it replaces currentPost, resets the reply target and chains to
     * requestReplys, so replies are fetched only after a detail response that carries data.
     */
    private void requestFeedDetail(String postId, final boolean move2End) {
        PostDetailShow.Request request = new PostDetailShow.Request();
        request.setPostID(postId);

        HttpGetTaskMessage message = new HttpGetTaskMessage(request, PostDetailShow.Response.class);
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onStarted() {
                super.onStarted();
                // The full-page loading view shows only on the first load; later refreshes keep
                // the old content on screen.
                if (currentPost == null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);

                int code = e.getCode();
                // Error code 12 shows the empty view and the dialog that closes the page; any
                // other code shows the error view and a toast.
                if (12 == code) {
                    hideErrorView();
                    showEmptyView();
                    showDeletedTipsDialog(e.getMessage());
                } else {
                    hideEmptyView();
                    showErrorView();
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);

                PostDetailShow.Response response = (PostDetailShow.Response) msg.getResponseBody();
                PostDetailShow.Response.Data data = (PostDetailShow.Response.Data) response.getData();
                // When data is null, currentPost keeps its old value and no reply request is made.
                if (data != null) {
                    currentPost = (PostFeedItem) data.getPostDetail();
                    // Every successful detail load points the reply target back at the shown post,
                    // saving any draft for the previous target first.
                    setCurrentReplyCache(currentPost, " 我来说两句...");
                    replyAdapter.notifyDataSetChanged();
                    getListAdapter().notifyDataSetChanged();

                    // Uses the postId field rather than the parameter; both hold the same value
                    // when called through onRefresh.
                    requestReplys(YlFeedDetailFragment.this.postId, move2End);
                }

                // The empty view shows only if no post has ever loaded.
                if (currentPost == null) {
                    showEmptyView();
                    hideErrorView();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Runs on success and on error, so the loading view and the refresh spinner always
                // clear.
                loadingView.setVisibility(View.GONE);
                getSwipeRefreshLayout().setRefreshing(false);
            }
        });
        sendMessage(message);
    }

    /**
     * 获取回复的列表
     */
    private void requestReplys(String postId, final boolean move2End) {

        // Each call stamps lastRequestTime, so only the newest request shows the footer loading
        // view when it starts.
        final long requestTime = System.currentTimeMillis();
        lastRequestTime = requestTime;

        PostDetailCommentShow.Request request = new PostDetailCommentShow.Request();
        request.setPostID(postId);

        HttpGetTaskMessage message = new HttpGetTaskMessage(request, PostDetailCommentShow.Response.class);
        message.setCallback(new HttpTaskCallback() {
            // Per-request flag that onFinished reads; after an error it leaves the refresh state
            // alone.
            boolean hasError = false;

            @Override
            public void onStarted() {
                super.onStarted();
                if (requestTime == lastRequestTime) {
                    showFooterLoadingView();
                }
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                hasError = true;
                ToastUtil.show(e.getMessage());
                // The error footer shows whatever the stamp is.
                showFooterErrorView();
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                PostDetailCommentShow.Response response = (PostDetailCommentShow.Response) msg.getResponseBody();
                PostDetailCommentShow.Response.Data data = (PostDetailCommentShow.Response.Data) response.getData();
                if (data != null) {
                    ArrayList<FeedItem> items = data.getReplyPosts();
                    // The data set is replaced, not appended to: all replies come in one response,
                    // which is why the max page is then set to 1 and the footer is marked
                    // finished.
                    getListAdapter().getDataSet().clear();
                    getListAdapter().getDataSet().addAll(items);
                    getListAdapter().notifyDataSetChanged();

                    setMaxPage(1);
                    setmIsFooterLoadFinish(true);
                }
                // Notifies and shows the footer even when data is null, so the list still redraws.
                getListAdapter().notifyDataSetChanged();
                // 在请求成功之后在显示listView的空数据页面
                showFooterEmptyView();
                if (move2End) {
                    // Scrolls toward the position equal to the adapter's count, which includes the
                    // shown post, over 800 ms.
                    getListView().smoothScrollToPosition(getListAdapter().getCount(), 800);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (!hasError) {
                    // After an error the refresh state is left as it is; the detail request's
                    // onFinished has already cleared it.
                    getSwipeRefreshLayout().setRefreshing(false);
                }
            }
        });
        sendMessage(message);
    }

    /**
     * A swipe refresh reloads both requests without scrolling to the end.
     */
    @Override
    public void onRefresh() {
        onRefresh(false);
    }

    /**
     * Every refresh goes through the detail request, which then fetches the replies.
     */
    public void onRefresh(boolean move2End) {
        requestFeedDetail(postId, move2End);
    }

    @Override
    public void requestList(HttpRequest request, HttpTaskCallback callback) {

    }

    @Override
    public HttpRequest onRequestList(int page, int pageSize) {
        return null;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return null;
    }

    @Override
    public void onRequestStart(int page) {
        // 页码为1并且回复列表为空，footerView 显示加载提示
        if (page == 1 && replyItems.isEmpty()) {
            showFooterLoadingView();
        }
    }

    @Override
    public void onRequestFailed(int page, TaskException e) {
    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage msg) {
    }

    @Override
    public void onRequestFinish(int page) {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showFooterView() {
        if (currentPost != null) {
            super.showFooterView();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - getListView().getHeaderViewsCount();
        if (index >= 0 && index <= getListAdapter().getCount() - 1) {
            final FeedItem item = getListAdapter().getItem(index);
            showReplyItemDialog(item);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Returning false during a scroll leaves the long press unhandled.
        if (isListScrolling) {
            return false;
        }

        boolean handler = false;
        int index = position - getListView().getHeaderViewsCount();
        if (index >= 0 && index <= getListAdapter().getCount() - 1) {
            final FeedItem item = getListAdapter().getItem(index);
            // Only items of type 2 are treated as posts; their text is copied to the clipboard.
            if (item.getItemType() == 2) {
                handler = true;
                PostFeedItem postItem = (PostFeedItem) item;
                if (postItem != null) {
                    boolean complete = Utils.text2Clipboard(getAttachedActivity(), postItem.getPost().getContent());
                    if (complete) {
                        ToastUtil.show("已复制到剪切板");
                    } else {
                        ToastUtil.show("复制失败");
                    }
                }
            }
        }

        // True only when a copy was tried, so the long press counts as consumed just in that case.
        return handler;
    }

    /**
     * Plain list dialog; the listener gets the index of the picked entry.
     */
    private void showMoreDialog(DialogInterface.OnClickListener listener, String... item) {
        new AlertDialog.Builder(getAttachedActivity()).setItems(item, listener).show();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        // The input bar sees every fragment result before the request-code check.
        inputActionBar.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // For request code 108 with RESULT_OK, sets the thanked flag and the count on the post
            // whose ID matches the result's "postId".
            if (108 == requestCode) {
                // −1 is the default when "count" is absent, and then the creator's gratitude
                // points stay as they are.
                final int thankCount = data.getInt("count", -1);
                final String postId = data.getString("postId", null);
                if (!TextUtils.isEmpty(postId)) {
                    // The loop runs in a background task over a new list of the same item
                    // references, so changes to the items show up in the adapter.
                    final List<FeedItem> dataSet = new ArrayList<>(replyAdapter.getDataSet());
                    Sdk.task().start(new AbsTask<Boolean>() {
                        @Override
                        protected Boolean doBackground() throws Throwable {
                            // Index −1 checks the shown post first, then each reply in order.
                            for (int i = -1; i < dataSet.size(); i++) {
                                FeedItem item;
                                if (i == -1) {
                                    item = currentPost;
                                } else {
                                    item = dataSet.get(i);
                                }
                                if (item instanceof PostFeedItem) {
                                    PostFeedItem.PostCreator creator = ((PostFeedItem) item).getCreator();
                                    PostFeedItem.PostInfo postInfo = ((PostFeedItem) item).getPost();
                                    if (postInfo != null && postId.equals(postInfo.getPostID())) {
                                        if (thankCount > -1) {
                                            creator.setGratitudePoint(thankCount);
                                        }
                                        postInfo.setIsThank(1);
                                        // Stops at the first post whose ID matches.
                                        return true;
                                    }
                                }
                            }
                            return false;
                        }

                        @Override
                        protected void onSuccess(Boolean result) {
                            // The adapter is notified only when a post was updated.
                            if (result) {
                                replyAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        protected void onError(Throwable ex, boolean isCallbackError) {

                        }
                    });
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Extras are passed on only when an Intent came back; otherwise the input bar gets null.
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        inputActionBar.onActivityResult(requestCode, resultCode, bundle);
    }

    @Override
    public void onPause() {
        super.onPause();
        inputActionBar.hideBottomBar();
        KeyboardUtil.hideKeyboard(inputActionBar.getEditTextView(), getAttachedActivity());
    }

    @Override
    public void onKeyboardInit() {
        if (inputActionBar != null) {
            inputActionBar.onKeyboardInit();
        }
    }

    @Override
    public void onKeyboardShow() {
        // Opening the keyboard also scrolls the target row to the top of the list.
        if (inputActionBar != null) {
            inputActionBar.onKeyboardShow();
        }
        // Maps the target to its adapter position: 0 for the shown post, otherwise its data-set
        // index + 1. For example, the third reply (index 2) maps to 3, plus the header count. A
        // target not found gives indexOf −1, which becomes 0.
        int index = replyTargetPost == currentPost ? 0 : getListAdapter().getDataSet().indexOf(replyTargetPost) + 1;
        int position = index + getListView().getHeaderViewsCount();
        View view = getViewByPosition(position);
        // Scrolls only when the row is on screen; moving by its top lines the row up with the list
        // top over 200 ms.
        if (view != null) {
            int top = view.getTop();
            getListView().smoothScrollBy(top, 200);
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
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            inputActionBar.hideBottomBar();
            KeyboardUtil.hideKeyboard(inputActionBar.getEditTextView(), getAttachedActivity());
        }
    }

    /**
     * Maps a list position to the on-screen child, or null when it is off screen. For example,
     * with the first visible position 5 and 4 children, positions 5 to 8 are visible and position
     * 7 returns child 2.
     */
    public View getViewByPosition(int pos) {
        final int firstListItemPosition = getListView().getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition + getListView().getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return null;
        } else {
            final int childIndex = pos - firstListItemPosition;
            return getListView().getChildAt(childIndex);
        }
    }

    @Override
    public boolean onBackPressedPre() {
        if (replyItems != null) {
            Bundle bundle = new Bundle();
            if (currentPost != null) {
                PostFeedItem.PostCreator talkCreator = currentPost.getCreator();
                PostFeedItem.PostInfo talkPost = currentPost.getPost();


                bundle.putString("postId", talkPost.getPostID());
                bundle.putInt("isDisplay", talkPost.getDisplay());
                bundle.putInt("isPraise", talkPost.getIsPraise());
                bundle.putInt("isAttention", talkPost.getIsAttention());
                bundle.putInt("attentionCount", talkPost.getAttentionCount());
                bundle.putInt("praiseCount", talkPost.getPraiseCount());
                bundle.putString("feedContent", talkPost.getContent());
                bundle.putInt("postDr", talkPost.getPostdr());
                bundle.putInt("replyCount", talkPost.getReplyCount());
                bundle.putInt("gratitudePoint", talkCreator.getGratitudePoint());

                Bundle arg = getArguments();
                // listPosition is passed back only if the opener supplied it.
                if (arg != null && arg.containsKey("listPosition")) {
                    bundle.putInt("listPosition", arg.getInt("listPosition", -1));
                }
                setResult(-1, bundle);
            }

        }
        return super.onBackPressedPre();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key goes to the input bar first; if the bar consumes it, the page stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            boolean handler = inputActionBar.onKeyUp(keyCode, event);
            if (handler) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 删除信息
     *
     * @param postId 动态id
     * @param type   0 主贴 1 回帖
     */
    private void requestDeletePost(final String postId, final String replyId, final int type, final FeedItem feed) {
        // Asks for confirmation before deleting. A null feed returns at once with no dialog.
        if (feed == null) {
            return;
        }

        String tips = "该信息要被删除了噢！";
        YlDialog.getInstance(getAttachedActivity())
                .setTitle(tips)
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        PostDetailDelete.Request request = new PostDetailDelete.Request();
                        request.setPostID(postId);
                        request.setReplyID(replyId);
                        // Type 0 is sent as "master"; any other value as "slave".
                        request.setType(0 == type ? "master" : "slave");
                        HttpPostTaskMessage msg = new HttpPostTaskMessage(request, PostDetailDelete.Response.class);
                        msg.setCallback(new HttpTaskCallback() {
                            @Override
                            public void onError(TaskException e, boolean isOnCallback) {
                                super.onError(e, isOnCallback);
                                ToastUtil.show(e.getMessage());
                            }

                            @Override
                            public void onSuccess(HttpTaskMessage msg) {
                                super.onSuccess(msg);
                                String tips = "报告！该信息已被消灭^_^";
                                ToastUtil.show(tips);

                                // On success, deleting the shown post reloads the page; deleting a
                                // reply removes that object from the data set and redraws.
                                if (feed instanceof PostFeedItem) {
                                    PostFeedItem.PostInfo post = ((PostFeedItem) feed).getPost();
                                    if (post != null) {
                                        if (currentPost == feed) {
                                            onRefresh();
                                        } else {
                                            replyAdapter.getDataSet().remove(feed);
                                            replyAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                            }
                        });
                        sendMessage(msg);

                        // The click returns false after sending the request, and the dialog
                        // handles it from there.
                        return false;
                    }
                }, null)
                .show();
    }

    /**
     * Logs a FollowTopic event and sends a "feed/request_attention" task with the serialized
     * request. Success, waiting, cancel and finish events go on to the given callback; errors show
     * a toast here and are not passed on.
     */
    private void requestAttention(final String postId, final String uid, final int isAttention, final TaskCallback callback) {
        Tracker.onControlEvent("FollowTopic", getPageName());

        Attention.Request request = new Attention.Request();
        request.setPostID(postId);
        request.setPostUID(uid);
        // The current follow flag is sent as it stands, and the response's data decides the new
        // state.
        request.setIsAttention(isAttention);

        TaskMessage message = new TaskMessage("feed/request_attention");
        message.getInParams().putSerializable("request", request);
        message.setCallback(new TaskCallback() {
            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                if (callback != null) {
                    callback.onSuccess(msg);
                }
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onWaiting() {
                super.onWaiting();
                if (callback != null) {
                    callback.onWaiting();
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
                super.onCancelled(cex);
                if (callback != null) {
                    callback.onCancelled(cex);
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
        sendMessage(message);
    }

    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.INVISIBLE);
    }

    /**
     * 动态列表适配器
     */
    class ReplyAdapter extends AbsBaseAdapter<FeedItem> implements IFeedAdapter, StickyListHeadersAdapter {

        /**
         * Picks the item handler from a data item, or from a view-type ordinal in getView.
         */
        private final FeedAdapterItemCreator itemCreator = new FeedAdapterItemCreator();

        public ReplyAdapter(Context mContext, List<FeedItem> dataSet) {
            super(mContext, dataSet, 0);
        }

        /**
         * Always one more than the replies, for the shown post at position 0, even before it
         * loads.
         */
        @Override
        public int getCount() {
            return super.getCount() + 1;
        }

        @Override
        public FeedItem getItem(int position) {
            // Position 0 is the shown post; position n is reply n−1 in the data set.
            return position == 0 ? currentPost : (FeedItem) super.getItem(position - 1);
        }

        @Override
        public int getViewTypeCount() {
            // One view type per Type constant, so recycled views match their item kind.
            return FeedAdapterItemCreator.Type.values().length;
        }

        @Override
        public int getItemViewType(int position) {
            final FeedItem data = getItem(position);
            return itemCreator.getItem(data).getItemViewType();
        }

        /**
         * Legacy per-item hook left empty; rows are built by the three-argument getView below.
         */
        @Override
        @Deprecated
        public void getView(int position, FeedItem data, View convertView) {

        }

        /**
         * Reply rows use a plain inflate-and-holder path. Any other type is built as the
         * shown-post row with extra setup, and its recycled view is the wrapper.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            AbsRecyclerAdapter.AbsViewHolder holder;
            View retView;
            IFeedAdapterItem item = itemCreator.getItem(getItemViewType(position));
            if (getItemViewType(position) == FeedAdapterItemCreator.Type.REPLY.ordinal()) {
                if (convertView == null) {
                    // The layout is inflated without attaching it, and the holder is stored in the
                    // tag so a recycled view can read it back.
                    retView = LayoutInflater.from(getContext()).inflate(item.getLayout(), viewGroup, false);
                    holder = item.getViewHolder(retView, this);
                    convertView = retView;
                    convertView.setTag(holder);
                } else {
                    retView = convertView;
                    holder = (AbsRecyclerAdapter.AbsViewHolder) convertView.getTag();
                }
                holder.setItemPosition(position);
                item.onBindItemViewHolder(holder, getItem(position), position, position);
            } else {
                if (convertView == null) {
                    // Inflating against a RelativeLayout wrapper without attaching gives params
                    // that carry the 14 dp bottom margin.
                    ViewGroup wrapper = new RelativeLayout(getContext());
                    retView = LayoutInflater.from(getContext()).inflate(item.getLayout(), wrapper, false);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp.bottomMargin = DensityUtil.dip2px(14);
                    retView.setLayoutParams(lp);
                    // The cast assumes every non-reply type gives a PostViewHolder.
                    holder = (FeedAdapterItemPost.PostViewHolder) item.getViewHolder(retView, this);
                    ((FeedAdapterItemPost.PostViewHolder) holder).setThankBtnVisible(View.VISIBLE);
                    ((FeedAdapterItemPost.PostViewHolder) holder).setDividerTopVisible(false);
                    ((FeedAdapterItemPost.PostViewHolder) holder).setOnFeedButtonBarClickListener(new FeedButtonBarView.OnFeedButtonBarClickListener() {
                        @Override
                        public boolean onClickPraise() {
                            return false;
                        }

                        // Reply on the post's button bar points the reply target at the shown post
                        // and opens the keyboard 100 ms later.
                        @Override
                        public boolean onClickReply() {
                            Sdk.task().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setCurrentReplyCache(currentPost, " 我来说两句...");
                                    inputActionBar.openKeyboard();
                                }
                            }, 100);
                            return true;
                        }

                        @Override
                        public boolean onClickMore() {
                            return false;
                        }
                    });
                    wrapper.addView(retView);
                    // The wrapper is the row returned to the list, and its tag holds the holder.
                    convertView = wrapper;
                    convertView.setTag(holder);
                } else {
                    retView = convertView;
                    holder = (FeedAdapterItemPost.PostViewHolder) convertView.getTag();
                }
                holder.setItemPosition(position);
                // Before the post has loaded, the row keeps its inflated layout with no data
                // bound.
                if (currentPost != null) {
                    item.onBindItemViewHolder(holder, currentPost, position, position);
                }
            }
            return convertView;
        }

        @Override
        public boolean isRecyclerAdapter() {
            return false;
        }

        @Override
        public String getTrackerPageName() {
            return getPageName();
        }

        @Override
        public void onDeleted(int position) {
        }

        @Override
        public void onAttentioned(boolean isAttention) {
        }

        @Override
        public long getHeaderId(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderAttentionViewHolder holder;
            // Reuses convertView only when its tag is this holder type; anything else is inflated
            // again.
            if (convertView == null || !(convertView.getTag() instanceof HeaderAttentionViewHolder)) {
                convertView = LayoutInflater.from(getAttachedActivity()).inflate(R.layout.yl_widget_feed_detail_header, parent, false);
                holder = new HeaderAttentionViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (HeaderAttentionViewHolder) convertView.getTag();
            }

            if (position == 0) {
                // The post's header shows the follow bar and hides the reply count; the reply
                // header shows only the count.
                holder.attentionBarLayout.setVisibility(View.VISIBLE);
                holder.replyCountLayout.setVisibility(View.GONE);
                if (currentPost != null) {
                    List<PostFeedItem.AttentionUsers> users = currentPost.getAttentionUsers();
                    if (users != null && !users.isEmpty()) {
                        holder.attentionAvatarLayout.setVisibility(View.VISIBLE);
                        // Fills up to three avatar slots; with two followers, slots 0 and 1 show
                        // and slot 2 is hidden.
                        for (int i = 0; i < holder.avatarViews.length; i++) {
                            ImageView view = holder.avatarViews[i];
                            if (i >= users.size()) {
                                view.setVisibility(View.GONE);
                            } else {
                                view.setVisibility(View.VISIBLE);
                                String url = users.get(i).getAttentionIMG();
                                Sdk.image().bind(view, url, avatarOptions);
                            }
                        }
                    } else {
                        holder.attentionAvatarLayout.setVisibility(View.GONE);
                    }
                    PostFeedItem.PostInfo post = currentPost.getPost();
                    int attentionCount = 0;
                    if (post != null) {
                        // The button is selected when isAttention is nonzero; with no post info it
                        // is unselected and the count is 0.
                        holder.attentionButton.setSelected(post.getIsAttention() != 0);
                        attentionCount = post.getAttentionCount();
                    } else {
                        holder.attentionButton.setSelected(false);
                    }
                    holder.attentionCountText.setText(String.format("等%1$d人关注过", attentionCount));
                } else {
                    holder.attentionAvatarLayout.setVisibility(View.GONE);
                }
            } else {
                holder.attentionBarLayout.setVisibility(View.GONE);
                // The count includes the shown post, so subtracting one gives the number of
                // replies; with 5 replies getCount() is 6 and the text says 5. Zero or fewer hides
                // the row.
                int replyCount = getListAdapter().getCount() - 1;
                holder.replyCountLayout.setVisibility(replyCount <= 0 ? View.GONE : View.VISIBLE);
                holder.replyCountText.setText("回复" + replyCount + "条");
            }


            return convertView;
        }

        /**
         * Shared by the follow button and the three avatars; nothing happens until a post has
         * loaded.
         */
        View.OnClickListener attentionClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentPost != null) {
                    switch (view.getId()) {
                        case R.id.yl_btn_attention:
                            final PostFeedItem.PostInfo post = currentPost.getPost();
                            PostFeedItem.PostCreator creator = currentPost.getCreator();
                            if (post != null && creator != null) {
                                // A deleted post only shows a toast; no follow request is sent.
                                if (isPostDeleted(post)) {
                                    ToastUtil.show("该信息已被删除，无法操作！");
                                } else {
                                    requestAttention(post.getPostID(), creator.getPostUID(), post.getIsAttention(), new TaskCallback() {
                                        @Override
                                        public void onSuccess(TaskMessage msg) {
                                            super.onSuccess(msg);
                                            // Checks currentPost again, since it can change while
                                            // the request is running.
                                            if (currentPost != null) {
                                                Attention.Response response = (Attention.Response) msg.getOutParams().getSerializable("response");
                                                if (response != null) {
                                                    Attention.Response.AttentionStatusData data = response.getData();
                                                    post.setIsAttention(data.getIsAttention());
                                                    post.setAttentionCount(data.getAttentionCount());

                                                    LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                                                    ArrayList<PostFeedItem.AttentionUsers> attentionUser = currentPost.getAttentionUsers();
                                                    // After an unfollow, the first follower entry with
                                                    // the current user's ID is removed. After a follow,
                                                    // the user is added at the front so their avatar
                                                    // fills the first slot.
                                                    if (post.getIsAttention() == 0) {
                                                        // 取消关注
                                                        for (int i = 0; attentionUser != null && i < attentionUser.size(); i++) {
                                                            if (attentionUser.get(i).getAttentionUID().equals(preferences.getId())) {
                                                                attentionUser.remove(i);
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        // 新关注处理
                                                        if (attentionUser == null) {
                                                            attentionUser = new ArrayList<PostFeedItem.AttentionUsers>();
                                                        }
                                                        PostFeedItem.AttentionUsers users = new PostFeedItem.AttentionUsers();
                                                        users.setAttentionUID(preferences.getId());
                                                        users.setAttentionIMG(preferences.getAvatarUrl());
                                                        attentionUser.add(0, users);
                                                    }


                                                    // Writing back matters when the list was newly
                                                    // created above; a notify then redraws the header.
                                                    currentPost.setAttentionUsers(attentionUser);
                                                    getListAdapter().notifyDataSetChanged();
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                            break;
                        case R.id.yl_iv_attention_user_avatar01:
                        case R.id.yl_iv_attention_user_avatar02:
                        case R.id.yl_iv_attention_user_avatar03:
                            // Maps each avatar ID to slot 0, 1 or 2, and opens a profile only when
                            // that slot holds a follower.
                            List<PostFeedItem.AttentionUsers> users = currentPost.getAttentionUsers();
                            if (users != null && !users.isEmpty()) {
                                int index = -1;
                                switch (view.getId()) {
                                    case R.id.yl_iv_attention_user_avatar01:
                                        index = 0;
                                        break;
                                    case R.id.yl_iv_attention_user_avatar02:
                                        index = 1;
                                        break;
                                    case R.id.yl_iv_attention_user_avatar03:
                                        index = 2;
                                        break;
                                }
                                if (index < users.size()) {
                                    PostFeedItem.AttentionUsers user = users.get(index);
                                    Bundle bun = new Bundle();
                                    bun.putString("userId", user.getAttentionUID());
                                    bun.putString("attachment", user.getAttentionIMG());
                                    // Opens the profile page with the follower's ID and avatar URL
                                    // in the bundle.
                                    YlPageManager.INSTANCE.openPage("person/profile", user.getAttentionUID(), bun);
                                }
                            }
                            break;
                    }
                }
            }
        };

        /**
         * Finds the reply-count and follow-bar views in one header layout and attaches the shared
         * click listener to the button and each avatar.
         */
        public final class HeaderAttentionViewHolder {
            View replyCountLayout;
            TextView replyCountText;

            View attentionBarLayout;
            Button attentionButton;
            View attentionAvatarLayout;
            /**
             * Exactly three slots, one for each avatar ID handled by the click listener.
             */
            ImageView[] avatarViews = new ImageView[3];
            TextView attentionCountText;

            public HeaderAttentionViewHolder(View view) {
                replyCountLayout = view.findViewById(R.id.yl_layout_reply_count);
                replyCountText = (TextView) replyCountLayout.findViewById(R.id.yl_tv_reply_count);

                attentionBarLayout = view.findViewById(R.id.yl_layout_attention_bar);
                attentionButton = (Button) attentionBarLayout.findViewById(R.id.yl_btn_attention);
                attentionAvatarLayout = attentionBarLayout.findViewById(R.id.yl_layout_attention_user_avatar);
                avatarViews[0] = (ImageView) attentionAvatarLayout.findViewById(R.id.yl_iv_attention_user_avatar01);
                avatarViews[1] = (ImageView) attentionAvatarLayout.findViewById(R.id.yl_iv_attention_user_avatar02);
                avatarViews[2] = (ImageView) attentionAvatarLayout.findViewById(R.id.yl_iv_attention_user_avatar03);
                attentionCountText = (TextView) view.findViewById(R.id.yl_tv_attention_count);

                attentionButton.setOnClickListener(attentionClickListener);
                avatarViews[0].setOnClickListener(attentionClickListener);
                avatarViews[1].setOnClickListener(attentionClickListener);
                avatarViews[2].setOnClickListener(attentionClickListener);
            }
        }
    }

    /**
     * Draft saved for one reply target, keyed in replyCaches by that target's post ID.
     */
    public static class ReplyCache {
        String postId;
        /**
         * Input text at the moment the target changed; may be empty.
         */
        String draftText;
        /**
         * Image paths taken from the input bar, added back when the target is picked again.
         */
        List<String> draftImages;
    }
}
