/*
 * Shows one topic post with its reply list, and lets the user reply with text and images, delete
 * their own replies and keep thank counts in step. On refresh, requestFeedDetail fetches the post
 * first; only when that succeeds does the paging base fetch the replies, which land in a second
 * group of the same DataSetGroup. The fields replyTarget, replyCaches and hasReplyTarget hold the
 * input bar's state: which post it answers and the unsent draft saved for each earlier target.
 * Sending uploads any images first, then posts the reply and reloads both the replies and the
 * detail. On back or on deletion, the post's latest state goes back to the caller through
 * setResult.
 */
package cn.lorlarix.platform.feed.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import butterknife.BindView;

import cn.lorlarix.common.task.AbsTask;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.listener.OnInputClickListener;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.page.PagingFragment;
import cn.lorlarix.platform.commons.util.Utils;
import cn.lorlarix.platform.commons.widget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.feed.model.FeedDetailGroup;
import cn.lorlarix.platform.feed.model.FeedItem;
import cn.lorlarix.platform.feed.model.PostDetailCommentShow;
import cn.lorlarix.platform.feed.model.PostDetailDelete;
import cn.lorlarix.platform.feed.model.PostDetailShow;
import cn.lorlarix.platform.feed.model.PostFeedItem;
import cn.lorlarix.platform.feed.model.ReplyPost;
import cn.lorlarix.platform.feed.recycler.FeedDetailCreator;
import cn.lorlarix.platform.feed.recycler.listeners.SimpleFeedPostListener;
import cn.lorlarix.platform.im.widget.ReplyInputActionBar;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsGroupAdapter;
import cn.lorlarix.sdk.app.adapter.YlAdapter;
import cn.lorlarix.sdk.app.adapter.dataset.DataSetGroup;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpPostTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.layoutmanager.SmoothLayoutManager;
import cn.lorlarix.sdk.app.widget.tools.PageTool;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;

import com.tonicartos.superslim.LayoutManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 话题详情页
 */
@ContentView(R.layout.yl_fragment_feed_detail)
public class YlFeedDetailFragment extends PagingFragment {

    /**
     * Unsent reply draft for one target post, keyed in replyCaches by postId, so switching targets
     * and back restores the typed text and chosen images.
     */
    public static class ReplyCache {
        String postId;
        String text;
        ArrayList<String> images;
    }

    @BindView(R.id.yl_input_actionbar)
    ReplyInputActionBar yl_input_actionbar;
    @BindView(R.id.yl_layout_keyboard)
    KeyboardListenRelativeLayout yl_layout_keyboard;
    @BindView(R.id.yl_view_touch_place)
    View yl_view_touch_place;

    /**
     * The loaded topic post; null until the first detail request succeeds, which also decides
     * whether that request shows a progress dialog.
     */
    private PostFeedItem postDetail;
    /**
     * The post the input bar currently answers: either postDetail itself or one of its replies. It
     * picks reply type 7 or 8 in requestReply and is saved across recreation.
     */
    private PostFeedItem replyTarget;
    private String postId;
    private String channelId;
    /**
     * Built lazily in getListAdapter, which also registers the two groups on dataSet exactly once.
     */
    private AbsGroupAdapter<FeedDetailGroup, FeedItem> groupAdapter;
    private SmoothLayoutManager smoothLayoutManager;
    /**
     * Drafts keyed by target post id; entries are written in setCurrentReplyCache when leaving a
     * target and read back when returning to it.
     */
    private HashMap<String, ReplyCache> replyCaches = new HashMap<>();
    private DataSetGroup<FeedDetailGroup, FeedItem> dataSet = new DataSetGroup<>();
    /**
     * Two fixed groups: postGroup holds only the post item, replyGroup holds the paged replies;
     * both are also handed postDetail in onSuccess.
     */
    private FeedDetailGroup postGroup = new FeedDetailGroup(FeedDetailCreator.GROUP_IDNEX_DETAIL);
    private FeedDetailGroup replyGroup = new FeedDetailGroup(FeedDetailCreator.GROUP_IDNEX_REPLY);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("话题详情");


        // Restores the loaded post and reply target saved under the same keys in
        // onSaveInstanceState, so the input bar keeps its target after recreation.
        if (savedInstanceState != null) {
            postDetail = savedInstanceState.getParcelable("detail");
            replyTarget = savedInstanceState.getParcelable("postKey");
        }


        //设置键盘视图回调
        yl_layout_keyboard.setOnKeyboardStateChangedListener(keyboardListener);

        //设置页面事件
        getPageTools().setStateChangeListener(new PageTool.StateChangeListener() {
            @Override
            public boolean onChanged(int state) {
                if (PageTool.STATE_LOADING == state) {
                    getPageTools().getParams(state).setBackground(R.color.transparent);
                }
                return false;
            }
        }).setPageClickListener(new PageTool.PageClickListener() {
            @Override
            public boolean onClick(int state) {
                requestFeedDetail(postId, channelId);
                return true;
            }
        });

        // The caller's arguments supply the post and channel ids, plus the optional scroll hints
        // that scrollToReply consumes after the replies load.
        Bundle args = getArguments();
        postId = args.getString("postId");
        channelId = args.getString("channelId");
        scrollToBottom = args.getInt("scrollToBottom", 0); //点击评论数进来，滑动到评论
        // A reply id to jump to is read only when not told to scroll to the bottom, so the two
        // jump modes never both apply.
        if (scrollToBottom == 0) {
            replyPostId = args.getString("replyPostID");
        }

        // The input bar receives the saved state too, so it can restore its own contents.
        yl_input_actionbar.setCurrentFragment(this, savedInstanceState);
        yl_input_actionbar.setOnInputClickListener(inputClickListener);
        yl_view_touch_place.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch down, if the emoji/image bar or the keyboard is open, both are closed
                // 50 ms later; returning false lets the touch still reach the views below.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (yl_input_actionbar.isVisibleBottomBar()
                            || yl_layout_keyboard.isHasKeyboard()) {
                        yl_input_actionbar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                yl_input_actionbar.hideBottomBar();
                                KeyboardUtil.hideKeyboard(yl_input_actionbar.getEditTextView(), getAttachedActivity());
                            }
                        }, 50);
                    }
                }
                return false;
            }
        });
        // Loads the detail directly rather than through a pull gesture, so the refresh spinner is
        // turned off first.
        getRefreshLayout().setRefreshing(false);
        onRefresh();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("detail", postDetail);
        outState.putParcelable("postKey", replyTarget);
    }


    /**
     * Created once; the null check also stops postGroup and replyGroup from being added to dataSet
     * a second time.
     */
    @Override
    public YlAdapter getListAdapter() {
        if (groupAdapter == null) {
            dataSet.addGroup(postGroup, null);
            dataSet.addGroup(replyGroup, null);
            groupAdapter = new AbsGroupAdapter<>(getAttachedActivity(), dataSet, new FeedDetailCreator());
            groupAdapter.setViewHolderListener(new SimpleFeedPostListener(getPageName()) {

                @Override
                public void onDeleted(int position, FeedItem resultFeed) {
                    super.onDeleted(position, resultFeed);
                    onDeleteFeed();
                }

                // Returns false for ReplyPosts items and true for every other item.
                @Override
                public boolean onClick(int position, FeedItem data) {
                    //回复模板不点击
                    return !(data instanceof PostFeedItem.ReplyPosts);
                }

                @Override
                public boolean hideTopDivider() {
                    return true;
                }

                @Override
                public boolean showAllChannels() {
                    return true;
                }

                @Override
                public boolean showMarginBottom() {
                    return false;
                }

                @Override
                public boolean isShowThankBtn() {
                    return true;
                }

                @Override
                public boolean limitContentLine() {
                    return false;
                }

                @Override
                public boolean onAttentioned(boolean isAttention) {
                    return super.onAttentioned(isAttention);
                }

                // Switches the input target back to the topic post and opens the keyboard after a
                // 100 ms delay, then reports the click as handled.
                @Override
                public boolean onClickReply() {
                    Sdk.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentReplyCache(postDetail, " 我来说两句...");
                            yl_input_actionbar.openKeyboard();
                        }
                    }, 100);
                    return true;
                }

                // Runs the base handling, then this fragment's own reply menu for the tapped
                // reply.
                @Override
                public void showReplyItemDialog(PostFeedItem.ReplyPosts feedItem) {
                    super.showReplyItemDialog(feedItem);
                    YlFeedDetailFragment.this.showReplyItemDialog(feedItem);
                }
            });
        }
        return groupAdapter;
    }

    /**
     * 重新获取帖子详情
     */
    @Override
    public void onRefresh() {
        requestFeedDetail(postId, channelId);
    }

    /**
     * First half of a full load: fetches the post, and on success starts the reply paging through
     * the base onRefresh, so replies are never requested before the post is known.
     */
    private void requestFeedDetail(String postId, String channelId) {
        PostDetailShow.Request request = new PostDetailShow.Request();
        request.setPostID(postId);
        request.setChannelId(channelId);
        HttpGetTaskMessage message = new HttpGetTaskMessage(request, PostDetailShow.Response.class);
        // The progress dialog appears only on the first load; later refreshes (pull, after a reply
        // or a delete) rely on the refresh spinner and the existing content.
        final boolean showProgress = postDetail == null;
        if (showProgress) {
            showProgress();
        }
        message.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                int code = e.getCode();
                // This error code gets a dialog instead of an error page, and dismissing the
                // dialog closes the page through onDeleteFeed so the caller is told the item is
                // gone.
                if (12 == code) {//话题已被删除
                    YlDialog.getInstance(getActivity())
                            .setTitle(e.getMessage())
                            .setBottomButton("我知道了")
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    onDeleteFeed();
                                }
                            }).show();
                } else {
                    ToastUtil.show(e.getMessage());
                    getPageTools().show(PageTool.STATE_ERROR);
                }
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                PostDetailShow.Response response = (PostDetailShow.Response) msg.getResponseBody();
                PostDetailShow.Response.Data data = response.getData();
                if (data != null) {
                    postDetail = (PostFeedItem) data.getPostDetail();
                    // Both groups get the post so their rows can render against the same item.
                    postGroup.setFeedItem(postDetail);
                    replyGroup.setFeedItem(postDetail);

                    // Resets the input target to the topic post, which first saves any draft for
                    // the previous target into replyCaches.
                    setCurrentReplyCache(postDetail, " 我来说两句...");
                    // The detail group holds exactly one child, so it is cleared before the fresh
                    // post is added.
                    dataSet.clearChilds(FeedDetailCreator.GROUP_IDNEX_DETAIL);
                    dataSet.addChild(FeedDetailCreator.GROUP_IDNEX_DETAIL, postDetail);

                    YlFeedDetailFragment.super.onRefresh(); // 请求回复列表的数据
                }
                // Throws when the response carried no data and no post had been loaded before
                // either.
                if (postDetail == null) {
                    throw new NullPointerException();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                // Always stops the pull spinner; the progress dialog is dismissed only if this
                // same request showed it.
                getRefreshLayout().setRefreshing(false);
                if (showProgress) {
                    dismissProgress();
                }
            }
        });
        sendMessage(message);
    }

    /**
     * 移除当前页面时，需要通知删除列表的相关数据
     */
    private void onDeleteFeed() {
        Bundle bundle = new Bundle();
        // The bundle is handed over before the position and isDelete entries are put into it.
        setResult(Activity.RESULT_OK, bundle);
        Bundle args = getArguments();
        if ((args != null) && args.containsKey("listPosition")) {
            bundle.putInt("listPosition", args.getInt("listPosition", -1));
            bundle.putBoolean("isDelete", true);
        }
        finish();
    }

    /**
     * Forwards every keyboard event to the input bar; on a size change it also scrolls so the
     * reply being answered stays above the keyboard.
     */
    private KeyboardListenRelativeLayout.OnKeyboardStateChangedListener keyboardListener = new KeyboardListenRelativeLayout.OnKeyboardStateChangedListener() {
        @Override
        public void onKeyboardInit() {
            yl_input_actionbar.onKeyboardInit();
        }

        @Override
        public void onKeyboardShow() {
            yl_input_actionbar.onKeyboardShow();
        }

        @Override
        public void onKeyboardHide() {
            yl_input_actionbar.onKeyboardHide();
        }

        @Override
        public void onKeyboardSizeChanged(int w, int h, int oldw, int oldh) {
            yl_input_actionbar.onKeyboardSizeChanged(w, h, oldw, oldh);
            if (h <= oldh) {//显示键盘
                // Scrolling applies only when the target is a reply, not the topic post itself.
                if (hasReplyTarget && !postDetail.equals(replyTarget)) {
                    LayoutManager lm = getLayoutManager();
                    List<FeedItem> items = dataSet.getChilds(FeedDetailCreator.GROUP_IDNEX_REPLY);
                    int position = items.indexOf(replyTarget);
                    // Converts the reply's index in the reply group to an adapter position by
                    // adding three; for example, reply index 2 maps to position 5, and a reply not
                    // found (index -1) maps to 2.
                    position = position + 1 + 1 + 1;
                    View view = lm.findViewByPosition(position);
                    if (view == null) {
                        return; //adapter还没加载
                    }
                    int bottom = view.getBottom();
                    if (bottom >= h) {
                        // Scrolls by how far the row's bottom goes past the visible area under the
                        // title bar, plus the input bar height. Example: bottom 1500, h 1000,
                        // title bar 144, input bar 120 gives 1500 − (1000 − 144) + 120 = 764.
                        final int offsetY = (int) (bottom - (h - getResources().getDimension(R.dimen.titlebar_height)) + yl_input_actionbar.getHeight());
                        // Delayed 200 ms before scrolling.
                        Sdk.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getRecyclerView().scrollBy(0, offsetY);
                            }
                        }, 200);
                    }
                }
            }
        }
    };


    /**
     * 上传图片
     *
     * @param callback
     */
    private void uploadImage(String path, TaskCallback callback) {
        yl_input_actionbar.showSendProgress();
        TaskMessage msg = new TaskMessage("image/upload_qiniu");
        msg.getInParams().putString("local_path", path);
        msg.setCallback(callback);
        sendMessage(msg);
    }


    private OnInputClickListener inputClickListener = new OnInputClickListener() {

        @Override
        public void onSendTextAndImg(final String text, final ArrayList<String> uris) {
            // Sends only when a reply target exists; with no images the reply goes out at once,
            // otherwise after every upload has reported back.
            if (replyTarget != null) {
                if ((uris == null) || uris.isEmpty()) {
                    requestReply(text, null);
                } else {
                    // Results are keyed by the image's index, so the reply keeps the user's order
                    // whatever order the uploads finish in.
                    final SparseArray<Image> images = new SparseArray<>();
                    for (int i = 0; i < uris.size(); i++) {
                        final int index = i;
                        uploadImage(uris.get(i), new TaskCallback() {
                            @Override
                            public void onSuccess(TaskMessage msg) {
                                super.onSuccess(msg);
                                Bundle out = msg.getOutParams();
                                String url = out.getString("url");
                                int width = out.getInt("width");
                                int height = out.getInt("height");
                                Image image = new Image(width, height, url);
                                images.put(index, image);
                            }

                            @Override
                            public void onError(TaskException e, boolean isOnCallback) {
                                super.onError(e, isOnCallback);
                                YLLog.e(e.getMessage());
                                // A failed upload still stores an empty Image at its index, so the
                                // count can reach the total and the reply is still sent.
                                images.put(index, new Image());
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                                // Runs after each upload, so the progress is hidden after the
                                // first one finishes even while others are still running.
                                yl_input_actionbar.hideSendProgress();
                                // The reply is sent only by whichever upload finishes last. For 3
                                // images, the map holds 1, then 2, then 3 entries, and only at 3
                                // does requestReply run.
                                if (images.size() == uris.size()) {
                                    ArrayList<Image> list = new ArrayList<>(uris.size());
                                    // Because keys run from 0 to n − 1 and the size equals n,
                                    // every get(i) finds an entry.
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
    };

    /**
     * 回复接口
     *
     * @param images
     */
    private void requestReply(String text, ArrayList<Image> images) {
        ReplyPost.Request request = new ReplyPost.Request();
        PostFeedItem.PostCreator creator = postDetail.getCreator();
        PostFeedItem.PostInfo post = postDetail.getPost();
        request.setPostID(post.getPostID());
        request.setPostUID(creator.getPostUID());

        replyTarget.getCreator();
        PostFeedItem.PostInfo currPost = replyTarget.getPost();
        String type;
        // Compares post ids rather than objects, so a restored or reloaded copy of the topic post
        // still counts as replying to the topic.
        if (currPost.getPostID().equals(post.getPostID())) {
            type = "7";
        } else {
            type = "8";
        }
        // 回复的是其他回复时带上被引用的回复
        if (!"7".equals(type) && "8".equals(type)) {
            request.setQuoteID(currPost.getPostID());
        }

        request.setContent(text);
        request.setImages(images);
        // Input stays disabled until onFinished, whatever the outcome, so the same text can't be
        // sent twice while the request is running.
        yl_input_actionbar.setInputEnable(false);
        yl_input_actionbar.hideBottomBar();
        // The post's reference info, when present, is forwarded with the reply.
        PostFeedItem.RefInfo refInfo = postDetail.getRefInfo();
        if (refInfo != null) {
            request.setReferId(refInfo.getReferId());
            request.setReferType(refInfo.getReferType());
        }
        yl_input_actionbar.showSendProgress();
        HttpTaskMessage msg = new HttpPostTaskMessage(request, ReplyPost.Response.class);
        msg.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                super.onSuccess(msg);
                // The input is cleared only on success, so a failed send leaves the text for a
                // retry. The target is then reset to the topic post, and both replies and detail
                // are fetched again.
                yl_input_actionbar.setEditTextHint(null);
                yl_input_actionbar.setEditTextValue(null);
                yl_input_actionbar.clearAllImages();
                setCurrentReplyCache(postDetail, " 我来说两句...");
                YlFeedDetailFragment.super.onRefresh(); // 请求回复列表的数据
                requestFeedDetail(postId, channelId); //回复成功后，再请求一次帖子详情
            }

            @Override
            public void onFinished() {
                super.onFinished();
                yl_input_actionbar.hideSendProgress();
                dismissProgress();
                yl_input_actionbar.setInputEnable(true);
            }
        });
        sendMessage(msg);
    }

    /**
     * A post counts as deleted whenever its postdr value is nonzero.
     */
    private boolean isPostDeleted(PostFeedItem.PostInfo post) {
        return post.getPostdr() != 0;
    }

    @Override
    public String getNickName() {
        // Combines the page name and post id, for example "detail_123", so each post gets its own
        // name.
        return getPageName() + "_" + postId;
    }


    /**
     * One SmoothLayoutManager is created lazily and reused; the keyboard listener looks up rows
     * through it.
     */
    @Override
    public LayoutManager getLayoutManager() {
        if (smoothLayoutManager == null) {
            smoothLayoutManager = new SmoothLayoutManager(getAttachedActivity());
        }
        return smoothLayoutManager;
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
        //fragment 暂停，隐藏底部输入框
        yl_input_actionbar.hideBottomBar();
        KeyboardUtil.hideKeyboard(yl_input_actionbar.getEditTextView(), getAttachedActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            //fragment 隐藏，隐藏底部输入框
            yl_input_actionbar.hideBottomBar();
            KeyboardUtil.hideKeyboard(yl_input_actionbar.getEditTextView(), getAttachedActivity());
        }
    }

    /**
     * Hands the result extras (or null) to the input bar, which handles its own requests such as
     * picking images.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        yl_input_actionbar.onActivityResult(requestCode, resultCode, bundle);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        //给与感谢时，同步到回复列表
        yl_input_actionbar.onActivityResult(requestCode, resultCode, data);
        // Only a successful thank result with a post id updates the list: the matching post gets
        // the new gratitude points and is marked thanked.
        if (Activity.RESULT_OK == resultCode && data != null && requestCode == AbsFeedListFragment.REQUEST_CODE_THANK) {
            final int thankCount = data.getInt("count", -1);
            final String postId = data.getString("postId", null);
            if (!TextUtils.isEmpty(postId)) {
                final List<FeedItem> childs = dataSet.getChilds(FeedDetailCreator.GROUP_IDNEX_REPLY);
                // The reply list is copied on the main thread before the background loop reads it.
                final List<FeedItem> items = (childs == null) ? null : new ArrayList<>(childs);
                Sdk.task().start(new AbsTask<Boolean>() {
                    @Override
                    protected Boolean doBackground() throws Throwable {
                        int size = (items == null) ? 0 : items.size();
                        // Index −1 stands for postDetail, so the topic post is checked before the
                        // replies. The loop stops at the first post whose id matches.
                        for (int i = -1; i < size; i++) {
                            FeedItem item = null;
                            if (i == -1) {
                                item = postDetail;
                            } else {
                                item = items.get(i);
                            }

                            if (item instanceof PostFeedItem) {
                                PostFeedItem.PostCreator creator = ((PostFeedItem) item).getCreator();
                                PostFeedItem.PostInfo postInfo = ((PostFeedItem) item).getPost();
                                if ((postInfo != null) && (postId.equals(postInfo.getPostID()))) {
                                    // A count of −1 means the result carried no count, so the
                                    // points are left as they were and only the thanked flag is
                                    // set.
                                    if (thankCount > -1) {
                                        creator.setGratitudePoint(thankCount);
                                    }
                                    postInfo.setIsThank(1);
                                    return true;
                                }
                            }
                        }
                        return false;
                    }

                    @Override
                    protected void onSuccess(Boolean result) {
                        if (result) {
                            YlFeedDetailFragment.this.getListAdapter().notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onError(Throwable ex, boolean isCallbackError) {

                    }
                });

            }
        }
    }

    @Override
    public boolean onBackPressedPre() {
        boolean handler = yl_input_actionbar.onBackPressedPre();
        if (handler) {
            return true;
        }
        //返回参数
        Bundle bundle = new Bundle();
        // With no post loaded, no result is set.
        if (postDetail != null) {
            PostFeedItem.PostCreator creator = postDetail.getCreator();
            PostFeedItem.PostInfo post = postDetail.getPost();
            bundle.putString("postId", post.getPostID());
            bundle.putInt("isDisplay", post.getDisplay());
            bundle.putInt("isPraise", post.getIsPraise());
            bundle.putInt("isAttention", post.getIsAttention());
            bundle.putInt("attentionCount", post.getAttentionCount());
            bundle.putInt("praiseCount", post.getPraiseCount());
            bundle.putString("feedContent", post.getContent());
            bundle.putInt("postDr", post.getPostdr());
            bundle.putInt("replyCount", post.getReplyCount());
            bundle.putInt("gratitudePoint", creator.getGratitudePoint());
            bundle.putParcelable("post", postDetail);

            Bundle args = getArguments();
            if ((args != null) && args.containsKey("listPosition")) {
                bundle.putInt("listPosition", args.getInt("listPosition", -1));
            }
            setResult(Activity.RESULT_OK, bundle);
        }
        return super.onBackPressedPre();
    }

    /**
     * For a reply still present, its author gets a Reply/Delete menu and anyone else goes straight
     * to replying. Replies with no creator or post are ignored, and deleted ones only show a
     * toast.
     */
    private void showReplyItemDialog(final FeedItem data) {
        if (data instanceof PostFeedItem.ReplyPosts) {
            final PostFeedItem.ReplyPosts item = (PostFeedItem.ReplyPosts) data;
            final PostFeedItem.PostCreator creator = item.getCreator();
            final PostFeedItem.PostInfo post = item.getPost();
            if ((creator == null) || (post == null)) {
                return;
            }
            //没被删除
            if (!isPostDeleted(post)) {
                // Ownership is decided by comparing the logged-in user's id with the reply's
                // poster id.
                String myId = LoginUserPrefs.getInstance().getId();
                if (myId.equals(creator.getPostUID())) {
                    String[] items = new String[]{"回复", "删除"};
                    new AlertDialog.Builder(getAttachedActivity()).setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    Tracker.onControlEvent("ReplyTopic", getPageName());
                                    Sdk.task().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setCurrentReplyCache(item, "回复:" + creator.getNickName());
                                            yl_input_actionbar.openKeyboard();
                                        }
                                    }, 100);
                                    break;
                                case 1:
                                    // Deletes the chosen reply under the topic post; type 1 is
                                    // sent as "slave".
                                    requestDeleteReply(postDetail.getPost().getPostID(), post.getPostID(), 1, item);
                                    break;
                            }
                        }
                    }).show();
                } else {
                    Tracker.onControlEvent("ReplyTopic", getPageName());
                    Sdk.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentReplyCache(item, "回复:" + creator.getNickName());
                            yl_input_actionbar.openKeyboard();
                        }
                    }, 100);
                }

            } else {
                ToastUtil.show("该信息已被删除，无法操作！");
            }
        }
    }

    /**
     * Saves the current target's text and images into replyCaches under its post id, then clears
     * the input and sets the hint. When newPost is given, it becomes the target and any draft
     * saved for it is loaded back.
     */
    private void setCurrentReplyCache(PostFeedItem newPost, CharSequence hint) {
        PostFeedItem detail = replyTarget;
        // A target without a post id is not cached, so its text is lost on switch.
        if ((detail != null) && !TextUtils.isEmpty(detail.getPost().getPostID())) {
            PostFeedItem.PostInfo post = detail.getPost();
            String postId = post.getPostID();
            ReplyCache cache = replyCaches.get(postId);
            if (cache == null) {
                cache = new ReplyCache();
            }
            cache.postId = postId;
            cache.text = yl_input_actionbar.getEditTextView().getText().toString();
            cache.images = yl_input_actionbar.getImages();
            replyCaches.put(postId, cache);

        }

        yl_input_actionbar.setEditTextHint(hint);
        yl_input_actionbar.clearAllImages();
        yl_input_actionbar.setEditTextValue("");
        if (newPost != null) {
            detail = newPost;
            replyTarget = newPost;

            hasReplyTarget = true;
            PostFeedItem.PostInfo post = detail.getPost();
            ReplyCache cache = replyCaches.get(post.getPostID());
            if (cache != null) {
                yl_input_actionbar.setEditTextValue(cache.text);
                yl_input_actionbar.addImages(cache.images);
            }
        }
    }

    /**
     * Becomes true once any target is set and is never reset; the keyboard scroll logic reads it.
     */
    private boolean hasReplyTarget;

    @Override
    public RequestParams getRequestParams(int page, int count) {
        PostDetailCommentShow.Request request = new PostDetailCommentShow.Request();
        request.setPostID(postId);
        return request;
    }

    @Override
    public Type getResType() {
        return PostDetailCommentShow.Response.class;
    }

    @Override
    protected void clearList() {
        dataSet.clearChilds(FeedDetailCreator.GROUP_IDNEX_REPLY);
    }

    @Override
    protected int onPagingSuccess(int page, Object result) {
        PostDetailCommentShow.Response response = (PostDetailCommentShow.Response) result;
        int count = 0;
        PostDetailCommentShow.Response.Data data = response.getData();
        if (data != null) {
            ArrayList<FeedItem> items = data.getReplyPosts();
            if (items != null) {
                count = items.size();
            }
            dataSet.addChilds(FeedDetailCreator.GROUP_IDNEX_REPLY, items);
            scrollToReply();
        }
        dead();
        return count;
    }


    /**
     * Nonzero when the caller asked to open at the end of the list; set once from the arguments.
     */
    private int scrollToBottom;

    /**
     * 跳转到最后一条评论，或跳转到指定的回复
     */
    private void scrollToReply() {
        if (scrollToBottom != 0) {
            Sdk.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRecyclerView().scrollToPosition(dataSet.getCount() - 1);
                }
            }, 100);
        } else {
            List<FeedItem> items = dataSet.getChilds(FeedDetailCreator.GROUP_IDNEX_REPLY);
            if (!Utils.isEmpty(items)) {
                if (!TextUtils.isEmpty(replyPostId)) {
                    int position = -1;
                    // The search stops at the first item that is not a ReplyPosts.
                    for (int i = 0; i < items.size(); i++) {
                        final FeedItem feedItem = items.get(i);
                        if (feedItem instanceof PostFeedItem.ReplyPosts) {
                            PostFeedItem.ReplyPosts item = (PostFeedItem.ReplyPosts) feedItem;
                            if (item.getPost().getPostID().equals(replyPostId)) {
                                setCurrentReplyCache(item, "回复:" + item.getCreator().getNickName());
                                position = i;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    // Cleared whether or not a match was found, so later pages and refreshes never
                    // jump again.
                    replyPostId = null;
                    if (position >= 0) {
                        // Reply index to list position adds two here; for example, index 4 scrolls
                        // to position 6.
                        final int finalPosition = position + 2;
                        Sdk.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                getRecyclerView().scrollToPosition(finalPosition);
                            }
                        }, 500);
                        Sdk.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                yl_input_actionbar.openKeyboard();
                            }
                        }, 1000);
                    }
                }
            }
        }
    }

    @Override
    protected int smoothScrollFirstPosition() {
        return 1;
    }

    /**
     * 删除回复接口
     *
     * @param postId
     * @param replyId
     * @param type
     */
    private void requestDeleteReply(final String postId, final String replyId, final int type, final PostFeedItem.ReplyPosts feed) {

        final String tips;

        if (feed != null) {
            // 被删除的回复获得过感谢时，提醒用户感谢也会一并删除
            if (feed.getPost() != null) {
                int thankCount = feed.getPost().getThankCount();
                if (thankCount > 0) {
                    tips = "删除回复,也将删除该回复收到的感谢小红花,确定删除吗?";
                } else {
                    tips = "该信息要被删除了噢！";
                }
            } else {
                tips = "该信息要被删除了噢！";
            }

            YlDialog.getInstance(getAttachedActivity()).setTitle(tips)
                    .setBottomButton("确定", "取消").setBottomButtonClickListener(new YlDialog.OnClickListener() {
                @Override
                public boolean onClick(View view) {
                    PostDetailDelete.Request request = new PostDetailDelete.Request();
                    request.setPostID(postId);
                    request.setReplyID(replyId);
                    request.setType((type == 0) ? "master" : "slave");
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
                            if (feed instanceof PostFeedItem) {//删除回复
                                PostFeedItem.PostInfo post = feed.getPost();
                                if (post != null) {
                                    // A reference match with the topic post reloads the whole
                                    // page; otherwise only the matching reply is removed from the
                                    // reply group.
                                    if (postDetail == feed) {//删除一级列表
                                        onRefresh();
                                    } else {
                                        //删除二级回复
                                        List<FeedItem> childs = dataSet.getChilds(FeedDetailCreator.GROUP_IDNEX_REPLY);
                                        if (childs != null) {
                                            int cIndex = childs.indexOf(feed);
                                            if (cIndex != -1) {
                                                dataSet.removeChild(FeedDetailCreator.GROUP_IDNEX_REPLY, cIndex);
                                            }
                                        }
                                        groupAdapter.notifyDataSetChanged();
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
                    return false;
                }
            }, null).show();
        }
    }

    /**
     * Reply id to jump to and target on first load; read from arguments only when scrollToBottom
     * is 0, and cleared after the first search.
     */
    private String replyPostId;
}
