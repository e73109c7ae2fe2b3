/*
 * Shows one post and its replies in a two-group sectioned list, and lets the user reply with text
 * and pictures, delete their own replies, follow the post and copy post text. Loading is chained:
 * onViewCreated calls onRefresh, which fetches the post detail. Its success puts the post as the
 * only child of group 0 and then calls the paging base class's refresh, which goes through
 * onRequestList and onRequestSuccess to fill group 1 ("replyList"). The shared state is detailPost
 * (the root post), currentPost (the post being replied to), groupBinder (the list data) and
 * replyCaches (one draft per reply target). Sending a reply first uploads any pictures in
 * parallel, collects the results by index, and calls requestReply once every slot is filled.
 */
package cn.lorlarix.platform.ui.feed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorlarix.common.task.AbsTask;
import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.platform.model.http.feed.FeedItem;
import cn.lorlarix.platform.model.http.feed.PostDetailCommentShow;
import cn.lorlarix.platform.model.http.feed.PostDetailDelete;
import cn.lorlarix.platform.model.http.feed.PostDetailShow;
import cn.lorlarix.platform.model.http.feed.PostFeedItem;
import cn.lorlarix.platform.model.http.feed.PostFeedItem.AttentionUsers;
import cn.lorlarix.platform.model.http.feed.PostFeedItem.PostCreator;
import cn.lorlarix.platform.model.http.feed.PostFeedItem.PostInfo;
import cn.lorlarix.platform.model.http.feed.PostFeedItem.RefInfo;
import cn.lorlarix.platform.model.http.feed.PostFeedItem.ReplyPosts;
import cn.lorlarix.platform.model.http.feed.ReplyPost;
import cn.lorlarix.platform.model.http.postdetail.Attention;
import cn.lorlarix.platform.model.http.postdetail.Attention.Response.AttentionStatusData;
import cn.lorlarix.platform.ui.adapter.feed.AbsFeedAdapter;
import cn.lorlarix.platform.ui.adapter.feed.item.FeedAdapterItemPost;
import cn.lorlarix.platform.ui.base.YlPagingFragment;
import cn.lorlarix.platform.ui.wiget.KeyboardListenRelativeLayout;
import cn.lorlarix.platform.ui.wiget.feed.FeedButtonBarView;
import cn.lorlarix.platform.ui.wiget.inputactionbar.OnInputClickListener;
import cn.lorlarix.platform.ui.wiget.inputactionbar.ReplyInputActionBar;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.adapter.AdapterGroupBinder;
import cn.lorlarix.sdk.app.adapter.IAdapterBinder;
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
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.http.RequestParams;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.KeyboardUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import com.tonicartos.superslim.LayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@ContentView(R.layout.yl_fragment_feed_detail2)
public class YlFeedDetailFragment2 extends YlPagingFragment implements
        AdapterView.OnItemLongClickListener, KeyboardListenRelativeLayout.OnKeyboardStateChangedListener {

    @ViewInject(R.id.yl_layout_keyboard)
    private KeyboardListenRelativeLayout keyboardLayout;
    /**
     * 评论
     */
    @ViewInject(R.id.yl_input_actionbar)
    private ReplyInputActionBar inputActionBar;
    /**
     * Loading
     */
    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;
    /**
     * EmptyView
     */
    @ViewInject(R.id.yl_layout_feed_list_empty)
    private View emptyView2;
    /**
     * 键盘隐藏时点击区域
     */
    @ViewInject(R.id.yl_view_touch_place)
    private View touchPlaceView;

    /**
     * 列表适配器
     */
    private FeedDetailAdapter adapter;

    /**
     * 传入参数: 话题ID
     */
    private String postId;
    /**
     * 话题评论ID, 有值表示需要定位到此回复
     */
    private String replyPostId;

    // 数据源
    private AdapterGroupBinder<String, FeedItem> groupBinder;
    // 当前回复的对象
    private PostFeedItem currentPost;

    /**
     * Root post returned by the detail request. It is group 0's only child, is saved across
     * recreation, and supplies the post ID and creator UID for every reply. It is null until the
     * first successful load, which is why several handlers check it before acting.
     */
    private PostFeedItem detailPost;

    /**
     * 关注用户头像显示配置
     */
    private ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
            .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
            .setLoadingDrawableId(R.drawable.bg_avatar_placeholder).setCircular(true).build();

    /**
     * Both posts are parcelled so a recreated fragment keeps the shown post and the reply target.
     * onViewCreated reads them back under the same keys, "detail" and "postKey".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // 保存话题详情
        outState.putParcelable("detail", detailPost);
        // 保存当前回复的对象
        outState.putParcelable("postKey", currentPost);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because the post is restored before the first request, requestFeedDetail's onStarted
        // sees a non-null detailPost and skips the full-screen loading view.
        if (savedInstanceState != null) {
            detailPost = savedInstanceState.getParcelable("detail");
            currentPost = savedInstanceState.getParcelable("postKey");
        }

        setTitle("话题详情");
        loadingView.setVisibility(View.GONE);
        keyboardLayout.setOnKeyboardStateChangedListener(this);

        // getArguments is used without a null check, so the fragment must be opened with a bundle.
        // "postId" drives every request. "replyPostID" is optional and only read by scrollToReply.
        final Bundle arg = getArguments();
        postId = arg.getString("postId");
        replyPostId = arg.getString("replyPostID");

        // 评论
        inputActionBar.setCurrentFragment(this, savedInstanceState);
        // Only onSendTextAndImg does anything. onSendText and onSendPic are empty, and onSendPre
        // always returns false.
        inputActionBar.setOnInputClickListener(new OnInputClickListener() {
            @Override
            public void onSendText(String text) {

            }

            @Override
            public void onSendPic(ArrayList<String> msg) {

            }

            @Override
            public boolean onSendPre(int type) {
                return false;
            }

            @Override
            public void onSendTextAndImg(final String text, final ArrayList<String> uris) {
                // Nothing is sent while there is no reply target. currentPost is set by
                // setCurrentReplyCache after the detail loads, or comes from saved state.
                if (currentPost != null) {
                    if (uris != null && !uris.isEmpty()) {
                        // Uploads run concurrently and can finish in any order, so each result is
                        // stored under its original index. With three URIs where the third
                        // finishes first, it lands at key 2, and the list is later rebuilt in key
                        // order 0, 1, 2.
                        final android.util.SparseArray<Image> images = new android.util.SparseArray<Image>();
                        for (int i = 0; i < uris.size(); i++) {
                            final int index = i;
                            uploadImage(uris.get(i), new TaskCallback() {
                                @Override
                                public void onSuccess(TaskMessage msg) {
                                    super.onSuccess(msg);

                                    // 成功取值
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
                                    // A failed upload still fills its slot, with an empty Image.
                                    // This lets the slot count reach the URI count, so the reply
                                    // is still sent.
                                    YLLog.e(e.getMessage());
                                    // 出现异常时放入空图片占位
                                    images.put(index, new Image());
                                }

                                public void onFinished() {
                                    super.onFinished();
                                    // onFinished runs once per upload. The reply goes out only
                                    // when the map holds one entry per URI, whether each entry
                                    // came from onSuccess or onError. For example, with two URIs
                                    // the first onFinished sees size 1 and waits, and the second
                                    // sees size 2 and sends.
                                    if (images.size() == uris.size()) {
                                        ArrayList<Image> list = new ArrayList<Image>(uris.size());
                                        for (int i = 0; i < images.size(); i++) {
                                            list.add(images.get(i));
                                        }
                                        requestReply(text, list);
                                    }
                                }
                            });
                        }
                    } else {
                        // With no pictures the reply is sent directly with a null image list.
                        requestReply(text, null);
                    }
                }
            }
        });

        // 点击隐藏键盘
        touchPlaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On touch-down over the placeholder area, the bar's bottom panel and the soft
                // keyboard are closed 50 ms later if either is showing. Returning false leaves the
                // touch unconsumed.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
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
                return false;
            }
        });

        // The swipe indicator is cleared and the detail request is issued directly. The reply list
        // is only requested after that request succeeds.
        getSwipeRefreshLayout().setRefreshing(false);
        onRefresh();
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        // Uses the superslim sectioned layout manager, which fits the grouped adapter that has a
        // header per group.
        return new LayoutManager(getAttachedActivity());
    }

    @Override
    public void onPause() {
        // Pausing the page and hiding it (see onHiddenChanged) both collapse the input panel and
        // the keyboard the same way.
        super.onPause();
        inputActionBar.hideBottomBar();
        KeyboardUtil.hideKeyboard(inputActionBar.getEditTextView(), getAttachedActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            inputActionBar.hideBottomBar();
            KeyboardUtil.hideKeyboard(inputActionBar.getEditTextView(), getAttachedActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Extras may be missing, in which case the input bar receives a null bundle. Every
        // activity result is forwarded to it.
        Bundle bundle = null;
        if (data != null) {
            bundle = data.getExtras();
        }
        inputActionBar.onActivityResult(requestCode, resultCode, bundle);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        // Every fragment result goes to the input bar first. Only request code 108 with RESULT_OK
        // and a non-null bundle is handled further here.
        inputActionBar.onActivityResult(requestCode, resultCode, data);

        // 处理打赏成功的通知
        if (resultCode == Activity.RESULT_OK && data != null && requestCode == 108) {
            final int thankCount = data.getInt("count", -1);
            final String postId = data.getString("postId", null);
            if (!TextUtils.isEmpty(postId)) {
                // The reply children are copied on the calling thread, so the background scan
                // walks a snapshot list rather than the binder's live one.
                final List<FeedItem> childs = groupBinder.getChilds(1);
                final List<FeedItem> dataSet = (childs == null) ? null : new ArrayList<>(childs);
                Sdk.task().start(new AbsTask<Boolean>() {

                    @Override
                    protected Boolean doBackground() throws Throwable {
                        int size = dataSet == null ? 0 : dataSet.size();
                        // Index -1 stands for the detail post, so the loop checks detailPost first
                        // and then each reply, stopping at the first post ID that matches. With
                        // two replies it visits detailPost, dataSet[0] and then dataSet[1].
                        for (int i = -1; i < size; i++) {
                            FeedItem item;
                            if (i == -1) {
                                item = detailPost;
                            } else {
                                item = dataSet.get(i);
                            }

                            if (item instanceof PostFeedItem) {
                                PostCreator creator = ((PostFeedItem) item).getCreator();
                                PostInfo postInfo = ((PostFeedItem) item).getPost();
                                if (postInfo != null && postId.equals(postInfo.getPostID())) {
                                    // A count of -1, the default when "count" is absent, leaves
                                    // the creator's gratitude points unchanged. The thanked flag
                                    // is set to 1 whenever the ID matches.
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
                        // The adapter is redrawn only when a matching item was updated. Errors
                        // from the background scan are ignored.
                        if (result) {
                            adapter.notifyDataSetChanged();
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
        // If the input bar consumes the back press, nothing else happens. Otherwise a result
        // bundle is built and the base class handles the back press.
        boolean handler = inputActionBar.onBackPressedPre();
        if (handler) {
            return true;
        } else {
            // Once the detail has loaded, the caller receives the post's latest display, praise,
            // follow, reply-count and gratitude values. "listPosition" is echoed back only if it
            // was passed in. Without detailPost no result is set.
            Bundle bundle = new Bundle();
            if (detailPost != null) {
                PostCreator creator = detailPost.getCreator();
                PostInfo post = detailPost.getPost();
                bundle.putString("postId", post.getPostID());
                bundle.putInt("isDisplay", post.getDisplay());
                // 是否被点赞
                bundle.putInt("isPraise", post.getIsPraise());
                // 是否关注
                bundle.putInt("isAttention", post.getIsAttention());
                bundle.putInt("attentionCount", post.getAttentionCount());
                // 赞数量
                bundle.putInt("praiseCount", post.getPraiseCount());
                bundle.putString("feedContent", post.getContent());
                bundle.putInt("postDr", post.getPostdr());
                // 话题回复总数
                bundle.putInt("replyCount", post.getReplyCount());
                // 打赏积分
                bundle.putInt("gratitudePoint", creator.getGratitudePoint());

                // 定位到列表的位置
                Bundle args = getArguments();
                if (args != null && args.containsKey("listPosition")) {
                    bundle.putInt("listPosition", args.getInt("listPosition", -1));
                }
                // 设置结果
                setResult(Activity.RESULT_OK, bundle);
            }
            // 直接退出
            return super.onBackPressedPre();
        }
    }

    /**
     * Only ReplyPosts items that have both a creator and a post react. A deleted post (non-zero
     * postdr) only shows a toast. The author of the reply gets a reply/delete menu, and anyone
     * else goes straight to replying.
     */
    private void showReplyItemDialog(FeedItem data) {
        if (data instanceof ReplyPosts) {
            final ReplyPosts item = (ReplyPosts) data;
            final PostCreator creator = item.getCreator();
            final PostInfo post = item.getPost();
            if (creator != null && post != null) {
                if (isPostDeleted(post)) {
                    ToastUtil.show("该信息已被删除，无法操作！");
                } else {
                    // The logged-in user's ID is compared with the reply creator's UID to decide
                    // whether the delete option is offered.
                    String myId = LoginUserPrefs.getInstance().getId();
                    // 自己的评论出现回复或删除的选项, 别人的评论出现回复的选项
                    if (myId.equals(creator.getPostUID())) {
                        // 可删除
                        final String[] items = new String[]{"回复", "删除"};
                        new AlertDialog.Builder(getAttachedActivity()).setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        Tracker.onControlEvent("ReplyTopic", getPageName());
                                        // The switch of reply target and the keyboard opening are
                                        // posted with a 100 ms delay after the menu choice
                                        // returns. The target switch saves the current draft and
                                        // restores any draft for this reply.
                                        Sdk.task().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                setCurrentReplyCache(item, "回复:" + creator.getNickName());
                                                inputActionBar.openKeyboard();
                                            }
                                        }, 100);

                                        break;

                                    case 1:
                                        // Passes the root post ID and this reply's ID with type 1,
                                        // which requestDeletePost sends as "slave".
                                        requestDeletePost(detailPost.getPost().getPostID(), post.getPostID(), 1, item);
                                        break;
                                }
                            }
                        }).show();
                    } else {
                        // 非删除操作为回复操作
                        Tracker.onControlEvent("ReplyTopic", getPageName());

                        // Same delayed target switch and keyboard opening as the menu's reply
                        // choice, used when the reply belongs to someone else.
                        Sdk.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setCurrentReplyCache(item, "回复:" + creator.getNickName());
                                inputActionBar.openKeyboard();
                            }
                        }, 100);
                    }
                }
            }
        }
    }

    /**
     * 缓存评论的值
     */
    private HashMap<String, ReplyCache> replyCaches = new HashMap<String, YlFeedDetailFragment2.ReplyCache>();

    /**
     * Holds the draft text and picture list for one reply target. replyCaches stores these by the
     * target's post ID. The shown code only puts entries and never removes them, so a draft
     * survives any number of target switches.
     */
    public static class ReplyCache {
        String postId;
        String text;
        List<String> images;
    }

    /**
     * 缓存上一条回复
     */
    private void setCurrentReplyCache(PostFeedItem newPost, CharSequence hint) {
        // 缓存上一条回复
        PostFeedItem detail = currentPost;
        // First, whatever the input bar holds is saved under the outgoing target's post ID,
        // reusing an existing entry when there is one. For example, typing "hi" to reply A and
        // then tapping reply B stores A → "hi", and tapping A again restores "hi".
        if (detail != null && !TextUtils.isEmpty(detail.getPost().getPostID())) {
            PostInfo post = detail.getPost();
            String postId = post.getPostID();
            ReplyCache cache = replyCaches.get(postId);
            if (cache == null) {
                cache = new ReplyCache();
            }

            cache.postId = postId;
            // 缓存文字
            cache.text = inputActionBar.getEditTextView().getText().toString();
            // 缓存图片
            cache.images = inputActionBar.getImages();
            replyCaches.put(postId, cache);
        }

        // The bar is reset before restoring, so a target with no cached draft starts empty under
        // the new hint.
        inputActionBar.setEditTextHint(hint);
        inputActionBar.clearAllImages();
        inputActionBar.setEditTextValue("");
        ToastUtil.show(inputActionBar.getEditTextValue());
        // 从缓存数据还原上一次回复的状态
        if (newPost != null) {
            detail = newPost;
            this.currentPost = newPost;
            PostInfo post = detail.getPost();
            ReplyCache cache = replyCaches.get(post.getPostID());
            if (cache != null) {
                inputActionBar.setEditTextValue(cache.text);
                inputActionBar.addImages(cache.images);
            }
        }
    }

    @Override
    public void showEmptyView() {
        // The empty view is made visible here and INVISIBLE in hideEmptyView, so it keeps its
        // layout space while hidden.
        emptyView2.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView2.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // This long-click callback returns false without acting. Long clicks on list rows are
        // handled by the adapter's group long-click listener set in getListAdapter.
        return false;
    }

    @Override
    public void onKeyboardInit() {
        // Each keyboard state callback is forwarded to the input bar, guarded by a null check on
        // the injected view.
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
    public AbsRecyclerAdapter<?> getListAdapter() {
        // The adapter and binder are built once. Group 0 ("detail") starts with a single null
        // child that requestFeedDetail replaces with the post. Group 1 ("replyList") is added
        // later by onRequestSuccess.
        if (adapter == null) {
            ArrayList<String> groups = new ArrayList<String>();
            groups.add("detail");// 默认第一分组是关注
            ArrayList<ArrayList<FeedItem>> childs = new ArrayList<ArrayList<FeedItem>>();

            // 关注分组下一项, 用于刷新操作
            ArrayList<FeedItem> attentionChilds = new ArrayList<FeedItem>();
            attentionChilds.add(null);
            childs.add(attentionChilds);

            groupBinder = new AdapterGroupBinder<String, FeedItem>(groups, childs);
            adapter = new FeedDetailAdapter(getContext(), groupBinder, getPageName());
            adapter.setOnGroupClickListener(new AbsRecyclerAdapter.OnGroupClickListener() {
                @Override
                public void onChildClick(View view, int position, final int groupIndex, int childIndex) {
                    // Adapter positions include header rows, so the header count is subtracted
                    // before the range check. The child itself is looked up by group and child
                    // index.
                    position = position - adapter.getHeaderCount();
                    if (position >= 0 && position <= getListAdapter().getCount() - 1) {
                        final FeedItem item = groupBinder.getChild(groupIndex, childIndex);
                        showReplyItemDialog(item);
                    }
                }
            });

            adapter.setOnGroupLongClickListener(new AbsRecyclerAdapter.OnGroupLongClickListener() {
                @Override
                public boolean onChildLongClick(View view, int position, int groupIndex, int childIndex) {
                    position = position - adapter.getHeaderCount();
                    if (position >= 0 && position <= getListAdapter().getCount() - 1) {
                        final FeedItem item = groupBinder.getChild(groupIndex, childIndex);
                        // Only item type 2 is cast to PostFeedItem and has its content copied to
                        // the clipboard. The long click is consumed only in that case.
                        if (item.getItemType() == 2) {
                            final PostFeedItem postItem = (PostFeedItem) item;
                            if (postItem != null) {
                                boolean handler = Utils.text2Clipboard(getAttachedActivity(), postItem.getPost().getContent());
                                if (handler) {
                                    ToastUtil.show("已复制到剪切板");
                                } else {
                                    ToastUtil.show("复制失败");
                                }
                            }
                            return true;
                        }
                    }
                    return false;
                }
            });
        }
        return adapter;
    }

    /**
     * 文章是否被删除
     */
    private boolean isPostDeleted(PostInfo post) {
        // Any non-zero postdr value counts as deleted. This blocks the reply menu and the follow
        // action.
        return post.getPostdr() != 0;
    }

    /**
     * 上传图片
     */
    private void uploadImage(String path, TaskCallback callback) {
        // Dispatches a named local task with the file path. The callback reads "url", "width" and
        // "height" from its out-params, as done in onViewCreated.
        TaskMessage msg = new TaskMessage("image/upload_qiniu");
        msg.getInParams().putString("local_path", path);
        msg.setCallback(callback);
        sendMessage(msg);
    }

    @Override
    public void onRefresh() {
        // Refreshing reloads the detail first. The reply list refresh is chained from that
        // request's success.
        requestFeedDetail(postId);
    }

    /**
     * 话题详情回复
     */
    @Override
    public RequestParams onRequestList(int page, int count) {
        // Only the post ID is sent and page and count are ignored. onRequestSuccess sets the max
        // page to 1, so replies always come back as a single page.
        PostDetailCommentShow.Request request = new PostDetailCommentShow.Request();
        request.setPostID(postId);
        return request;
    }

    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return PostDetailCommentShow.Response.class;
    }

    @Override
    public void onRequestStart(int page) {
        // The footer loading indicator appears only for page 1 while the reply group is empty.
        if (page == 1 && groupBinder.isEmpty(1)) {
            showFooterLoadingView();
        }
    }

    @Override
    public void onRequestFailed(int page, int code, String msg, Throwable e) {
    }

    @Override
    public void onRequestSuccess(int page, Object msg) {
        PostDetailCommentShow.Response response = (PostDetailCommentShow.Response) msg;
        PostDetailCommentShow.Response.Data data = (PostDetailCommentShow.Response.Data) response.getData();


        if (data != null) {
            // The reply group is found by its name but then addressed as index 1. That works
            // because group 0 ("detail") is created first and never removed.
            boolean contain = groupBinder.getGroups().contains("replyList");
            ArrayList<FeedItem> items = data.getReplyPosts();
            // An empty list removes the reply group if it exists; the list is then redrawn below.
            if (items.isEmpty()) {
                //没有回复内容了
                if (contain) {
                    // 刷新时回复列表已清空, 移除回复分组
                    groupBinder.removeGroup(1);
                }
            } else {
                // 添加或更新回复分组
                if (!contain) {
                    // The first load adds group 1 with the returned list. Later loads clear its
                    // children and refill them, so the group keeps its position.
                    groupBinder.addGroup("replyList", items);
                } else {
                    groupBinder.clearChilds(1);
                    groupBinder.addChilds(1, items);
                }
                // 定位到评论的话题
                scrollToReply(items);
            }
        } else {
            // When the response has no data, group 1 is dropped, so the reply header disappears
            // along with the replies.
            groupBinder.removeGroup(1);
        }
        getListAdapter().notifyDataSetChanged();
        // A max page of 1 stops the pager from asking for more replies.
        setMaxPage(1);
    }

    @Override
    public void onRequestFinish(int page) {
        // Both the detail request and the list request hide the full-screen loading view when they
        // finish.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 定位到指定的回复
     */
    private void scrollToReply(ArrayList<FeedItem> items) {
        // Nothing happens without replies or without a target reply ID. The scan stops at the
        // first item that is not a ReplyPosts.
        if (Utils.isEmpty(items) || TextUtils.isEmpty(replyPostId)) {
            return;
        }
        int position = -1;
        for (int i = 0; i < items.size(); i++) {
            FeedItem item = items.get(i);
            if (item instanceof ReplyPosts) {
                ReplyPosts rePost = (ReplyPosts) item;
                if (rePost.getPost().getPostID().equals(replyPostId)) {
                    position = i;
                    break;
                }
            } else {
                break;
            }
        }

        // The index found is the reply's index within the reply list. It is passed to
        // scrollToPosition after 500 ms.
        if (position >= 0) {
            final int finalPosition = position;
            Sdk.task().postDelayed(new Runnable() {
                @Override
                public void run() {
                    getRecyclerView().scrollToPosition(finalPosition);
                }
            }, 500);
        }
    }

    /**
     * A GET request keyed only by the post ID. Its callbacks switch between the loading, error and
     * empty views.
     */
    private void requestFeedDetail(String postId) {
        PostDetailShow.Request request = new PostDetailShow.Request();
        request.setPostID(postId);
        HttpGetTaskMessage message = new HttpGetTaskMessage(request, PostDetailShow.Response.class);
        message.setCallback(new HttpTaskCallback() {

            @Override
            public void onStarted() {
                super.onStarted();
                // The full-screen loading view appears only when no post is shown yet. Later
                // refreshes keep the current content visible.
                if (detailPost == null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                // Error code 12 shows the empty view and a dialog that finishes the page when
                // dismissed. Any other error shows the error view and a toast.
                final int code = e.getCode();
                // 特殊错误码: 提示后退出
                if (12 == code) {
                    hideErrorView();
                    showEmptyView();
                    YlDialog.getInstance(getActivity()).setTitle(e.getMessage())
                            .setBottomButton(new CharSequence[]{"我知道了"})
                            .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    finish();
                                }
                            }).show();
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
                // On data, group 0 is emptied and refilled with the new post, and the reply target
                // is reset to the root, which saves any draft. The list is then reloaded through
                // super.onRefresh. That call goes to the paging base class rather than this
                // class's override, so it does not fetch the detail again.
                if (data != null) {
                    // 先清空以前的话题
                    groupBinder.clearChilds(0);
                    // 显示话题
                    detailPost = (PostFeedItem) data.getPostDetail();
                    groupBinder.addChild(0, detailPost);
                    setCurrentReplyCache(detailPost, " 我来说两句...");
                    adapter.notifyDataSetChanged();
                    getListAdapter().notifyDataSetChanged();
                    // 获取回复列表
                    YlFeedDetailFragment2.super.onRefresh();
                }

                // detailPost may still hold an earlier load. The empty view appears only if no
                // post was ever loaded.
                if (detailPost == null) {
                    showEmptyView();
                    hideErrorView();
                }
            }

            @Override
            public void onFinished() {
                super.onFinished();
                loadingView.setVisibility(View.GONE);
                // The refresh indicator and loading view are cleared whatever the outcome.
                getSwipeRefreshLayout().setRefreshing(false);
            }
        });
        sendMessage(message);
    }

    /**
     * 请求回复接口
     */
    private void requestReply(String text, ArrayList<Image> images) {
        // Every reply carries the root post's ID and its creator's UID. detailPost must be loaded,
        // because it is dereferenced without a check.
        ReplyPost.Request request = new ReplyPost.Request();
        // 话题发布者信息
        PostCreator creator = detailPost.getCreator();
        PostInfo post = detailPost.getPost();
        request.setPostID(post.getPostID());
        request.setPostUID(creator.getPostUID());

        // 回复信息
        creator = currentPost.getCreator();
        PostInfo currPost = currentPost.getPost();

        String type;
        // If the reply target's post ID equals the root's, type is "7" and no quote is added.
        // Otherwise type is "8" and the target reply's ID is sent as the quote ID. The type string
        // only selects this branch.
        if (currPost.getPostID().equals(post.getPostID())) {
            type = "7";
        } else {
            type = "8";
        }
        if ("7".equals(type)) {

        } else if ("8".equals(type)) {
            request.setQuoteID(currPost.getPostID());
        }

        request.setContent(text);
        request.setImages(images);
        // Input is disabled while the request runs, and onFinished re-enables it on both success
        // and error.
        inputActionBar.setInputEnable(false);
        inputActionBar.hideBottomBar();

        // 来源ID
        RefInfo refInfo = detailPost.getRefInfo();
        // The referral ID and type are copied from the detail post only when it carries them.
        if (refInfo != null) {
            request.setReferId(refInfo.getReferId());
            request.setReferType(refInfo.getReferType());
        }

        HttpTaskMessage msg = new HttpPostTaskMessage(request, ReplyPost.Response.class);
        msg.setCallback(new HttpTaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(HttpTaskMessage msg) {
                // Success clears the saved post draft, the bar text, hint and images, and then
                // resets the target to the root. Because the bar is already empty at that point,
                // the outgoing target's cached draft is overwritten with empty text, so the sent
                // reply is not restored later. Finally the reply list and the detail are both
                // reloaded, so the counts update.
                super.onSuccess(msg);
                // 清空原来的草稿
                Preferences.getInstance(getAttachedActivity()).setFeedPostBackup("");
                // 清空后提示文字
                inputActionBar.setEditTextHint(null);
                // 清空后文字内容
                inputActionBar.setEditTextValue(null);
                // 清空图片
                inputActionBar.clearAllImages();
                // 恢复到回复话题的状态
                setCurrentReplyCache(detailPost, " 我来说两句...");
                // 刷新回复列表
                YlFeedDetailFragment2.super.onRefresh();
                // 刷新回复的数量信息
                requestFeedDetail(postId);
            }

            @Override
            public void onFinished() {
                super.onFinished();
                dismissProgress();
                inputActionBar.setInputEnable(true);
            }
        });
        sendMessage(msg);
    }


    /**
     * Extends the shared feed adapter with two group headers and adjusts post rows for the detail
     * page. Its group view type equals the group index: 0 is the follow header and 1 is the
     * reply-count header.
     */
    class FeedDetailAdapter extends AbsFeedAdapter {

        /**
         * One listener serves the follow button and the three avatars, and ignores clicks until
         * detailPost is loaded. The follow button calls requestAttention, and an avatar opens that
         * follower's profile page with their ID and avatar URL.
         */
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (detailPost != null) {
                    final int id = v.getId();
                    switch (id) {
                        case R.id.yl_btn_attention:
                            requestAttention(detailPost);
                            break;

                        case R.id.yl_iv_attention_user_avatar01:
                        case R.id.yl_iv_attention_user_avatar02:
                        case R.id.yl_iv_attention_user_avatar03:
                            ArrayList<AttentionUsers> users = detailPost.getAttentionUsers();
                            if (users != null && !users.isEmpty()) {
                                int index;
                                if (id == R.id.yl_iv_attention_user_avatar01) {
                                    index = 0;
                                } else if (id == R.id.yl_iv_attention_user_avatar02) {
                                    index = 1;
                                } else {
                                    index = 2;
                                }

                                // The avatar index is checked against the follower count. With two
                                // followers, the third avatar gives index 2, which fails 2 < 2 and
                                // does nothing.
                                if (index < users.size()) {
                                    AttentionUsers user = users.get(index);
                                    Bundle bun = new Bundle();
                                    bun.putString("userId", user.getAttentionUID());
                                    bun.putString("attachment", user.getAttentionIMG());
                                    YlPageManager.INSTANCE.openPage("person/profile", user.getAttentionUID(), bun);
                                }
                            }
                            break;
                    }
                }
            }
        };

        public FeedDetailAdapter(Context mContext, IAdapterBinder binder, String pageId) {
            super(mContext, binder, pageId);
            // The two group layouts are given in group-index order: follow header first, reply
            // header second.
            setGroupLayoutRes(R.layout.yl_widget_feed_detail_group_attention, R.layout.yl_widget_feed_detail_group_reply);
        }

        @Override
        public int getRecyclerGroupItemViewType(int groupIndex) {
            // 关注，回复
            return groupIndex;
        }

        @Override
        public AbsRecyclerAdapter.AbsViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType, View view) {
            // viewType 0 creates the follow holder, and any other value creates the reply holder.
            // This depends on getRecyclerGroupItemViewType returning the group index.
            return viewType == 0 ? new GroupAttentionHolder(view, this) : new GroupReplyHolder(view, this);
        }

        @Override
        public void onDeleted(int position) {
            // After the base class handles a deletion, the whole page is reloaded (detail first,
            // then replies).
            super.onDeleted(position);
            // 删除后刷新界面
            YlFeedDetailFragment2.this.onRefresh();
        }

        @Override
        public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, FeedItem data, int position, int realPosition) {
            super.onBindItemViewHolder(viewHolder, data, position, realPosition);
            // Post rows get a 14 dp bottom margin, no top divider and unlimited content lines. The
            // thank button is made INVISIBLE when the root post's author is the logged-in user.
            // That check uses detailPost's author for every post row bound here, replies included.
            if (viewHolder instanceof FeedAdapterItemPost.PostViewHolder) {
                FeedAdapterItemPost.PostViewHolder feedHolder = (FeedAdapterItemPost.PostViewHolder) viewHolder;
                MarginLayoutParams params = (MarginLayoutParams) feedHolder.itemView.getLayoutParams();
                params.bottomMargin = DensityUtil.dip2px(14f);
                // 不显示分割线
                feedHolder.setDividerTopVisible(false);
                feedHolder.setContentMaxLine(Integer.MAX_VALUE);
                if (detailPost != null && detailPost.getCreator() != null) {
                    boolean isLoginUser = Utils.isCurrentLoginUser(detailPost.getCreator().getPostUID());
                    // 自己的内容无法给自己打赏
                    feedHolder.setThankBtnVisible(isLoginUser ? View.INVISIBLE : View.VISIBLE);
                }

                // 重写按钮点击
                feedHolder.setOnFeedButtonBarClickListener(new FeedButtonBarView.OnFeedButtonBarClickListener() {
                    @Override
                    public boolean onClickPraise() {
                        return false;
                    }

                    @Override
                    public boolean onClickReply() {
                        Sdk.task().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setCurrentReplyCache(detailPost, " 我来说两句...");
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
            }
        }

        @Override
        public void onBindGroupViewHolder(final AbsRecyclerAdapter.AbsViewHolder viewHolder, Object data, int position, int realPosition) {
            super.onBindGroupViewHolder(viewHolder, data, position, realPosition);
            // Group 0 shows up to three follower avatars. With two followers, avatars 0 and 1 are
            // bound and avatar 2 is hidden. With none, the whole avatar row is gone. The follow
            // button is selected when isAttention is non-zero, and the count text falls back to 0
            // when the post is missing.
            if (viewHolder.getGroupIndex() == 0) {
                GroupAttentionHolder holder = (GroupAttentionHolder) viewHolder;
                if (detailPost != null) {
                    List<AttentionUsers> attentionUser = detailPost.getAttentionUsers();
                    // 关注用户头像展示
                    if (attentionUser == null || attentionUser.isEmpty()) {
                        holder.attentionAvatarLayout.setVisibility(View.GONE);
                    } else {
                        holder.attentionAvatarLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < holder.avatarViews.length; i++) {
                            ImageView view = holder.avatarViews[i];
                            if (i >= attentionUser.size()) {
                                view.setVisibility(View.GONE);
                            } else {
                                view.setVisibility(View.VISIBLE);
                                AttentionUsers user = attentionUser.get(i);
                                String url = user.getAttentionIMG();
                                Sdk.image().bind(view, url, avatarOptions);
                            }
                        }
                    }

                    int attentionCount = 0;
                    PostInfo post = detailPost.getPost();
                    if (post != null) {
                        holder.attentionButton.setSelected(post.getIsAttention() != 0);
                        attentionCount = post.getAttentionCount();
                    } else {
                        holder.attentionButton.setSelected(false);
                    }
                    //显示关注总数话题详情接口提供
                    holder.attentionCountText.setText(String.format("等%1$d人关注过", attentionCount));
                } else {
                    holder.attentionAvatarLayout.setVisibility(View.GONE);
                }
            } else {
                GroupReplyHolder holder = (GroupReplyHolder) viewHolder;
                // 显示 回复多少条的信息
                List<FeedItem> replys = groupBinder.getChilds(1);
                int replyCount = replys == null ? 0 : replys.size();
                holder.replyCountText.setText("回复" + replyCount + "条");
            }
        }

        /**
         * 关注分组
         */
        final class GroupAttentionHolder extends AbsRecyclerAdapter.AbsViewHolder {
            Button attentionButton;
            View attentionAvatarLayout;
            /**
             * Fixed at three slots, matching the three avatar ids the click listener maps to
             * indices 0 to 2.
             */
            ImageView[] avatarViews = new ImageView[3];
            TextView attentionCountText;

            public GroupAttentionHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                attentionButton = (Button) itemView.findViewById(R.id.yl_btn_attention);
                attentionAvatarLayout = itemView.findViewById(R.id.yl_layout_attention_user_avatar);
                avatarViews[0] = (ImageView) attentionAvatarLayout.findViewById(R.id.yl_iv_attention_user_avatar01);
                avatarViews[1] = (ImageView) attentionAvatarLayout.findViewById(R.id.yl_iv_attention_user_avatar02);
                avatarViews[2] = (ImageView) attentionAvatarLayout.findViewById(R.id.yl_iv_attention_user_avatar03);
                attentionCountText = (TextView) itemView.findViewById(R.id.yl_tv_attention_count);

                // Every header view uses the adapter's shared listener, which tells them apart by
                // view id.
                attentionButton.setOnClickListener(clickListener);
                avatarViews[0].setOnClickListener(clickListener);
                avatarViews[1].setOnClickListener(clickListener);
                avatarViews[2].setOnClickListener(clickListener);
            }
        }

        /**
         * 评论分组
         */
        final class GroupReplyHolder extends AbsRecyclerAdapter.AbsViewHolder {
            TextView replyCountText;

            public GroupReplyHolder(View itemView, AbsRecyclerAdapter adapter) {
                super(itemView, adapter);
                replyCountText = (TextView) itemView.findViewById(R.id.yl_tv_reply_count);
            }
        }
    }

    /**
     * Sends the post's current follow flag to the named task "feed/request_attention". On a
     * response, the flag and count come from the server's data, and the follower avatars are then
     * adjusted locally before the list is redrawn.
     */
    private void requestAttention(final PostFeedItem postFeedItem) {
        if (postFeedItem != null) {
            final PostInfo post = postFeedItem.getPost();
            final PostCreator creator = postFeedItem.getCreator();
            if (post != null && creator != null) {
                // A deleted post only shows a toast, the same guard used by the reply menu.
                if (isPostDeleted(post)) {
                    ToastUtil.show("该信息已被删除，无法操作！");
                } else {
                    Tracker.onControlEvent("FollowTopic", getPageName());

                    Attention.Request request = new Attention.Request();
                    request.setPostID(post.getPostID());
                    request.setPostUID(creator.getPostUID());
                    request.setIsAttention(post.getIsAttention());
                    TaskMessage message = new TaskMessage("feed/request_attention");
                    Bundle bundle = message.getInParams();
                    bundle.putSerializable("request", request);

                    message.setCallback(new TaskCallback() {
                        @Override
                        public void onError(TaskException e, boolean isOnCallback) {
                            super.onError(e, isOnCallback);
                            ToastUtil.show(e.getMessage());
                        }

                        public void onSuccess(TaskMessage msg) {
                            super.onSuccess(msg);
                            Bundle data = msg.getOutParams();
                            Attention.Response response = (Attention.Response) data.getSerializable("response");
                            if (response != null) {
                                AttentionStatusData attData = response.getData();
                                // 更新数据源
                                post.setIsAttention(attData.getIsAttention());
                                post.setAttentionCount(attData.getAttentionCount());
                                LoginUserPrefs preferences = LoginUserPrefs.getInstance();
                                // 更新头像信息
                                ArrayList<AttentionUsers> atts = postFeedItem.getAttentionUsers();
                                // Unfollowing removes the first entry whose UID is the logged-in
                                // user's. Following puts the user's ID and avatar at the front, so
                                // [A, B] becomes [me, A, B] and the header shows the first three.
                                if (post.getIsAttention() == 0) {
                                    // 取消关注了
                                    for (int i = 0; atts != null && i < atts.size(); i++) {
                                        if (atts.get(i).getAttentionUID().equals(preferences.getId())) {
                                            atts.remove(i);
                                            break;
                                        }
                                    }
                                } else {
                                    if (atts == null) {
                                        atts = new ArrayList<AttentionUsers>();
                                    }
                                    AttentionUsers attentionUsers = new AttentionUsers();
                                    attentionUsers.setAttentionUID(preferences.getId());
                                    attentionUsers.setAttentionIMG(preferences.getAvatarUrl());
                                    atts.add(0, attentionUsers);
                                }
                                // The list is set back on the item because a new list is created
                                // when the post had none.
                                postFeedItem.setAttentionUsers(atts);
                                getListAdapter().notifyDataSetChanged();
                            }
                        }
                    });
                    sendMessage(message);
                }
            }
        }
    }


    /**
     * 删除话题
     *
     * @param type    0 : 主楼, 1: 回复楼层
     */
    private void requestDeletePost(String postId, String replyId, int type, final FeedItem feed) {
        // Nothing happens for a null item. The delete request is built inside the dialog's
        // bottom-button listener, with type 0 sent as "master" and any other value as "slave".
        if (feed != null) {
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
                            request.setType(type == 0 ? "master" : "slave");
                            HttpPostTaskMessage msg = new HttpPostTaskMessage(request, PostDetailDelete.Response.class);
                            msg.setCallback(new HttpTaskCallback() {
                                @Override
                                public void onError(TaskException e, boolean isOnCallback) {
                                    super.onError(e, isOnCallback);
                                    ToastUtil.show(e.getMessage());
                                }

                                public void onSuccess(HttpTaskMessage msg) {
                                    super.onSuccess(msg);
                                    String tips = "报告！该信息已被消灭^_^";
                                    ToastUtil.show(tips);
                                    // Only a PostFeedItem with a post reacts. If it is detailPost
                                    // itself (compared by reference), the page reloads. Otherwise
                                    // the item is removed from group 1 and the list is redrawn.
                                    if (feed instanceof PostFeedItem) {
                                        final PostInfo post = ((PostFeedItem) feed).getPost();
                                        if (post != null) {
                                            if (detailPost == feed) {
                                                // 话题本身被删除, 重新请求详情
                                                YlFeedDetailFragment2.this.onRefresh();
                                            } else {
                                                groupBinder.removeChild(1, feed);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }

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
}
