/*
 * Shows a paged feed of topics from followed studios and lets the user praise topics, follow or
 * unfollow studios, delete their own topics and open detail, profile and studio pages.
 * onRequestList builds each page request from the last loaded topic id; onRequestSuccess fills the
 * shared topics list, which the inner StudioTopicAttentionAdapter renders directly. The
 * attentionStates map is read by the adapter's popup menu and written by the follow and unfollow
 * callbacks. Praise and follow calls are guarded by in-flight flags so repeated taps are dropped
 * until a callback arrives. Results from the topic detail page are merged back into the matching
 * list item.
 */
package cn.lorlarix.platform.homepage.ui;

import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorlarix.platform.R;
import cn.lorlarix.platform.commons.model.Image;
import cn.lorlarix.platform.commons.page.AbsRecyclerPagingFragment;
import cn.lorlarix.platform.commons.util.UtilFormat;
import cn.lorlarix.platform.commons.widget.ClickPreventableTextView;
import cn.lorlarix.platform.commons.widget.CustomPopupWindow;
import cn.lorlarix.platform.commons.widget.slidingtab.TabItemListener;
import cn.lorlarix.platform.manager.YlPageManager;
import cn.lorlarix.platform.studio.adapter.StudioTopicAdapter;
import cn.lorlarix.platform.studio.model.StudioComment;
import cn.lorlarix.platform.studio.model.StudioFollow;
import cn.lorlarix.platform.studio.model.StudioTimeline;
import cn.lorlarix.platform.studio.model.StudioTimelineFollowNews;
import cn.lorlarix.platform.studio.model.StudioTopicDelete;
import cn.lorlarix.platform.studio.model.StudioTopicPraise;
import cn.lorlarix.platform.studio.model.StudioTopicUnPraise;
import cn.lorlarix.platform.studio.model.StudioUnFollow;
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
import cn.lorlarix.sdk.app.widget.dialog.YlDialog;
import cn.lorlarix.sdk.app.widget.text.LinkMovementClickMethod;
import cn.lorlarix.sdk.image.ImageOptions;
import cn.lorlarix.sdk.page.BaseActivity;
import cn.lorlarix.sdk.util.DensityUtil;
import cn.lorlarix.sdk.util.ToastUtil;
import cn.lorlarix.sdk.view.annotation.ContentView;
import cn.lorlarix.sdk.view.annotation.Event;
import cn.lorlarix.sdk.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 首页 - 工作室动态列表
 */
@ContentView(R.layout.yl_fragment_hometab_studio_topic_list)
public class YlHomeTabStudioListFragment extends AbsRecyclerPagingFragment implements TabItemListener {


    /**
     * Request codes passed to openPageForResult and matched again in onFragmentResult to decide
     * how to update the list.
     */
    public static final int REQUEST_CODE_STUDIO_DETAIL = 1080;
    public static final int REQUEST_CODE_CREATE_TOPIC = 1081;
    public static final int REQUEST_CODE_STUDIO_LIST = 1082;

    /**
     * Shown when the view is created and when a request starts on an empty list; hidden in
     * onRequestFinish and when a delete request finishes.
     */
    @ViewInject(R.id.yl_layout_loading)
    private View loadingView;

    /**
     * Toggled only by the showEmptyView and hideEmptyView overrides.
     */
    @ViewInject(R.id.yl_layout_feed_list_empty)
    private View emptyView;

    /**
     * Created lazily in getListAdapter; onItemClick, the popup code and onFragmentResult read this
     * field directly, so they rely on getListAdapter having created it first.
     */
    private StudioTopicAttentionAdapter adapter;
    /**
     * Created once in getFooterView and added to the footer; onRequestSuccess hides it after a
     * non-empty page and shows it as a thin vertical line after an empty one.
     */
    private View footerDivider;
    /**
     * The same list instance is handed to the adapter, so clearing or appending here changes what
     * the adapter shows; the id of its last element is the cursor for the next page.
     */
    private ArrayList<StudioTimeline.Response.Topic> topics = new ArrayList<StudioTimeline.Response.Topic>();
    /**
     * Receives every scroll event after the base class has handled it, so a host can react to this
     * list's scrolling.
     */
    private RecyclerView.OnScrollListener scrollListener; // 滚动监听
    // 只记录已取消关注的工作室（值为 0），不在表中的视为已关注
    private HashMap<String, Integer> attentionStates = new HashMap<String, Integer>();
    /**
     * Position whose popup menu is showing, or -1 for none; onClickStudioMore ignores a second tap
     * on the same position while its popup is open.
     */
    private int openMorePosition = -1;
    /**
     * True from sending a follow or unfollow task until either of its callbacks runs;
     * requestAttention drops taps while it is set.
     */
    private boolean followRequesting = false;
    /**
     * True from sending a praise or unpraise task until either of its callbacks runs;
     * requestPraise drops taps while it is set.
     */
    private boolean praiseRequesting = false;

    // 打开我的工作室，未开通时打开工作室介绍
    @Event(R.id.yl_tv_create)
    private void onClickCreate(View v) {
        // An empty studio id means the logged-in user has no studio yet, so the introduction page
        // opens; otherwise the user's studio home opens with its id and name.
        String studio = LoginUserPrefs.getInstance().getStudioId();
        if (TextUtils.isEmpty(studio)) {
            YlPageManager.INSTANCE.openPage("studio/introduction",null);
        }else {
            Bundle bundle = new Bundle();
            bundle.putString("studioId", studio);
            bundle.putString("studioName", LoginUserPrefs.getInstance().getStudioName());
            YlPageManager.INSTANCE.openPage("studio/home", bundle);
        }

    }


    /**
     * Only one listener is kept; a later call replaces it and null stops the forwarding.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The base class handles the event first, then the external listener sees the same
        // arguments.
        super.onScrollStateChanged(recyclerView, newState);
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (scrollListener != null) {
            scrollListener.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * A missing key or a value of 1 both mean followed; since only 0 is ever stored, for example
     * after setStudioAttention("s1", false) the map holds s1 to 0 and this returns false.
     */
    private boolean isStudioAttention(String studioId) {
        Integer state = attentionStates.get(studioId);
        return state == null || state.intValue() == 1;
    }

    /**
     * Following removes the entry instead of storing 1, which keeps the map holding unfollowed
     * studios only.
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
        super.onViewCreated(view, savedInstanceState);
        setTitle("小匠工作室");
        // The loading view covers the empty screen until the first response; onRequestFinish hides
        // it.
        loadingView.setVisibility(View.VISIBLE);
        // Starts the first load as soon as the view exists.
        onRefresh();
    }

    //附近工作室
    @Event(R.id.img_toolbar_add_studio)
    private void openAroundStudio(View view) {
        // The result with REQUEST_CODE_STUDIO_LIST refreshes the feed only when it is still empty.
        YlPageManager.INSTANCE.openPageForResult("around/studio", null, REQUEST_CODE_STUDIO_LIST);
    }

    @Override
    public AbsRecyclerAdapter<?> getListAdapter() {
        // The adapter is built once; the 9dp blank header shifts item positions by the header
        // count, which onItemClick subtracts.
        if (this.adapter == null) {
            this.adapter = new StudioTopicAttentionAdapter(getAttachedActivity(), topics);
            View header = new View(getAttachedActivity());
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(9));
            header.setLayoutParams(params);
            this.adapter.addHeaderView(header);
        }
        return this.adapter;
    }

    @Override
    public HttpRequest onRequestList(int page, int count) {
        // Page 1 sends an empty cursor and later pages send the id of the last loaded topic; for
        // example, page 3 with 40 topics loaded sends topics.get(39).getId(). The page number
        // itself is never sent, only this cursor and the page size.
        String lastTopicId = "";
        if (!topics.isEmpty() && page > 1) {
            lastTopicId = topics.get(topics.size() - 1).getId();

        }
        // A first-page request resets the local unfollow overrides so the refreshed feed starts
        // from the default followed state.
        if (page == 1) {
            attentionStates.clear();
        }

        StudioTimelineFollowNews.Request request = new StudioTimelineFollowNews.Request();
        request.setLastTopicId(lastTopicId);
        request.setSize(count);
        return request;
    }


    @Override
    public Class<? extends HttpResponse> getResponseClass() {
        // The base class parses each page response into this class before onRequestSuccess casts
        // it.
        return StudioTimelineFollowNews.Response.class;
    }

    @Override
    public void onRequestStart(int page) {
        // Loading is shown only when nothing is listed, so loading further pages never hides items
        // already shown.
        if (topics.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getFooterView() {
        // The base footer is treated as a ViewGroup; the null check makes sure the divider is
        // added only once, even though onRequestSuccess calls this method again.
        ViewGroup view = (ViewGroup) super.getFooterView();
        if (this.footerDivider == null) {
            footerDivider = new View(getAttachedActivity());
            footerDivider.setBackgroundResource(R.color.divider);
            view.addView(footerDivider);
        }
        return view;
    }

    @Override
    public void onRefreshList() {

    }

    @Override
    public void onRequestFailed(int page, TaskException e) {
    }


    @Override
    public void onRequestSuccess(int page, HttpTaskMessage msg) {
        // When the body carries no data, the list, the divider and the max page are all left
        // unchanged.
        StudioTimelineFollowNews.Response res = (StudioTimelineFollowNews.Response) msg.getResponseBody();

        StudioTimelineFollowNews.Response.Data data = res.getData();
        if (data != null) {
            // The list is cleared for page 1 only after data has arrived, so a refresh that
            // returns no data keeps the old items.
            if (page == 1) {
                topics.clear();
            }
            if (data.getTopicList() != null && !data.getTopicList().isEmpty()) {
                // A non-empty page raises the max page to Integer.MAX_VALUE so paging may
                // continue; the else branch pins it to the current page, which ends paging.
                setMaxPage(Integer.MAX_VALUE);
                topics.addAll(data.getTopicList());
                footerDivider.setVisibility(View.GONE);

            } else {

                // After an empty page the divider becomes a 0.5dp wide line as tall as the footer,
                // inset 46dp from the left; the cast assumes the footer gives its children margin
                // layout params.
                footerDivider.setVisibility(View.VISIBLE);

                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) footerDivider
                        .getLayoutParams();

                params.width = DensityUtil.dip2px(0.5f);
                // Calling getFooterView again returns the same footer without adding the divider a
                // second time, because footerDivider is already set.
                params.height = DensityUtil.getHeight(getFooterView());
                params.leftMargin = DensityUtil.dip2px(46);
                footerDivider.setLayoutParams(params);
                setMaxPage(getCurrPage());

            }
            // Redraws through getListAdapter, which creates the adapter if it does not exist yet.
            getListAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestFinish(int page) {
        // Hides loading whatever the outcome of the page request.
        loadingView.setVisibility(View.GONE);
    }


    /**
     * Toggles the praise: a topic already praised (wasPraised 1) gets an unpraise request and any
     * other value gets a praise request. A null topic or a praise call still in flight makes this
     * do nothing.
     */
    private void requestPraise(final StudioTimeline.Response.Topic topic, final Runnable callback) {

        if (topic != null && !praiseRequesting) {
            if (topic.getWasPraised() == 1) {
                unPraiseTopic(topic, callback);
            } else {

                Bundle args = new Bundle();
                args.putString("studioId", topic.getStudioId());
                args.putString("topicId", topic.getId());
                // Only the praise path records this control event; the unpraise path sends no
                // tracking event.
                Tracker.onControlEvent("PraceStudioMoments", getPageName());
                praiseTopic(topic, callback);
            }
        }
    }

    private void praiseTopic(final StudioTimeline.Response.Topic topic, final Runnable callback) {

        // Set before sending and cleared in both callbacks, so one failed call does not block
        // later taps.
        praiseRequesting = true;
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
                praiseRequesting = false;
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                praiseRequesting = false;
                // The task puts its parsed response under the "response" key; the server's praised
                // flag and count overwrite the topic's fields before the adapter's callback
                // redraws the row.
                StudioTopicPraise.Response response = (StudioTopicPraise.Response) msg.getOutParams().getSerializable("response");
                topic.setWasPraised(response.getData().getWasPraised());
                topic.setCountOfPraise(response.getData().getCount());
                Runnable runnable = callback;
                if (runnable != null) {
                    runnable.run();
                }

            }
        });
        sendMessage(message);
    }

    /**
     * Mirrors praiseTopic with the unpraise task name and response type, sharing the same
     * in-flight flag so the two requests cannot overlap.
     */
    private void unPraiseTopic(final StudioTimeline.Response.Topic topic, final Runnable callback) {
        praiseRequesting = true;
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
                praiseRequesting = false;
                if (e != null) {
                    ToastUtil.show(e.getMessage());
                }
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                praiseRequesting = false;
                StudioTopicUnPraise.Response response = (StudioTopicUnPraise.Response) msg.getOutParams().getSerializable("response");
                // The topic takes the server's praised flag and count, not a locally flipped
                // value.
                topic.setWasPraised(response.getData().getWasPraised());
                topic.setCountOfPraise(response.getData().getCount());
                Runnable runnable = callback;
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
        // Adapter positions include the header, so positions before the header count are ignored
        // and the rest are shifted to data indices; for example, with one header a tap at position
        // 1 opens topics index 0.
        if (position >= adapter.getHeaderCount() && position <= adapter.getHeaderCount() + adapter.getCount()) {
            position -= adapter.getHeaderCount();
            StudioTimeline.Response.Topic topic = adapter.getItem(position);
            // The data index is passed on as listPosition so the detail page's result can find
            // this item again.
            openPageStudioTopicDetail(topic, null, position);
        }


    }



    public void onSelected() {

    }

    @Override
    public void onAlphaChanged(float alpha) {

    }

    public void onPreShow() {

    }

    /**
     * Binds topic rows for the fragment's topics list, reads the fragment's attentionStates and
     * openMorePosition for its popup menu, and sends praise, detail and profile actions back to
     * fragment methods. It also estimates each row's height from the text length and image count.
     */
    public class StudioTopicAttentionAdapter extends StudioTopicAdapter<StudioTimeline.Response.Topic> {


        /**
         * Taken from the first bound content TextView in onBindItemViewHolder; getItemHeight falls
         * back to a default 15dp paint if no row has been bound yet.
         */
        private Paint textPaint;
        /**
         * Base row height and text column width are computed lazily on the first getItemHeight
         * call and then reused.
         */
        private float baseHeight;
        private float textWidth;
        private float lineSpacing;

        public StudioTopicAttentionAdapter(BaseActivity mContext, ArrayList<StudioTimeline.Response.Topic> mDataSet) {
            super(mContext, mDataSet, R.layout.yl_widget_hometab_studio_topic_list_item);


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
        public void openPageStudioTopicDetail(StudioTimeline.Response.Topic topic, StudioComment comment, int position) {
            // Delegating to the fragment makes row-triggered detail pages use the same request
            // code and arguments as whole-row taps.
            YlHomeTabStudioListFragment.this.openPageStudioTopicDetail(topic, comment, position);
        }

        @Override
        public void onClickPraise(StudioTimeline.Response.Topic topic, Runnable runnable) {
            YlHomeTabStudioListFragment.this.requestPraise(topic, runnable);
        }

        /**
         * One span instance is shared by every row; it finds its row through the view tag that
         * onBindItemViewHolder sets to the item position.
         */
        ClickableSpan studioNameSpan = new LinkMovementClickMethod.ClickableTouchSpan() {

            @Override
            public void onClick(View widget) {

                // If the view reports the span click should be ignored, nothing happens; otherwise
                // preventNextClick is called on the view before the click is handled.
                if (widget instanceof ClickPreventableTextView) {
                    if (((ClickPreventableTextView) widget).ignoreSpannableClick()) {
                        return;
                    }

                    ((ClickPreventableTextView) widget).preventNextClick();
                }

                int id = widget.getId();
                int position = (int) widget.getTag();
                StudioTimeline.Response.Topic topic = (StudioTimeline.Response.Topic) getItem(position);
                // Only a view with the id yl_tv_title_end opens the studio home page; clicks from
                // views with any other id are ignored after the tag lookup.
                if (id == R.id.yl_tv_title_end) {
                    Bundle bundle = new Bundle();
                    bundle.putString("studioId", topic.getStudioId());
                    bundle.putString("studioName", topic.getStudioName());
                    YlPageManager.INSTANCE.openPage("studio/home", bundle);
                }

            }

            @Override
            public int getNormalTextColor() {
                return YlHomeTabStudioListFragment.this.getAttachedActivity().getResources().getColor(R.color.c_cd6456);
            }

        };


        @Override
        public void onClickStudioMore(final int position, final StudioTimeline.Response.Topic topic, View view) {
            // A popup opens only when none is showing for this position, because onShow records
            // the position and onClose resets it.
            if (position != openMorePosition) {
                final CustomPopupWindow cpw = new CustomPopupWindow.Builder(YlHomeTabStudioListFragment.this.getAttachedActivity(), R.layout.yl_widget_popup_studio_topic_card_header_more).build(view);
                // The author of the topic gets a delete action; everyone else gets a follow or
                // unfollow toggle for the topic's studio.
                final boolean sleftTopic = LoginUserPrefs.getInstance().getId().equals(topic.getUserId());
                cpw.setListener(new CustomPopupWindow.Listener() {
                    private TextView actionText;

                    @Override
                    public void onViewCreated(View view) {
                        actionText = (TextView) view.findViewById(R.id.yl_tv_text);
                        actionText.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (sleftTopic) {
                                    requestDeleteTopic(topic, new Runnable() {
                                        @Override
                                        public void run() {
                                            // The list may have changed since the popup opened, so
                                            // the stored position is used only if it still holds a
                                            // topic with the same id; otherwise the topic object
                                            // is removed wherever it now sits. If it is gone,
                                            // nothing is removed.
                                            StudioTimeline.Response.Topic t = position >= 0 && position < adapter.getDataSet().size() ? adapter.getDataSet().get(position) : null;
                                            if (t != null && t.getId().equals(topic.getId())) {
                                                adapter.getDataSet().remove(position);
                                            } else if (adapter.getDataSet().indexOf(topic) != -1) {
                                                adapter.getDataSet().remove(topic);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                } else {
                                    // The current state is negated, so a followed studio gets an
                                    // unfollow request and an unfollowed one gets a follow
                                    // request.
                                    requestAttention(topic, !isStudioAttention(topic.getStudioId()));
                                }
                                cpw.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onShow(View view) {
                        // The label is chosen each time the popup shows, from the follow state at
                        // that moment.
                        if (sleftTopic) {
                            actionText.setText("删除");
                        } else {
                            if (isStudioAttention(topic.getStudioId())) {
                                actionText.setText("取消关注");
                            } else {
                                actionText.setText("关注");
                            }
                        }
                        openMorePosition = position;
                    }

                    @Override
                    public void onClose(View view) {
                        openMorePosition = -1;
                    }
                });
                // Places the popup 110dp left of the anchor's right edge and 20dp above; for
                // example, a 300px wide anchor at density 2 gives an x offset of 80 and a y offset
                // of -40.
                int xoffset = DensityUtil.getWidth(view) - DensityUtil.dip2px(110);
                int yoffset = -DensityUtil.dip2px(20);
                cpw.show(xoffset, yoffset, Gravity.START);
            }
        }

        /**
         * Circular avatar loading that shows the placeholder both while loading and on failure.
         */
        private final ImageOptions avatarOptions = new YlImageOptions.Builder(ImageSize.AVATAR)
                .setFailureDrawableId(R.drawable.bg_avatar_placeholder)
                .setLoadingDrawableId(R.drawable.bg_avatar_placeholder)
                .setCircular(true).build();


        @Override
        public void onBindItemViewHolder(AbsRecyclerAdapter.AbsViewHolder viewHolder, StudioTimeline.Response.Topic data, int position, int realPosition) {
            super.onBindItemViewHolder(viewHolder, data, position, realPosition);

            StudioHomeHolder holder = (StudioHomeHolder) viewHolder;


            Sdk.image().bind(holder.yl_iv_user_avatar, data.getUserPhotoUrl(), avatarOptions, null);

            // The paint and 3dp line spacing are captured once, so later height estimates measure
            // text with the real content view's paint.
            if (!paintInitialized) {
                paintInitialized = true;
                textPaint = holder.yl_tv_topic_content.getPaint();
                lineSpacing = DensityUtil.dip2px(3);
            }


            holder.yl_tv_name.setText(data.getUserNickName());

            // The prefix is three characters long, so the span starts at index 3 and covers just
            // the studio name; for example, a name of length 3 gives a span of [3, 6). A null
            // studio name would fail at length().
            String text = "更新 " + data.getStudioName();
            SpannableString mSpannableString = new SpannableString(text);
            int start = 3;
            int lentgh = data.getStudioName().length();
            mSpannableString.setSpan(studioNameSpan, start, start + lentgh, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // The link movement method is what lets taps on the span reach studioNameSpan.onClick.
            holder.yl_tv_comm_name.setMovementMethod(LinkMovementClickMethod.getInstance());
            holder.yl_tv_comm_name.setText(mSpannableString);
            // The span's onClick reads this tag to find the topic for the tapped row.
            holder.yl_tv_comm_name.setTag(position);

            // Level 100 selects the top badge; every other level gets the ordinary studio badge.
            if (data.getStudioLevel() == 100) {
                holder.yl_iv_jiang.setImageResource(R.drawable.ic_top_jiang);
            } else {
                holder.yl_iv_jiang.setImageResource(R.drawable.ic_studio_jiang);
            }

            String distance = "";
            // Distance is formatted only when it is positive; otherwise the line ends with the
            // community name and a trailing space.
            if (data.getDistance() > 0) {
                distance = UtilFormat.formatDistance(data.getDistance());
            }

            ((StudioHomeHolder) viewHolder).yl_tv_topic_time.setText(data.getCommName() + " " + distance);

            // Visibility is changed only when needed, because recycled holders may arrive with the
            // view in any state.
            if (holder.yl_tv_topic_topright_time.getVisibility() != View.VISIBLE)
                holder.yl_tv_topic_topright_time.setVisibility(View.VISIBLE);
            holder.yl_tv_topic_topright_time.setText(DateUtil.formatStudioTimeLine(data.getCreateTime()));
        }

        /**
         * Guards the one-time paint capture in onBindItemViewHolder.
         */
        private boolean paintInitialized = false;


        /**
         * Estimates a row's height in pixels: 118dp base, plus between 1 and 6 text lines, plus an
         * image block chosen by image count. A null item gives 0.
         */
        public float getItemHeight(StudioTimeline.Response.Topic item) {
            float height = 0f;


            if (item == null) {
                return height;
            }
            if (baseHeight <= 0) {
                baseHeight = DensityUtil.dip2px(118);
            }
            if (textWidth <= 0) {
                // The text column width is the screen width minus 145dp of fixed row chrome.
                textWidth = DensityUtil.getScreenWidth() - DensityUtil.dip2px(145);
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


            // Whole widths are counted and a partial width adds one line; for example, with a
            // 500px column, 1200px of text gives 2 full lines plus 1 partial line, so 3 lines, and
            // 300px gives 1. Empty text gives 0, which the clamp below raises to 1.
            int lines = (int) (textW / textWidth);
            if (textW % textWidth > 0 || (textW > 0 && textW <= textWidth)) {
                lines += 1;
            }

            if (lines > 6) {
                lines = 6;
            }
            if (lines <= 0) {
                lines = 1;
            }

            // Each line costs its glyph height plus spacing; for example, ascent -28, descent 7
            // and spacing 6 give 41px per line, so 3 lines add 123px.
            height += (Math.abs(textPaint.descent()) + Math.abs(textPaint.ascent()) + lineSpacing) * lines;

            int count = item.getImages() == null ? 0 : item.getImages().size();

            // Each image count from 1 to 4 adds 20dp plus a block: a scaled single image, one
            // small row for two images, ceil((2 × max − 5dp) / 3) for three, or two small rows
            // with a 5dp gap for four. Any other count adds nothing.
            if (count == 1) {
                height += DensityUtil.dip2px(20);
                height += getSizeSingleAutoHeight(item.getImages().get(0));
            } else if (count == 2) {
                height += DensityUtil.dip2px(20);
                height += getMinSize();
            } else if (count == 3) {
                height += DensityUtil.dip2px(20);

                height += (int) Math.ceil((getMaxSize() * 2 - DensityUtil.dip2px(5)) / 3f);

            } else if (count == 4) {
                height += DensityUtil.dip2px(20);
                height += getMinSize() + getMinSize();
                height += DensityUtil.dip2px(5);

            }


            return height;
        }

        /**
         * Returns the display height of a single image. Missing dimensions or a portrait or square
         * image use the max size, and a landscape image is scaled by maxSize divided by its width.
         * The result is then kept within the min height and the max size; for example, with max
         * 400, an 800 by 400 image gives 200.
         */
        public int getSizeSingleAutoHeight(Image image) {

            int height = 0;
            if (image.getWidth() == 0 || image.getHeight() == 0) {
                height = getMaxSize();
            } else if (image.getWidth() > image.getHeight()) {
                if (getMaxSize() > image.getWidth()) {
                    height = (int) (((float) getMaxSize() / image.getWidth()) * image.getHeight());
                } else {
                    height = (int) (((float) getMaxSize() / image.getWidth()) * image.getHeight());
                }
            } else {
                height = getMaxSize();
            }

            // Heights above the minimum are capped at the max size; heights at or below it are
            // raised to the minimum.
            if (height > getMinHeight()) {
                height = Math.min(height, getMaxSize());
            } else {
                height = Math.max(height, getMinHeight());
            }

            return height;

        }


    }

    /**
     * A null topic opens nothing. The data index goes out as listPosition and comes back in the
     * result, where onFragmentResult uses it to find the item.
     */
    public void openPageStudioTopicDetail(StudioTimeline.Response.Topic topic, StudioComment comment, int position) {
        if (topic != null) {

            Bundle args = new Bundle();
            args.putInt("listPosition", position);
            args.putSerializable("studio", topic);
            args.putSerializable("topicId", topic.getId());

            YlPageManager.INSTANCE.openPageForResult("studio/feed/detail", args, REQUEST_CODE_STUDIO_DETAIL);
        }
    }

    /**
     * The user id is passed both as the page argument and inside the bundle, together with the
     * avatar URL and nickname.
     */
    public void openPageUserProfile(StudioTimeline.Response.Topic topic) {
        Bundle bun = new Bundle();
        bun.putString("userId", topic.getUserId());
        bun.putString("attachment", topic.getUserPhotoUrl());
        bun.putString("nickName", topic.getUserNickName());
        YlPageManager.INSTANCE.openPage("person/profile", topic.getUserId(), bun);
    }


    @Override
    public void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }


    /**
     * true sends a follow request and false an unfollow request; a null topic or a follow call
     * still in flight makes this do nothing.
     */
    private void requestAttention(final StudioTimeline.Response.Topic topic, boolean state) {

        if (topic != null && !followRequesting) {
            if (state) {
                requestFollow(topic.getStudioId());
            } else {

                requestUnFollow(topic.getStudioId());
            }
        }
    }

    private void requestFollow(final String studioId) {

        // Set before sending and cleared in both callbacks so the next toggle can go through.
        followRequesting = true;
        TaskMessage message = new TaskMessage("studio/request_studio_follow");
        message.getInParams().putSerializable("studioId", studioId);
        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                followRequesting = false;
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);

                followRequesting = false;
                StudioFollow.Response response = (StudioFollow.Response) msg.getOutParams().getSerializable("response");
                // The server's isFollow decides the local state, 1 meaning followed; redrawing the
                // list updates every row of that studio, and the toast text comes from the same
                // value.
                int follow = response.getData().getIsFollow();
                setStudioAttention(studioId, follow == 1);
                getListAdapter().notifyDataSetChanged();
                ToastUtil.show(follow == 0 ? "取消关注成功" : "关注成功");
            }
        });
        sendMessage(message);
    }

    private void requestUnFollow(final String studioId) {

        followRequesting = true;
        TaskMessage message = new TaskMessage("studio/request_studio_un_follow");
        message.getInParams().putSerializable("studioId", studioId);
        message.setCallback(new TaskCallback() {
            @Override
            public void onError(TaskException e, boolean isOnCallback) {
                super.onError(e, isOnCallback);
                followRequesting = false;
                ToastUtil.show(e.getMessage());
            }

            @Override
            public void onSuccess(TaskMessage msg) {
                super.onSuccess(msg);
                followRequesting = false;
                // Same handling as the follow response: the returned isFollow, not the requested
                // action, decides the stored state and the toast.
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
     * Shows a two-button confirmation dialog; its click listener sends a GET delete request for
     * the topic id.
     */
    private void requestDeleteTopic(final StudioTimeline.Response.Topic topic, final Runnable callback) {


        YlDialog.getInstance(getAttachedActivity()).setTitle("该信息要被删除了噢！").setBottomButton(new CharSequence[]{"确定", "取消"}).setBottomButtonClickListener(new YlDialog.OnClickListener() {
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
                        if (msg != null) {
                            if (msg.getResponseBody() != null) {
                                StudioTopicDelete.Response response = (StudioTopicDelete.Response) msg.getResponseBody();

                                // Only a flag of 1 counts as success and runs the callback that
                                // removes the row; any other value shows a failure toast and
                                // leaves the list unchanged.
                                if (response.getData().getFlg() == 1) {
                                    ToastUtil.show("删除成功");
                                    Runnable r = callback;
                                    if (r != null) {
                                        r.run();
                                    }
                                } else {
                                    ToastUtil.show("删除失败");
                                }
                            }
                        }
                    }

                    @Override
                    public void onFinished() {
                        super.onFinished();

                        // Runs after success or error and clears both the loading view and any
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
            case REQUEST_CODE_STUDIO_DETAIL:
                if (data != null) {
                    // listPosition is the data index sent by openPageStudioTopicDetail, so it is
                    // used without a header offset; -1 means the detail page sent none.
                    int index = data.getInt("listPosition", -1);
                    if (index != -1) {
                        StudioTimeline.Response.Topic t = adapter.getItem(index);
                        if (t != null) {
                            boolean deleted = data.getBoolean("isDelete", false);

                            // A deleted topic is removed by object; otherwise each count uses -1
                            // to mean unchanged, so a result carrying only pariseCount 5 updates
                            // just the praise count.
                            if (deleted) {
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
            case REQUEST_CODE_CREATE_TOPIC:
                // Creating a topic reloads the feed from the first page.
                onRefresh();

                break;
            case REQUEST_CODE_STUDIO_LIST:
                // Returning from the studio list reloads only an empty feed, keeping the position
                // of one already filled.
                if (topics == null || topics.isEmpty()) {
                    onRefresh();
                }
                break;
        }
    }
}
