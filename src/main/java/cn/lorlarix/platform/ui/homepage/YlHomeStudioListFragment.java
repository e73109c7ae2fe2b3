/*
 * Shows a paged list of studio topics in a recycler list with a custom scroll bar, loading each
 * next page by passing the id of the last loaded topic. Each successful page replaces or extends
 * topics, sets the paging cap and recomputes contentHeight from heightCache, an estimated per-item
 * height table that the scroll bar listeners read back. The inner adapter binds each topic,
 * estimates its height from its text width and image count, and sends praise, follow, delete and
 * navigation clicks back to the fragment's request methods. Praise and follow requests are each
 * limited to one at a time by a pending flag, and follow state is kept in attentionStates rather
 * than on the topics. Results from the detail page update or remove the matching item by the list
 * position that was passed to it.
 */
package cn.lorlarix.platform.ui.homepage;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.model.http.Image;
import cn.lorlarix.platform.model.http.studio.StudioComment;
import cn.lorlarix.platform.model.http.studio.StudioFollow;
import cn.lorlarix.platform.model.http.studio.StudioTimeline;
import cn.lorlarix.platform.model.http.studio.StudioTimelineFollowNews;
import cn.lorlarix.platform.model.http.studio.StudioTopicDelete;
import cn.lorlarix.platform.model.http.studio.StudioTopicPraise;
import cn.lorlarix.platform.model.http.studio.StudioTopicUnPraise;
import cn.lorlarix.platform.model.http.studio.StudioUnFollow;
import cn.lorlarix.platform.ui.adapter.StudioTopicAdapter;
import cn.lorlarix.platform.ui.base.AbsRecyclerPagingFragment;
import cn.lorlarix.platform.ui.wiget.ClickPreventableTextView;
import cn.lorlarix.platform.ui.wiget.CustomPopupWindow;
import cn.lorlarix.platform.ui.wiget.ExtendedRecyclerView;
import cn.lorlarix.platform.util.Utils;
import cn.lorlarix.sdk.Sdk;
import cn.lorlarix.sdk.app.adapter.AbsRecyclerAdapter;
import cn.lorlarix.sdk.app.image.ImageSize;
import cn.lorlarix.sdk.app.image.YlImageOptions;
import cn.lorlarix.sdk.app.prefs.LoginUserPrefs;
import cn.lorlarix.sdk.app.task.TaskCallback;
import cn.lorlarix.sdk.app.task.TaskException;
import cn.lorlarix.sdk.app.task.TaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpGetTaskMessage;
import cn.lorlarix.sdk.app.task.http.HttpTaskCallback;
import cn.lorlarix.sdk.app.task.http.HttpTaskMessage;
import cn.lorlarix.sdk.app.task.http.model.HttpRequest;
import cn.lorlarix.sdk.app.task.http.model.HttpResponse;
import cn.lorlarix.sdk.app.track.Tracker;
import cn.lorlarix.sdk.app.util.DateUtil;
import cn.lorlarix.sdk.app.util.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.BaseActivity;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.util.YLLog;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Builds its list from the recycler paging base class: the base calls onRequestList,
 * getResponseClass and the onRequest callbacks around each page load, and the fragment supplies
 * the adapter, the footer and the scroll bar measurements.
 */
@ContentView(R.layout.yl_fragment_studio_list)
public class YlHomeStudioListFragment extends AbsRecyclerPagingFragment {

    /**
     * Request code for the topic detail page; its result can carry isDelete or updated counts for
     * the item at listPosition.
     */
    public static final int REQUEST_CODE_STUDIO_DETAIL = 1080;

    /**
     * 创建新的topic
     */
    public static final int REQUEST_CODE_CREATE_TOPIC = 1081;

    /**
     * 查看全部工作室
     */
    public static final int REQUEST_CODE_STUDIO_LIST = 1082;

    /**
     * 加载页面
     */
    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    /**
     * 适配器
     */
    private StudioTopicAttentionAdapter adapter;

    /**
     * 最后一条分隔符
     */
    private View footerView;

    /**
     * Estimated total pixel height of the header plus all items, returned as the scroll range; it
     * is set in onRequestSuccess and reduced when a topic is deleted.
     */
    private float contentHeight;

    /**
     * 数据集
     */
    private ArrayList<StudioTimeline.Response.Topic> topics;

    /**
     * Studios with no entry count as followed; only an unfollow result stores 0. The map is
     * emptied whenever page 1 is requested.
     */
    private HashMap<String, Integer> attentionStates = new HashMap<>();

    /**
     * Adapter position whose "more" popup is showing, or -1 when none is; it stops a second popup
     * opening for the same item.
     */
    private int popupPosition = -1;

    /**
     * The list is created here so it already exists when getListAdapter hands it to the adapter.
     */
    public YlHomeStudioListFragment() {
        topics = new ArrayList<>();
    }

    /**
     * A null entry or 1 counts as followed, so every studio counts as followed until a follow or
     * unfollow result reports 0.
     */
    private boolean isStudioAttention(String studioId) {
        Integer i = attentionStates.get(studioId);
        return i == null || i == 1;
    }

    /**
     * A followed studio has its entry removed instead of storing 1, because a missing entry
     * already reads as followed.
     */
    private void setStudioAttention(String studioId, boolean state) {
        if (state) {
            attentionStates.remove(studioId);
        } else {
            attentionStates.put(studioId, 0);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Shows the loading view and starts the first page load as soon as the view exists.
        super.onViewCreated(view, savedInstanceState);
        setTitle("小匠工作室");
        // The menu text and the tv_around_studio_list click both open the around/studio page with
        // REQUEST_CODE_STUDIO_LIST, whose result reloads only an empty list.
        addMenuText("查找更多", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YlPageManager.INSTANCE.openPageForResult("around/studio", null, REQUEST_CODE_STUDIO_LIST);
            }
        });
        ExtendedRecyclerView recyclerView = (ExtendedRecyclerView) getRecyclerView();
        recyclerView.setOnPositionChangedListener(positionChangedListener);
        recyclerView.setOnScrollBarMeasureListener(scrollBarMeasureListener);
        loadingView.setVisibility(View.VISIBLE);
        onRefresh();
    }

    @Event(R.id.tv_around_studio_list)
    private void openAroundStudio(View view) {
        YlPageManager.INSTANCE.openPageForResult("around/studio", null, REQUEST_CODE_STUDIO_LIST);
    }

    /**
     * Built lazily once; the 9dp blank header added here is the height stored under key 0 of
     * heightCache, and onRequestSuccess throws if more than one header is ever present.
     */
    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        if (adapter == null) {
            adapter = new StudioTopicAttentionAdapter(getAttachedActivity(), topics);
            View header = new View(getAttachedActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(9));
            header.setLayoutParams(params);
            adapter.addHeaderView(header);
        }
        return adapter;
    }

    @Override
    public HttpRequest onRequestList(int page, int count) {
        String lastId = "";
        if (!topics.isEmpty() && page > 1) {
            StudioTimeline.Response.Topic t = topics.get(topics.size() - 1);
            lastId = t.getId();
        }
        // Follow states are dropped with a first-page load so the fresh feed is read again with
        // the default of followed.
        if (page == 1) {
            attentionStates.clear();
        }
        StudioTimelineFollowNews.Request request = new StudioTimelineFollowNews.Request();
        request.setLastTopicId(lastId);
        request.setSize(count);
        return request;
    }

    /**
     * The base class parses each page into this type, which onRequestSuccess casts back from
     * getResponseBody.
     */
    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        return StudioTimelineFollowNews.Response.class;
    }

    /**
     * The full-page loading view only covers an empty list, so loading a later page leaves the
     * visible items in place.
     */
    @Override
    public void onRequestStart(int page) {
        if (topics.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getFooterView() {
        // The divider view is added to the base footer only once; onRequestSuccess resizes it and
        // expects it to have been created here first.
        ViewGroup view = (ViewGroup) super.getFooterView();
        if (footerView == null) {
            footerView = new View(getAttachedActivity());
            footerView.setBackgroundResource(R.color.divider);
            view.addView(footerView);
        }
        return view;
    }

    @Override
    public void onRequestFailed(int page, TaskException e) {
    }

    @Override
    public void onRequestSuccess(int page, HttpTaskMessage msg) {
        // A response without data leaves the list, the paging cap and contentHeight unchanged.
        StudioTimelineFollowNews.Response res = (StudioTimelineFollowNews.Response) msg.getResponseBody();
        StudioTimelineFollowNews.Response.Data data = res.getData();
        if (data != null) {
            // Page 1 replaces the list, so earlier topics are cleared before any new ones are
            // added.
            if (page == 1)
                topics.clear();
            // An empty page shows the divider as a 0.5dp wide line, 46dp from the left and as tall
            // as the footer, and caps paging at the current page.
            if (data.getTopicList() == null || data.getTopicList().isEmpty()) {
                footerView.setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) footerView.getLayoutParams();
                params.width = DensityUtil.dip2px(0.5f);
                params.height = DensityUtil.getHeight(getFooterView());
                params.leftMargin = DensityUtil.dip2px(46);
                footerView.setLayoutParams(params);
                setMaxPage(getCurrPage());
            } else {
                // A non-empty page lifts the cap so another page can still be requested.
                setMaxPage(Integer.MAX_VALUE);
                topics.addAll(data.getTopicList());
                footerView.setVisibility(View.GONE);
            }
            getListAdapter().notifyDataSetChanged();
            int max = 0;
            // Only a first-page load empties the cache; later pages keep the stored heights of
            // earlier items and only measure the new ones.
            if (page == 1) {
                heightCache.clear();
                heightCache.put(0, DensityUtil.dip2px(9));
            }
            // On later pages key 0 is read as page 1 or a delete left it, since both store the
            // header height there.
            max += heightCache.get(0);
            // Sums the header and every item height, measuring only keys still at 0. For example,
            // with a 27px header and two items of 400 and 300, contentHeight becomes 727.
            for (int i = 0; i < adapter.getCount(); i++) {
                int h = heightCache.get(i + 1);
                if (h <= 0) {
                    h = (int) adapter.getItemHeight(adapter.getItem(i));
                    heightCache.put(i + 1, h);
                }
                max += h;
            }
            // The height sum above counts a single header at key 0, so any extra header makes this
            // throw rather than give a wrong scroll range.
            if (adapter.getHeaderCount() > 1) {
                throw new RuntimeException("Header发生了改变，滚动条高度需要重新计算--by zhangsan");
            }
            this.contentHeight = max;
            YLLog.e("max:" + max);
        }
    }

    @Override
    public void onRequestFinish(int page) {
        loadingView.setVisibility(View.GONE);
    }

    // 点赞请求是否进行中
    private boolean praisePending = false;

    /**
     * Returns at once while another praise or unpraise request is pending; a topic whose
     * wasPraised is 1 is unpraised and any other value is praised.
     */
    private void requestPraise(StudioTimeline.Response.Topic topic, Runnable runnable) {
        if (topic == null || praisePending) {
            return;
        }
        if (topic.getWasPraised() == 1) {
            unPraiseTopic(topic, runnable);
        } else {
            Bundle args = new Bundle();
            args.putString("studioId", topic.getStudioId());
            args.putString("topicId", topic.getId());
            Tracker.onControlEvent("PraceStudioMoments", getPageName());
            praiseTopic(topic, runnable);
        }
    }

    private void praiseTopic(final StudioTimeline.Response.Topic topic, final Runnable runnable) {
        // Set before sending and cleared in both callbacks, so a request that fails still allows
        // the next tap.
        praisePending = true;
        String topicId = topic.getId();
        String studioId = topic.getStudioId();
        TaskMessage message = new TaskMessage("studio/request_studio_praise");
        Bundle in = message.getInParams();
        in.putString("studioId", studioId);
        in.putString("topicId", topicId);
        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                praisePending = false;
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                praisePending = false;
                // The server returns the new praise state and count, which are written onto the
                // topic before the runnable lets the adapter redraw it.
                StudioTopicPraise.Response response = (StudioTopicPraise.Response) msg.getOutParams().getSerializable("response");
                topic.setWasPraised(response.getData().getWasPraised());
                topic.setCountOfPraise(response.getData().getCount());
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        sendMessage(message);
    }

    private void unPraiseTopic(final StudioTimeline.Response.Topic topic, final Runnable runnable) {
        // Mirrors praiseTopic with the unpraise task; both share praisePending, so only one of
        // them can be in flight.
        praisePending = true;
        String topicId = topic.getId();
        String studioId = topic.getStudioId();
        TaskMessage message = new TaskMessage("studio/request_studio_un_praise");
        Bundle in = message.getInParams();
        in.putString("studioId", studioId);
        in.putString("topicId", topicId);
        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                praisePending = false;
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                praisePending = false;
                StudioTopicUnPraise.Response response = (StudioTopicUnPraise.Response) msg.getOutParams().getSerializable("response");
                topic.setWasPraised(response.getData().getWasPraised());
                topic.setCountOfPraise(response.getData().getCount());
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        sendMessage(message);
    }

    @Override
    public void onItemClick(View view, int position) {
        super.onItemClick(view, position);
        // 打开详情
        if (position >= adapter.getHeaderCount() && position <= (adapter.getHeaderCount() + adapter.getCount())) {
            // 如果有顶部视图则删除此偏移
            int p = position - adapter.getHeaderCount();
            StudioTimeline.Response.Topic topic = adapter.getItem(p);
            openPageStudioTopicDetail(topic, null, p);
        }
    }

    /**
     * listPosition is sent to the detail page and comes back in its result so onFragmentResult can
     * find the same item.
     */
    public void openPageStudioTopicDetail(StudioTimeline.Response.Topic studioTopic, StudioComment studioComment, int listPosition) {
        if (studioTopic != null) {
            Bundle args = new Bundle();
            args.putInt("listPosition", listPosition);
            args.putSerializable("studio", studioTopic);
            args.putSerializable("topicId", studioTopic.getId());
            YlPageManager.INSTANCE.openPageForResult("studio/feed/detail", args, REQUEST_CODE_STUDIO_DETAIL);
        }
    }

    /**
     * Opens the topic author's profile, passing the author's id, photo URL and nickname.
     */
    public void openPageUserProfile(StudioTimeline.Response.Topic studioTopic) {
        Bundle bun = new Bundle();
        bun.putString("userId", studioTopic.getUserId());
        bun.putString("attachment", studioTopic.getUserPhotoUrl());
        bun.putString("nickName", studioTopic.getUserNickName());
        YlPageManager.INSTANCE.openPage("person/profile", studioTopic.getUserId(), bun);
    }

    // 关注请求是否进行中
    private boolean followPending = false;

    /**
     * Returns while a follow or unfollow request is pending; follow chooses which task is sent,
     * both keyed by the topic's studio id.
     */
    private void requestAttention(StudioTimeline.Response.Topic topic, boolean follow) {
        if (topic == null || followPending) {
            return;
        }
        if (follow) {
            requestFollow(topic.getStudioId());
        } else {
            requestUnFollow(topic.getStudioId());
        }
    }

    /**
     * 关注工作室
     */
    private void requestFollow(final String studioId) {
        // Cleared in both callbacks, so a failed request still allows a retry.
        followPending = true;
        TaskMessage message = new TaskMessage("studio/request_studio_follow");
        message.getInParams().putSerializable("studioId", studioId);
        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                followPending = false;
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                followPending = false;
                StudioFollow.Response response = (StudioFollow.Response) msg.getOutParams().getSerializable("response");
                // State and toast come from the isFollow value the server returns, not from which
                // request was sent; 1 stores followed, anything else stores unfollowed.
                int follow = response.getData().getIsFollow();
                setStudioAttention(studioId, follow == 1);
                getListAdapter().notifyDataSetChanged();
                ToastUtil.show(follow == 0 ? "取消关注成功" : "关注成功");
            }
        });
        sendMessage(message);
    }

    private void requestUnFollow(final String studioId) {
        // Same handling as requestFollow with the unfollow task; notifyDataSetChanged redraws
        // every item of that studio with the new state.
        followPending = true;
        TaskMessage message = new TaskMessage("studio/request_studio_un_follow");
        message.getInParams().putSerializable("studioId", studioId);
        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                followPending = false;
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                followPending = false;
                StudioUnFollow.Response response = (StudioUnFollow.Response) msg.getOutParams().getSerializable("response");
                int follow = response.getData().getIsFollow();
                setStudioAttention(studioId, follow == 1);
                getListAdapter().notifyDataSetChanged();
                ToastUtil.show(follow == 0 ? "取消关注成功" : "关注成功");
            }
        });
        sendMessage(message);
    }

    /**
     * 删除个人动态
     */
    private void requestDeleteTopic(final StudioTimeline.Response.Topic topic, final Runnable runnable) {
        // Only the listener passed first to setBottomButtonClickListener sends the delete request;
        // no request is sent until the dialog button is pressed.
        YlDialog.getInstance(getAttachedActivity())
                .setTitle("该信息要被删除了噢！")
                .setBottomButton(new CharSequence[]{"确定", "取消"})
                .setBottomButtonClickListener(new YlDialog.OnClickListener() {
                    @Override
                    public boolean onClick(View view) {
                        StudioTopicDelete.Request request = new StudioTopicDelete.Request();
                        request.setTopicId(topic.getId());
                        HttpTaskMessage message = new HttpGetTaskMessage(request, StudioTopicDelete.Response.class);
                        message.setCallback(new HttpTaskCallback() {
                            @Override
                            public void onError(TaskException e, boolean isOnCallback) {
                                super.onError(e, isOnCallback);
                                ToastUtil.show(e.getMessage());
                            }

                            @Override
                            public void onSuccess(HttpTaskMessage msg) {
                                if (msg != null && msg.getResponseBody() != null) {
                                    StudioTopicDelete.Response response = (StudioTopicDelete.Response) msg.getResponseBody();
                                    // A flg of 1 means the server deleted the topic, and only then
                                    // does the runnable remove it from the list; any other value
                                    // only shows a failure toast.
                                    if (response.getData().getFlg() == 1) {
                                        ToastUtil.show("删除成功");
                                        if (runnable != null) {
                                            runnable.run();
                                        }
                                    } else {
                                        ToastUtil.show("删除失败");
                                    }
                                }
                            }

                            @Override
                            public void onFinished() {
                                super.onFinished();
                                // Runs after success or error, hiding the loading view and any
                                // progress indicator.
                                loadingView.setVisibility(View.GONE);
                                dismissProgress();
                            }
                        });
                        sendMessage(message);
                        return false;
                    }
                }, null).show();
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
        super.onFragmentResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The detail page returns the item's list position; isDelete removes it, otherwise
            // each count or praise flag is applied unless it is -1, which means unchanged.
            case REQUEST_CODE_STUDIO_DETAIL:
                if (data != null) {
                    int pos = data.getInt("listPosition", -1);
                    if (pos != -1) {
                        StudioTimeline.Response.Topic t = adapter.getItem(pos);
                        if (t != null) {
                            boolean isDelete = data.getBoolean("isDelete", false);
                            if (isDelete) {
                                adapter.getDataSet().remove(t);
                            } else {
                                int pariseCount = data.getInt("pariseCount", -1);
                                int replyCount = data.getInt("replyCount", -1);
                                int isParise = data.getInt("isParise", -1);
                                if (pariseCount != -1) {
                                    t.setCountOfPraise(pariseCount);
                                }
                                if (replyCount != -1) {
                                    t.setCountOfComment(replyCount);
                                }
                                if (isParise != -1) {
                                    t.setWasPraised(isParise);
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // A newly created topic is shown by reloading from page 1.
            case REQUEST_CODE_CREATE_TOPIC:
                onRefresh();
                break;
            // Returning from the studio search reloads only when the list is still empty.
            case REQUEST_CODE_STUDIO_LIST:
                if (topics == null || topics.isEmpty()) {
                    onRefresh();
                }
                break;
        }
    }

    /**
     * Binds each topic row, estimates row heights for the fragment's scroll bar and forwards row
     * actions to the fragment.
     */
    public class StudioTopicAttentionAdapter
            extends StudioTopicAdapter<StudioTimeline.Response.Topic> {

        /**
         * Paint used to measure content text; taken from the first bound content view, or a 15dp
         * default if a height is needed before any bind.
         */
        private Paint textPaint;
        private float textWidthLimit;
        private float baseHeight;
        private float lineSpacing;

        /**
         * Span for the studio name in the comm_name line; the row position comes from the view tag
         * set at bind time.
         */
        ClickableSpan studioNameSpan = new LinkMovementClickMethod.ClickableTouchSpan() {
            @Override
            public void onClick(View widget) {
                // A ClickPreventableTextView may ask to skip this span click; otherwise the span
                // marks the next plain click to be skipped, so one tap is handled once.
                if (widget instanceof ClickPreventableTextView) {
                    if (((ClickPreventableTextView) widget).ignoreSpannableClick())
                        return;
                    ((ClickPreventableTextView) widget).preventNextClick();
                }
                int id = widget.getId();
                int position = (int) widget.getTag();
                StudioTimeline.Response.Topic topic = getItem(position);
                // Only a view whose id is yl_tv_title_end opens the studio home page.
                if (id == R.id.yl_tv_title_end) {
                    // 结束跳转
                    Bundle bundle = new Bundle();
                    bundle.putString("studioId", topic.getStudioId());
                    bundle.putString("studioName", topic.getStudioName());
                    YlPageManager.INSTANCE.openPage("studio/home", bundle);
                }
            }

            @Override
            public int getNormalTextColor() {
                // Color the studio name span is drawn in.
                return getAttachedActivity().getResources().getColor(R.color.c_cd6456);
            }
        };

        /**
         * The adapter receives the fragment's topics list and the topic row layout.
         */
        public StudioTopicAttentionAdapter(BaseActivity mContext, ArrayList<StudioTimeline.Response.Topic> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_studio_topic_list_item);
        }

        @Override
        public int getSbDesignWidth() {
            return DensityUtil.dip2px(4);
        }

        @Override
        public void openPageUserProfile(String pageNickName, Bundle bundle) {
            YlPageManager.INSTANCE.openPage("person/profile", pageNickName, bundle);
        }

        @Override
        public void openPageStudioTopicGallery(Bundle bundle) {
            YlPageManager.INSTANCE.openPage("studio/topic/gallery", bundle);
        }

        @Override
        public void openPageStudioTopicDetail(StudioTimeline.Response.Topic studioTopic, StudioComment studioComment, int listPosition) {
            YlHomeStudioListFragment.this.openPageStudioTopicDetail(studioTopic, studioComment, listPosition);
        }

        @Override
        public void onClickPraise(StudioTimeline.Response.Topic topic, Runnable runnable) {
            requestPraise(topic, runnable);
        }

        @Override
        public void onClickStudioMore(final int position, final StudioTimeline.Response.Topic topic, View view) {
            if (position != popupPosition) {
                CustomPopupWindow cpw = new CustomPopupWindow.Builder(getAttachedActivity(),
                        R.layout.yl_widget_popup_studio_topic_card_header_more)
                        .build(view);
                // The current login user id is compared with the topic's user id to decide whether
                // the topic is the user's own.
                final boolean sleftTopic = LoginUserPrefs.getInstance().getId().equals(topic.getUserId());
                cpw.setListener(new CustomPopupWindow.Listener() {
                    private TextView label;

                    @Override
                    public void onViewCreated(View view) {
                        label = (TextView) view.findViewById(R.id.yl_tv_text);
                        label.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (sleftTopic) {
                                    requestDeleteTopic(topic, new Runnable() {
                                        @Override
                                        public void run() {
                                            // Tries the captured position first; if the item there
                                            // no longer has the same id, as after a refresh has
                                            // shifted the list, the topic is found by indexOf
                                            // instead, and nothing is removed when it is gone.
                                            StudioTimeline.Response.Topic t = position >= 0 && position < adapter.getDataSet().size() ? adapter.getDataSet().get(position) : null;
                                            if (t != null && t.getId().equals(topic.getId())) {
                                                adapter.getDataSet().remove(position);
                                                // The scroll range shrinks by the deleted item's
                                                // estimated height without summing the whole list
                                                // again.
                                                contentHeight -= (int) adapter.getItemHeight(topic);
                                            } else {
                                                int p = adapter.getDataSet().indexOf(topic);
                                                if (p != -1) {
                                                    adapter.getDataSet().remove(topic);
                                                    contentHeight -= (int) adapter.getItemHeight(topic);
                                                }
                                            }
                                            // Later items moved up one key, so their heights are measured again.
                                            heightCache.clear();
                                            // Key 0 is put back at once because a later page's
                                            // onRequestSuccess reads it without storing it again.
                                            heightCache.put(0, DensityUtil.dip2px(9));
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    // Requests the opposite of the current follow state.
                                    requestAttention(topic, !isStudioAttention(topic.getStudioId()));
                                }
                                cpw.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onShow(View view) {
                        if (sleftTopic) {
                            label.setText("删除");
                        } else if (isStudioAttention(topic.getStudioId())) {
                            label.setText("取消关注");
                        } else {
                            label.setText("关注");
                        }
                        // Recorded while the popup is showing and reset to -1 on close, which lets
                        // this position open a popup again.
                        popupPosition = position;
                    }

                    @Override
                    public void onClose(View view) {
                        popupPosition = -1;
                    }
                });
                // Places the popup 110dp in from the anchor's right edge and 20dp above its top.
                int xoffset = DensityUtil.getWidth(view) - DensityUtil.dip2px(110);
                int yoffset = -DensityUtil.dip2px(20);
                cpw.show(xoffset, yoffset, Gravity.START);
            }
        }

        @Override
        public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, StudioTimeline.Response.Topic data, int position, int realPosition) {
            super.onBindItemViewHolder(viewHolder, data, position, realPosition);
            StudioHomeHolder holder = (StudioHomeHolder) viewHolder;
            Sdk.image().bind(holder.yl_iv_user_avatar, data.getUserPhotoUrl(), avatarOptions, null);
            // The first bound row supplies its real content paint, so later height estimates
            // measure with the same text size.
            if (!paintReady) {
                paintReady = true;
                textPaint = holder.yl_tv_topic_content.getPaint();
                lineSpacing = DensityUtil.dip2px(3);
            }
            holder.yl_tv_name.setText(data.getUserNickName());
            String text = "更新 " + data.getStudioName();
            SpannableString mSpannableString = new SpannableString(text);
            // The span begins after the three-character prefix before the name; for a
            // two-character name the span covers indexes 3 to 5.
            int start = 3;
            int lentgh = data.getStudioName().length();
            mSpannableString.setSpan(studioNameSpan, start, start + lentgh, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.yl_tv_comm_name.setMovementMethod(LinkMovementClickMethod.getInstance());
            holder.yl_tv_comm_name.setText(mSpannableString);
            // The row position stored here is what studioNameSpan reads back to find the topic.
            holder.yl_tv_comm_name.setTag(position);
            // 否为精华内容
            if (data.getStudioLevel() == 100) {
                holder.yl_iv_jiang.setImageResource(R.drawable.ic_top_jiang);
            } else {
                holder.yl_iv_jiang.setImageResource(R.drawable.ic_studio_jiang);
            }

            String distance = "";
            // A distance of 0 or less shows nothing after the community name.
            if (data.getDistance() > 0) {
                distance = Utils.formatDistance(data.getDistance());
            }

            ((StudioHomeHolder) viewHolder).yl_tv_topic_time.setText(data.getCommName() + " " + distance);
        }

        /**
         * Estimates a row as 118dp plus the text lines times the line height (ascent, descent and
         * 3dp spacing) plus an image block; a null item counts as 0.
         */
        public float getItemHeight(StudioTimeline.Response.Topic item) {
            float height = 0;
            if (item == null) {
                return height;
            }

            if (baseHeight <= 0) {
                baseHeight = DensityUtil.dip2px(118);
            }

            if (textWidthLimit <= 0) {
                // Text wraps at the screen width minus 145dp, worked out once on first use.
                textWidthLimit = DensityUtil.getScreenWidth() - DensityUtil.dip2px(145);
            }
            height = baseHeight;
            if (textPaint == null) {
                textPaint = new Paint();
                textPaint.setTextSize(DensityUtil.dip2px(15));
            }
            String content = item.getContent();
            if (content == null) {
                content = "";
            }
            float textW = textPaint.measureText(content);
            // Lines are the text width divided by the wrap width, plus one for any remainder: with
            // a wrap width of 900 and text 2000 wide that is 2 plus 1, so 3 lines. Empty text
            // still counts as one line, and more than six count as six.
            int lines = (int) (textW / textWidthLimit);
            if (textW % textWidthLimit > 0 || (textW > 0 && textW <= textWidthLimit)) {
                lines++;
            }
            // 最大只显示6行
            lines = lines > 6 ? 6 : lines;
            lines = lines > 0 ? lines : 1;
            height += (Math.abs(textPaint.descent()) + Math.abs(textPaint.ascent()) + lineSpacing) * lines;
            int count = item.getImages() == null ? 0 : item.getImages().size();
            // Only 1 to 4 images add height: 20dp of spacing plus one scaled image, one small
            // cell, a three-image block, or two small rows with a 5dp gap.
            if (count == 1) {
                height += DensityUtil.dip2px(20);
                height += getSizeSingleAutoHeight(item.getImages().get(0));
            } else if (count == 2) {
                height += DensityUtil.dip2px(20);
                height += getMinSize();
            } else if (count == 3) {
                height += DensityUtil.dip2px(20);
                height += (int) Math.ceil((2f * getMaxSize() - DensityUtil.dip2px(5)) / 3f);
            } else if (count == 4) {
                height += DensityUtil.dip2px(20);
                height += getMinSize() + getMinSize() + DensityUtil.dip2px(5);
            }
            return height;
        }

        /**
         * Height of a single image. Unknown dimensions, portrait images and square images get
         * maxSize. A landscape image is scaled to maxSize width: with
         * maxSize 600, a 1200x600 image gives 300. The result is then held between getMinHeight
         * and maxSize.
         */
        public int getSizeSingleAutoHeight(Image image) {
            int height = 0;
            if (image.getWidth() == 0 || image.getHeight() == 0) {
                height = getMaxSize();
            } else {
                if (image.getWidth() > image.getHeight()) {
                    if (getMaxSize() > image.getWidth()) {
                        height = (int) ((getMaxSize() / (float) image.getWidth()) * image.getHeight());
                    } else {
                        height = (int) ((getMaxSize() / (float) image.getWidth()) * image.getHeight());
                    }
                } else {
                    height = getMaxSize();
                }
            }

            if (height > getMinHeight()) {
                height = Math.min(height, getMaxSize());
            } else {
                height = Math.max(height, getMinHeight());
            }
            return height;
        }

        /**
         * Marks that textPaint and lineSpacing have been taken from a bound row, so this happens
         * once per adapter.
         */
        private boolean paintReady = false;

        /**
         * Circular avatar images with the same placeholder shown while loading and after a
         * failure.
         */
        private final ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR).setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder).setCircular(true).build();
    }

    @Override
    public void showEmptyView() {
        // The empty state offers a button that opens the studio introduction page.
        showBlankView(R.drawable.blank_studio_list, false, "附近还没有工作室", "工作室能让有才的你充分展示自己的作品", "我要创建工作室", new Runnable() {
            @Override
            public void run() {
                YlPageManager.INSTANCE.openPage("studio/introduction", null);
            }
        }, null, null);
    }

    @Override
    public void hideEmptyView() {
        hideBlankView();
    }

    /**
     * Item heights for the scroll bar. Key 0 holds the 9dp header and key i+1 holds adapter item
     * i. A value of 0 (the SparseIntArray default) means not yet measured. Only a page-1 load
     * or a delete clears it, so later pages reuse earlier heights.
     */
    private SparseIntArray heightCache = new SparseIntArray();


    /**
     * Shows the creation time of the item at the scroll bar's position in the scroll bar panel.
     */
    private ExtendedRecyclerView.OnPositionChangedListener positionChangedListener = new ExtendedRecyclerView.OnPositionChangedListener() {

        TextView timeText;

        @Override
        public void onScollPositionChanged(View scrollBarPanel, int position) {

        }

        @Override
        public void onPositionChanged(ExtendedRecyclerView parent, int position, View scrollBarPanel) {
            // Subtracts one for the header row before looking up the topic.
            StudioTimeline.Response.Topic topic = (StudioTimeline.Response.Topic) getListAdapter().getItem(position - 1);
            if (topic != null) {
                if (timeText == null) {
                    // The time view is looked up once and reused for later position changes.
                    timeText = (TextView) scrollBarPanel.findViewById(R.id.yl_tv_time_line);
                }
                timeText.setText(DateUtil.formatStudioTimeLine(topic.getCreateTime()));
            }
        }
    };

    ExtendedRecyclerView.OnScrollBarMeasureListener scrollBarMeasureListener = new ExtendedRecyclerView.OnScrollBarMeasureListener() {

        @Override
        public float getScrollRange() {
            // The total height from onRequestSuccess, kept up to date on delete.
            return contentHeight;
        }

        @Override
        public float getTopHeight(int index) {
            int max = 0;
            if (heightCache == null) {
                heightCache = new SparseIntArray();
            }
            if (index == 0) {
                max = heightCache.get(0);
                if (max <= 0) {
                    max = DensityUtil.dip2px(9);
                    heightCache.put(0, max);
                }
            } else if (index >= 0 && index <= adapter.getCount()) {
                int len = index - 1;
                for (int i = 0; i < len; i++) {
                    int h = heightCache.get(i + 1);
                    if (h <= 0) {
                        h = (int) adapter.getItemHeight(adapter.getItem(i));
                        heightCache.put(i + 1, h);
                    }
                    max += h;
                }
            }
            return max;
        }
    };
}
